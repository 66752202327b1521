/*
 * Wraps an lcdui Graphics held in target and passes most drawing calls straight through, anchoring
 * text at the top-left corner. drawString goes through the current Font2, which is handed this
 * wrapper, and drawImage goes through Image.drawTo, which draws on target itself. The colour is
 * remembered so that the translucent fillRect can build ARGB pixels. The no-argument constructor
 * leaves target null, so setTarget must come before any drawing; setTarget also lets one wrapper
 * move to another lcdui graphics.
 */
import javax.microedition.lcdui.Font;

/**
 * Draws on the canvas or on a mutable image through the lcdui Graphics, with the toolkit's fonts and images.
 */
public final class Graphics
{
   /**
    * With this anchor, y is the top of the glyphs, not their baseline.
    */
   private static final int TOP_LEFT = javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT;

   /**
    * The lcdui graphics drawn on.
    */
   javax.microedition.lcdui.Graphics target;

   private Font2 font = Font2.getDefault();

   /**
    * Copied here because the alpha fill needs the RGB bits of the current colour.
    */
   private int color;

   Graphics()
   {
   }

   Graphics(javax.microedition.lcdui.Graphics target)
   {
      this.target = target;
   }

   /**
    * Draws from now on with the given lcdui graphics.
    */
   final void setTarget(javax.microedition.lcdui.Graphics target)
   {
      this.target = target;
   }

   public final void translate(int x, int y)
   {
      target.translate(x, y);
   }

   public final int getTranslateX()
   {
      return target.getTranslateX();
   }

   public final int getTranslateY()
   {
      return target.getTranslateY();
   }

   public final void setClip(int x, int y, int width, int height)
   {
      target.setClip(x, y, width, height);
   }

   public final void setColor(int color)
   {
      this.color = color;
      target.setColor(color);
   }

   /**
    * Only drawString uses this font; drawChar keeps the lcdui font last set on target.
    */
   public final void setFont(Font2 font)
   {
      this.font = font;
   }

   public final void setNativeFont(Font font)
   {
      target.setFont(font);
   }

   public final void drawChar(char ch, int x, int y)
   {
      target.drawChar(ch, x, y, TOP_LEFT);
   }

   public final void drawChars(Font font, char [] chars, int offset, int length, int x, int y)
   {
      // The font stays set on target afterwards, so later drawChar calls also use it.
      target.setFont(font);
      target.drawChars(chars, offset, length, x, y, TOP_LEFT);
   }

   public final void drawString(String text, int x, int y)
   {
      font.drawChars(this, text.toCharArray(), 0, text.length(), x, y);
   }

   public final void drawImage(Image image, int x, int y)
   {
      image.drawTo(this, x, y);
   }

   public final void drawRgb(int [] rgb, int offset, int scanlength, int x, int y, int width, int height, boolean alpha)
   {
      target.drawRGB(rgb, offset, scanlength, x, y, width, height, alpha);
   }

   public final void drawLine(int x1, int y1, int x2, int y2)
   {
      target.drawLine(x1, y1, x2, y2);
   }

   public final void drawRect(int x, int y, int width, int height)
   {
      target.drawRect(x, y, width, height);
   }

   public final void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
   {
      target.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
   }

   public final void fillRect(int x, int y, int width, int height)
   {
      target.fillRect(x, y, width, height);
   }

   /**
    * Fills a rectangle in the current colour with the given opacity (0 none, 255 opaque).
    */
   public final void fillRect(int x, int y, int width, int height, int alpha)
   {
      // Zero or less alpha, or a width of zero or less, draws nothing.
      if (alpha >= 255)
      {
         fillRect(x, y, width, height);
      }
      else if (alpha > 0 && width > 0)
      {
         // One row is built and reused for every line. For example, alpha 128 and colour 0xFF0000
         // give the pixel 0x80FF0000.
         int [] row = new int [width];

         for (int i = 0; i < width; i++)
         {
            row [i] = (alpha << 24) | (color & 0xFFFFFF);
         }

         for (int j = 0; j < height; j++)
         {
            // Drawn one line at a time with alpha processing on, so the screen shows through.
            target.drawRGB(row, 0, width, x, y + j, width, 1, true);
         }
      }
   }

   public final void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
   {
      target.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
   }

   public final void fillTriangle(int x1, int y1, int x2, int y2, int x3, int y3)
   {
      target.fillTriangle(x1, y1, x2, y2, x3, y3);
   }

   public final void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
   {
      target.fillArc(x, y, width, height, startAngle, arcAngle);
   }
}
