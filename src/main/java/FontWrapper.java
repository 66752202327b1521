/*
 * Adapts a platform Font to Font2: measuring calls go to the wrapped font, and drawing hands it to
 * Graphics. defaultFont wraps the device default by copying its face, style and size.
 */
import javax.microedition.lcdui.Font;

final class FontWrapper
	extends Font2
{
	private Font font;
	static Font2 defaultFont = new FontWrapper( Font.getDefaultFont());
	public FontWrapper(int face, int style, int size)
	{
		super();
		font = Font.getFont( face, style, size );
	}

	private FontWrapper(Font font)
	{
		this( font.getFace(), font.getStyle(), font.getSize() );

	}

	public final int charWidth(char ch)
	{
		return font.charWidth( ch );
	}

	public final int getHeight()
	{
		return font.getHeight();
	}

	final void drawChar(Graphics g, char ch, int x, int y)
	{
		g.setNativeFont( font );
		g.drawChar( ch, x, y );
	}

	final void drawChars(Graphics g, char[] chars, int offset, int length, int x,
			int y)
	{
		g.drawChars( font, chars, offset, length, x, y );
	}

}
