/**
 * A row of the settings form: the setting's name and, under it, its value.
 */
public final class SettingItem extends Displayable2
{
   private String name;

   private String value;

   /**
    * Only the bottom row draws a line along its lower edge. Every row draws its top line, so the
    * rows stack without doubled lines.
    */
   private boolean last;

   public SettingItem(String name, String value)
   {
      this.name = name;
      this.value = value;
      setFocusable(true);
   }

   public final void setValue(String value)
   {
      this.value = value;
      repaint();
   }

   /**
    * The last row closes the frame at its bottom.
    */
   public final void setLast(boolean last)
   {
      this.last = last;
   }

   public final void paint(Graphics g)
   {
      Font2 font = getStyle().getFont();

      // The focused row is filled first, so the lines and text are drawn over the fill.
      if (hasFocus())
      {
         g.setColor(0xDDEFFA);
         g.fillRect(getX(), getY(), getWidth(), getHeight());
      }

      g.setColor(0xCCCCCC);
      g.drawLine(getX(), getY(), getX() + getWidth() - 1, getY());

      if (last)
      {
         g.drawLine(getX(), getY() + getHeight() - 1, getX() + getWidth() - 1, getY() + getHeight() - 1);
      }

      g.setColor(0x000000);
      g.drawString(name, getX() + ScreenScale.scaleX(6), getY() + 3);
      g.setColor(0x0066CC);
      // The value sits one font height plus 5 below the row top, under the name drawn at +3, and
      // is indented further.
      g.drawString(value, getX() + ScreenScale.scaleX(16), getY() + 5 + font.getHeight());
   }

   protected final Dimension preferredSize()
   {
      // Two text lines plus 10 pixels, at full screen width, to hold the offsets used in paint; a
      // font 14 high gives 38.
      return new Dimension(ScreenScale.screenWidth, 2 * getStyle().getFont().getHeight() + 10);
   }
}
