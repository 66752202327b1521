/**
 * Receives the commands of a screen, a menu or a component.
 */
public interface CommandListener2
{
   /**
    * A screen calls the command's own onAction first, then this listener, with the same event.
    */
   void onAction(CommandEvent event);
}
