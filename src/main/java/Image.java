import java.io.IOException;
import java.io.InputStream;

/**
 * An image of the toolkit, over an lcdui image.
 */
public class Image
{
   private javax.microedition.lcdui.Image image;

   Image(javax.microedition.lcdui.Image image)
   {
      this.image = image;
   }

   /**
    * Loads an image from the application's resources.
    */
   public static Image createImage(String name) throws IOException
   {
      return new Image(javax.microedition.lcdui.Image.createImage(name));
   }

   /**
    * Creates a mutable white image to draw on.
    */
   public static Image createBlank(int width, int height)
   {
      return new Image(javax.microedition.lcdui.Image.createImage(width, height));
   }

   /**
    * Decodes an image (PNG, JPEG...) from a stream.
    */
   public static Image read(InputStream in) throws IOException
   {
      return new Image(javax.microedition.lcdui.Image.createImage(in));
   }

   public Graphics getGraphics()
   {
      return new Graphics(image.getGraphics());
   }

   public int getWidth()
   {
      return image.getWidth();
   }

   public int getHeight()
   {
      return image.getHeight();
   }

   /**
    * Returns a copy of this image scaled to the given size.
    */
   public Image scaleTo(int w, int h)
   {
      // Holds every pixel at once; e.g. a 176 by 208 image takes 36608 ints.
      int [] pixels = new int [getWidth() * getHeight()];

      copyRows(pixels, 0, getWidth(), 0, 0, getWidth(), getHeight());

      return new RgbImage(pixels, getWidth(), getHeight()).scaleTo(w, h);
   }

   /**
    * Copies rows of the image's pixels into the given array.
    */
   void copyRows(int [] rgbData, int offset, int scanlen, int x, int y, int width, int height)
   {
      image.getRGB(rgbData, offset, scanlen, x, y, width, height);
   }

   /**
    * Scales the pixels of this image (nearest neighbour), one source row at a time through row.
    */
   final void scalePixels(int srcWidth, int srcHeight, int height, int width, int [] row, int [] output)
   {
      // height and width are the target size, height given first; row must hold srcWidth ints and
      // output width times height.
      for (int j = 0; j < height; j++)
      {
         // The source row for target row j; e.g. a source 100 high scaled to 50 reads source row 4
         // for row 2.
         copyRows(row, 0, srcWidth, 0, j * srcHeight / height, srcWidth, 1);

         for (int i = 0; i < width; i++)
         {
            // Integer division picks the source column at or left of the scaled position.
            output [j * width + i] = row [i * srcWidth / width];
         }
      }
   }

   void drawTo(Graphics g, int x, int y)
   {
      g.target.drawImage(image, x, y, javax.microedition.lcdui.Graphics.TOP | javax.microedition.lcdui.Graphics.LEFT);
   }
}
