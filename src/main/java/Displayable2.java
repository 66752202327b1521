/**
 * The base of all components and screens: bounds, style, visibility, focus and key handling.
 */
public class Displayable2 implements PaintTask
{
   private int x, y, width, height;

   private Dimension preferredSize;

   private Style style = new Style();

   /**
    * A component is not focusable until setFocusable(true); it starts visible and enabled, with
    * focus painting on.
    */
   private boolean visible = true, enabled = true, focusable, focusPainted = true, scrollable;

   /**
    * For labels, 4 centres, 3 right-aligns, and this default keeps the text at the left.
    */
   private int alignment = 1;

   private Bounds bounds;

   /**
    * The form holding this component.
    */
   Form parent;

   /**
    * The components that take the focus from this one with Up, Down, Left and Right.
    */
   Displayable2 nextFocusUp, nextFocusDown, nextFocusLeft, nextFocusRight;

   public int getX()
   {
      return x;
   }

   public int getY()
   {
      return y;
   }

   public int getWidth()
   {
      return width;
   }

   public int getHeight()
   {
      return height;
   }

   public void setX(int x)
   {
      this.x = x;
   }

   public void setY(int y)
   {
      this.y = y;
   }

   public void setWidth(int width)
   {
      this.width = width;
   }

   public void setHeight(int height)
   {
      this.height = height;
   }

   /**
    * Margins are indexed top 0, left 1, bottom 2, right 3, the order setMargins takes.
    */
   public final int getInnerX()
   {
      return x + style.getMargin(1);
   }

   public final int getInnerY()
   {
      return y + style.getMargin(0);
   }

   public final int getPaddingLeft()
   {
      return style.getPadding(1);
   }

   public final int getPaddingTop()
   {
      return style.getPadding(0);
   }

   public final int getMarginRight()
   {
      return style.getMargin(3);
   }

   public final int getMarginBottom()
   {
      return style.getMargin(2);
   }

   public final Style getStyle()
   {
      return style;
   }

   /**
    * The size this component asks for unless one was set with setPreferredSize.
    */
   protected Dimension preferredSize()
   {
      // The current size, so a component never sized asks for 0 by 0.
      return new Dimension(width, height);
   }

   public void setPreferredSize(Dimension size)
   {
      preferredSize = size;
   }

   public final int getPreferredWidth()
   {
      // A size set with setPreferredSize wins; setting null goes back to the computed one.
      return (preferredSize != null ? preferredSize : preferredSize()).getWidth();
   }

   public final int getPreferredHeight()
   {
      return (preferredSize != null ? preferredSize : preferredSize()).getHeight();
   }

   public final boolean isVisible()
   {
      return visible;
   }

   public void setVisible(boolean visible)
   {
      this.visible = visible;
   }

   public final boolean isEnabled()
   {
      return enabled;
   }

   public final void setEnabled(boolean enabled)
   {
      this.enabled = enabled;
   }

   protected boolean isFocusable()
   {
      return focusable;
   }

   public final void setFocusable(boolean focusable)
   {
      this.focusable = focusable;
   }

   public final boolean isFocusPainted()
   {
      return focusPainted;
   }

   /**
    * Whether the look and feel draws this component in the selection colour while it has the focus.
    */
   public final void setFocusPainted(boolean focusPainted)
   {
      this.focusPainted = focusPainted;
   }

   public void setScrollable(boolean scrollable)
   {
      this.scrollable = scrollable;
   }

   final boolean isScrollable()
   {
      return scrollable;
   }

   public final void setAlignment(int alignment)
   {
      this.alignment = alignment;
   }

   final int getAlignment()
   {
      return alignment;
   }

   /**
    * The region to repaint, or null for the whole component.
    */
   public final Bounds getBounds()
   {
      return bounds;
   }

   public final void setBounds(Bounds bounds)
   {
      this.bounds = bounds;
   }

   public final void setNextFocusUp(Displayable2 c)
   {
      nextFocusUp = c;
   }

   public final void setNextFocusDown(Displayable2 c)
   {
      nextFocusDown = c;
   }

   public final void setNextFocusLeft(Displayable2 c)
   {
      nextFocusLeft = c;
   }

   public final void setNextFocusRight(Displayable2 c)
   {
      nextFocusRight = c;
   }

   /**
    * The screen this component is shown on.
    */
   final BaseScreen getScreen()
   {
      Displayable2 c = this;

      // Walks up the parents to the nearest BaseScreen; a component on no screen gives null, so
      // hasFocus is false and requestFocus does nothing.
      while (c != null && !(c instanceof BaseScreen))
      {
         c = c.parent;
      }

      return (BaseScreen)c;
   }

   public final boolean hasFocus()
   {
      BaseScreen screen = getScreen();

      return screen != null && screen.focused == this;
   }

   /**
    * Gives this component the focus of its screen, and tells the screen.
    */
   public void requestFocus()
   {
      BaseScreen screen = getScreen();

      if (screen != null)
      {
         Displayable2 old = screen.focused;
         // The screen's focus changes before either setFocus call, so both already see the new
         // owner. Asking again on the focused component calls only setFocus(true).
         screen.focused = this;

         if (old != null && old != this)
         {
            old.setFocus(false);
         }

         setFocus(true);
         screen.onFocusChanged(this);
      }
   }

   /**
    * Told when this component gains or loses the focus.
    */
   public void setFocus(boolean focused)
   {
      repaint();
   }

   /**
    * Returns to the first line of a scrolled component.
    */
   public void resetScroll()
   {
      repaint();
   }

   /**
    * Repaints the screen of this component if it is shown.
    */
   public void repaint()
   {
      BaseScreen screen = getScreen();

      // Only the current screen repaints; another screen is painted when setCurrent makes it
      // current and it is visible.
      if (screen != null && App.get() != null && App.get().getCurrentScreen() == screen)
      {
         App.get().repaint(screen);
      }
   }

   /**
    * A component ignores the keys it does not handle.
    */
   public void keyPressed(int keyCode)
   {
   }

   public void keyReleased(int keyCode)
   {
   }

   public void pointerPressed(int x, int y)
   {
   }

   public void pointerReleased(int x, int y)
   {
   }

   /**
    * Draws the component; a plain component has nothing to draw.
    */
   public void paint(Graphics g)
   {
   }

   /**
    * Draws the component with its background if it is visible.
    */
   void paint(Graphics g, boolean background)
   {
      if (visible)
      {
         // Transparency 0 means no background fill; any other value is passed to fillRect with the
         // colour.
         if (background && style.getBgTransparency() != 0)
         {
            g.setColor(style.getBgColor());
            g.fillRect(x, y, width, height, style.getBgTransparency());
         }

         // The style's font is set before paint(g), so a component draws in it unless it changes
         // the font.
         g.setFont(style.getFont());
         paint(g);
      }
   }

   public boolean isReady()
   {
      return visible;
   }

   /**
    * The layout that arranges this component's children.
    */
   protected Layout layoutFor()
   {
      return style.getLayout();
   }
}
