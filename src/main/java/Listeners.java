/*
 * Calls the CommandListener2 objects in the order they were added, passing the same event to each;
 * a listener added twice is called twice.
 */
import java.util.Vector;

/**
 * The listeners of a component.
 */
public final class Listeners
{
   private Vector listeners = new Vector();

   public final void addListener(CommandListener2 listener)
   {
      listeners.addElement(listener);
   }

   public final void fireEvent(CommandEvent event)
   {
      for (int i = 0; i < listeners.size(); i++)
      {
         ((CommandListener2)listeners.elementAt(i)).onAction(event);
      }
   }
}
