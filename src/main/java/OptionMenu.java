/*
 * Draws a pop-up list of commands anchored just above the soft bar and passes the chosen one to a
 * separate listener. Options are added with addOption before show, which sets the top margin from
 * the option count and resets the selection. Up and down keys wrap the selection. The select key
 * or the choose command sends the highlighted option to the listener from setListener, and close
 * returns to the parent screen. shown stays true until resetShown.
 */
import java.util.Vector;

public final class OptionMenu
	extends BaseScreen
	implements CommandListener2
{
	private Vector items;
	private int selectedIndex;
	private int rowHeight = 20;
	private Style menuStyle = null;
	private BaseScreen parentScreen;
	private Command2 closeOption = new Command2("\u0110\u00f3ng");
	private Command2 chooseOption = new Command2("Ch\u1ECDn");
	private CommandListener2 listener;
	private boolean shown = false;

	public OptionMenu(BaseScreen parent)
	{
		this.parentScreen = parent;

		menuStyle = getStyle();

		menuStyle.setPadding( 0, 0, 0, 0 );
		this.items = new Vector();
		addCommand( this.chooseOption );
		addCommand( this.closeOption );

		setCommandListener( this );
	}

	public final void paint(Graphics g)
	{
		super.paint( g );
		g.setColor( 0xFFFFFF );

		//background
		g.translate( 0, ScreenScale.softBarY - (items.size() * rowHeight) );
		// The menu spans two thirds of the width. The translate places the last row's bottom on
		// the soft bar: 3 options at 20 pixels start 60 pixels above it.
		g.fillRect( 0, 0, (getWidth() << 1) / 3, items.size() * rowHeight );

		//selected
		g.setColor( 0x0474FF );
		g.fillRect( getX(), selectedIndex * rowHeight,
				(getWidth() << 1) / 3, rowHeight );

		g.setColor( 0x000000 );
		g.drawRect( 0, 0, (getWidth() << 1) / 3, items.size() * rowHeight );


		for (int i = 0, max = items.size(); i < max; i++) {
			g.drawString( ((Command2) items.elementAt( i )).getLabel(),
					13,  i * rowHeight + 3 );

		}

		g.setColor( 0xFFFFFF );
		// The highlighted label is redrawn in white over the blue bar.
		g.drawString( ( (Command2) items.elementAt( selectedIndex ) ).getLabel(), 13, selectedIndex
				* rowHeight + 3 );
		g.setColor( 0x000000 );

	}

	public final void show()
	{	
		int y = ScreenScale.softBarY - (items.size() * rowHeight);
		menuStyle.setMargin( y, 0, 0 ,0);
		selectedIndex = 0;
		shown = true;
		super.show();
	}

	public final void addOption(Command2 cmd)
	{
		this.items.addElement( cmd );
	}

	public final void clearOptions()
	{
		this.items.removeAllElements();
	}

	private Command2 getSelectedOption()
	{
		return (Command2) this.items.elementAt( selectedIndex );
	}

	public final void setListener(CommandListener2 listener)
	{

		this.listener = listener;

	}

	public final void keyPressed(int key)
	{
		// -1 and -2 move the selection with wraparound, and -5 sends the selected option. A
		// listener and at least one option must exist first.
		if (key == -1) {
			selectedIndex--;

			if (selectedIndex < 0) {
				selectedIndex = items.size() - 1;
			}
			repaint();
		} else if (key == -2) {
			selectedIndex++;

			if (selectedIndex == items.size()) {
				selectedIndex = 0;
			}
			repaint();
		} else if (key == -5) {
			this.listener.onAction(new CommandEvent(this.getSelectedOption()));
		}
	}

	public final void onAction(CommandEvent e)
	{
		Command2 source = e.getCommand();

		if ( source.equals( closeOption ) ) {
			parentScreen.show();
		} else if ( source.equals( chooseOption ) ) {
			this.listener.onAction( new CommandEvent( this.getSelectedOption() ) );
		}
	}

	public final boolean isShown()
	{
		return shown;
	}

	public final void resetShown()
	{
		shown = false;
	}
}
