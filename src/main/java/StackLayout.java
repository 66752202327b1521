/**
 * Places the children of a form one after another. The orientation passed to the
 * constructor is not used; children are always stacked vertically.
 */
public final class StackLayout extends Layout
{
   /**
    * Nothing reassigns this, so it stays 2, and both methods take the vertical stacking branch.
    */
   private int orientation = 2;

   public StackLayout(int o)
   {
   }
   
   public final void arrangeChildren(Form container)
   {
      // The usable area is the layout size minus the side or bottom gap and padding 3 or 2. The
      // height found here is the bound that children are clipped against.
      int width = container.getLayoutWidth() - container.getSideGap() - container.getStyle().getPadding(3);
      int height = container.getLayoutHeight() - container.getBottomGap() - container.getStyle().getPadding(2);

      // `top` moves down as each child is placed, while `left` stays at padding 1 for every child.
      int top = container.getStyle().getPadding(0);
      int left = container.getStyle().getPadding(1);
      int count = container.getComponentCount();

      for (int i = 0; i < count; i++)
      {
         Displayable2 child = container.getComponentAt(i);

         if (orientation == 2)
         {
            // Each child spans from `left` to the usable right edge, and its own margins 1 and 3
            // are subtracted from that width at 1979.
            int childWidth = width - left;
            int childHeight = child.getPreferredHeight();

            int childLeft = left;
            int childTop = top;

            childTop += child.getStyle().getMargin(0);

            // A child starting at or below the bound gets height 0, and one crossing it is
            // shortened to stop margin 2 above it. For example, with height 100, childTop 80,
            // preferred height 30 and margin 2 of 4, the child gets height 16.
            if (childTop >= height)
            {
               childHeight = 0;
            }
            else if (childTop + childHeight > height)
            {
               childHeight = height - childTop - child.getStyle().getMargin(2);
            }

            childWidth -= child.getStyle().getMargin(1) + child.getStyle().getMargin(3);

            child.setWidth(childWidth);
            child.setHeight(childHeight);
            child.setX(childLeft + child.getStyle().getMargin(1));
            child.setY(childTop);

            // This reads `getHeight()` back after `setHeight`, so a clipped child moves the next
            // one down only by its clipped height plus margin 2.
            top = childTop + (child.getHeight() + child.getStyle().getMargin(2));
         }
         else
         {
            int childWidth = child.getPreferredWidth();
            int childHeight = height;

            int childLeft = left;
            int childTop = top;

            childLeft += child.getStyle().getMargin(3);

            if (childLeft >= width)
            {
               childWidth = 0;
            }
            else if (childLeft + childWidth > width)
            {
               childWidth = width - childLeft - child.getStyle().getMargin(3);
            }

            childHeight -= child.getStyle().getMargin(0) + child.getStyle().getMargin(2);

            child.setWidth(childWidth);
            child.setHeight(childHeight);
            child.setX(childLeft);
            child.setY(childTop + child.getStyle().getMargin(0));

            left = childLeft + (child.getWidth() + child.getStyle().getMargin(3));
         }
      }
   }

   public final Dimension preferredSize(Form container)
   {
      int width = 0, height = 0;
      
      int count = container.getComponentCount();

      for (int i = 0; i < count; i++)
      {
         Displayable2 child = container.getComponentAt(i);

         if (orientation == 2)
         {
            // Child heights and their vertical margins are summed, and the width is that of the
            // widest child including horizontal margins. For example, children 20 and 30 high with
            // zero margins give a height of 50 before padding.
            height += (child.getPreferredHeight() + child.getStyle().getMargin(0) + child.getStyle().getMargin(2));
            width = Math.max(width, child.getPreferredWidth() + child.getStyle().getMargin(1) + child.getStyle().getMargin(3));
         }
         else
         {
            height = Math.max(height, child.getPreferredHeight());
            width += (child.getPreferredWidth() + child.getStyle().getMargin(1) + child.getStyle().getMargin(3));
         }
      }

      // Container padding on all four sides is added here, but the side and bottom gaps subtracted
      // in `arrangeChildren` are not.
      return new Dimension(width + container.getStyle().getPadding(1) + container.getStyle().getPadding(3), height + container.getStyle().getPadding(0) + container.getStyle().getPadding(2));
   }
}
