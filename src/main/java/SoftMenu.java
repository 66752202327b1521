/**
 * The screen current while the phone's own text editor is shown, with its empty soft keys.
 */
final class SoftMenu extends BaseScreen
{
   SoftMenu(CommandListener2 listener, int softKeys)
   {
      setCommandListener(listener);

      for (int i = 0; i < softKeys; i++)
      {
         // Commands with empty labels fill the soft keys, one per count. A count of 0 adds none.
         addCommand(new Command2(""));
      }
   }
}
