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
    BaseScreen2 parent;
    BaseScreen2 currentScreen = App.getInstance().getCurrent();
    
    if (currentScreen instanceof MessageDialog)
    {
      parent = MessageDialog.getParent(dialog);
      parent.show();
    }
  }
}
