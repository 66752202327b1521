/*
 * Streams one song from its URL into a file under the given folder in 1 KB chunks, advancing the
 * progress bar, then shows a dialog. The quality is one static setting shared by all downloads,
 * read when the thread runs for both the URL and the file name. An interrupt, checked between
 * chunks, stops the copy and deletes the partial file. A write-permission failure and any other
 * I/O failure each reset the search view and show their own dialog. Every stream and connection
 * that was opened is closed in finally.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

/**
 * Downloads a song, in the chosen quality, into a folder of the phone, with the progress bar.
 */
public final class DownloadThread extends Thread
{
   static final int NORMAL_QUALITY = 0;

   static final int HIGH_QUALITY = 1;

   private static int quality = NORMAL_QUALITY;

   private Mp3SearchScreen screen;

   private String folder;

   private SongInfo song;

   private LoadingBarPane progressBar;

   public DownloadThread(Mp3SearchScreen screen, String folder, SongInfo song, LoadingBarPane progressBar)
   {
      this.screen = screen;
      this.folder = folder;
      this.song = song;
      this.progressBar = progressBar;
   }

   static void setQuality(int value)
   {
      quality = value;
   }

   /**
    * Saves the song as its title with '_' for ' ' and _low.mp3 or _high.mp3, the names the player plays.
    * "Dừng lại" interrupts it, which removes the part saved.
    */
   public final void run()
   {
      // The folder is joined without a separator, so it must end with one: a title " My Song " in
      // normal quality becomes folder + "My_Song_low.mp3".
      String path = folder + song.getTitle().trim().replace(' ', '_') + (quality == NORMAL_QUALITY ? "_low.mp3" : "_high.mp3");
      HttpConnection http = null;
      FileConnection file = null;
      InputStream in = null;
      OutputStream out = null;

      try
      {
         http = (HttpConnection)Connector.open(song.getUrl(quality));
         file = (FileConnection)Connector.open(path, Connector.READ_WRITE);

         // An existing file is emptied first, so a shorter download leaves no old bytes at its
         // end.
         if (file.exists())
         {
            file.truncate(0);
         }
         else
         {
            file.create();
         }

         out = file.openOutputStream();
         in = http.openInputStream();
         // getLength gives -1 when the length is unknown, so the maximum is held at 1 or more.
         progressBar.setMax(Math.max(1, http.getLength()));

         byte [] buffer = new byte [1024];
         long done = 0;

         for (int n = in.read(buffer); n != -1; n = in.read(buffer))
         {
            // The interrupt is seen only after a read returns, so a stalled read delays the stop.
            if (isInterrupted())
            {
               // The stream is closed and nulled before the delete, so finally does not close it
               // again.
               out.close();
               out = null;
               file.delete();
               return;
            }

            out.write(buffer, 0, n);
            done += n;
            progressBar.setValue(done);
         }

         App.get().notifyUser(200);

         // The path is shown from after the first "///", so a file URL reads as a plain path.
         String [] lines = {"Nhạc đã được lưu theo đường dẫn", path.substring(path.indexOf("///") + 3)};
         MessageDialog dialog = new MessageDialog(screen, 0, lines, screen.getListenItem(), "Đóng", -1);

         dialog.setListener(screen);
         screen.resetSearchView();
         dialog.show();
      }
      catch (SecurityException e)
      {
         String [] lines = {"Thư mục không được phép ghi", "Bạn vui lòng đặt lại cấu hình máy", "hoặc chọn thư mục khác"};
         MessageDialog dialog = new MessageDialog(screen, 1, lines, screen.getOtherFolderItem(), "Đóng", 4000);

         dialog.setListener(screen);
         screen.resetSearchView();
         dialog.show();
      }
      catch (IOException e)
      {
         screen.resetSearchView();
         new MessageDialog(screen, 1, new String [] {"Không thể lưu nhạc,", "Bạn vui lòng thử lại"}, null, "Đóng", 4000).show();
      }
      finally
      {
         try
         {
            if (in != null)
            {
               in.close();
            }

            if (out != null)
            {
               out.close();
            }

            if (file != null)
            {
               file.close();
            }

            if (http != null)
            {
               http.close();
            }
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
      }
   }
}
