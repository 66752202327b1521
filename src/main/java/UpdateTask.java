import java.util.TimerTask;

/**
 * A timer task that starts a search on the image browse screen, updates its menus and repaints it.
 */
final class UpdateTask extends TimerTask
{
   /**
    * The screen to update.
    */
   private ImageBrowseScreen session;

   /**
    * Creates the update task.
    */
   UpdateTask(ImageBrowseScreen session)
   {
      this.session = session;
   }


   /**
    * Run.
    */
   public final void run()
   {
      session.startSearch();
      session.updateMenus();
      session.repaint();
   }
}
