import java.util.TimerTask;

/**
 * Gives up a classifieds search still loading after its time.
 */
final class FetchTimeoutTask extends TimerTask
{
   private QueryFetcher fetcher;

   FetchTimeoutTask(QueryFetcher fetcher)
   {
      this.fetcher = fetcher;
   }

   public final void run()
   {
      if (QueryFetcher.isLoading(fetcher))
      {
         // The search is marked no longer loading before the listener hears of the failure.
         QueryFetcher.clearLoading(fetcher, false);
         QueryFetcher.getListener(fetcher).onSearchResult(NetworkClient.errorMessage);
      }
   }
}
