/**
 * Holds static screen metrics and scales from a 240x320 reference layout: scaleX multiplies by
 * screenWidth/240 and scaleY by screenHeight/320, with integer truncation. For example, scaleY(31)
 * at height 400 gives 38. A width of 240 skips all scaling, Y included. fitImage scales only by
 * height and keeps the aspect ratio.
 */
public final class ScreenScale
{
  public static int screenWidth = 0;
  public static int screenHeight = 0;
  public static boolean qwertyKeyboard = false;
  public static int softBarY = 0;
  public static byte dictionaryMode = 1;
  public static String imageFolder = "......";
  public static String musicFolder = "......";
  public static int contentHeight = 0;

  public static Image scaleImage(Image image)
  {
    if (screenWidth == 240) {
      return image;
    }
    return image.scaleTo(scaleX(image.getWidth()), scaleY(image.getHeight()));
  }

  public static Image fitImage(Image image)
  {
    if (screenWidth == 240) {
      return image;
    }
    int i = scaleY(image.getHeight());
    return image.scaleTo(image.getWidth() * i / image.getHeight(), i);
  }

  public static int scaleX(int x)
  {
    if (screenWidth == 240) {
      return x;
    }
    return x * screenWidth / 240;
  }

  public static int scaleY(int y)
  {
    if (screenWidth == 240) {
      return y;
    }
    return y * screenHeight / 320;
  }

  public static Dimension getSize(int width, int height)
  {
    if (screenWidth == 240) {
      return new Dimension(238, 24);
    }
    return new Dimension(scaleX(238), scaleY(24));
  }
}
