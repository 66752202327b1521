/*
 * Draws a one-line text box sized to its widest item, centres items[index] inside it, and draws
 * back and next arrow icons. The back arrow appears unless Mp3SearchScreen.pageIndex is 0, and the
 * next arrow appears unless pageIndex is the last page computed from resultCount. Keys -3 and -4
 * cycle index with wraparound, and setIndex writes ScreenScale.dictionaryMode as a side effect.
 */
import java.io.IOException;

public final class PageSelector extends Displayable2
{
	private String items[];
	private int width;
	private int height;
	private int index;
	private int maxTextWidth;
	private Image backIcon;
	private Image nextIcon;
	private boolean arrowsVisible;
	private int resultCount;

	public PageSelector(String items[])
	{
		index = 0;
		maxTextWidth = 0;
		arrowsVisible = true;
		try
		{
			backIcon = ScreenScale.scaleImage(Image.createImage("/Icons/back.png"));
			nextIcon = ScreenScale.scaleImage(Image.createImage("/Icons/next.png"));
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
		if (items == null)
		{
			items = (new String[]
			{
				""
			});
		}
		// The font comes from the current screen's style, so a current screen must exist when this
		// runs.
		final Font2 font = App.get().getCurrentScreen().getStyle().getFont();
		this.items = new String[items.length];
		// With only one item the frame is not drawn, though paint still draws arrows based on the
		// page position.
		if (items.length == 1)
		{
			arrowsVisible = false;
		}
		this.items = items;
		for (int i = 0; i < items.length; i++)
		{
			if (maxTextWidth < font.stringWidth(items[i]))
			{
				maxTextWidth = font.stringWidth(items[i]);
			}
		}

		height = font.getHeight() + 2;
		if (ScreenScale.screenHeight == 320)
		{
			// Width is the widest text plus 20 on screens 320 pixels high, otherwise plus 12, plus
			// twice the back icon width. This line needs backIcon to have loaded.
			width = maxTextWidth + 20 + (backIcon.getWidth() << 1);
		}
		else
		{
			width = maxTextWidth + 12 + (backIcon.getWidth() << 1);
		}
		setFocusable(true);
	}

	public final void setResultCount(int value)
	{
		resultCount = value;
	}

	public final int getResultCount()
	{
		return resultCount;
	}

	public final void setText(String text)
	{
		items[0] = text;
	}

	public final int getHeight()
	{
		return height;
	}

	/**
	 * Maps index to dictionaryMode: 3 gives 6, 4 gives 7, and any other index gives index+1, so 0
	 * gives 1.
	 */
	public final void setIndex(int i)
	{
		index = i;
		if (index == 3)
		{
			ScreenScale.dictionaryMode = 6;
		}
		else if (index == 4)
		{
			ScreenScale.dictionaryMode = 7;
		}
		else
		{
			ScreenScale.dictionaryMode = (byte) (index + 1);
		}
		repaint();
	}

	protected final Dimension preferredSize()
	{
		return new Dimension(width, height);
	}

	public final void setPreferredSize(Dimension size)
	{
		super.setPreferredSize(size);
	}

	public final void paint(Graphics g)
	{
		Renderer.getInstance().getLookAndFeel().setForeground(g, this);
		final Font2 font = App.get().getCurrentScreen().getStyle().getFont();
		if (arrowsVisible)
		{
			g.setColor(0xcccccc);
			g.drawRect(getX(), getY(), width - 1, height - 1);
			if (hasFocus())
			{
				g.setColor(0xddeffa);
				g.drawRect(getX(), getY(), width - 1, height - 1);
			}
			g.drawImage(backIcon, getX() + ScreenScale.scaleX(5), getY() + (height - backIcon.getHeight()) / 2);
			g.drawImage(nextIcon, getX() + width - nextIcon.getWidth() - ScreenScale.scaleX(5), getY() + (height - backIcon.getHeight()) / 2);
		}
		g.setColor(0);
		String txt = items[index];
		int x = getX() + (width - font.stringWidth(txt)) / 2;
		int y = getY() + (height - font.getHeight()) / 2;
		g.drawString(txt, x, y);
		// With 20 results and pageSize 7 the last page is (20-1)/7 = 2, so the next arrow is
		// hidden only at pageIndex 2.
		if (Mp3SearchScreen.pageIndex != 0)
		{
			g.drawImage(backIcon, getX() + ScreenScale.scaleX(5), getY() + (height - backIcon.getHeight()) / 2);
		}
		if (Mp3SearchScreen.pageIndex != (resultCount - 1) / Mp3SearchScreen.pageSize)
		{
			g.drawImage(nextIcon, getX() + width - nextIcon.getWidth() - ScreenScale.scaleX(5), getY() + (height - backIcon.getHeight()) / 2);
		}
	}

	public final void keyPressed(int k)
	{
		if (k == -3)
		{
			// Stepping back from index 0 wraps around to the last item.
			if (index == 0)
			{
				setIndex(items.length - 1);
				return;
			}
			else
			{
				setIndex(index - 1);
				return;
			}
		}

		if (k == -4)
		{
			if (index == items.length - 1)
			{
				setIndex(0);
				return;
			}
			else
			{
				setIndex(index + 1);
				return;
			}
		}
		else
		{
			super.keyPressed(k);
			return;
		}
	}
}
