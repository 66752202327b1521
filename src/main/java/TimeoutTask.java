import java.util.TimerTask;

/**
 * A timer task that stops a search still loading on the image browse screen.
 */
final class TimeoutTask extends TimerTask
{
   /**
    * The screen whose search is watched.
    */
   private ImageBrowseScreen screen;

   /**
    * Creates the timeout task.
    */
   TimeoutTask(ImageBrowseScreen screen)
   {
      this.screen = screen;
   }


   /**
    * Run.
    */
   public final void run()
   {
      // Does nothing once loading has ended. The search thread is interrupted only while alive;
      // with no page counted it reports an error, otherwise it finishes loading.
      if (ImageBrowseScreen.isLoading(screen))
      {
         if (ImageBrowseScreen.getSearchThread(screen) != null && ImageBrowseScreen.getSearchThread(screen).isAlive())
         {
            ImageBrowseScreen.getSearchThread(screen).interrupt();
         }

         if (ImageBrowseScreen.getPageCount(screen) == 0)
         {
            screen.onLoadError();
         }
         else
         {
            screen.finishLoading();
         }
      }
   }
}
