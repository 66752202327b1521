/**
 * Something the paint queue of GameView can draw.
 */
public interface PaintTask
{
   /**
    * True while the task still has a frame to draw.
    */
   boolean isReady();

   /**
    * Draws the task's current frame; ScreenTask draws its new screen here.
    */
   void paint(Graphics g);
}
