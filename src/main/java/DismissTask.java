/*
 * Timer task that, when run while a MessageDialog is the current screen, shows that dialog's
 * parent screen.
 */
import java.util.TimerTask;

final class DismissTask extends TimerTask
{
  private MessageDialog dialog;
  
  DismissTask(MessageDialog dialog)
  {
    this.dialog = dialog;
  }
  
  public final void run()
  {
    if (App.get().getCurrentScreen() instanceof MessageDialog)
    {
      MessageDialog.getParentScreen(dialog).show();
    }
  }
}
