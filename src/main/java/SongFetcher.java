/**
 * Searches the songs of one page and hands the answer to the MP3 screen.
 */
public final class SongFetcher extends Thread
{
   private Mp3SearchScreen listener;

   private String search;

   public SongFetcher(Mp3SearchScreen listener, String search)
   {
      this.listener = listener;
      this.search = search;
   }

   public final void run()
   {
      // The search blocks this thread. The answer goes to showResults as it is returned.
      listener.showResults(NetworkClient.searchMp3(search));
   }
}
