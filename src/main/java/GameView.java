/*
 * A full-screen MIDP canvas that runs the application's main loop. Platform callbacks for keys,
 * pointer and resize become small int arrays queued under App.LOCK, and the run thread wakes on
 * that lock to handle them in tick. tick gives App's transactional queue priority through
 * processPaint; otherwise it waits out the frame interval, dispatches queued events to the current
 * screen, paints every queued PaintTask and flushes. Soft-key detection, key repeat, native text
 * input and the alert, vibration and colour helpers share the static display, so init must run
 * before show, playAlert, vibrate or the colour queries.
 */
import java.util.Vector;

import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.midlet.MIDlet;

final class GameView extends GameCanvas implements Runnable, CommandListener {
	/**
	 * Indexed by type - 1 in playAlert, so valid types run from 1 to 5 in this order; for example,
	 * 1 plays ALARM and 5 plays WARNING.
	 */
	private static final AlertType[] alertTypes = new AlertType[] {
		AlertType.ALARM,
		AlertType.CONFIRMATION,
		AlertType.ERROR,
		AlertType.INFO,
		AlertType.WARNING
	};
	
	private static Command okCommand;
	
	/**
	 * Minimum milliseconds per tick; tick waits until about this long has passed since it started
	 * before handling events.
	 */
	private int frameInterval = 30;
	
	private static Command cancelCommand;
	
	private TextBox textBox;
	private InputField inputListener;
	/**
	 * Set by the constructor from the platform name: Nokia gets partial flushes and a 1 ms pause
	 * after each transactional paint, while others get full flushes and no pause, because -1 fails
	 * the > 0 test in processPaint.
	 */
	private boolean flushFull;
	private int paintDelay;
	private Graphics drawer = new Graphics();
	/**
	 * Two fixed 50-slot arrays that tick swaps, so callbacks can keep filling one while the other
	 * is painted outside the lock; paintCount counts the filled slots of paintQueue.
	 */
	private PaintTask[] paintQueue = new PaintTask[50];
	private PaintTask[] spareQueue = new PaintTask[50];
	private int paintCount = 0;
	/**
	 * Holds int[] events appended by the input callbacks; tick drains it from the front.
	 */
	private Vector eventQueue = new Vector();
	private static Display display;
	
	/**
	 * keyDown, nextRepeat and heldKey drive key repeat: the first repeat fires repeatDelay ms
	 * after a press, then one fires every repeatInterval ms while the key is held.
	 */
	private boolean keyDown;
	private long nextRepeat;
	private int heldKey;
	/**
	 * The screen that received the last key press; a release is delivered only if that screen is
	 * still current.
	 */
	private BaseScreen keyScreen;
	private int repeatDelay = 800;
	private int repeatInterval = 10;
	
	private SoftMenu inputMenu;

	/**
	 * Order matters here. Vendor detection runs first. Back and clear keys that map to a game
	 * action (arrow or fire) are then moved to -50000 so they can't clash with navigation.
	 * Finally, application attributes override whatever detection set. A non-numeric attribute
	 * value makes Integer.valueOf throw NumberFormatException.
	 */
	final void init(Object midlet) {
		display = Display.getDisplay((MIDlet)midlet);
		detectSoftKeys();
		// getGameAction throws IllegalArgumentException for a code the device doesn't know; the
		// catch leaves the key unchanged.
		try { int t = getGameAction(BaseScreen.backKey); if (t == LEFT || t == RIGHT || t == DOWN || t == UP || t == FIRE) BaseScreen.backKey = -50000; }catch(Exception ex){}
		try { int t = getGameAction(BaseScreen.clearKey); if (t == LEFT || t == RIGHT || t == DOWN || t == UP || t == FIRE) BaseScreen.clearKey = -50000; }catch(Exception ex){}
		
		MIDlet m = (MIDlet)midlet;
		String attr;
		
        if (null != (attr = m.getAppProperty("SoftKey-Right")) && !"".equals(attr)) BaseScreen.rightKey = Integer.valueOf(attr).intValue();
        if (null != (attr = m.getAppProperty("SoftKey-Right2")) && !"".equals(attr)) BaseScreen.rightKey2 = Integer.valueOf(attr).intValue();
        if (null != (attr = m.getAppProperty("SoftKey-Left")) && !"".equals(attr)) BaseScreen.leftKey = Integer.valueOf(attr).intValue();
        if (null != (attr = m.getAppProperty("SoftKey-Back")) && !"".equals(attr)) BaseScreen.backKey = Integer.valueOf(attr).intValue();
        if (null != (attr = m.getAppProperty("SoftKey-Clear")) && !"".equals(attr)) BaseScreen.clearKey = Integer.valueOf(attr).intValue();
        // Only the value true, with case and surrounding spaces ignored, turns the third soft
        // button on; any other value leaves App's setting as it is.
        if (null != (attr = m.getAppProperty("isThirdSoftButtonSupported")) && "true".equals(attr.toLowerCase().trim())) App.get().setThirdSoftButtonSupported(true);
	}
	
	/**
	 * type is 1-based, so 3 plays ERROR; a value outside 1 to 5 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	static void playAlert(int type) {
		alertTypes[type - 1].playSound(display);
	}
	
	/**
	 * Makes this canvas current in full-screen mode and does nothing if it already is; throws if
	 * init has not set display.
	 */
	final void show() {
		if (display == null) {
			throw new IllegalStateException("First call Display.setDisplay(javax.microedition.lcdui.Display d) method");
		}

		if (display.getCurrent() != this) {
			Displayable d = this;
			if (display == null) {
				throw new IllegalStateException("First call Display.setDisplay(javax.microedition.lcdui.Display d) method");
			}

			if (d instanceof Canvas) {
				((Canvas)d).setFullScreenMode(true);
			}

			display.setCurrent(d);
		}
	}

	public static void vibrate(int duration) {
		display.vibrate(duration);
	}
	
	/**
	 * Probes vendor classes in a fixed order and takes the first match's key codes, returning at
	 * once; the mmpp probe only sets the clear key and falls through. Next, key names at -6 and 21
	 * are checked for SOFT. As a last resort, codes -127 to 126 are scanned: a SOFT name
	 * containing 1 sets the left key, one containing 2 sets the right key, and the scan stops once
	 * both are found.
	 */
	private void detectSoftKeys() {
		// siemens devices
		try {
			Class.forName("com.siemens.mp.game.Light");
			BaseScreen.leftKey = -1;
			BaseScreen.rightKey = -4;
			BaseScreen.clearKey = -12;
			return;
		}
		catch (ClassNotFoundException ex) {}

		// Motorola devices
		try {
			Class.forName("com.motorola.phonebook.PhoneBookRecord");
			BaseScreen.leftKey = -21;
			BaseScreen.rightKey = -22;
			return;
		}
		catch (ClassNotFoundException ex) {}

		// Nokia extended Canvas, lets assume there are SoftKeys
		try {
			Class.forName("com.nokia.mid.ui.FullCanvas");
			BaseScreen.leftKey = -6;
			BaseScreen.rightKey = -7;
			return;
		}
		catch (ClassNotFoundException ex) {}

		// BlackBerry devices
		try {
			Class.forName("net.rim.device.api.system.Application");

			BaseScreen.leftKey = 113;
			BaseScreen.rightKey = 112;
			BaseScreen.rightKey2 = 111;
			BaseScreen.clearKey = 8;
			return;
		}
		catch (ClassNotFoundException ex) {
		}

		// iDEN devices
		try {
			Class.forName("com.mot.iden.util.Base64");
			BaseScreen.clearKey = -5000;
			BaseScreen.leftKey = -20;
			BaseScreen.rightKey = -21;
			return;
		}
		catch (Throwable th) {
		}
	
		// devices with the mmpp media player only get a clear key
		try {
			Class.forName("mmpp.media.MediaPlayer");
			BaseScreen.clearKey = -204;
		}
		catch (ClassNotFoundException ex) {		
		}
		
		// Generic
		try {
			// getKeyName throws IllegalArgumentException for unknown codes; the catch then moves
			// on to the scan below.
			if (getKeyName(-6).toUpperCase().indexOf("SOFT") >= 0) {
				BaseScreen.leftKey = -6;
				BaseScreen.rightKey = -7;
				return;
			}
			else if (getKeyName(21).toUpperCase().indexOf("SOFT") >= 0) {
				BaseScreen.leftKey = 21;
				BaseScreen.rightKey = 22;
				return;
			}
		}
		catch (Exception ex) {}
		
		// generic detection on the keyname
		boolean left = false;
		boolean right = false;
		
		for (int i = -127; i < 127; i++) {
			if (left && right) break;
			
			try {
				// A name containing both 1 and 2 sets the left and right keys to the same code.
				if (getKeyName(i).toUpperCase().indexOf("SOFT") >= 0) {
					if (getKeyName(i).indexOf("1") >= 0) {
						BaseScreen.leftKey = i;
						left = true;
					}
					
					if (getKeyName(i).indexOf("2") >= 0) {
						BaseScreen.rightKey = i;
						right = true;
					}
				}
			}
			catch (Exception ex) {}
		}
	}

	final int screenWidth() {
		return getWidth();
	}

	final int screenHeight() {
		return getHeight();
	}

	public GameView() {
		// false means key events are not suppressed, so keyPressed and keyReleased also fire for
		// game keys.
		super(false);
		setTitle(null);
		setFullScreenMode(true);
		
		// Relies on the microedition.platform property being set; a name containing NOKIA selects
		// partial flushing.
		if (System.getProperty("microedition.platform").toUpperCase().indexOf("NOKIA") >= 0) {
			flushFull = false;
			paintDelay = 1;
		}
		else {
			flushFull = true;
			paintDelay = -1;
		}
		
		// Aims drawer at the canvas's off-screen buffer; tick re-targets it before each paint
		// batch.
		drawer.setTarget(getGraphics());
	}
	
	/**
	 * Shows a native TextBox and makes a hidden SoftMenu App's current screen until commandAction
	 * restores the listener's return screen. The commands are rebuilt on every call, replacing the
	 * static ones. The constraint is applied after setString, and MIDP empties contents that don't
	 * fit the new constraint.
	 */
	final void showTextInput(InputField inputListener, int maxSize, int constraint, String value) {
		Renderer renderer = Renderer.getInstance();
		okCommand = new Command(renderer.getText("ok", "OK"), Command.OK, 1);
		cancelCommand = new Command(renderer.getText("cancel", "Cancel"), Command.CANCEL, 2);
		
		textBox = new TextBox("", "", maxSize, TextField.ANY);
		textBox.setCommandListener(this);
		textBox.addCommand(okCommand);
		textBox.addCommand(cancelCommand);
		
        this.inputListener = inputListener;

		textBox.setMaxSize(maxSize);
        textBox.setString(value);
        textBox.setConstraints(constraint);
		display.setCurrent(textBox);
		
		if (inputMenu == null) inputMenu = new SoftMenu(null, 2);
		inputMenu.setVisible(false);
		App.get().setCurrent(inputMenu);
	}

	public static int alphaLevelCount() {
		return display.numAlphaLevels();
	}

	public static int colorCount() {
		return display.numColors();
	}

	protected final void showNotify() {
	}

	protected final void hideNotify() {
	}
	
	/**
	 * A task is queued at most once per batch, by identity; once 50 are pending, further tasks are
	 * dropped with a warning. Each accepted task wakes the run thread.
	 */
	public final void enqueuePaint(PaintTask paintTask) {
		synchronized (App.LOCK) {
			for (int i = 0; i < paintCount; i++) {
				if (paintQueue[i] == paintTask) return;
			}

			if (paintCount >= paintQueue.length) {
				System.out.println("Warning paint queue size exceeded, please watch the amount of repaint calls");
				return;
			}

			paintQueue[paintCount++] = paintTask;
			App.LOCK.notify();
		}
	}

	private void enqueueEvent(int[] event) {
		synchronized (App.LOCK) {
			eventQueue.addElement(event);
			App.LOCK.notify();
		}
	}

	// event layout: { type, arg1[, arg2] }; 1 = pointer pressed, 2 = pointer released
	private static int[] makePointerEvent(int x, int y, boolean down) {
		if (down) {
			return new int[] { 1, x, y };
		}
		else {
			return new int[] { 2, x, y };
		}
	}

	// 4 = key pressed, 5 = key released
	private static int[] makeKeyEvent(int key, boolean down) {
		if (down) {
			return new int[] { 4, key };
		}
		else {
			return new int[] { 5, key };
		}
	}

	/**
	 * Ignored when no screen is current. Otherwise it records the code for the repeat timer and
	 * for keyReleased's matching.
	 */
	protected final void keyPressed(int code) {
		BaseScreen s;
		if (null == (s = App.get().getCurrentScreen())) return;
		enqueueEvent(makeKeyEvent(code, true));

		keyDown = true;
		heldKey = code;
		nextRepeat = System.currentTimeMillis() + repeatDelay;
		lastKey = code;
	}
	
	private int lastKey;

	/**
	 * keyDown is cleared first, so repeats stop even when the event is dropped. A release whose
	 * code differs from the last press is dropped: press A, press B, release A queues nothing for
	 * A.
	 */
	protected final void keyReleased(int code) {
		keyDown = false;

		BaseScreen s;
		if (null == (s = App.get().getCurrentScreen())) return;
		if (code != lastKey) return;
		enqueueEvent(makeKeyEvent(code, false));
	}

	protected final void pointerDragged(int x, int y) {
		BaseScreen s;
		if (null == (s = App.get().getCurrentScreen())) return;
		enqueueEvent(new int[] { 3, x, y });
	}

	protected final void pointerPressed(int x, int y) {
		BaseScreen s;
		if (null == (s = App.get().getCurrentScreen())) return;
		enqueueEvent(makePointerEvent(x, y, true));
	}

	protected final void pointerReleased(int x, int y) {
		BaseScreen s;
		if (null == (s = App.get().getCurrentScreen())) return;
		
		enqueueEvent(makePointerEvent(x, y, false));
	}

	protected final void sizeChanged(int width, int height) {
		BaseScreen s;
		if (null == (s = App.get().getCurrentScreen())) return;
		
		// A resize is queued only while no text box is open and only when the new size differs
		// from what the canvas currently reports.
		if (textBox == null) if (width != getWidth() || height != getHeight()) enqueueEvent(new int[] { 7, width, height });
	}

	/**
	 * Reads the queue sizes under the lock; unlike canSleep, it ignores a held key and a busy
	 * screen.
	 */
	public final boolean isIdle() {
		App app = App.get();
		Vector queue = app.getQueue();
		boolean idle = false;

		synchronized (App.LOCK) {
			idle = ((queue == null || queue.size() == 0) && eventQueue.size() == 0 && paintCount == 0 && app.isDone());
		}

		return idle;
	}

	// true when nothing is queued and the current screen is not busy
	public final boolean canSleep() {
		App app = App.get();
		Vector queue = app.getQueue();

		BaseScreen currentScreen;
		// A held key keeps the loop awake so that tick can fire repeats.
		if (keyDown || ((currentScreen = app.getCurrentScreen()) != null && currentScreen.isBusy()) || (queue != null && queue.size() != 0) || eventQueue.size() != 0 || paintCount != 0 || !app.isDone()) {
			return false;
		}
		else {
			return true;
		}
	}

	/**
	 * Runs in two phases. While no screen is current, it loops under the lock, sleeping when idle
	 * and otherwise handling the head of App's queue or calling App.update. It then loops forever,
	 * waiting until work exists and calling tick. Errors are printed and shown in a MessageDialog,
	 * and the second loop carries on afterwards.
	 */
	public final void run() {
		GameView view = this;
		Vector queue = App.get().getQueue();

		try {
			// drive loader first
			synchronized (App.LOCK) {
				while (App.get().getCurrentScreen() == null) {
					if (view.canSleep()) {
						App.LOCK.wait();
					}

					if (queue != null && queue.size() > 0) {
						view.processPaint();
						continue;
					}

					App.get().update();
				}
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
			new MessageDialog(App.get().getCurrentScreen(), 2, new String[] {"An internal application error occured: "+ t.toString()}, null, "OK", -1).show();
		}

		for (;;) {
			try {
				synchronized (App.LOCK) {
					if (view.canSleep()) {
						App.LOCK.wait();
					}
				}

				view.tick();
			}
			catch (Throwable t) {
				t.printStackTrace();
				new MessageDialog(App.get().getCurrentScreen(), 2, new String[] {"An internal application error occured: "+ t.toString()}, null, "OK", -1).show();
			}
		}
	}
	
	public final void tick() {
		long t = System.currentTimeMillis();

		// Process all transactional commands first
		try {
			Vector queue = App.get().getQueue();
			
			if (queue != null && queue.size() != 0) {
				processPaint();
				return;
			}
			else {
				long thisT;
				// Waits in 1 ms steps until frameInterval has passed since t; the +1 ends the wait
				// one millisecond early, so with 30 the loop exits after about 29 ms.
				while ((thisT = System.currentTimeMillis() + 1) - t < frameInterval) {
					synchronized (App.LOCK) {
						App.LOCK.wait(Math.min(1, frameInterval - (thisT - t)));
					}
				}
			}
		}
		catch (InterruptedException iex) {
		}

		// Notify all events to the current screen
		while (eventQueue.size() > 0) {
			// Events are taken one at a time, each case assumes a current screen, and unknown
			// types are skipped.
			int[] event;
			int[] thisEvent;

			event = (int[])eventQueue.elementAt(0);
			eventQueue.removeElementAt(0);
		
			thisEvent = event;

			switch (thisEvent[0]) {
			case 1:
				App.get().getCurrentScreen().onPointerPressed(thisEvent[1], thisEvent[2]);
				break;
			case 2:
				App.get().getCurrentScreen().onPointerReleased(thisEvent[1], thisEvent[2]);
				break;
			case 3:
				App.get().getCurrentScreen().onPointerDragged(thisEvent[1], thisEvent[2]);
				break;
			case 4:
				// The pressed screen is remembered and its keyHeld flag reset before the press is
				// delivered.
				keyScreen = App.get().getCurrentScreen();
				keyScreen.keyHeld = false;
				App.get().getCurrentScreen().onKeyPressed(thisEvent[1]);
				break;
			case 5:
				if (keyScreen == App.get().getCurrentScreen()) App.get().getCurrentScreen().onKeyReleased(thisEvent[1]);
				break;
			case 7:
				App.get().getCurrentScreen().onSizeChanged(thisEvent[1], thisEvent[2]);
				break;
			}
		}
		
		App.get().getCurrentScreen().processEvents();


		int idx = 0;
		// Process all pending paints in one call
		synchronized (App.LOCK) {
			// Swapping under the lock lets new paint requests fill the emptied array while this
			// batch paints.
			idx = paintCount;
			PaintTask[] tmp = paintQueue;
			paintQueue = spareQueue;
			spareQueue = tmp;
			paintCount = 0;
		}

		if (idx > 0) {
			drawer.setTarget(getGraphics());

			// x and y start at full size and right and bottom at 0, so min and max build the union
			// of the painted areas; a plain PaintTask widens it to the whole screen.
			int x = getWidth();
			int y = getHeight();
			
			int right = 0;
			int bottom = 0;

			for (int i = 0; i < idx; i++) {
				PaintTask paintTask = spareQueue[i];

				// Translation and clip are reset before each task so that one task's transform
				// doesn't affect the next.
				drawer.translate(-drawer.getTranslateX(), -drawer.getTranslateY());
				drawer.setClip(0, 0, getWidth(), getHeight());

				if (paintTask instanceof Displayable2) {
					Displayable2 displayable = (Displayable2)paintTask;
					Bounds b = displayable.getBounds();
					// Bounds on a Displayable2 limit the clip for one paint and are then cleared.
					if (b != null) {
						drawer.setClip(b.getX(), b.getY(), b.getSize().getWidth(), b.getSize().getHeight());
						displayable.setBounds(null);
					}

					displayable.paint(drawer, true);

					// For example, innerX 10, paddingLeft 2 and marginRight 50 give an area from
					// 12 to 62.
					x = Math.min(displayable.getInnerX() + displayable.getPaddingLeft(), x);
					right = Math.max(displayable.getInnerX() + displayable.getPaddingLeft() + displayable.getMarginRight(), right);

					y = Math.min(displayable.getInnerY() + displayable.getPaddingTop(), y);
					bottom = Math.max(displayable.getInnerY() + displayable.getPaddingTop() + displayable.getMarginBottom(), bottom);
				}
				else {
					right = getWidth();
					bottom = getHeight();
					x = 0;
					y = 0;
					
					paintTask.paint(drawer);
				}
			}
			
			BaseScreen s = App.get().getCurrentScreen();
			// Flushes the whole screen unless the screen asks for a partial flush; on Nokia, where
			// flushFull is false, only the union rectangle is flushed.
			if (flushFull && (s == null || !s.needsPartialFlush())) flushGraphics();
			else flushGraphics(x, y, right-x, bottom-y);
		}

		// At most one repeat fires per tick, so repeats can come no faster than ticks run.
		if (keyDown) {
			if (nextRepeat <= System.currentTimeMillis()) {
				App.get().getCurrentScreen().onKeyRepeat(heldKey);
				nextRepeat = System.currentTimeMillis() + repeatInterval;
			}
		}

		App.get().update();
	}
	
	private static void releaseScreen(BaseScreen s) {
		if (s != null) s.release();
	}

	/**
	 * Handles the head of App's queue. A task that is not ready is removed. If it is a ScreenTask,
	 * both of its screens are released, and to becomes current only when from is null, current or
	 * previous. The task is then started, a following ScreenTask is finished, and the method
	 * returns without painting. Any other task is painted and flushed; a ready one stays at the
	 * head and is painted again on the next call.
	 */
	private void processPaint() {
		Vector queue = App.get().getQueue();
		PaintTask paintTask = (PaintTask)queue.elementAt(0);
		if (!paintTask.isReady()) {
			queue.removeElementAt(0);

			if (paintTask instanceof ScreenTask) {
				BaseScreen current = App.get().getCurrentScreen();
				BaseScreen before = ((ScreenTask)paintTask).getFrom();
				releaseScreen(before);
				
				BaseScreen to = ((ScreenTask)paintTask).getTo();
				releaseScreen(to);
				
				if (before == null || before == current || before == App.get().getPrevious()) App.get().setCurrent(to);

				((ScreenTask)paintTask).start();

				if (queue.size() > 0) {
					paintTask = (PaintTask)queue.elementAt(0);
					if (paintTask instanceof ScreenTask) {
						((ScreenTask)paintTask).finish();
					}
				}

				return;	
			}
		}
		
		paintTask.paint(drawer);
		flushGraphics();
		
		if (paintDelay > 0) {
			try {
				// short pause after each paint on devices that need it
				synchronized (App.LOCK) {
					App.LOCK.wait(paintDelay);
				}
			}
			catch (InterruptedException iex) {
				iex.printStackTrace();
			}
		}
	}

	/**
	 * OK submits the text and then closes the input; Cancel skips both. Either way the text box is
	 * dropped, App returns to the listener's screen, and the input menu is shown again.
	 */
	public final void commandAction(Command command, Displayable displayable) {

		if (displayable == textBox) {
			if (command == okCommand) {
				String inputText = textBox.getString();

				inputListener.onInputSubmitted(inputText);

				inputListener.onInputClosed();
			}

			textBox = null;
			App.get().setCurrent(inputListener.getReturnScreen());

			inputMenu.setVisible(true);
		}
	}
}
