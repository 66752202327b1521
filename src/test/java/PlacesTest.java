/*
 * Tests the places search screen: choosing a category fills the search field and lists matching
 * places page by page, and a place opens its details. Typed keywords run the same search, with
 * separate messages for an empty keyword and for no result. The tests run in name order and share
 * the static screen; each of the first two leaves through the main menu and re-enters, so the next
 * test starts on a fresh category list. The last one makes the server silent and then stops it, so
 * it has to come last.
 */
import static org.junit.Assert.*;

import java.net.ServerSocket;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * Places (Địa điểm): a category, pages of places, a place's details, the keyword
 * search with its empty and no-result branches, the connection error and the search timeout.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlacesTest
{
   private static SearchScreen screen;

   @BeforeClass
   public static void open() throws Exception
   {
      AppDriver.startToMenu(false);
      // Four Down presses and Fire open the places entry of the main menu.
      AppDriver.press(AppDriver.DOWN, 4);
      AppDriver.press(AppDriver.FIRE);
      screen = (SearchScreen)AppDriver.waitForScreen(SearchScreen.class);
   }

   private static ItemBrowserPane list() throws Exception
   {
      return (ItemBrowserPane)AppDriver.field(screen, "resultList");
   }

   private static Vector lines(String box) throws Exception
   {
      return (Vector)AppDriver.field(AppDriver.field(screen, box), "items");
   }

   private static Label loading() throws Exception
   {
      return (Label)AppDriver.field(screen, "loadingLabel");
   }

   /** Presses a key and waits until the screen is no longer busy loading. */
   private static void fetch(int key) throws Exception
   {
      AppDriver.press(key);
      waitIdle();
   }

   private static void waitIdle() throws Exception
   {
      AppDriver.waitFor("the answer", new AppDriver.Check()
      {
         boolean done() throws Exception
         {
            // Busy alone is not enough: the test waits until the loading label no longer shows its
            // "Đang tải" text.
            return !((Boolean)AppDriver.field(screen, "busy")).booleanValue() && !(loading().isVisible() && loading().getText().startsWith("Đang tải"));
         }
      });
   }

   private static void assertPage(int page, int count) throws Exception
   {
      // assertEquals(Object, Object) is used here, so the int arguments are boxed to Integer and
      // must equal the fields' boxed values.
      assertEquals(Boolean.TRUE, AppDriver.field(screen, "showResults"));
      assertEquals(page, AppDriver.field(screen, "pageIndex"));
      assertEquals(count, AppDriver.field(screen, "resultCount"));
   }

   @Test
   public void a_categoryPagesAndDetails() throws Exception
   {
      assertEquals("[Quán cafe, Karaoke, Quán bar, Nhà hàng, Khách sạn, Rạp chiếu phim, Cửa hàng thời trang]", lines("resultList").toString());
      AppDriver.press(AppDriver.DOWN);
      // Fire on the first category searches for "cafe": the first page shows 7 lines out of 10
      // results, and the second shows the other 3.
      fetch(AppDriver.FIRE);
      assertEquals("cafe", screen.getSearchField().getText());
      assertEquals(7, lines("resultList").size());
      assertEquals("Café Trung Nguyên Hàng Bài", lines("resultList").elementAt(0));
      assertPage(0, 10);

      // Down moves from the search field into the list, and Right turns the page.
      AppDriver.press(AppDriver.DOWN);
      fetch(AppDriver.RIGHT);
      assertEquals("[The Coffee Bean Bà Triệu, Café Sân Vườn Hoa Sữa, Bar Tháp Rùa]", lines("resultList").toString());
      assertPage(1, 10);
      fetch(AppDriver.LEFT);
      assertEquals(7, lines("resultList").size());
      assertPage(0, 10);

      // Down selects the second place, "Cà phê Giảng", whose details the next Fire loads.
      AppDriver.press(AppDriver.DOWN);
      fetch(AppDriver.FIRE);
      assertEquals("Địa điểm >> Chi tiết", AppDriver.field(screen, "title"));
      assertEquals("[Cà phê Giảng, Địa chỉ: 39 Nguyễn Hữu Huân,]", lines("menu").subList(0, 2).toString());
      assertFalse(list().isVisible());
      assertEquals(" Trở lại", AppDriver.rightSoftKey());

      AppDriver.press(AppDriver.RIGHT_SOFT);
      // Back from the details returns to the result list with the same selection.
      assertTrue(list().hasFocus());
      assertEquals("Cà phê Giảng", lines("resultList").elementAt(1));
      assertEquals("Trở lại", AppDriver.rightSoftKey());
      AppDriver.press(AppDriver.RIGHT_SOFT);
      assertEquals("Quán cafe", lines("resultList").elementAt(0));
      // A second back shows the categories again and clears the field the category had filled.
      assertEquals("", screen.getSearchField().getText());
      AppDriver.press(AppDriver.DOWN);
      // Down then right soft leaves to the main menu, whose focus stays on places, so Fire
      // re-enters.
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(MainMenu.class);
      AppDriver.press(AppDriver.FIRE);
      AppDriver.waitForScreen(SearchScreen.class);
   }

   @Test
   public void b_keywordEmptyAndNoResult() throws Exception
   {
      AppDriver.press(AppDriver.UP);
      assertTrue(screen.getSearchField().hasFocus());
      AppDriver.type("karaoke");
      fetch(AppDriver.FIRE);
      assertEquals("[Karaoke Nice, Karaoke Kingdom]", lines("resultList").toString());
      assertPage(0, 2);

      AppDriver.press(AppDriver.UP);
      AppDriver.press(AppDriver.CLEAR);
      assertEquals("karaok", screen.getSearchField().getText());
      // After one Clear leaves "karaok", six more empty the field.
      AppDriver.press(AppDriver.CLEAR, 6);

      // a reserved character stays in the keyword
      AppDriver.type("bar & lounge");
      fetch(AppDriver.FIRE);
      assertEquals("[Bar & Lounge Sky]", lines("resultList").toString());
      assertPage(0, 1);

      AppDriver.press(AppDriver.UP);
      // Twelve presses clear the twelve characters of "bar & lounge", so Fire runs with an empty
      // keyword.
      AppDriver.press(AppDriver.CLEAR, 12);
      AppDriver.press(AppDriver.FIRE);
      // An empty keyword sends no request and shows a prompt instead.
      assertEquals("Mời bạn nhập từ khóa", loading().getText());
      assertFalse(list().isVisible());

      AppDriver.type("xyzzy");
      fetch(AppDriver.FIRE);
      assertEquals("Không có kết quả", loading().getText());
      assertFalse(list().isVisible());
      assertTrue(screen.getSearchField().hasFocus());

      // "Trở lại" (options) shows the categories again, then leaves
      AppDriver.press(AppDriver.LEFT_SOFT);
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.FIRE);
      assertTrue(list().isVisible());
      assertFalse(loading().isVisible());
      assertEquals("Quán cafe", lines("resultList").elementAt(0));
      // The same options choice pressed again, now while the categories show, leaves to the main
      // menu.
      AppDriver.press(AppDriver.LEFT_SOFT);
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.FIRE);
      AppDriver.waitForScreen(MainMenu.class);
      AppDriver.press(AppDriver.FIRE);
      AppDriver.waitForScreen(SearchScreen.class);
   }

   @Test
   public void c_connectionErrorAndTimeout() throws Exception
   {
      // the next page loads busy: no key starts a second load meanwhile
      AppDriver.type("cafe");
      fetch(AppDriver.FIRE);
      ServerSocket silent = AppDriver.silence();
      AppDriver.press(AppDriver.RIGHT);
      // The silent server keeps the page request open, so busy stays true while the test checks
      // it.
      assertEquals(Boolean.TRUE, AppDriver.field(screen, "busy"));
      silent.close();
      // Closing the silent socket makes the request fail, and the connection error dialog appears.
      assertEquals("Không tìm thấy kết nối", AppDriver.dialogLines() [0]);
      AppDriver.waitForScreen(SearchScreen.class);

      // With the shared server stopped, a new search fails at once; after the dialog, the label
      // reads no result.
      AppDriver.server.stop();
      AppDriver.type("bar");
      AppDriver.press(AppDriver.FIRE);
      assertEquals("Không tìm thấy kết nối", AppDriver.dialogLines() [0]);
      AppDriver.waitForScreen(SearchScreen.class);
      assertEquals("Không có kết quả", loading().getText());

      // a server that never answers: the search gives up after 15 s
      silent = AppDriver.silence();
      AppDriver.press(AppDriver.FIRE);
      // The label shows the loading text while the request waits for a server that never answers.
      assertEquals("Đang tải dữ liệu ...", loading().getText());
      waitIdle();
      assertEquals("Không có kết quả", loading().getText());
      assertTrue(screen.getSearchField().hasFocus());
      silent.close();
   }
}
