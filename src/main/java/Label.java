/**
 * A line of text, with an optional icon.
 */
public class Label extends Displayable2
{
   private String text;

   private Image icon;

   public Label(String text)
   {
      this.text = text;
   }

   public final String getText()
   {
      return text;
   }

   public final void setText(String text)
   {
      this.text = text;
      repaint();
   }

   public Image getIcon()
   {
      return icon;
   }

   public final void setIcon(Image icon)
   {
      // Unlike setText this does not repaint; the icon shows at the next paint.
      this.icon = icon;
   }

   /**
    * The action of the component, fired by buttons; a label has none of its own.
    */
   void fireAction()
   {
   }

   public void paint(Graphics g)
   {
      Renderer.getInstance().getLookAndFeel().paint(g, this);
   }

   protected Dimension preferredSize()
   {
      return Renderer.getInstance().getLookAndFeel().getPreferredSize(this);
   }
}
