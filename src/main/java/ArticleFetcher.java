/**
 * Fetches the text of one news article into the article screen.
 */
public final class ArticleFetcher extends Thread
{
   private SearchListener listener;

   private NewsScreen2 screen;

   private int id;

   public ArticleFetcher(SearchListener listener, NewsScreen2 screen, int id)
   {
      this.listener = listener;
      this.screen = screen;
      this.id = id;
   }

   /**
    * A failed fetch says so over the list of articles.
    */
   public final void run()
   {
      String text = NetworkClient.getNews(id);

      // A failed fetch returns one of NetworkClient's two message strings rather than throwing;
      // the strings are compared by content, and the screen's text is left unchanged.
      if (text.equals(NetworkClient.errorMessage) || text.equals(NetworkClient.noNetworkMessage))
      {
         new MessageDialog(listener, 1, new String [] {text}, null, "Đóng", -1).show();
         return;
      }

      screen.setArticleText(text);
   }
}
