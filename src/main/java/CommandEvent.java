/**
 * A command fired, or an action of a component.
 */
public final class CommandEvent
{
   /**
    * Either the Command2 fired or the component whose action this is; getCommand tells the two
    * apart by type.
    */
   private Object source;

   public CommandEvent(Object source)
   {
      this.source = source;
   }

   public final Object getSource()
   {
      return source;
   }

   /**
    * The command fired, or null when a component fired its own action.
    */
   public final Command2 getCommand()
   {
      return source instanceof Command2 ? (Command2)source : null;
   }
}
