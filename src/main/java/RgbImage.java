/**
 * An image whose pixels are kept in memory as an array of RGB values.
 */
public final class RgbImage extends Image
{
   /**
    * The width of this image.
    */
   private int width;

   /**
    * The height of this image.
    */
   private int height;

   /**
    * The RGB data for all pixels in this image.
    */
   private int [] pixels;

   /**
    * Creates an RGB image over the given pixel data.
    *
    * @param   p    the RGB pixel data.
    * @param   w    the width of the image.
    * @param   h    the height of the image.
    */
   public RgbImage(int [] p, int w, int h)
   {
      super(null);

      this.width = w;
      this.height = h;
      // The array is held as given, not copied; it should hold w * h pixels, row by row.
      this.pixels = p;
   }


   /**
    * Returns this image scaled to the specified width and height.
    *
    * @param   w    the scaled horizontal dimension.
    * @param   h    the scaled vertical dimension.
    */
   public final Image scaleTo(int w, int h)
   {
      /*
       * If the image is already of the correct dimensions return it as is.
       */

       if (getWidth() == w && getHeight() == h)
       {
          // An unchanged size returns this very object, so callers may get a shared image rather
          // than a new one.
          return this;
       }

       // temp holds one source row and output the w * h result; scalePixels takes the target
       // height before the target width.
       int [] temp = new int [getWidth()];
       int [] output = new int [w * h];

       scalePixels(getWidth(), getHeight(), h, w, temp, output);

       /*
        * Generate and return the scaled image.
        */

       return new RgbImage(output, w, h);
   }


   /**
    * Resizes this image in place to the specified width and height.
    *
    * @param   w    the scaled horizontal dimension.
    * @param   h    the scaled vertical dimension.
    */
   public final void resizeInPlace(int w, int h)
   {
      /*
       * If the image is already of the correct dimensions there is nothing to do.
       */

       if (getWidth() == w && getHeight() == h)
       {
          return;
       }

      /*
       * Resize the image, writing the output into the replacement pixel array.
       */

       int [] temp = new int [getWidth()];
       int [] output = new int [w * h];

       scalePixels(getWidth(), getHeight(), h, w, temp, output);

       /*
        * Assign new image members.
        */

       this.width = w;
       this.height = h;
       // Fields change only after scaling has finished, so size and pixels stay in step; arrays
       // returned earlier by getPixels keep the old data.
       this.pixels = output;
   }


   /**
    * Rotating is not supported; this always throws.
    *
    * @param   angle   the angle to rotate the image.
    */
   public final Image rotate(int angle)
   {
      throw new RuntimeException("The rotate method is not supported by RGB images at the moment");
   }


   /**
    * RGB images can't be drawn into; this always throws.
    */
   public final Graphics getGraphics()
   {
      throw new RuntimeException("RGBImage objects can't be modified via graphics");
   }


   /**
    * Returns the raw pixel data for this image in RGB format.
    */
   public final int [] getPixels()
   {
      return pixels;
   }


   /**
    * Copies rows of RGB image data into the given array.
    *
    * @param rgbData  the array receiving the pixels.
    * @param offset   unused.
    * @param scanlen  unused.
    * @param x        unused.
    * @param y        the first row to copy.
    * @param width    the width of the region to copy.
    * @param height   the number of rows to copy.
    */
   final void copyRows(int [] rgbData, int offset, int scanlen, int x, int y, int width, int height)
   {
      // offset, scanlen and x are ignored: rows are copied from column 0 and packed into rgbData
      // with a stride of width. E.g. y = 2, image width 10, width 4, height 2: pixels 20-23 go to
      // rgbData[0..3] and 30-33 to [4..7]. rgbData must hold width * height entries.
      int src = y * this.width;
      
      for (int row = 0; row < height; row++)
      {
         int index = row * width;
         
         for (int col = 0; col < width; col++)
         {
            rgbData [index + col] = this.pixels [src + col];
         }
         
         src += this.width;
      }
   }


   /**
    * Draws the image to the buffer at the specified x, y coordinates.
    *
    * @param   buffer   the buffer to draw the image into.
    * @param   x        the x position to draw the image.
    * @param   y        the y position to draw the image.
    */
   final void drawTo(Graphics buffer, int x, int y)
   {
      // Offset 0 and a scan length equal to the width, because pixels are stored packed with no
      // row padding.
      buffer.drawRgb(this.pixels, 0, this.width, x, y, this.width, this.height, true);
   }


   /**
    * Returns the width of the image.
    */
   public final int getWidth()
   {
      return width;
   }


   /**
    * Returns the height of the image.
    */
   public final int getHeight()
   {
      return height;
   }

}
