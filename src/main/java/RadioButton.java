/**
 * Button whose selected flag flips on each release, before the base release logic runs. Painting
 * and preferred size both come from the current look and feel. The public constructor creates it
 * with empty text.
 */
public final class RadioButton extends ButtonWidget 
{
  private boolean selected = false;

  private RadioButton(String s)
  {
    this(s, null);
  }

  public RadioButton()
    { this(""); }

  private RadioButton(String s, Image icon)
    { super(s, null); }

  public final String toString()
  {
    return "Radio Button " + getText();
  }

  protected final String getTypeName()
    { return  "RadioButton"; }

  public final boolean isSelected()
  {
    return selected;
  }

  /**
   * Two releases in a row return the flag to its previous value.
   */
  public final void release()
  {
    selected = !selected;

    super.release();
  }

  public final void paint(Graphics g)
    { Renderer.getInstance().getLookAndFeel().paint(g, this); }

  protected final Dimension preferredSize()
    { return Renderer.getInstance().getLookAndFeel().getPreferredSize(this); }

  final void fireAction()
    { super.fireAction(); }
}
