/*
 * Abstract font base: subclasses supply per-character width, height and glyph drawing, and the
 * shared methods build string measurement and left-to-right drawing on top of those. Static state
 * holds a name-to-font table filled by registerFont and a default font cached on first use.
 */
import java.util.Hashtable;

public abstract class Font2
{
  private static Font2 defaultFont;
  private static Hashtable fonts = new Hashtable();

  protected Font2()
  {
  }

  public static Font2 getFont(String name)
  {
    // Returns null for a name that was never registered.
    return (Font2)fonts.get(name);
  }

  public abstract int charWidth(char c);

  public abstract int getHeight();

  public void setStyle(byte style)
  {
  }

  public static Font2 registerFont(String name, Image image, int[] charOffsets, int[] charWidths, String charMap)
  {
    BitmapFont font = new BitmapFont(image, charOffsets, charWidths, charMap);
    // Registering the same name again replaces the earlier font.
    fonts.put(name, font);
    return font;
  }

  public static Font2 createFont(int face, int style, int size)
  {
    FontWrapper font = new FontWrapper(face, style, size);
    return font;
  }

  public final int measureChars(char[] chars, int offset, int length)
  {
    int i = 0;
    // Sums the widths of chars[offset] through chars[offset+length-1]; for example, widths 5, 6
    // and 4 give 15.
    for (int j = 0; j < length; j++) {
      i += charWidth(chars[(j + offset)]);
    }
    return i;
  }

  abstract void drawChar(Graphics g, char c, int x, int y);

  public final int measureSubstring(String str, int offset, int length)
  {
    return measureChars(str.toCharArray(), offset, length);
  }

  public final int stringWidth(String str)
  {
    if ((str == null) || (str.length() == 0)) {
      return 0;
    }
    return measureSubstring(str, 0, str.length());
  }

  public static Font2 getDefault()
  {
    if (defaultFont == null) {
      // While FontWrapper.defaultFont is null this stays null, and the lookup is retried on the
      // next call.
      defaultFont = FontWrapper.defaultFont;
    }
    return defaultFont;
  }

  void drawChars(Graphics g, char[] chars, int offset, int length, int x, int y)
  {
    for (int i = 0; i < length; i++)
    {
      int j = chars[(offset + i)];
      drawChar(g, (char)j, x, y);
      x += charWidth((char)j);
    }
  }
}
