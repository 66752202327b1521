import java.util.Hashtable;

/**
 * The theme: the look and feel that draws the components, its named styles and its texts.
 */
public final class Renderer
{
   private static Renderer instance;

   /**
    * A single look and feel draws all components.
    */
   private ScrollBar lookAndFeel = new DefaultScrollBar();

   private Hashtable styles = new Hashtable();

   private Renderer()
   {
      Style track = new Style(), thumb = new Style();

      track.setMargin(0, 2, 0, 2);
      track.setPadding(0, 1, 0, 1);
      track.setFgColor(0xA1A1A1);
      thumb.setMargin(0, 0, 0, 0);
      thumb.setFgColor(0x70A8E7);
      // Only these two names exist; getStyle returns null for any other.
      styles.put("Scroll", track);
      styles.put("ScrollThumb", thumb);
   }

   public static Renderer getInstance()
   {
      if (instance == null)
      {
         instance = new Renderer();
      }

      return instance;
   }

   public final ScrollBar getLookAndFeel()
   {
      return lookAndFeel;
   }

   public final Style getStyle(String name)
   {
      return (Style)styles.get(name);
   }

   /**
    * The theme's text for a key; this theme keeps the defaults the callers give.
    */
   public final String getText(String key, String defaultText)
   {
      // The key is ignored; the caller's default is always returned.
      return defaultText;
   }
}
