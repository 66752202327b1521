/**
 * The space kept inside a form: one figure for the top and bottom, one for the left and right.
 */
public final class Insets
{
   /**
    * Used as both the top and the bottom padding by Form.setInsets.
    */
   final int vertical;

   final int horizontal;

   public Insets(int vertical, int horizontal)
   {
      this.vertical = vertical;
      this.horizontal = horizontal;
   }
}
