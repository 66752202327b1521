/**
 * A command shown on a soft key or in an option menu.
 */
public class Command2 implements CommandListener2
{
   private String label;

   private int priority;

   public Command2(String label)
   {
      this(label, 0);
   }

   /**
    * A command is its own CommandListener2: a subclass overrides onAction to act when it is fired.
    */
   public Command2(String label, int priority)
   {
      this.label = label;
      this.priority = priority;
   }

   public final String getLabel()
   {
      return label;
   }

   /**
    * The command's own action, run before the screen's listener hears of it; a plain command has none.
    */
   public void onAction(CommandEvent event)
   {
   }
}
