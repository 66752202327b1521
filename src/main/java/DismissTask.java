import java.util.TimerTask;

final class DismissTask extends TimerTask
{
  private MessageDialog dialog;
  
  DismissTask(MessageDialog screen)
  {
    dialog = screen;
  }
  
  public final void run()
  {
    BaseScreen parent;
    BaseScreen currentScreen = App.get().getCurrentScreen();
    
    if (currentScreen instanceof MessageDialog)
    {
      parent = MessageDialog.getParentScreen(dialog);
      parent.show();
    }
  }
}
