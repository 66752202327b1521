import java.util.TimerTask;

/**
 * Gives up the details of an ad still loading after their time.
 */
final class TimeoutTask2 extends TimerTask
{
   private PageFetcher fetcher;

   TimeoutTask2(PageFetcher fetcher)
   {
      this.fetcher = fetcher;
   }

   public final void run()
   {
      // Only a fetch still loading is given up, so an answer that arrived in time is not
      // overwritten.
      if (PageFetcher.isLoading(fetcher))
      {
         // Loading is cleared before the error is shown.
         PageFetcher.clearLoading(fetcher, false);
         PageFetcher.getListener(fetcher).showDetail(NetworkClient.errorMessage);
      }
   }
}
