import java.util.TimerTask;

/**
 * Gives up a page of news titles still loading after its time.
 */
final class NewsTimeoutTask extends TimerTask
{
   private SearchThread thread;

   NewsTimeoutTask(SearchThread thread)
   {
      this.thread = thread;
   }

   public final void run()
   {
      if (SearchThread.isBusy(thread))
      {
         // The page is marked no longer loading before the listener hears of the failure.
         SearchThread.clearBusy(thread, false);
         SearchThread.getListener(thread).onSearchResult(NetworkClient.errorMessage);
      }
   }
}
