/*
 * Drives the image grid end to end through simulated key presses and reads the screen's fields by
 * name with AppDriver.field to check what it holds. The tests run in name order and share the one
 * static screen, so each test begins with the focus and page where the previous one stopped: grid
 * and full view, then paging, then search and saving, then the failure cases. Saved files are
 * compared byte for byte with what the server serves for the same address. The server is replaced
 * by a second StubServer for one save and stopped outright in the last test, so that order is
 * required.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The images (Hình ảnh): the hot grid, the frame, the full view, paging, a keyword search,
 * saving into a folder chosen with FileBrowser and then into the kept one (the image sent without a length),
 * an image the site no longer has, no result and the connection error.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ImagesTest
{
   /**
    * Set once in open() and used by every test and helper; all of them see the same screen
    * instance.
    */
   private static ImageBrowseScreen screen;

   @BeforeClass
   public static void open() throws Exception
   {
      // FileBrowser must list both c/ and e/ for test c's assertion, and c/Images/ must exist to
      // be chosen as the target folder.
      new File(AppDriver.CARD, "c/Images").mkdirs();
      new File(AppDriver.CARD, "e").mkdirs();
      // Earlier runs leave these three files behind; without deleting them, assertSaved could pass
      // on an old file and test c's check that SB_hoa_7.jpg does not exist would fail.
      new File(AppDriver.CARD, "c/Images/SB_hoa_1.jpg").delete();
      new File(AppDriver.CARD, "c/Images/SB_hoa_2.jpg").delete();
      new File(AppDriver.CARD, "c/Images/SB_hoa_7.jpg").delete();
      AppDriver.startToMenu(true);
      AppDriver.press(AppDriver.DOWN, 2);
      AppDriver.press(AppDriver.FIRE);
      screen = (ImageBrowseScreen)AppDriver.waitForScreen(ImageBrowseScreen.class);
      // Every test assumes a loaded first page, so the class waits for it here rather than in test
      // a.
      waitLoaded();
   }

   private static Object get(String name) throws Exception
   {
      return AppDriver.field(screen, name);
   }

   private static void waitLoaded() throws Exception
   {
      AppDriver.waitFor("the thumbnails", new AppDriver.Check()
      {
         boolean done() throws Exception
         {
            // Both conditions are needed because loading is also false before the first request
            // starts, while pageCount stays 0 until an answer has arrived.
            return !((Boolean)get("loading")).booleanValue() && ((Integer)get("pageCount")).intValue() > 0;
         }
      });
   }

   /** The ids of the thumbnails the grid shows. */
   private static String shown() throws Exception
   {
      // Only the first loadedInPage entries are meaningful, so the loop stops there instead of at
      // ids.length; for example, two loaded thumbnails give "22,24", and none gives "".
      int [] ids = (int [])get("imageIds");
      StringBuffer s = new StringBuffer();

      for (int i = 0; i < ((Integer)get("loadedInPage")).intValue(); i++)
      {
         s.append(i > 0 ? "," : "").append(ids [i]);
      }

      return s.toString();
   }

   private static void search(String keyword) throws Exception
   {
      // One right soft key press per character empties the box, because on the search box that key
      // deletes text; an empty box takes zero presses.
      AppDriver.press(AppDriver.RIGHT_SOFT, screen.getSearchBox().getText().length());
      AppDriver.type(keyword);
      AppDriver.press(AppDriver.FIRE);
   }

   /** Waits for the saved file and checks it holds the bytes the image site serves for the download. */
   private static void assertSaved(String name, int id) throws Exception
   {
      final File file = new File(AppDriver.CARD, "c/Images/" + name);
      // The address is built from the id, so id 2 reads the file the server holds under
      // 2/SB_b_240_320_2.jpg.
      String url = "http://m.imagesite.example/data/image/photos/hoa/240_320/" + id + "/SB_b_240_320_" + id + ".jpg";
      final byte [] served = AppDriver.served(url);

      AppDriver.waitFor(name, new AppDriver.Check()
      {
         boolean done()
         {
            // A matching length shows the file is fully written, and the MessageDialog shows the
            // app has finished and reported; both must hold before the bytes are read.
            return file.length() == served.length && AppDriver.current() instanceof MessageDialog;
         }
      });
      assertArrayEquals(served, Files.readAllBytes(file.toPath()));
      // The second dialog line shows the folder plus name the app wrote to.
      assertEquals("c/Images/" + name, AppDriver.dialogLines() [1]);
   }

   @Test
   public void a_hotGridFrameAndFullView() throws Exception
   {
      assertEquals("1,2,3,4,5,6,7,8,9", shown());
      assertEquals("Tùy chọn", AppDriver.leftSoftKey());

      // Down moves from the search box into the grid and lands on cell (0,0); Right then Down
      // reaches (1,1).
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.RIGHT);
      AppDriver.press(AppDriver.DOWN);
      assertEquals(1, ((Integer)get("selRow")).intValue());
      assertEquals(1, ((Integer)get("selCol")).intValue());

      // With three thumbnails per row, cell (1,1) is index 4, which the Left step below returns
      // to.
      AppDriver.press(AppDriver.FIRE);
      AppDriver.waitFor("the full view", new AppDriver.Check()
      {
         boolean done() throws Exception
         {
            return ((Boolean)get("imageOpen")).booleanValue();
         }
      });
      // The reference is kept so the next wait can tell by identity that a new image has replaced
      // it.
      final Image first = (Image)get("fullImage");
      assertEquals(200, first.getWidth());
      assertEquals("Tải về máy", AppDriver.leftSoftKey());
      assertEquals("Trở lại", AppDriver.rightSoftKey());

      // In the full view, Right opens the next image, so selIndex goes from 4 to 5; Left then
      // returns to 4.
      AppDriver.press(AppDriver.RIGHT);
      AppDriver.waitFor("the next image", new AppDriver.Check()
      {
         boolean done() throws Exception
         {
            return get("fullImage") != first && !((Boolean)get("loading")).booleanValue();
         }
      });
      assertEquals(5, ((Integer)get("selIndex")).intValue());
      AppDriver.press(AppDriver.LEFT);
      AppDriver.waitFor("the previous image", new AppDriver.Check()
      {
         boolean done() throws Exception
         {
            return ((Integer)get("selIndex")).intValue() == 4 && !((Boolean)get("loading")).booleanValue();
         }
      });

      // Closing the full view drops the image (fullImage becomes null) and restores the grid's
      // soft keys.
      AppDriver.press(AppDriver.RIGHT_SOFT);
      assertNull(get("fullImage"));
      assertEquals("Tùy chọn", AppDriver.leftSoftKey());
   }

   @Test
   public void b_pagesByRightAndByTheMenu() throws Exception
   {
      // The selection is left at column 1; the first Right reaches the last column and the second
      // goes past it onto page two.
      AppDriver.press(AppDriver.RIGHT, 2);
      waitLoaded();
      // Page two holds only three images, and its ids are not consecutive with page one.
      assertEquals("10,11,21", shown());

      AppDriver.choose("Xem trang trước");
      waitLoaded();
      assertEquals("1,2,3,4,5,6,7,8,9", shown());

      AppDriver.choose("Xem tiếp");
      waitLoaded();
      assertEquals("10,11,21", shown());
   }

   @Test
   public void c_searchThenSaveIntoChosenThenKeptFolder() throws Exception
   {
      // Down and then Up move the focus back to the search box so that search() can clear it.
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.UP);
      search("hoa");
      waitLoaded();
      assertEquals("1,2,7,10,13,14,15,16", shown());

      // Down selects the first result, id 1. No folder is kept yet, so saving opens FileBrowser
      // instead of asking for confirmation.
      AppDriver.press(AppDriver.DOWN);
      AppDriver.choose("Tải về máy");
      BaseScreen browser = AppDriver.waitForScreen(FileBrowser.class);
      Vector entries = (Vector)AppDriver.field(browser, "entries");
      assertTrue(entries.contains("c/") && entries.contains("e/"));
      // The positions of c/ and Images/ are read from the browser's own entries, so the number of
      // presses follows whatever the card lists.
      AppDriver.press(AppDriver.DOWN, entries.indexOf("c/"));
      AppDriver.press(AppDriver.RIGHT);
      AppDriver.press(AppDriver.DOWN, entries.indexOf("Images/"));
      assertEquals("Lưu ở đây", AppDriver.leftSoftKey());
      AppDriver.press(AppDriver.LEFT_SOFT);
      assertSaved("SB_hoa_1.jpg", 1);
      // Record 3 of SettingRS now keeps the chosen folder, and the next save uses it without
      // opening the browser.
      assertEquals("c/Images/", new String(RecordStore.openRecordStore("SettingRS", false).getRecord(3)));
      AppDriver.waitForScreen(ImageBrowseScreen.class);

      // Right moves to the second result, id 2, which is then saved into the kept folder after the
      // confirmation dialog.
      AppDriver.press(AppDriver.RIGHT);
      AppDriver.choose("Tải về máy");
      assertEquals("c/Images/ không?", AppDriver.dialogLines() [1]);
      assertEquals("Tùy chọn", AppDriver.leftSoftKey());
      AppDriver.choose("Đồng ý");
      assertSaved("SB_hoa_2.jpg", 2);

      // the image site has lost the next one: it answers 404 and nothing is saved
      File lost = new File("target/lost-images");
      lost.mkdirs();
      // An empty images.txt in an empty folder leaves the new server with no images, so the
      // download of id 7 (the third result, reached by the next Right) gets 404.
      Files.write(new File(lost, "images.txt").toPath(), new byte [0]);
      StubServer site = StubServer.start(0, lost);
      // Pointing http.proxyPort at the new server sends the app's requests there until the port is
      // restored below.
      System.setProperty("http.proxyPort", String.valueOf(site.port()));
      AppDriver.waitForScreen(ImageBrowseScreen.class);
      AppDriver.press(AppDriver.RIGHT);
      AppDriver.choose("Tải về máy");
      AppDriver.choose("Đồng ý");
      assertEquals("Không thể lưu ảnh,", AppDriver.dialogLines() [0]);
      assertFalse(new File(AppDriver.CARD, "c/Images/SB_hoa_7.jpg").exists());
      site.stop();
      // The shared server is put back so that test d starts against it.
      System.setProperty("http.proxyPort", String.valueOf(AppDriver.server.port()));
   }

   @Test
   public void d_noResultAndConnectionError() throws Exception
   {
      AppDriver.waitForScreen(ImageBrowseScreen.class);
      // Up returns the focus from the grid to the search box.
      AppDriver.press(AppDriver.UP);

      // the second thumbnail fails to load: the third takes its cell, and no loading icon stays
      search("cau");
      waitLoaded();
      // The ids stay as the server listed them while only two thumbnails are placed, so
      // loadedInPage is 2.
      assertEquals("22,24", shown());
      Image [] thumbs = (Image [])get("thumbs");
      assertTrue(thumbs [1] != get("loadingIcon") && thumbs [2] == null);
      // Down then Up puts the focus back on the search box before the next search.
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.UP);
      search("xyz");
      AppDriver.waitFor("no result", new AppDriver.Check()
      {
         boolean done() throws Exception
         {
            return "Không có kết quả".equals(get("statusText"));
         }
      });
      // No result leaves loadedInPage at 0, so shown() is empty.
      assertEquals("", shown());
      assertEquals("Xóa", AppDriver.rightSoftKey());

      // With the server stopped, the search fails, and the screen ends with the same status text
      // as for no result once loading stops.
      AppDriver.server.stop();
      search("hoa");
      AppDriver.waitFor("the error", new AppDriver.Check()
      {
         boolean done() throws Exception
         {
            return !((Boolean)get("loading")).booleanValue() && "Không có kết quả".equals(get("statusText"));
         }
      });
      assertEquals("Tùy chọn", AppDriver.leftSoftKey());
   }
}
