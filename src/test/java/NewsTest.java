/*
 * Walks the news screen from the main menu: opening topics into sub-topics, loading one
 * sub-topic's article pages, opening an article, and backing out. The two tests run in name order,
 * and each opens the news screen and returns to the main menu, so the next one starts from the
 * menu. The second test stops the shared server partway through, so nothing may run after it. The
 * helpers read the screen's fields by name to check rows, the busy flag and the page counter.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * News (Tin tức): topics and sub-topics, the articles of one, pages, and an article.
 * One MIDlet per JVM: each test opens the news from the main menu and ends there; the
 * connection error (the stand-in stopped) comes last.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class NewsTest
{
   /**
    * The nine top-level topics, joined by rows() with ", "; every return to the topic view is
    * checked against this string.
    */
   private static final String TOPICS = "Xã hội, Kinh tế, Thế giới, Công nghệ, Giới trẻ, Thể thao, Giải trí, Pháp luật, Đời sống";

   @BeforeClass
   public static void start() throws Exception
   {
      AppDriver.startToMenu(false);
   }

   /**
    * Fire on "Tin Tức", released once the news screen is up, as a user's key is in the window.
    */
   private static SearchListener openNews() throws Exception
   {
      MainMenu menu = (MainMenu)AppDriver.waitForScreen(MainMenu.class);
      // Up is pressed until the sixth menu item has focus, so the loop works from whatever item
      // the previous test left focused.
      while (!((ImageTextItem [])AppDriver.field(menu, "menuItems")) [5].hasFocus())
      {
         AppDriver.press(AppDriver.UP);
      }
      App.get().getView().keyPressed(AppDriver.FIRE);
      SearchListener news = (SearchListener)AppDriver.waitForScreen(SearchListener.class);
      App.get().getView().keyReleased(AppDriver.FIRE);
      // Lets the app handle the release before the topic rows are read.
      AppDriver.settle();
      assertEquals(TOPICS, rows(news));
      assertEquals("Về Menu", AppDriver.rightSoftKey());
      return news;
   }

   private static String rows(SearchListener news) throws Exception
   {
      Vector items = (Vector)AppDriver.field(AppDriver.field(news, "categoryList"), "items");
      StringBuffer sb = new StringBuffer();
      for (int i = 0; i < items.size(); i++)
      {
         // Rows are joined with ", " and no bracket, unlike Vector.toString, so that they match
         // TOPICS.
         sb.append(i == 0 ? "" : ", ").append(((ListItem)items.elementAt(i)).getText());
      }
      return sb.toString();
   }

   /**
    * Waits for the screen to be done loading; returns the page counter, null when hidden.
    */
   private static String loaded(final SearchListener news) throws Exception
   {
      AppDriver.waitFor("the answer", new AppDriver.Check()
      {
         boolean done() throws Exception
         {
            // The counter is read only after busy clears, so it reflects the finished answer.
            return !((Boolean)AppDriver.field(news, "busy")).booleanValue();
         }
      });
      Label counter = (Label)AppDriver.field(news, "pageCounter");
      // A hidden counter returns null, which the tests use to check that no article list is
      // showing.
      return counter.isVisible() ? counter.getText() : null;
   }

   /** The live threads of java.util.Timer. */
   private static int timers()
   {
      int n = 0;
      for (Thread t : Thread.getAllStackTraces().keySet())
      {
         // java.util.Timer names its threads "Timer-" plus a number, so this counts the live
         // timers.
         n += t.getName().startsWith("Timer-") ? 1 : 0;
      }
      return n;
   }

   @Test
   public void articlesOfASubTopicPagesAndAnArticle() throws Exception
   {
      SearchListener news = openNews();
      int timers = timers();
      // Down selects "Kinh tế"; Right opens it, inserting its three sub-topics below it, and Left
      // closes them again.
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.RIGHT);
      assertEquals("Xã hội, Kinh tế, Tin kinh tế, Đầu tư, Tài chính, Thế giới, Công nghệ, Giới trẻ, Thể thao, Giải trí, Pháp luật, Đời sống", rows(news));
      AppDriver.press(AppDriver.LEFT);
      assertEquals(TOPICS, rows(news));

      // This time the second Down lands on "Tin kinh tế", the first sub-topic, and Fire loads its
      // articles.
      AppDriver.press(AppDriver.RIGHT);
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.FIRE);
      assertEquals("1/2", loaded(news));
      assertEquals("Kinh tế", AppDriver.field(news, "headerText"));
      assertEquals("Trở lại", AppDriver.rightSoftKey());
      assertEquals("Thị trường bất động sản trầm lắng, Nông dân trúng mùa cà phê, Hàng Việt chiếm lĩnh siêu thị, Du lịch nội địa tăng trưởng, "
         + "Ngành dệt may tìm thị trường mới, Giá xăng dầu giữ nguyên, Doanh nghiệp nhỏ được hỗ trợ lãi suất, Chỉ số giá tiêu dùng tháng ba giảm nhẹ", rows(news));

      AppDriver.press(AppDriver.RIGHT);
      assertEquals("2/2", loaded(news));
      assertEquals("Xuất khẩu gạo quý một đạt kết quả tốt, Giá vàng trong nước tăng mạnh", rows(news));
      // Right on the last page wraps to the first; here 2/2 goes back to 1/2.
      AppDriver.press(AppDriver.RIGHT);
      assertEquals("1/2", loaded(news));
      AppDriver.press(AppDriver.RIGHT);
      // A quick Right and Left also end on page 1/2, after two page loads have started.
      AppDriver.press(AppDriver.LEFT);
      assertEquals("1/2", loaded(news));
      // each page's timeout timer ends with its page
      assertEquals(timers, timers());

      // Down selects the second article, "Nông dân trúng mùa cà phê".
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.FIRE);
      NewsScreen2 article = (NewsScreen2)AppDriver.waitForScreen(NewsScreen2.class);
      final Object panel = AppDriver.field(article, "textPanel");
      AppDriver.waitFor("the article's text", new AppDriver.Check()
      {
         boolean done() throws Exception
         {
            // The article text arrives after the screen appears, so the wait lasts until at least
            // one description is present.
            return ((Vector)AppDriver.field(panel, "descriptions")).size() > 0;
         }
      });
      assertEquals("[Nông dân trúng mùa cà phê]", AppDriver.field(panel, "items").toString());
      assertEquals("Chi tiết tin", AppDriver.field(article, "footer"));
      assertTrue(AppDriver.field(panel, "descriptions").toString().startsWith("[Vụ cà phê năm nay"));
      assertEquals("Trở lại", AppDriver.rightSoftKey());

      AppDriver.press(AppDriver.RIGHT_SOFT);
      // Back returns to the same SearchListener instance, still on page 1/2.
      assertSame(news, AppDriver.waitForScreen(SearchListener.class));
      assertEquals("1/2", loaded(news));
      AppDriver.press(AppDriver.RIGHT_SOFT);
      assertEquals(TOPICS, rows(news));
      assertEquals("Về Menu", AppDriver.rightSoftKey());
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(MainMenu.class);
   }

   @Test
   public void emptyAnswerThenConnectionError() throws Exception
   {
      SearchListener news = openNews();
      // Eight Down presses reach the last topic, whose answer is empty, so no counter shows.
      AppDriver.press(AppDriver.DOWN, 8);
      AppDriver.press(AppDriver.FIRE);
      assertNull(loaded(news));
      assertEquals("Không tìm thấy kết quả", AppDriver.dialogLines() [0]);
      AppDriver.press(AppDriver.RIGHT_SOFT);
      assertSame(news, AppDriver.waitForScreen(SearchListener.class));
      assertEquals(TOPICS, rows(news));
      assertEquals("Về Menu", AppDriver.rightSoftKey());

      // Fire on the focused topic loads a one-page list.
      AppDriver.press(AppDriver.FIRE);
      assertEquals("1/1", loaded(news));
      AppDriver.server.stop();
      // The server is stopped after the page has loaded, so the next Fire fails with the network
      // error and the page stays at 1/1.
      AppDriver.press(AppDriver.FIRE);
      assertEquals(NetworkClient.errorMessage, AppDriver.dialogLines() [0]);
      AppDriver.press(AppDriver.RIGHT_SOFT);
      assertSame(news, AppDriver.waitForScreen(SearchListener.class));
      assertEquals("1/1", loaded(news));

      // A failed Right leaves the article list; once the dialog closes, the topics show and the
      // counter is hidden.
      AppDriver.press(AppDriver.RIGHT);
      assertEquals(NetworkClient.errorMessage, AppDriver.dialogLines() [0]);
      AppDriver.press(AppDriver.RIGHT_SOFT);
      assertSame(news, AppDriver.waitForScreen(SearchListener.class));
      assertNull(loaded(news));
      assertEquals(TOPICS, rows(news));
      assertEquals("Về Menu", AppDriver.rightSoftKey());
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(MainMenu.class);
   }
}
