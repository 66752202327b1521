import java.util.Timer;
import java.util.TimerTask;

/**
 * Asks for the hot list the first time the MP3 screen is shown, then ends its timer.
 */
final class StartupTask extends TimerTask
{
   private Mp3SearchScreen screen;

   private Timer timer;

   StartupTask(Mp3SearchScreen screen, Timer timer)
   {
      this.screen = screen;
      this.timer = timer;
   }

   public final void run()
   {
      // The task cancels its own timer first, so it runs at most once even on a repeating
      // schedule.
      timer.cancel();
      Mp3SearchScreen.requestResults(screen, "mp3hot");
   }
}
