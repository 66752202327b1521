/**
 * The screen a FileBrowser returns to; it is handed the folder chosen with "Lưu ở đây".
 */
public interface KeyListener
{
   /**
    * Called by the FileBrowser to go back to this screen.
    */
   void show();

   void setSavePath(String path);
}
