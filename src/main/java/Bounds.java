/**
 * A rectangle: its corner and its size.
 */
public final class Bounds
{
   private int x;

   private int y;

   private Dimension size;

   /**
    * The given Dimension is kept as is, so a later setWidth or setHeight on it changes these
    * bounds too.
    */
   public Bounds(int x, int y, Dimension size)
   {
      this.x = x;
      this.y = y;
      this.size = size;
   }

   public final int getX()
   {
      return x;
   }

   public final int getY()
   {
      return y;
   }

   public final Dimension getSize()
   {
      return size;
   }
}
