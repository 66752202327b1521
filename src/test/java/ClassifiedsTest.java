/*
 * Drives the classifieds screen, opened by one DOWN and FIRE on the main menu with the ABC
 * keyboard. Its list, page label, detail box and soft keys are checked by reading private fields
 * through AppDriver.field. The tests share one NewsScreen opened in open and run in name order a
 * to d, each starting where the previous one left focus. d stops the server, so it must come last.
 * fetch presses a key, then polls the screen's searching flag until it is false, so the assertions
 * see the answer and not the loading state.
 */
import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The classifieds (Rao vặt): categories, pages of ads, an ad's details, the keyword
 * search with its empty and no-result branches, the connection error and the fetch timeout.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ClassifiedsTest
{
   private static NewsScreen screen;

   @BeforeClass
   public static void open() throws Exception
   {
      AppDriver.startToMenu(false);
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.FIRE);
      screen = (NewsScreen)AppDriver.waitForScreen(NewsScreen.class);
   }

   private static ItemBrowserPane list() throws Exception
   {
      // The same list shows the categories, or the ads of a page, and is hidden while an ad's
      // details show.
      return (ItemBrowserPane)AppDriver.field(screen, "categoryList");
   }

   private static Vector lines(String box) throws Exception
   {
      // Reads the items Vector of a named box on the screen, such as categoryList or detailBox.
      return (Vector)AppDriver.field(AppDriver.field(screen, box), "items");
   }

   private static Label label(String name) throws Exception
   {
      return (Label)AppDriver.field(screen, name);
   }

   /** Presses a key and waits until the screen has its answer. */
   private static void fetch(int key) throws Exception
   {
      AppDriver.press(key);
      AppDriver.waitFor("the answer", new AppDriver.Check()
      {
         boolean done() throws Exception
         {
            // Polls until the flag is false; AppDriver.waitFor gives up after 20 s.
            return !((Boolean)AppDriver.field(screen, "searching")).booleanValue();
         }
      });
   }

   @Test
   public void a_categoryPagesDetailAndBack() throws Exception
   {
      // There are eight categories, and index 1 is the phones category that FIRE opens after two
      // DOWNs.
      assertEquals(8, lines("categoryList").size());
      AppDriver.press(AppDriver.DOWN, 2);
      assertEquals("Điện thoại + sim card + phụ kiện", lines("categoryList").elementAt(1));
      fetch(AppDriver.FIRE);
      assertEquals(7, lines("categoryList").size());
      assertEquals("Bán Nokia N95 8GB màu đen", lines("categoryList").elementAt(0));
      assertEquals("1/2", label("pageLabel").getText());

      // RIGHT pages forward. Page 2 of 2 holds 3 ads, so with 7 on page 1 the category has 10.
      AppDriver.press(AppDriver.DOWN);
      fetch(AppDriver.RIGHT);
      assertEquals("2/2", label("pageLabel").getText());
      assertEquals("[Bán Motorola RAZR V3 màu hồng, Cần mua điện thoại Samsung cũ giá rẻ, Bán sim Viettel đuôi 6789]", lines("categoryList").toString());
      AppDriver.press(AppDriver.DOWN);
      fetch(AppDriver.LEFT);
      assertEquals("1/2", label("pageLabel").getText());

      // Opening an ad hides the list, shows its details, and sets the right soft key to "Danh
      // sách" to go back to the ads.
      AppDriver.press(AppDriver.DOWN, 2);
      fetch(AppDriver.FIRE);
      assertEquals("[Sim số đẹp 0912 888 999 giá rẻ, Địa điểm : Hà Nội, Ngày : 4/4/2009, Chi tiết :]", lines("detailBox").subList(0, 4).toString());
      assertFalse(list().isVisible());
      assertEquals("Danh sách", AppDriver.rightSoftKey());

      // Each RIGHT_SOFT steps back one level: from the details to the ad page, from the page to
      // the categories (the page label hidden), then to the menu. FIRE on the menu reopens the
      // screen for the next test.
      AppDriver.press(AppDriver.RIGHT_SOFT);
      assertTrue(list().hasFocus());
      assertEquals(7, lines("categoryList").size());
      assertEquals("Trở lại", AppDriver.rightSoftKey());
      AppDriver.press(AppDriver.RIGHT_SOFT);
      assertEquals(8, lines("categoryList").size());
      assertFalse(label("pageLabel").isVisible());
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(MainMenu.class);
      AppDriver.press(AppDriver.FIRE);
      AppDriver.waitForScreen(NewsScreen.class);
   }

   @Test
   public void b_anotherCategoryOpensAtItsFirstPage() throws Exception
   {
      // Relies on test a ending with the categories focused.
      assertTrue(list().hasFocus());
      AppDriver.press(AppDriver.DOWN);
      fetch(AppDriver.FIRE);
      AppDriver.press(AppDriver.DOWN);
      fetch(AppDriver.RIGHT);
      assertEquals("2/2", label("pageLabel").getText());
      AppDriver.press(AppDriver.DOWN);
      // Leaves page 2 of one category. The first category must then open at 1/1, so the page
      // number does not carry over between categories.
      AppDriver.press(AppDriver.RIGHT_SOFT);

      // the first category: 3 ads, from its first
      fetch(AppDriver.FIRE);
      assertEquals("1/1", label("pageLabel").getText());
      assertEquals("Bán laptop Dell Inspiron 1420 còn mới", lines("categoryList").elementAt(0));
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.RIGHT_SOFT);
   }

   @Test
   public void c_searchEmptyAndNoResult() throws Exception
   {
      // "can" (cần) is in 7 ads: one full page, and Right stays on it
      AppDriver.press(AppDriver.UP);
      // UP moves focus to the search field. LEFT_SOFT opens OptionMenu, and FIRE runs its selected
      // entry, the search.
      AppDriver.type("can");
      AppDriver.press(AppDriver.LEFT_SOFT);
      assertTrue(AppDriver.current() instanceof OptionMenu);
      fetch(AppDriver.FIRE);
      assertEquals(7, lines("categoryList").size());
      assertEquals("Cần bán Nokia 6300 cũ", lines("categoryList").elementAt(1));
      assertEquals("1/1", label("pageLabel").getText());
      AppDriver.press(AppDriver.DOWN);
      // RIGHT on the only page changes neither the list nor the label.
      AppDriver.press(AppDriver.RIGHT);
      assertTrue(list().isVisible());
      assertEquals("1/1", label("pageLabel").getText());

      AppDriver.press(AppDriver.UP);
      // Three CLEARs erase "can". An empty keyword then shows the prompt and hides the list
      // instead of searching.
      AppDriver.press(AppDriver.CLEAR, 3);
      fetch(AppDriver.FIRE);
      assertEquals("Mời bạn nhập từ khóa", label("loadingLabel").getText());
      assertFalse(list().isVisible());

      // a search from the categories that finds nothing; back to the menu, the categories wait
      AppDriver.press(AppDriver.LEFT_SOFT);
      // LEFT_SOFT, DOWN and FIRE pick the second option entry, which brings back the 8 categories.
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.FIRE);
      assertEquals(8, lines("categoryList").size());
      AppDriver.press(AppDriver.UP);
      AppDriver.type("xyzzy");
      fetch(AppDriver.FIRE);
      assertEquals("Không tìm thấy kết quả", label("loadingLabel").getText());
      assertFalse(list().isVisible());
      // The same option path now leads to MainMenu. Reopening the screen shows the categories
      // again, visible.
      AppDriver.press(AppDriver.LEFT_SOFT);
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.FIRE);
      AppDriver.waitForScreen(MainMenu.class);
      AppDriver.press(AppDriver.FIRE);
      AppDriver.waitForScreen(NewsScreen.class);
      assertTrue(list().isVisible());
      assertEquals(8, lines("categoryList").size());
   }

   @Test
   public void d_connectionErrorAndTimeout() throws Exception
   {
      // With the server stopped, the fetch ends in a MessageDialog whose first line is the
      // client's error message and whose right soft key "Đóng" closes it.
      AppDriver.server.stop();
      AppDriver.press(AppDriver.DOWN);
      fetch(AppDriver.FIRE);
      assertEquals(NetworkClient.errorMessage, AppDriver.dialogLines() [0]);
      assertEquals("Đóng", AppDriver.rightSoftKey());
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(NewsScreen.class);

      // a server that never answers: the search gives up after 15 s
      ServerSocket silent = AppDriver.silence();
      // Empties the field, one CLEAR for each character it holds.
      AppDriver.press(AppDriver.CLEAR, screen.getInputField().getText().length());
      AppDriver.type("nokia");
      // FIRE is pressed without fetch so the loading text can be checked first. dialogLines then
      // waits up to 20 s for the timeout dialog.
      AppDriver.press(AppDriver.FIRE);
      assertEquals("Đang thực hiện tìm kiếm....", label("loadingLabel").getText());
      assertEquals(NetworkClient.errorMessage, AppDriver.dialogLines() [0]);
      silent.close();
   }
}
