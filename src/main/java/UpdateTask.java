import java.util.Timer;
import java.util.TimerTask;

/**
 * A timer task that starts a search on the image browse screen, updates its menus and repaints it,
 * then ends its timer.
 */
final class UpdateTask extends TimerTask
{
   /**
    * The screen to update.
    */
   private ImageBrowseScreen screen;

   /**
    * The timer that runs this task once.
    */
   private Timer timer;

   /**
    * Creates the update task.
    */
   UpdateTask(ImageBrowseScreen screen, Timer timer)
   {
      this.screen = screen;
      this.timer = timer;
   }


   /**
    * Run.
    */
   public final void run()
   {
      // Cancelling first ends the timer after this run, so the task never repeats even if the
      // calls below throw.
      timer.cancel();
      screen.startSearch();
      screen.updateMenus();
      screen.repaint();
   }
}
