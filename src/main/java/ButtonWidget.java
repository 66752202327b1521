/*
 * Implements a focusable push button on top of Label. FIRE key presses and releases, pointer
 * presses and releases, and click() all go through press() and release(). Releasing an enabled
 * button runs the inherited fireAction and then sends a CommandEvent to each registered
 * CommandListener2. The state field is 1 while held, 0 after release and 2 at creation or after
 * markNormal. Painting and preferred size are delegated to the current look-and-feel.
 */
import javax.microedition.lcdui.Canvas;

public class ButtonWidget extends Label
{
	private static String TYPE_NAME = "Button";
	private Listeners listeners;
	private int state;
	private Image icon;
	private Image pressedIcon;
	
	public ButtonWidget()
	{
		this("");
	}

	public ButtonWidget(String text)
	{
		this(text, null);
	}

	public ButtonWidget(String text, Image icon)
	{
		super(text);
		listeners = new Listeners();
		// Starts at 2, which layoutFor treats like any other non-pressed value.
		state = 2;
		setFocusable(true);
		setIcon(icon);
		// setIcon runs first, and both stored images then start as the same constructor argument.
		this.icon = icon;
		pressedIcon = icon;
	}

	final void markReleased()
	{
		state = 0;
	}

	final void markNormal()
	{
		state = 2;
	}

	protected String getTypeName()
	{
		return TYPE_NAME;
	}

	public final int getState()
	{
		return state;
	}

	public final Image getIcon()
	{
		return icon;
	}

	public final Image getPressedIcon()
	{
		return pressedIcon;
	}

	public final void addListener(CommandListener2 listener)
	{
		listeners.addListener(listener);
	}

	void fireAction()
	{
		super.fireAction();
		listeners.fireEvent(new CommandEvent(this));
	}

	final void press()
	{
		if (isEnabled())
		{
			state = 1;
			repaint();
		}
	}

	/**
	 * A disabled button neither changes state nor fires. The repaint comes before fireAction, so
	 * listeners already see state 0.
	 */
	void release()
	{
		if (isEnabled())
		{
			state = 0;
			repaint();
			fireAction();
		}
	}
	
	public final void keyPressed(int keyCode)
	{
		if (App.get().getGameAction(keyCode) == Canvas.FIRE){
			press();
		}
	}

	public final void keyReleased(int keyCode)
	{
		if (App.get().getGameAction(keyCode) == Canvas.FIRE){
			release();
		}
	}
	
	protected final void click()
	{
		press();
		release();
	}
	
	protected final boolean isFocusable()
	{
		return true;
	}
	
	public final void pointerPressed(int currentX, int currentY)
	{
		press();
	}

	public final void pointerReleased(int currentX, int currentY)
	{
		release();
	}
	
	public void paint(Graphics gc)
	{
		Renderer.getInstance().getLookAndFeel().paint(gc, this);
	}

	protected Dimension preferredSize()
	{
		return Renderer.getInstance().getLookAndFeel().getPreferredSize(this);
	}

	/**
	 * Only while held (state 1) does layout come from the pressed style; states 0 and 2 use the
	 * inherited layout.
	 */
	protected final Layout layoutFor()
	{
		if (state != 1)
		{
			return super.layoutFor();
		}
		else
		{
			return getStyle().getPressedStyle().getLayout();
		}
	}
}
