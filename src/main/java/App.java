import java.util.Vector;

import javax.microedition.midlet.MIDlet;

/**
 * The display of the app: it drives GameView, keeps the current screen, the queue of screen
 * changes and the start-up work that GameView runs once the first screen shows.
 */
public final class App
{
   /**
    * The lock of the paint, event and screen queues; notified when there is work.
    */
   static final Object LOCK = new Object();

   private static App instance;

   private GameView view;

   private Vector queue = new Vector();

   private BaseScreen current, previous, last;

   private Runnable startup;

   private boolean thirdSoftButtonSupported;

   /**
    * Creates the app and its full-screen canvas on the MIDlet's display.
    */
   static void init(MIDlet midlet)
   {
      instance = new App();
      instance.view = new GameView();
      instance.view.init(midlet);
      instance.view.show();
   }

   /**
    * Starts GameView's loop, which runs the given work once the first screen is shown.
    */
   final void start(Runnable startup)
   {
      this.startup = startup;
      new Thread(view).start();
   }

   public static App get()
   {
      return instance;
   }

   final GameView getView()
   {
      return view;
   }

   /**
    * The margins every component created from now on starts with (top, left, bottom, right).
    */
   public static void setMargins(int top, int left, int bottom, int right)
   {
      Style.defaultMargins = new int [] {top, left, bottom, right};
   }

   /**
    * The queue of screen changes (ScreenTask) GameView works through before anything else.
    */
   public final Vector getQueue()
   {
      return queue;
   }

   /**
    * True once the start-up work has run.
    */
   public final boolean isDone()
   {
      return startup == null;
   }

   /**
    * Runs the start-up work, on GameView's thread.
    */
   public final void update()
   {
      // Startup is read once into a local and cleared before it runs, so isDone is true while the
      // work runs and a second update never runs it again, even if the work throws.
      Runnable work = startup;

      if (work != null)
      {
         startup = null;
         work.run();
      }
   }

   /**
    * Queues the change to the given screen; GameView makes it when it comes to it.
    */
   final void show(BaseScreen screen)
   {
      synchronized (LOCK)
      {
         // A change starts from the screen queued last, not the current one, so show(A) then
         // show(B) before GameView acts queues current→A and A→B in that order.
         queue.addElement(new ScreenTask(last != null ? last : current, screen));
         last = screen;
         // Wakes GameView if it is waiting on LOCK for work.
         LOCK.notify();
      }
   }

   public final BaseScreen getCurrentScreen()
   {
      return current;
   }

   public final BaseScreen getPrevious()
   {
      return previous;
   }

   /**
    * Makes the screen current; a visible one brings the canvas back to the display.
    */
   public final void setCurrent(BaseScreen screen)
   {
      // previous is always the screen that was current before this call.
      previous = current;
      current = screen;

      // An invisible screen becomes current without the canvas being shown or painted.
      if (screen.isVisible())
      {
         view.show();
         repaint(screen);
      }
   }

   public final void repaint(PaintTask task)
   {
      view.enqueuePaint(task);
   }

   public final int getGameAction(int keyCode)
   {
      return view.getGameAction(keyCode);
   }

   public final void setThirdSoftButtonSupported(boolean supported)
   {
      thirdSoftButtonSupported = supported;
   }

   /**
    * Tells the user something is done: a short vibration and the confirmation sound.
    */
   public final void notifyUser(int duration)
   {
      GameView.vibrate(duration);
      GameView.playAlert(2);
   }
}
