/**
 * The colours, font, spacing and background of a component.
 * Sides are numbered 0 top, 1 left, 2 bottom, 3 right.
 */
public final class Style
{
   /**
    * The margins new styles start with (App.setMargins).
    */
   static int [] defaultMargins = new int [4];

   private int fgColor = 0x000000;

   private int bgColor = 0xFFFFFF;

   private int fgSelectionColor = 0x0066CC;

   /**
    * This is an alpha: 255 draws the background fully opaque.
    */
   private int bgTransparency = 255;

   private Font2 font = Font2.getDefault();

   /**
    * Padding and margins are indexed by side 0 to 3. Any other index throws
    * ArrayIndexOutOfBoundsException.
    */
   private int [] padding = new int [4];

   private int [] margins = new int [4];

   private Image bgImage;

   private boolean scaleImage;

   private int border;

   private int positionX = 2, positionY = 2;

   private Style pressedStyle;

   /**
    * The layout that arranges the children of the component (Form.setLayout).
    */
   Layout layout;

   public Style()
   {
      // The margins are copied when the style is made. Changing defaultMargins later leaves
      // existing styles as they are.
      setMargin(defaultMargins [0], defaultMargins [1], defaultMargins [2], defaultMargins [3]);
   }

   public final int getFgColor()
   {
      return fgColor;
   }

   public final void setFgColor(int color)
   {
      fgColor = color;
   }

   public final int getBgColor()
   {
      return bgColor;
   }

   public final void setBgColor(int color)
   {
      bgColor = color;
   }

   public final int getFgSelectionColor()
   {
      return fgSelectionColor;
   }

   public final int getBgTransparency()
   {
      return bgTransparency;
   }

   public final void setBgTransparency(int alpha)
   {
      bgTransparency = alpha;
   }

   public final Font2 getFont()
   {
      return font;
   }

   public final int getPadding(int side)
   {
      return padding [side];
   }

   public final void setPadding(int top, int left, int bottom, int right)
   {
      padding [0] = top;
      padding [1] = left;
      padding [2] = bottom;
      padding [3] = right;
   }

   public final int getMargin(int side)
   {
      return margins [side];
   }

   public final void setMargin(int top, int left, int bottom, int right)
   {
      margins [0] = top;
      margins [1] = left;
      margins [2] = bottom;
      margins [3] = right;
   }

   public final Image getBgImage()
   {
      return bgImage;
   }

   public final boolean isScaleImage()
   {
      return scaleImage;
   }

   /**
    * The width of the frame drawn around a label, 0 for none.
    */
   public final void setBorder(int width)
   {
      border = width;
   }

   final int getBorder()
   {
      return border;
   }

   /**
    * Where the text starts inside the component.
    */
   public final void setPosition(int x, int y)
   {
      positionX = x;
      positionY = y;
   }

   final int getPositionX()
   {
      return positionX;
   }

   final int getPositionY()
   {
      return positionY;
   }

   /**
    * The style of a pressed button: the same, drawn in the selection colour.
    */
   public final Style getPressedStyle()
   {
      // The pressed style is built on the first call and then cached, so later changes to this
      // style never reach it.
      if (pressedStyle == null)
      {
         pressedStyle = new Style();
         // The pressed style's own selection colour keeps its default.
         pressedStyle.fgColor = fgSelectionColor;
         pressedStyle.bgColor = bgColor;
         pressedStyle.bgTransparency = bgTransparency;
         // The layout is shared, not copied. The font, background image and scaleImage are not
         // carried over, so the pressed style has the default font and no image.
         pressedStyle.layout = layout;
         pressedStyle.setPadding(padding [0], padding [1], padding [2], padding [3]);
         pressedStyle.setMargin(margins [0], margins [1], margins [2], margins [3]);
         pressedStyle.border = border;
         pressedStyle.setPosition(positionX, positionY);
      }

      return pressedStyle;
   }

   public final Layout getLayout()
   {
      return layout;
   }
}
