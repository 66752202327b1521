/**
 * A font drawn from the glyphs of one image (Font2.registerFont).
 */
final class BitmapFont extends Font2
{
   private Image image;

   /**
    * charOffsets[i] and charWidths[i] belong to the character at index i of charMap; a character
    * not in charMap is 0 wide and is not drawn.
    */
   private int [] charOffsets;

   private int [] charWidths;

   private String charMap;

   BitmapFont(Image image, int [] charOffsets, int [] charWidths, String charMap)
   {
      this.image = image;
      this.charOffsets = charOffsets;
      this.charWidths = charWidths;
      this.charMap = charMap;
   }

   public final int charWidth(char c)
   {
      int i = charMap.indexOf(c);

      return i < 0 ? 0 : charWidths [i];
   }

   public final int getHeight()
   {
      return image.getHeight();
   }

   /**
    * Draws the glyph's column of the image, clipped to the glyph.
    */
   final void drawChar(Graphics g, char c, int x, int y)
   {
      int i = charMap.indexOf(c);

      if (i >= 0)
      {
         g.setClip(x, y, charWidths [i], getHeight());
         // The image is shifted left by the glyph's offset so its column lands at x: with offset
         // 30, width 6 and x 10, it is drawn at -20 and clipped to 10..16.
         g.drawImage(image, x - charOffsets [i], y);
         // The clip is reset to the whole screen, not to the clip in force before.
         g.setClip(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
      }
   }
}
