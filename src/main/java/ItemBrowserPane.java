/*
 * Shows a scrollable list of strings, each beside the same icon, with one selected row that gets a
 * highlight box while focused. keyPressed moves selected and the topIndex window, and paint draws
 * rows from topIndex onward, then the selected row last, then a proportional scrollbar once items
 * outnumber visibleRows. A selected item wider than maxTextWidth is shown as a marquee: each
 * focused paint advances scrollOffset, draws a scrollWindow-character slice and calls repaint
 * again. preferredSize sets maxTextWidth and scrollWindow, which setFocus, resetScroll and
 * keyPressed then read to choose between marquee and plain text.
 */
import java.util.Vector;

public final class ItemBrowserPane
	  extends Displayable2
	{
	  private int height = 0;
	  private int width = 0;
	  private Image image = null;
	  private Vector items = null;
	  /**
	   * Row pitch, given as 31 for the 240x320 reference layout and scaled to the actual screen.
	   */
	  private int lineHeight = ScreenScale.scaleY(31);
	  private int selected = 0;
	  private int topIndex = 0;
	  /**
	   * Computed once in the constructor and not updated when the size changes.
	   */
	  private int visibleRows = 0;
	  private int scrollX;
	  private int scrollY;
	  private int thumbX;
	  private int thumbY;
	  private int barHeight;
	  private int thumbHeight;
	  private int thumbStep;
	  /**
	   * Only addItem updates this, so it reflects the item count as of the last add.
	   */
	  private boolean scrollVisible = false;
	  private Font2 font;
	  private boolean scrolling = false;
	  private int maxTextWidth;
	  /**
	   * Number of characters in one marquee slice; preferredSize recomputes it from the font.
	   */
	  private int scrollWindow = 25;
	  /**
	   * Start index into the padded text. paint increments it before slicing, so a value of -1
	   * makes the first frame start at index 0.
	   */
	  private int scrollOffset;
	  private String scrollText;

	  public ItemBrowserPane(Image image, int width, int height)
	  {
	    this.image = image;
	    this.width = width;
	    this.height = height;
	    this.font = getStyle().getFont();
	    getStyle().setBgColor(16777215);
	    this.items = new Vector();
	    // Field initializers run before this body, so lineHeight is already scaled here; for
	    // example, height 200 and lineHeight 31 give 196 / 31 = 6 rows.
	    this.visibleRows = ((height - 4) / this.lineHeight);
	    setScrollable(true);
	    this.scrollVisible = false;
	  }

	  public final void addItem(String item)
	  {
	    this.items.addElement(item);
	    if (this.visibleRows < this.items.size()) {
	      this.scrollVisible = true;
	    } else {
	      this.scrollVisible = false;
	    }
	  }

	  public final void clear()
	  {
	    this.items.removeAllElements();
	    this.selected = 0;
	    this.topIndex = 0;
	    this.scrolling = false;
	  }

	  public final int itemCount()
	  {
	    return this.items.size();
	  }

	  public final int getSelectedIndex()
	  {
	    return this.selected;
	  }

	  public final void setImage(Image image)
	  {
	    this.image = image;
	  }

	  protected final String getTitle()
	  {
	    return "Item Browser";
	  }

	  private void drawScrollbar(Graphics g)
	  {
	    if (this.scrollVisible)
	    {
	      this.scrollX = (getX() + this.width - 7);
	      this.scrollY = getY();
	      this.thumbX = this.scrollX;
	      this.barHeight = this.height;
	      // With 6 visible rows, 12 items and a bar height of 200, the thumb is 100 high, and each
	      // step is 200 / 12 + 1 = 17.
	      this.thumbHeight = (this.visibleRows * this.barHeight / this.items.size());
	      this.thumbStep = (this.barHeight / this.items.size() + 1);
	      this.thumbY = (this.scrollY + this.topIndex * this.thumbStep);
	      // The clamp keeps the thumb inside the bar: topIndex 6 gives an offset of 102, which is
	      // cut back to 100.
	      if (this.thumbY > this.scrollY + this.barHeight - this.thumbHeight) {
	        this.thumbY = (this.scrollY + this.barHeight - this.thumbHeight);
	      }
	      g.setColor(16777215);
	      g.fillRect(this.scrollX, this.scrollY, 7, this.barHeight);
	      g.setColor(10592673);
	      g.drawRect(this.scrollX, this.scrollY, 6, this.barHeight - 1);
	      g.setColor(7383271);
	      g.fillRect(this.thumbX, this.thumbY, 7, this.thumbHeight);
	    }
	  }

	  public final void paint(Graphics g)
	  {
	    g.setColor(10066329);
	    if (ScreenScale.screenHeight == 320) {
	      g.drawRect(getX(), getY(), this.width - 1, this.height - 1);
	    } else {
	      g.drawRect(getX(), getY(), this.width - 1, this.height - 3);
	    }
	    if (this.items.size() > 0)
	    {
	      g.setColor(0);
	      int i = 0;
	      // This is the exclusive end row; for example, topIndex 4, 6 visible rows and 8 items
	      // give 8.
	      int end = this.topIndex + this.visibleRows >= this.items.size() ? this.items.size() : this.topIndex + this.visibleRows;
	      int overflow;
	    
	      for (int j = this.topIndex; j < end; j++)
	      {
	        // The selected row is skipped here and drawn afterwards, so it can get a highlight or
	        // a marquee; i counts rows from topIndex.
	        if (j != this.selected)
	        {
	          g.drawImage(this.image, ScreenScale.scaleX(10), (i + 2) * this.lineHeight + this.lineHeight / 2 - this.image.getHeight() / 2 - ScreenScale.scaleY(2) + ScreenScale.scaleY(6));
	          g.drawString((String)this.items.elementAt(j), ScreenScale.scaleX(20) + this.image.getWidth(), (i + 2) * this.lineHeight + ScreenScale.scaleY(6) + ScreenScale.scaleY(6));
	        }
	        i++;
	      }
	      // The eight trailing spaces leave a gap between the end of the marquee text and its
	      // restart when it wraps.
	      String text = (String)this.items.elementAt(this.selected) + "        ";
	      if (hasFocus())
	      {
	        g.setColor(14544890);
	        if (ScreenScale.screenHeight == 320)
	        {
	          g.fillRect(getX(), getY() + (this.selected - this.topIndex) * this.lineHeight + ScreenScale.scaleY(6), this.width - 2, this.lineHeight - ScreenScale.scaleY(4));
	          g.setColor(26316);
	          g.drawRect(getX(), getY() + (this.selected - this.topIndex) * this.lineHeight + ScreenScale.scaleY(6), this.width - 2, this.lineHeight - ScreenScale.scaleY(4));
	        }
	        else
	        {
	          g.fillRect(getX(), getY() + (this.selected - this.topIndex) * this.lineHeight + ScreenScale.scaleY(8), this.width - 2, this.lineHeight - ScreenScale.scaleY(4));
	          g.setColor(26316);
	          g.drawRect(getX(), getY() + (this.selected - this.topIndex) * this.lineHeight + ScreenScale.scaleY(8), this.width - 2, this.lineHeight - ScreenScale.scaleY(4));
	        }
	        g.drawImage(this.image, ScreenScale.scaleX(10), (this.selected - this.topIndex + 2) * this.lineHeight + this.lineHeight / 2 - this.image.getHeight() / 2 - ScreenScale.scaleY(2) + ScreenScale.scaleY(6));
	        if (!this.scrolling)
	        {
	          g.drawString(text, ScreenScale.scaleX(20) + this.image.getWidth(), (this.selected - this.topIndex + 2) * this.lineHeight + ScreenScale.scaleY(6) + ScreenScale.scaleY(4));
	        }
	        else
	        {
	          // marquee: shift the visible window one character per repaint, wrapping around
	          this.scrollOffset = ((this.scrollOffset + 1) % text.length());
	          
	          // With a text length of 30 and a window of 25, offset 3 takes characters 3 to 27.
	          // Offset 10 gives an overflow of 5, so characters 10 to 29 are joined with 0 to 4.
	          // Math.min keeps the slice in range when the window is longer than the text.
	          if (this.scrollOffset + this.scrollWindow < text.length()) {
	            this.scrollText = text.substring(this.scrollOffset, this.scrollOffset + this.scrollWindow);
	          } else {
	            overflow = this.scrollOffset + this.scrollWindow - text.length();
	            this.scrollText = (text.substring(this.scrollOffset, text.length()) + text.substring(0, Math.min(overflow, text.length())));
	          }
	          g.drawString(this.scrollText, ScreenScale.scaleX(20) + this.image.getWidth(), (this.selected - this.topIndex + 2) * this.lineHeight + ScreenScale.scaleY(6) + ScreenScale.scaleY(6));
	          drawScrollbar(g);
	          // Requesting another paint is what drives the marquee forward one character per
	          // frame. The scrollbar has already been drawn, so the method returns early.
	          repaint();
	          return;
	        }
	      }
	      else
	      {
	        g.drawImage(this.image, ScreenScale.scaleX(10), (this.selected - this.topIndex + 2) * this.lineHeight + this.lineHeight / 2 - this.image.getHeight() / 2 - ScreenScale.scaleY(2) + ScreenScale.scaleY(6));
	        g.drawString(text, ScreenScale.scaleX(20) + this.image.getWidth(), (this.selected - this.topIndex + 2) * this.lineHeight + ScreenScale.scaleY(6) + ScreenScale.scaleY(6));
	      }
	      drawScrollbar(g);
	    }
	  }

	  public final void keyPressed(int keyCode)
	  {
	    int textWidth;
	    // Key code -1 moves the selection back one item and pulls topIndex up when the selection
	    // leaves the top of the window.
	    if (keyCode == -1)
	    {
	      if (this.selected > 0) {
	        this.selected -= 1;
	      }
	      if ((this.selected < this.topIndex) && (this.topIndex > 0)) {
	        this.topIndex -= 1;
	      }
	      textWidth = this.items.size() == 0 ? 0 : this.font.stringWidth((String)this.items.elementAt(this.selected));
	      if (textWidth < this.maxTextWidth)
	      {
	        this.scrolling = false;
	      }
	      else
	      {
	        this.scrolling = true;
	        // paint adds 1 before slicing, so the marquee starts on the item's last character. For
	        // example, "abcdef" gives 4, and the first frame starts at 'f', followed by the
	        // padding.
	        this.scrollOffset = (((String)this.items.elementAt(this.selected)).length() - 2);
	      }
	      repaint();
	    }
	    else if (keyCode == -2)
	    {
	      if (this.selected < this.items.size() - 1) {
	        this.selected += 1;
	      }
	      // topIndex follows the selection past the bottom row but never exceeds items.size() -
	      // visibleRows, so the last page stays full.
	      if ((this.selected - this.topIndex >= this.visibleRows) && (this.topIndex < this.items.size() - this.visibleRows)) {
	        this.topIndex += 1;
	      }
	      textWidth = this.items.size() == 0 ? 0 : this.font.stringWidth((String)this.items.elementAt(this.selected));
	      if (textWidth < this.maxTextWidth)
	      {
	        this.scrolling = false;
	      }
	      else
	      {
	        this.scrolling = true;
	        this.scrollOffset = (((String)this.items.elementAt(this.selected)).length() - 2);
	      }
	      repaint();
	    }
	    else
	    {
	      // Any other key is passed to the superclass.
	      super.keyPressed(keyCode);
	    }
	  }

	  protected final Dimension preferredSize()
	  {
	    // This is the room left for text after the 20-unit margin and the icon. For example, a
	    // width of 200 and a 16-pixel icon leave 164, which is 20 characters if "a" is 8 wide. A
	    // font that reports width 0 for "a" makes the division throw ArithmeticException.
	    this.maxTextWidth = (this.width - ScreenScale.scaleX(20) - this.image.getWidth());
	    this.scrollWindow = (this.maxTextWidth / this.font.stringWidth("a"));
	    return new Dimension(this.width, this.height);
	  }

	  public final void setFocus(boolean focused)
	  {
	    // The width check runs before focus changes, so the marquee state is ready for the next
	    // paint. Setting -1 makes the first marquee frame start at index 0.
	    int textWidth = this.items.size() == 0 ? 0 : this.font.stringWidth((String)this.items.elementAt(this.selected));
	    this.scrolling = true;
	    if (textWidth < this.maxTextWidth)
	    {
	      this.scrolling = false;
	    }
	    else
	    {
	      this.scrolling = true;
	      this.scrollOffset = -1;
	    }
	    super.setFocus(focused);
	  }

	  public final void resetScroll()
	  {
	    // This applies the same width test as setFocus, restarting any marquee from index 0 before
	    // delegating.
	    int textWidth = this.items.size() == 0 ? 0 : this.font.stringWidth((String)this.items.elementAt(this.selected));
	    this.scrolling = true;
	    if (textWidth < this.maxTextWidth)
	    {
	      this.scrolling = false;
	    }
	    else
	    {
	      this.scrolling = true;
	      this.scrollOffset = -1;
	    }
	    super.resetScroll();
	  }
}
