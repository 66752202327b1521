import java.util.TimerTask;

/**
 * Asks for the hot list the first time the MP3 screen is shown.
 */
final class StartupTask extends TimerTask
{
   private Mp3SearchScreen screen;

   StartupTask(Mp3SearchScreen screen)
   {
      this.screen = screen;
   }

   public final void run()
   {
      Mp3SearchScreen.requestResults(screen, "mp3hot");
   }
}
