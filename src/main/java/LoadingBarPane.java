/**
 * Draws a horizontal progress bar: a 6-pixel outline centred in a fixed height of 10, filled in
 * proportion to value over max. For example, value 30 of max 100 at width 200 fills 60 pixels.
 * setValue repaints but setMax does not, and a max of 0 makes paint throw ArithmeticException.
 */
public final class LoadingBarPane
	  extends Displayable2
	{
	  private int width;
	  private int height;
	  private long value;
	  private long max;

	  public LoadingBarPane(int width, int x, int y)
	  {
	    this.width = width;
	    this.height = 10;
	    this.max = 100L;
	    this.value = 0L;
	  }

	  public final void setMax(long max)
	  {
	    this.max = max;
	  }

	  public final void setValue(long value)
	  {
	    this.value = value;
	    repaint();
	  }

	  public final void paint(Graphics g)
	  {
	    g.setColor(10066329);
	    g.drawRect(getX(), getY() + this.height / 2 - 3, this.width - 1, 6);
	    g.setColor(255);
	    g.fillRect(getX(), getY() + this.height / 2 - 3, (int)(this.value * this.width / this.max), 6);
	  }

	  protected final String getTitle()
	  {
	    return "Loading Pane";
	  }

	  protected final Dimension preferredSize()
	  {
	    return new Dimension(this.width, this.height);
	  }

}
