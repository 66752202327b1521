/**
 * Fills the whole screen, then draws a fixed message centred horizontally at half the screen
 * height, measured with the current screen's style font.
 */
public final class LoadingScreen
	  extends BaseScreen
	{
	  public final void paint(Graphics g)
	  {
	    g.fillRect(0, 0, ScreenScale.screenWidth, ScreenScale.screenHeight);
	    String text = "\u0110ang t\u1EA3i...";
	    Font2 font = App.get().getCurrentScreen().getStyle().getFont();
	    Renderer.getInstance().getLookAndFeel().setForeground(g, this);
	    g.drawString(text, (ScreenScale.screenWidth - font.stringWidth(text)) / 2, ScreenScale.screenHeight / 2);
	  }
}
