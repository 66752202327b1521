/**
 * Custom-painted row that shows a title and a centred subtitle inside a grey bordered box, with a
 * light-blue fill, white inner field and blue outline when focused. Its preferred height is 45
 * pixels, or 46 once setSelected has been called. The constructor clears background, padding and
 * margin so that paint alone decides the look.
 */
public final class NewsRow extends Displayable2
{
  private String title;
  private String subtitle;
  private boolean selected =false;
  private int subtitleX;

  public NewsRow(String t, String s)
  {
    title = t;
    subtitle = s;
    
    this.getStyle().setBgTransparency(0);
    this.getStyle().setPadding(0, 0, 0, 0);
    this.getStyle().setMargin(0, 0, 0, 0);
  }

  // The argument is ignored; the row is always marked as selected.
  public final void setSelected(boolean b)
    { this.selected = true; }
  
  public final void setSubtitle(String s)
  {
    subtitle = s;
  }

  public final void paint(Graphics g)
  {
    Renderer.getInstance().getLookAndFeel().setForeground(g, this);
    // The font comes from the current screen's style, not this row's, and is only used to measure
    // the subtitle; with scaleX(240) = 240 and a subtitle 100 pixels wide, subtitleX = (240 - 100)
    // / 2 = 70.
    final Font2 f = App.get().getCurrentScreen().getStyle().getFont();
        
    // centre the subtitle within the row width
    subtitleX = (ScreenScale.scaleX(240) - f.stringWidth(subtitle))/2;

    // Focused rows fill a 45-pixel box, then outline it 44 high; the white field starts 20 pixels
    // below the row top to hold the subtitle.
    if (this.hasFocus()) {
      int y1 = getY();
      g.setColor(0xddeffa);
      g.fillRoundRect(ScreenScale.scaleX(10), y1, ScreenScale.scaleX(219), 45, 0, 0);
      g.setColor(0xffffff);
      g.fillRoundRect(ScreenScale.scaleX(20), getY()+20, ScreenScale.scaleX(200), 20, 0, 0);
      g.setColor(0x66cc);
      g.drawRoundRect(ScreenScale.scaleX(10),y1, ScreenScale.scaleX(219), 44, 0, 0);
    } else {
      g.setColor(0xCCCCCC);
      // Selected rows draw a 44-high border and others 45, while preferredSize reports 46 and 45
      // respectively.
      if (selected)
        g.drawRoundRect(ScreenScale.scaleX(10), getY(), ScreenScale.scaleX(219), 44, 0, 0);
      else
        g.drawRoundRect(ScreenScale.scaleX(10), getY(), ScreenScale.scaleX(219), 45, 0, 0);
    }
    // The inner field outline is drawn in both states, blue when focused and grey otherwise,
    // because the last colour set in the branch still applies.
    g.drawRoundRect(ScreenScale.scaleX(20), getY()+20, ScreenScale.scaleX(200), 20, 0, 0);
    g.setColor(0x000000);
    g.drawString(title, ScreenScale.scaleX(20), getY() + 3);
    g.drawString(subtitle, subtitleX, getY() + 23);
  }

  protected final Dimension preferredSize()
  {
    if (selected) return new Dimension(ScreenScale.scaleX(240), 46);
    return new Dimension(ScreenScale.scaleX(240), 45);
  }
}
