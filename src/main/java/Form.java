import java.util.Vector;

/**
 * A component holding other components, arranged by its layout, scrolling vertically if asked to.
 */
public class Form extends Displayable2
{
   private Vector components = new Vector();

   private boolean scrollableX;

   private int scrollY;

   public void addComponent(Displayable2 c)
   {
      components.addElement(c);
      added(c);
   }

   public void insertComponent(int index, Displayable2 c)
   {
      components.insertElementAt(c, index);
      added(c);
   }

   private void added(Displayable2 c)
   {
      // The child's parent is set first; the layout is told of the child only if the style has a
      // layout.
      c.parent = this;

      if (layoutFor() != null)
      {
         layoutFor().onChildAdded(c);
      }
   }

   public final Displayable2 getComponentAt(int index)
   {
      return (Displayable2)components.elementAt(index);
   }

   public final int getComponentCount()
   {
      return components.size();
   }

   public void setLayout(Layout layout)
   {
      getStyle().layout = layout;
   }

   public final void setInsets(Insets insets)
   {
      getStyle().setPadding(insets.vertical, insets.horizontal, insets.vertical, insets.horizontal);
   }

   public final void setScrollableX(boolean scrollable)
   {
      scrollableX = scrollable;
   }

   public final void setScrollableY(boolean scrollable)
   {
      setScrollable(scrollable);
   }

   public final int getLayoutWidth()
   {
      return getWidth();
   }

   /**
    * The height the children are laid out in: all they ask for if the form scrolls.
    */
   public final int getLayoutHeight()
   {
      if (isScrollable() && layoutFor() != null)
      {
         // Never less than the form's own height; e.g. a form 200 high with content wanting 350
         // lays out in 350.
         return Math.max(getHeight(), layoutFor().preferredSize(this).getHeight());
      }

      return getHeight();
   }

   /**
    * The room kept on the right for the vertical scroll bar.
    */
   public final int getSideGap()
   {
      // Only when the content is taller than the form, which happens only when it scrolls.
      return getLayoutHeight() > getHeight() ? ScrollBar.getScrollWidth() : 0;
   }

   /**
    * The room kept at the bottom for a horizontal scroll bar.
    */
   public final int getBottomGap()
   {
      return scrollableX ? ScrollBar.getScrollHeight() : 0;
   }

   protected Dimension preferredSize()
   {
      return layoutFor() != null ? layoutFor().preferredSize(this) : super.preferredSize();
   }

   /**
    * Arranges the children, and theirs.
    */
   void layout()
   {
      if (layoutFor() != null)
      {
         layoutFor().arrangeChildren(this);
      }

      // Nested forms are laid out after this form's layout has run.
      for (int i = 0; i < components.size(); i++)
      {
         if (components.elementAt(i) instanceof Form)
         {
            ((Form)components.elementAt(i)).layout();
         }
      }
   }

   /**
    * Draws the visible children, scrolled so that the focused one shows, and the scroll bar.
    */
   public void paint(Graphics g)
   {
      int total = getLayoutHeight();
      Displayable2 focused = getScreen() != null ? getScreen().focused : null;

      // Scrolls just enough to show the focused component, and only if it is a direct child: down
      // until its bottom is in view, or up to its top.
      for (int i = 0; focused != null && i < components.size(); i++)
      {
         if (focused == getComponentAt(i))
         {
            if (focused.getY() + focused.getHeight() - scrollY > getHeight())
            {
               scrollY = focused.getY() + focused.getHeight() - getHeight();
            }
            else if (focused.getY() < scrollY)
            {
               scrollY = focused.getY();
            }
         }
      }

      // The view never scrolls past the end, and goes back to 0 when all fits; e.g. total 350 and
      // height 200 cap scrollY at 150.
      scrollY = total > getHeight() ? Math.min(scrollY, total - getHeight()) : 0;
      g.translate(0, -scrollY);

      for (int i = 0; i < components.size(); i++)
      {
         getComponentAt(i).paint(g, true);
      }

      // Undoes the shift so the scroll bar is drawn unscrolled.
      g.translate(0, scrollY);

      if (total > getHeight())
      {
         // Position and size as fractions of the total; e.g. scrollY 150 of 350 gives about 0.43,
         // and height 200 of 350 about 0.57.
         Renderer.getInstance().getLookAndFeel().paintScrollBar(g, this, (float)scrollY / total, (float)getHeight() / total);
      }
   }
}
