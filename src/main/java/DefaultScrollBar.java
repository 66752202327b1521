/**
 * The one look and feel of the app: plain text, thin frames, the focus in the selection colour.
 */
final class DefaultScrollBar extends ScrollBar
{
   /**
    * A button paints exactly as a label; only in state 1 does it get an extra frame, in the
    * pressed style's foreground colour.
    */
   public final void paint(Graphics g, ButtonWidget button)
   {
      paint(g, (Label)button);

      if (button.getState() == 1)
      {
         g.setColor(button.getStyle().getPressedStyle().getFgColor());
         g.drawRect(button.getX(), button.getY(), button.getWidth() - 1, button.getHeight() - 1);
      }
   }

   /**
    * Sliders, text boxes and spinners only get their font and colour set; nothing else is drawn
    * for them.
    */
   public final void paint(Graphics g, Slider slider)
   {
      setForeground(g, slider);
   }

   public final void paint(Graphics g, Label label)
   {
      Style style = label.getStyle();
      // x starts after the left padding, and width is the text plus icon, because the preferred
      // size adds both side paddings and they are taken off again here.
      int x = label.getX() + style.getPadding(1);
      int width = getPreferredSize(label).getWidth() - style.getPadding(1) - style.getPadding(3);

      setForeground(g, label);

      // Alignment 4 centres that width: a label 100 wide with content 40 puts x at getX() + 30.
      // Alignment 3 ends it at the right padding, and any other value keeps the left start.
      if (label.getAlignment() == 4)
      {
         x = label.getX() + (label.getWidth() - width) / 2;
      }
      else if (label.getAlignment() == 3)
      {
         x = label.getX() + label.getWidth() - width - style.getPadding(3);
      }

      if (label.getIcon() != null)
      {
         g.drawImage(label.getIcon(), x, label.getY() + style.getPadding(0));
         x += label.getIcon().getWidth();
      }

      g.drawString(label.getText(), x, label.getY() + style.getPadding(0));

      if (style.getBorder() > 0)
      {
         g.drawRect(label.getX(), label.getY(), label.getWidth() - 1, label.getHeight() - 1);
      }
   }

   public final void paint(Graphics g, TextBox textBox)
   {
      setForeground(g, textBox);
   }

   public final void paint(Graphics g, Spinner spinner)
   {
      setForeground(g, spinner);
   }

   /**
    * The frame, the text scrolled so that the caret shows, and the caret.
    */
   public final void paint(Graphics g, InputField field)
   {
      Style style = field.getStyle();
      Font2 font = style.getFont();
      String text = field.getText();
      int x = field.getX() + style.getPositionX(), y = field.getY() + style.getPositionY();
      int room = field.getWidth() - 2 * style.getPositionX();

      setForeground(g, field);

      if (field.borderVisible)
      {
         g.drawRect(field.getX(), field.getY(), field.getWidth() - 1, field.getHeight() - 1);
      }

      g.setColor(style.getFgColor());

      // Wrapped fields draw each line one font height apart, with no clip, caret or scroll marks,
      // and leave offset unchanged.
      if (field.wrapping)
      {
         NewsParser lines = new NewsParser(font, room);

         lines.setText(text);
         lines.wrapLines();

         for (int i = 0; i < lines.getLines().size(); i++)
         {
            g.drawString((String)lines.getLines().elementAt(i), x, y + i * font.getHeight());
         }

         return;
      }

      // The pixel width of the text before the caret.
      int caretX = font.stringWidth(text.substring(0, field.getCaretPosition()));

      // offset, the scrolled pixels, is clamped so the caret stays within room: with room 50,
      // caretX 80 and offset 0 it becomes 30, putting the caret at the right edge.
      field.offset = Math.max(0, Math.min(field.offset, caretX));
      field.offset = Math.max(field.offset, caretX - room);

      // The clip keeps scrolled text one pixel inside each side of the frame; it is reset to the
      // full screen afterwards.
      g.setClip(field.getX() + 1, field.getY(), field.getWidth() - 2, field.getHeight());
      g.drawString(text, x - field.offset, y);

      // A blinking caret shows only in alternate half-second windows of the system clock.
      if (field.hasFocus() && field.caretVisible && (!field.blinking || System.currentTimeMillis() / 500 % 2 == 0))
      {
         g.fillRect(x - field.offset + caretX, y, 1, font.getHeight());
      }

      g.setClip(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);

      // The arrows mark hidden text: '<' once scrolled, and '>' while the text runs past room.
      if (field.scrollVisible && field.offset > 0)
      {
         g.drawString("<", field.getX() + 1, y);
      }

      if (field.scrollVisible && font.stringWidth(text) - field.offset > room)
      {
         g.drawString(">", field.getX() + field.getWidth() - font.charWidth('>') - 1, y);
      }

      // Each paint of a focused blinking field asks for another paint, which keeps the caret
      // blinking.
      if (field.hasFocus() && field.caretVisible && field.blinking)
      {
         field.repaint();
      }
   }

   /**
    * The typing mode, at the right end of the focused field.
    */
   public final void paintOverlay(Graphics g, InputField field)
   {
      if (field.hasFocus() && field.inputModeVisible)
      {
         String mode = field.qwerty ? "Qwerty" : "abc";
         Font2 font = field.getStyle().getFont();

         g.setColor(0x999999);
         g.drawString(mode, field.getX() + field.getWidth() - font.stringWidth(mode) - 4, field.getY() + field.getHeight() - font.getHeight());
      }
   }

   public final Dimension getPreferredSize(ButtonWidget button)
   {
      return getPreferredSize((Label)button);
   }

   public final Dimension getPreferredSize(Slider slider)
   {
      return new Dimension();
   }

   public final Dimension getPreferredSize(Label label)
   {
      Style style = label.getStyle();
      Font2 font = style.getFont();
      int iconWidth = label.getIcon() != null ? label.getIcon().getWidth() : 0;
      int iconHeight = label.getIcon() != null ? label.getIcon().getHeight() : 0;

      // Text plus icon width plus the side paddings, by the taller of font and icon plus the top
      // and bottom paddings.
      return new Dimension(font.stringWidth(label.getText()) + iconWidth + style.getPadding(1) + style.getPadding(3), Math.max(font.getHeight(), iconHeight) + style.getPadding(0) + style.getPadding(2));
   }

   public final Dimension getPreferredSize(ScrollPane scrollPane)
   {
      return new Dimension();
   }

   public final Dimension getPreferredSize(TextBox textBox)
   {
      return new Dimension();
   }

   public final Dimension getPreferredSize(Spinner spinner)
   {
      return new Dimension();
   }

   public final Dimension getPreferredSize(InputField field)
   {
      Style style = field.getStyle();

      // Fields ask for the screen width less 10, and one font line plus the vertical position on
      // both sides.
      return new Dimension(ScreenScale.screenWidth - 10, style.getFont().getHeight() + 2 * style.getPositionY());
   }
}
