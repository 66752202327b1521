/**
 * Looks a word up in the chosen dictionary and hands the entry to the dictionary screen.
 */
public final class SearchWorker extends Thread
{
   private DictionaryScreen screen;

   private String query;

   private int mode;

   public SearchWorker(DictionaryScreen screen, String query, int mode)
   {
      this.screen = screen;
      this.query = query;
      this.mode = mode;
   }

   public final void run()
   {
      // The lookup blocks this thread, not the caller's. Its answer goes to showResult unchecked.
      screen.showResult(NetworkClient.lookupWord(query, mode));
   }
}
