import java.util.TimerTask;

/**
 * A timer task that stops a search still loading on the image browse screen.
 */
final class TimeoutTask extends TimerTask
{
   /**
    * The screen whose search is watched.
    */
   private ImageBrowseScreen session;

   /**
    * Creates the timeout task.
    */
   TimeoutTask(ImageBrowseScreen session)
   {
      this.session = session;
   }


   /**
    * Run.
    */
   public final void run()
   {
      if (ImageBrowseScreen.isLoading(session))
      {
         if (ImageBrowseScreen.getSearchThread(session) != null && ImageBrowseScreen.getSearchThread(session).isAlive())
         {
            ImageBrowseScreen.getSearchThread(session).interrupt();
         }

         if (ImageBrowseScreen.getPageCount(session) == 0)
         {
            session.onLoadError();
         }
         else
         {
            session.finishLoading();
         }
      }
   }
}
