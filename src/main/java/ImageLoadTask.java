/**
 * Fetches one image and hands it to the image screen: type 0 a thumbnail, 1 the full view.
 */
public final class ImageLoadTask extends Thread
{
   private ImageBrowseScreen screen;

   private String url;

   private int type;

   public ImageLoadTask(ImageBrowseScreen screen, String url, int type)
   {
      this.screen = screen;
      this.url = url;
      this.type = type;
   }

   public final void run()
   {
      // The screen is called from this thread with whatever fetchImage returns.
      screen.onImageLoaded(NetworkClient.fetchImage(url), type);
   }
}
