/**
 * A list item showing an icon and a text inside a rounded frame.
 */
public final class ImageTextItem extends Displayable2
{
   protected final String getTypeName()
   {
      return "MyItem";
   }
   
   private Image icon;
   
   private String label;
   
   public ImageTextItem(Image icon, String text)
   {
      setFocusable(true);

      this.icon = icon;
      this.label = text;
      
      getStyle().setBgTransparency(0);
   }
   
   public final void paint(Graphics g)
   {
      Renderer.getInstance().getLookAndFeel().setForeground(g, this);
      
      // Horizontal positions are fixed scaled offsets, not based on getX(); only the vertical
      // position follows the item's own y.
      g.drawImage(icon, ScreenScale.scaleX(12), getY() + ScreenScale.scaleY(4));
      g.drawString(label, ScreenScale.scaleX(68), getY() + ScreenScale.scaleY(20));

      /*
       * The frame is highlighted while the item has focus.
       */

      if (hasFocus())
      {
         g.setColor(0x359FD6);
      }
      else
      {
         g.setColor(0xFFFFFF);
      }

      // The frame is scaled 48 tall against a preferred height of 50, leaving a small gap before
      // the next item.
      g.drawRoundRect(ScreenScale.scaleX(10), getY(), ScreenScale.scaleX(220), ScreenScale.scaleY(48), 8, 8);
   }

   protected final Dimension preferredSize()
   {
      return new Dimension(ScreenScale.scaleX(240), ScreenScale.scaleY(50));
   }
}
