import java.util.TimerTask;

/**
 * Ends a places search that found nothing in its time.
 */
final class SearchTimeoutTask extends TimerTask
{
   private SearchScreen screen;

   SearchTimeoutTask(SearchScreen screen)
   {
      this.screen = screen;
   }

   public final void run()
   {
      // This runs on the Timer's thread, not on the thread that handles keys.
      SearchScreen.loadingLabelOf(screen).setText("Không có kết quả");
      SearchScreen.loadingLabelOf(screen).repaint();
      SearchScreen.searchFieldOf(screen).requestFocus();
      SearchScreen.clearBusy(screen, false);
   }
}
