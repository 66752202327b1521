/**
 * Told when the selection of an ItemList changes.
 */
public interface ChangeListener
{
   /**
    * Carries no arguments; the listener reads the new selection from the list itself.
    */
   void stateChanged();
}
