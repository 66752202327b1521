/*
 * Shows a scrollable panel with wrapped description lines at the top, an optional icon under them,
 * and wrapped item lines below. setItems and setDescriptions split text with separate NewsParser
 * instances sized to the width minus 10. Each up or down key press moves descriptionScroll one
 * row. scrollIndex starts moving only after the descriptions and icon rows have scrolled away, so
 * paint pushes the items down by the rows still in use above them.
 */
import java.util.Vector;

public final class ItemBrowser2
	extends Displayable2
{
	private int height;
	private int width;
	private Vector items;
	private Vector descriptions;
	private int rowHeight;
	private int extraRows;
	private int scrollIndex;
	private int descriptionScroll;
	private int visibleRows;

	private int scrollBarX;
	private int scrollBarY;
	private int thumbX;
	private int thumbY;
	private int trackHeight;
	private int thumbHeight;
	private int thumbStep;
	private boolean scrollable;

	private Font2 font;
	private NewsParser itemWrapper;
	private NewsParser descriptionWrapper;

	private Image icon;

	public ItemBrowser2(int w, int h)
	{

		this.rowHeight = 20;
		this.extraRows = 3;
		this.scrollIndex = 0;
		this.descriptionScroll = 0;
		this.visibleRows = 0;

		this.scrollable = false;
		this.font = null;
		this.itemWrapper = null;
		this.descriptionWrapper = null;
		this.icon = null;

		this.width = w;
		this.height = h;

		this.font = getStyle().getFont();

		this.itemWrapper = new NewsParser(font, width - 10);
		this.descriptionWrapper = new NewsParser(font, width - 10);
		new NewsParser(font, width - 10);

		getStyle().setBgColor(0xFFFFFF);

		this.items = new Vector();
		this.descriptions = new Vector();
		// Rows that fit inside the border. For example, height 100 gives (100 - 4) / 20 = 4.
		this.visibleRows = (height - 4) / rowHeight;

		setFocusable(true );

		this.scrollable = false;

	}

	public final void setItems(String text)
	{
		// Cleared so paint decides again whether the new content overflows.
		this.scrollable = false;
		itemWrapper.setText(text);
		itemWrapper.wrapLines();
		items = itemWrapper.getLines();
		scrollIndex = 0;


		repaint();
	}

	public final void setDescriptions(String text)
	{
		this.scrollable = false;
		descriptionWrapper.setText(text);
		descriptionWrapper.wrapLines();
		descriptions = descriptionWrapper.getLines();
		descriptionScroll = 0;
		
		repaint();
	}

	public final void setIcon(Image icon)
	{

		// The icon fills the extraRows rows reserved under the descriptions, at 60 pixels wide.
		this.icon = icon.scaleTo(60, rowHeight * extraRows);

	}

	public final int getScrollIndex()
	{
		return scrollIndex;
	}

	public final void clearItems()
	{

		this.items.removeAllElements();
		scrollIndex = 0;

	}

	protected final String getTitle()
	{
		return "Item Browser";
	}

	public final void paint(Graphics graphics)
	{

		Renderer.getInstance().getLookAndFeel().setForeground(graphics, this);

		if (hasFocus()) {
			graphics.setColor(0xDDEFFA);
			graphics.fillRect(getX(), getY(), width - 1, height - 1);
		}

		if (descriptions.size() > 0) {
			
			graphics.setColor(0);
			String description = "";

			// descriptions are drawn from the current scroll position, one per row
			for (int i = descriptionScroll, j = 0, max = descriptions.size(); i < max; i++, j++) {
				description = (String) descriptions.elementAt(i);
				// Lines before descriptionScroll are skipped, and the rest start at the top row.
				graphics.drawString(description,  getX() + 5, getY() + j * rowHeight + 6);
			}
		}
		
		graphics.setColor(0xCCCCCC);
		graphics.drawRect(getX(), getY(), width - 1, height - 1);

		if (icon != null) {
			// The icon sits just below the remaining description lines. With 3 descriptions and
			// descriptionScroll 1, it starts 2 rows down.
			graphics.drawImage(icon, getX() + (width - icon.getWidth())/2,
					getY() + (descriptions.size() - descriptionScroll) * rowHeight + 6);
		}

		String item = "";

		// Rows above the items are all descriptions plus the icon rows, minus those scrolled away,
		// with a floor of 0. For example, 2 descriptions, 3 extra rows and descriptionScroll 1
		// leave 4.
		int usedRows = (descriptions.size() + extraRows);
		if (usedRows > descriptionScroll) {
			usedRows -= descriptionScroll;
		} else {
			usedRows = 0;
		}

		// With neither an icon nor descriptions, no rows are reserved and the items start at the
		// top.
		if (icon == null && descriptions.size() == 0) {
			usedRows = 0;
		}

		if (items.size() > 0) {
			graphics.setColor(0);


			int max = scrollIndex + visibleRows >= items.size() ? items
					.size() : scrollIndex + visibleRows;
			for (int i = scrollIndex, j = 0; i < max; i++, j++) {
				item = (String) items.elementAt(i);
				graphics.drawString(item,  getX() + 5,
						getY() + (j + usedRows) * rowHeight + 6);
			}

			// Once set, scrollable stays true until the next setItems or setDescriptions.
			if (items.size() + descriptions.size() + (icon != null ? icon.getHeight() : 0)/rowHeight > visibleRows)
				this.scrollable = true;

			if (this.scrollable) {
				this.scrollBarX = getX() + width - 7;
				this.scrollBarY = getY();
				this.thumbX = scrollBarX;
				this.trackHeight = height;
				// The thumb shows the visible share of the items and is kept from running past the
				// track end. Height 100, 4 visible rows and 10 items give a 40-pixel thumb that
				// moves 11 pixels per step.
				this.thumbHeight = trackHeight * visibleRows / items.size();
				this.thumbStep = trackHeight / items.size() + 1;
				this.thumbY = scrollBarY + scrollIndex * this.thumbStep;

				if (thumbY > scrollBarY + trackHeight - thumbHeight)
					thumbY = scrollBarY + trackHeight - thumbHeight;



				graphics.setColor(0xFFFFFF);
				graphics.fillRect(scrollBarX, scrollBarY, 7, trackHeight);
				graphics.setColor(0xA1A1A1);
				graphics.drawRect(scrollBarX, scrollBarY, 6, trackHeight - 1);
				graphics.setColor(0x70A8E7);
				graphics.fillRect(thumbX, thumbY, 7, thumbHeight);
			}
		}
	}

	public final void keyPressed(int key)
	{
		if (key == -1) {
			// Up moves both counters while items are scrolled, then only descriptionScroll until
			// it reaches 0.
			if (scrollIndex > 0) {
				scrollIndex--;
				descriptionScroll--;
			} else if (descriptionScroll > 0 && scrollIndex ==0){
			    descriptionScroll--;
			}
			repaint();
		} else if (key == -2) {

			// Down is allowed while items remain below the view, or while descriptionScroll is
			// short of the reserved rows plus the items minus visibleRows. scrollIndex advances
			// only after the descriptions and icon rows are passed.
			if(scrollIndex < items.size() - visibleRows || descriptionScroll < (icon == null && descriptions.size() == 0 ? 0 : descriptions.size() + extraRows) + items.size() - visibleRows){
				if(descriptionScroll >= descriptions.size() + extraRows || (icon == null && descriptions.size() == 0))
					scrollIndex++;

				descriptionScroll++;
			}
			repaint();
		} else {
			super.keyPressed(key);
		}
	}

	protected final Dimension preferredSize()
	{
		return new Dimension(width, height);
	}

}
