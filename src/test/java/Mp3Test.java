/*
 * Exercises the MP3 search screen through key presses, checking the result list, its page selector
 * and the files it saves, by reading fields by name. The tests run in name order and share the
 * static screen: test a leaves the search "ha noi" whose second result test b downloads twice,
 * first into a folder picked in FileBrowser (which then becomes the kept folder), then into the
 * kept folder after confirmation. Test b also plays the saved song in the player. Test c stops the
 * shared server, so it has to come last.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * MP3 music (Nhạc mp3): the hot list and its pages, a search and no result, a download into a
 * folder chosen with FileBrowser and one into the kept folder, the player, and the connection errors.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Mp3Test
{
   /**
    * All downloads go to this folder on the simulated card, and FileBrowser must find it as
    * Sounds/ inside c/.
    */
   private static final File SOUNDS = new File(AppDriver.CARD, "c/Sounds");

   /**
    * Written in Vector.toString form, so it compares directly with the list's items.
    */
   private static final String HOT = "[Hà Nội mùa thu vàng - 48KB, Sài Gòn chiều mưa - 40KB, Tình ca biển xanh - 56KB, "
      + "Mẹ yêu con - 32KB, Mùa xuân trên phố - 44KB, Đêm trăng quê hương - 36KB, Hà Nội đêm trở gió - 52KB]";

   private static Mp3SearchScreen screen;

   @BeforeClass
   public static void open() throws Exception
   {
      SOUNDS.mkdirs();
      new File(AppDriver.CARD, "e").mkdirs();
      // Removes the files from an earlier run so that assertSaved waits for fresh writes.
      new File(SOUNDS, "Hà_Nội_đêm_trở_gió_low.mp3").delete();
      new File(SOUNDS, "Hà_Nội_đêm_trở_gió_high.mp3").delete();
      AppDriver.startToMenu(true);
      // Three Down presses and Fire open the MP3 entry of the main menu.
      AppDriver.press(AppDriver.DOWN, 3);
      AppDriver.press(AppDriver.FIRE);
      screen = (Mp3SearchScreen)AppDriver.waitForScreen(Mp3SearchScreen.class);
   }

   private static Object get(Object owner, String name) throws Exception
   {
      return AppDriver.field(owner, name);
   }

   /** Waits until the list shows these lines under this page label. */
   private static void waitList(final String lines, final String page) throws Exception
   {
      AppDriver.waitFor(page + " " + lines, new AppDriver.Check()
      {
         boolean done() throws Exception
         {
            // All three conditions are needed: the list must be visible, show these items, and
            // have its page selector's first item equal to the label, for example "Trang 1/2";
            // items alone could match a stale list.
            return ((Displayable2)get(screen, "resultList")).isVisible() && lines.equals(get(get(screen, "resultList"), "items").toString())
               && page.equals(((String [])get(get(screen, "pageSelector"), "items")) [0]);
         }
      });
   }

   private static void search(String words) throws Exception
   {
      AppDriver.press(AppDriver.RIGHT_SOFT, screen.getSearchBox().getText().length());
      AppDriver.type(words);
      AppDriver.press(AppDriver.FIRE);
   }

   /** Waits for the saved song and checks it holds the bytes served at the song's address. */
   private static void assertSaved(String name, int quality) throws Exception
   {
      final File file = new File(SOUNDS, name);
      // Index 1 is the second result of the current search. After "ha noi" that is the song saved
      // as Hà_Nội_đêm_trở_gió; quality picks which of its addresses is fetched.
      String url = ((SongInfo [])get(screen, "results")) [1].getUrl(quality);
      final byte [] served = AppDriver.served(url);

      AppDriver.waitFor(name, new AppDriver.Check()
      {
         boolean done()
         {
            return file.length() == served.length && AppDriver.current() instanceof MessageDialog;
         }
      });
      assertArrayEquals(served, Files.readAllBytes(file.toPath()));
      assertEquals("c/Sounds/" + name, AppDriver.dialogLines() [1]);
      // Once saved, the left soft key offers to play the file.
      assertEquals("Nghe", AppDriver.leftSoftKey());
   }

   @Test
   public void a_hotListPagesSearchAndNoResult() throws Exception
   {
      waitList(HOT, "Trang 1/2");
      // Down moves into the list, and Right on the list turns the page.
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.RIGHT);
      waitList("[Con đường em đi học - 28KB, Dòng sông tuổi thơ - 60KB, Khúc hát mùa hè - 24KB]", "Trang 2/2");
      AppDriver.press(AppDriver.LEFT);
      waitList(HOT, "Trang 1/2");

      // a page that fails empties the focused list; Up goes to the search box
      AppDriver.silence().close();
      AppDriver.press(AppDriver.RIGHT);
      assertEquals(NetworkClient.errorMessage, AppDriver.dialogLines() [0]);
      System.setProperty("http.proxyPort", String.valueOf(AppDriver.server.port()));
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(Mp3SearchScreen.class);
      // After the error the list is empty, so Up goes to the search box, where the right soft key
      // deletes text.
      AppDriver.press(AppDriver.UP);
      assertEquals("Xóa", AppDriver.rightSoftKey());
      search("zzz");
      AppDriver.waitFor("no result", new AppDriver.Check()
      {
         boolean done() throws Exception
         {
            Label label = (Label)get(screen, "loadingLabel");
            return label.isVisible() && label.getText().equals("Không tìm thấy kết quả");
         }
      });
      // No result hides the list and shows the message in the loading label instead.
      assertFalse(((Displayable2)get(screen, "resultList")).isVisible());

      search("ha noi");
      waitList("[Hà Nội mùa thu vàng - 48KB, Hà Nội đêm trở gió - 52KB, Bài ca Hà Nội - 64KB]", "Trang 1/1");

      // the clear key (Qwerty: 8) deletes one character, and Left moves the caret by one
      AppDriver.press(8);
      assertEquals("ha no", screen.getSearchBox().getText());
      AppDriver.press(AppDriver.LEFT);
      // The text "ha no" has five characters, so one Left moves the caret from 5 to 4; Right then
      // puts it back at the end.
      assertEquals(4, screen.getSearchBox().getCaretPosition());
      AppDriver.press(AppDriver.RIGHT);
   }

   @Test
   public void b_downloadListenPlayerAndKeptFolder() throws Exception
   {
      // Two Down presses go from the search box to the second result, which assertSaved also
      // reads.
      AppDriver.press(AppDriver.DOWN, 2);
      AppDriver.choose("Tải mp3 bình thường");
      BaseScreen browser = AppDriver.waitForScreen(FileBrowser.class);
      Vector entries = (Vector)get(browser, "entries");
      assertTrue(entries.contains("c/") && entries.contains("e/"));
      AppDriver.press(AppDriver.DOWN, entries.indexOf("c/"));
      AppDriver.press(AppDriver.RIGHT);
      AppDriver.press(AppDriver.DOWN, entries.indexOf("Sounds/"));
      AppDriver.press(AppDriver.LEFT_SOFT);
      assertSaved("Hà_Nội_đêm_trở_gió_low.mp3", DownloadThread.NORMAL_QUALITY);
      // Record 4 of SettingRS keeps the music folder, as record 3 keeps the image folder.
      assertEquals("c/Sounds/", new String(RecordStore.openRecordStore("SettingRS", false).getRecord(4)));

      // The dialog's left soft key opens the player on the saved file, and it starts playing at
      // once.
      AppDriver.press(AppDriver.LEFT_SOFT);
      final MediaPlayerScreen player = (MediaPlayerScreen)AppDriver.waitForScreen(MediaPlayerScreen.class);
      assertEquals(Player.STARTED, ((Player)get(player, "player")).getState());
      final String title = player.scrollText;
      AppDriver.waitFor("the end of the song and the title to scroll", new AppDriver.Check()
      {
         boolean done() throws Exception
         {
            // The wait lasts until the short served file has finished playing and the scrolling
            // title has moved at least once.
            return !((Boolean)get(player, "playing")).booleanValue() && !player.scrollText.equals(title);
         }
      });

      // Up starts the song again, Left sets the volume level to 90, and Down stops playback and
      // releases the player.
      AppDriver.press(AppDriver.UP);
      assertEquals(Player.STARTED, ((Player)get(player, "player")).getState());
      AppDriver.press(AppDriver.LEFT);
      assertEquals(90, ((VolumeControl)get(player, "volumeControl")).getLevel());
      AppDriver.press(AppDriver.DOWN);
      assertFalse(((Boolean)get(player, "playing")).booleanValue());
      assertNull(get(player, "player"));
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(Mp3SearchScreen.class);
      // The player can also be opened from the menu without a new download, and it returns to the
      // search screen.
      AppDriver.choose("Bộ chơi nhạc");
      AppDriver.waitForScreen(MediaPlayerScreen.class);
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(Mp3SearchScreen.class);

      // Down selects the same second result again after returning from the player.
      AppDriver.press(AppDriver.DOWN);
      AppDriver.choose("Tải mp3 chất lượng");
      // Because the folder is kept, saving asks for confirmation instead of opening FileBrowser.
      assertEquals("c/Sounds/ không?", AppDriver.dialogLines() [1]);
      AppDriver.choose("Đồng ý");
      assertSaved("Hà_Nội_đêm_trở_gió_high.mp3", DownloadThread.HIGH_QUALITY);
   }

   @Test
   public void c_connectionErrors() throws Exception
   {
      AppDriver.press(AppDriver.RIGHT_SOFT);
      // The download starts after the server stops, so it fails, and the app shows its save error
      // instead of a file.
      AppDriver.server.stop();
      AppDriver.press(AppDriver.DOWN, 2);
      AppDriver.choose("Tải mp3 bình thường");
      AppDriver.choose("Đồng ý");
      AppDriver.waitFor("the download error", new AppDriver.Check()
      {
         boolean done() throws Exception
         {
            return AppDriver.current() instanceof MessageDialog && AppDriver.dialogLines() [0].equals("Không thể lưu nhạc,");
         }
      });
      AppDriver.waitForScreen(Mp3SearchScreen.class);
      // After the failed download the progress bar must be hidden again.
      assertFalse(((Displayable2)get(screen, "progressBar")).isVisible());
      assertEquals("Tùy chọn", AppDriver.leftSoftKey());

      // A search against the stopped server ends in the generic network error dialog.
      search("hoa");
      AppDriver.waitForScreen(MessageDialog.class);
      assertEquals(NetworkClient.errorMessage, AppDriver.dialogLines() [0]);
   }
}
