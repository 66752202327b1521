/**
 * A change of screen in App's queue. GameView makes it at once: it has no frames of its own.
 */
final class ScreenTask implements PaintTask
{
   private BaseScreen from, to;

   ScreenTask(BaseScreen from, BaseScreen to)
   {
      this.from = from;
      this.to = to;
   }

   public final boolean isReady()
   {
      // Always false: the change has no frames to wait for.
      return false;
   }

   /**
    * Draws the screen shown after the change.
    */
   public final void paint(Graphics g)
   {
      // Only the new screen is drawn; from is kept just for getFrom.
      to.paint(g, true);
   }

   final BaseScreen getFrom()
   {
      return from;
   }

   final BaseScreen getTo()
   {
      return to;
   }

   /**
    * The new screen is current: repaint it.
    */
   final void start()
   {
      to.repaint();
   }

   /**
    * Nothing to cut short when another change follows: a change has no frames.
    */
   final void finish()
   {
   }
}
