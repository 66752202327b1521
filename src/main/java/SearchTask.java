/**
 * Asks for the ids of a page of images and hands them to the image screen.
 */
public final class SearchTask extends Thread
{
   private ImageBrowseScreen screen;

   private LoadingBarPane progressBar;

   private String keyword;

   private int order;

   private int start;

   public SearchTask(ImageBrowseScreen screen, LoadingBarPane progressBar, String keyword, int order, int start)
   {
      this.screen = screen;
      this.progressBar = progressBar;
      this.keyword = keyword;
      this.order = order;
      this.start = start;
   }

   /**
    * The answer lists the ids separated by '|', -1 for a missing image.
    */
   public final void run()
   {
      String answer = NetworkClient.searchImages(keyword, order, start, progressBar).trim();

      // Empty text, the client's error message and "-2" all go to onLoadError, and nothing is
      // parsed.
      if (answer.length() == 0 || answer.equals(NetworkClient.errorMessage) || answer.equals("-2"))
      {
         screen.onLoadError();
         return;
      }

      // There is one more id than there are separators: "5|-1|8" has two '|' and gives 3 ids.
      int count = 1;

      for (int i = answer.indexOf('|'); i >= 0; i = answer.indexOf('|', i + 1))
      {
         count++;
      }

      int [] ids = new int [count];

      for (int i = 0, from = 0; i < count; i++)
      {
         // The last piece runs to the end of the text and every other piece to the next '|'. A
         // blank or non-numeric piece, such as "a", becomes -1.
         int to = i < count - 1 ? answer.indexOf('|', from) : answer.length();

         try
         {
            ids [i] = Integer.parseInt(answer.substring(from, to).trim());
         }
         catch (NumberFormatException e)
         {
            ids [i] = -1;
         }

         from = to + 1;
      }

      // startPage receives the ids before onThumbIdsReceived gets the same array with 0.
      screen.startPage(ids);
      screen.onThumbIdsReceived(ids, 0);
   }
}
