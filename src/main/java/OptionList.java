/**
 * A list of options with one selected entry.
 */
public final class OptionList extends Displayable2
{
   /**
    * The label displayed at the top of this list.
    */
   private String title;

   /**
    * The options in the list.
    */
   private String [] options;

   /**
    * The text position and the total height of the list.
    */
   private int textX, textY, listHeight;

   /**
    * The current selection and the selection it started with.
    */
   private byte selected, savedSelection;

   /**
    * The amount of padding around each list item.
    */
   private byte itemPadding = 7;


   /**
    * Constructs a new list to choose between different options.
    */
   public OptionList(String title, String [] options, byte optionIndex)
   {
      this.options = options;
      // Selection is 1-based: paint highlights row selected - 1, and the keys keep it between 1
      // and options.length. savedSelection keeps the start value for restoreSelection and for its
      // own color in paint.
      this.selected = optionIndex;
      this.savedSelection = this.selected;
      this.title = title;

      Font2 f = App.get().getCurrentScreen().getStyle().getFont();

      f.getHeight();

      // Each row is one font height plus padding; e.g. 3 options with a 14-pixel font give (14 +
      // 7) * 3 = 63.
      listHeight = (f.getHeight() + itemPadding) * options.length;

      textX = ScreenScale.scaleX(15);
      // The frame top sits at scaled 35 (5 + 30), so the text starts one padding below it.
      textY = ScreenScale.scaleY(5 + 30 + itemPadding);

      getStyle().setBgTransparency(0);

      setFocusable(true);
   }


   public final byte getSelected()
   {
      return this.selected;
   }


   public final void restoreSelection()
   {
      this.selected = this.savedSelection;
   }


   /**
    * Handles the key press events.
    */
   public final void keyPressed(int keyCode)
   {
      // Down wraps from the last option back to 1; up, below, wraps from 1 to options.length.
      if (keyCode == -2)
      {
         if (selected != options.length)
         {
            selected += 1;
         }
         else
         {
            selected = 1;
         }

         repaint();

         return;
      }

      else if (keyCode == -1)
      {
         if (selected != 1)
         {
            selected -= 1;
         }
         else
         {
            // The byte cast keeps this right only while there are at most 127 options.
            selected = (byte)options.length;
         }

         repaint();

         return;
      }

      super.keyPressed(keyCode);
   }


   /**
    * Draws the list into the specified buffer.
    */
   public final void paint(Graphics g)
   {
      /*
       * Render the background.
       */

      Renderer.getInstance().getLookAndFeel().setForeground(g, this);

      g.setColor(0);
      g.drawString(title, ScreenScale.scaleX(15), getY() + ScreenScale.scaleY(7));

      g.setColor(0xCCCCCC);

      if (ScreenScale.screenWidth < 240)
      {
         g.drawRoundRect(ScreenScale.scaleX(6), ScreenScale.scaleY(35), ScreenScale.scaleX(230), listHeight + ScreenScale.scaleX(itemPadding) - 2, 8, 8);
      }
      else
      {
         g.drawRoundRect(ScreenScale.scaleX(4), ScreenScale.scaleY(35), ScreenScale.scaleX(232), listHeight + ScreenScale.scaleX(itemPadding), 8, 8);
      }

      for (int i = 0 ; i < options.length; i++)
      {
         if (i == selected - 1)
         {
            g.setColor(0xDDEFFA);
            // Row i starts at textY + i * rowHeight, where rowHeight = listHeight /
            // options.length; the box is raised by half the padding plus one so the text sits
            // inside it.
            g.fillRoundRect(ScreenScale.scaleX(8), textY + ((i * listHeight / options.length) - itemPadding / 2 - 1), ScreenScale.scaleX(224), (listHeight / options.length) , 0, 0);

            g.setColor(0x006699);
            g.drawRoundRect(ScreenScale.scaleX(8), textY + ((i * listHeight / options.length) - itemPadding / 2 - 1), ScreenScale.scaleX(224), (listHeight / options.length), 0, 0);

            g.setColor(0x000000);
            g.drawString(options [i], textX, textY + (i * listHeight / options.length));
         }
         else
         if (i == savedSelection - 1)
         {
            // The starting selection, when it is not also the current one, is drawn in its own
            // color.
            g.setColor(0x66CC);
            g.drawString(options [savedSelection - 1], textX, textY + ((savedSelection - 1) * listHeight / options.length));
         }
         else
         {
            g.setColor(0x000000);
            g.drawString(options [i], textX, textY + (i * listHeight / options.length));
         }
      }
   }


   /**
    * Returns the preferred dimension for the list.
    */
   protected final Dimension preferredSize()
   {
      return new Dimension(ScreenScale.scaleX(240), ScreenScale.scaleY(40) + listHeight);
   }
}
