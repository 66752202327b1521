/**
 * Scales the position of each child from the designed screen size to the current
 * container size and gives each child its preferred width and height.
 */

public final class ScaleLayout
        extends Layout
{

    /**
     * The design size to scale from. Each arrangeChildren pass replaces it with the container
     * size, so the next pass scales from the last size.
     */
    private int width, height;

    public ScaleLayout( int formWidth, int formHeight )
    {
		width = formWidth;
		height = formHeight;
    }

    public final void arrangeChildren( Form form )
    {

		int numChilds = form.getComponentCount();
		int containerWidth = form.getWidth();
		int containerHeight = form.getHeight();

		int x = 0;
		int y = 0;

		for ( int i = 0; i < numChilds; i++ ) {
			Displayable2 child = form.getComponentAt( i );
				// Integer scaling: x 100 designed for width 240 in a 320-wide container becomes
				// 133.
				x = child.getX() * containerWidth/ width;
				y = child.getY() * containerHeight / height;
			child.setX( x );
			child.setY( y );
			child.setWidth( child.getPreferredWidth() );
			child.setHeight( child.getPreferredHeight() );

		}
		width = containerWidth;
		height = containerHeight;
	}

	public final Dimension preferredSize(Form form)
	{

		// The furthest right and bottom edge of any child at its current position.
		Dimension pref = new Dimension();
		int numChilds = form.getComponentCount();
		for ( int i = 0; i < numChilds; i++ ) {
			Displayable2 child = form.getComponentAt( i );
			pref.setWidth( Math.max( pref.getWidth(), child.getX()
					+ child.getPreferredWidth() ) );
			pref.setHeight( Math.max( pref.getHeight(), child.getY()
					+ child.getPreferredHeight() ) );
		}

		return pref;
	}

	public final boolean allowsOverflow()
	{
		return true;
	}

}
