/**
 * Base class for all layouts.
 */
public abstract class Layout
{
   /**
    * Called when we need to arrange all children in a form.
    */
   public abstract void arrangeChildren(Form form);
   
   /**
    * Called when we want to find out preferred size for the layout.
    */
   public abstract Dimension preferredSize(Form form);

   /**
    * Adding a component with arguments is not supported unless a subclass overrides this.
    */
   public void addChildWithArgs(Object args, Displayable2 child, Form form)
   {
      // Layouts that place children by argument must override this; the base version always
      // throws, naming the concrete layout class.
      throw new IllegalStateException("Layout doesn't support adding with arguments: " + this.getClass().getName());
   }
   
   /**
    * Called with a child component; does nothing by default.
    */
   public void onChildAdded(Displayable2 child)
   {
   }
   
   /**
    * Returns false unless a subclass overrides it.
    */
   public boolean allowsOverflow()
   {
      return false;
   }
}
