/*
 * Drives the dictionary screen, the first main-menu entry, with the Qwerty keyboard. The result
 * box's line Vector, width and row count are read through AppDriver.field. The tests share one
 * DictionaryScreen and run in name order a to d. d stops the server and so runs last. lookUp
 * clears the field, types a word, presses FIRE and waits until the box no longer starts with the
 * waiting text, then returns the lines joined by spaces.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The dictionary (Từ điển): a lookup, its wrapping and scrolling, the suggestion,
 * no-result and empty-keyword branches, the mode selector and the connection error.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class DictionaryTest
{
   private static DictionaryScreen screen;

   @BeforeClass
   public static void open() throws Exception
   {
      AppDriver.startToMenu(true);
      AppDriver.press(AppDriver.FIRE);
      screen = (DictionaryScreen)AppDriver.waitForScreen(DictionaryScreen.class);
   }

   private static ItemBrowser2 box() throws Exception
   {
      return (ItemBrowser2)AppDriver.field(screen, "keywordBox");
   }

   private static Vector lines() throws Exception
   {
      return (Vector)AppDriver.field(box(), "items");
   }

   private static String shown() throws Exception
   {
      StringBuffer text = new StringBuffer();

      for (int i = 0; i < lines().size(); i++)
      {
         text.append(i > 0 ? " " : "").append(lines().elementAt(i));
      }

      return text.toString();
   }

   /** Empties the field with the Qwerty clear key, one character a press. */
   private static void clear() throws Exception
   {
      // Key code 8 clears one character on the Qwerty keyboard chosen in open, so pressing it once
      // per character of the field's length empties it.
      AppDriver.press(8, screen.getSearchField().getText().length());
   }

   /** Clears the field, types a word, presses Fire and waits for the answer. */
   private static String lookUp(String word) throws Exception
   {
      clear();
      AppDriver.type(word);
      AppDriver.press(AppDriver.FIRE);
      AppDriver.waitFor("the answer", new AppDriver.Check()
      {
         boolean done() throws Exception
         {
            // A result, a suggestion or the no-result line each end the wait once the waiting text
            // is gone.
            return !shown().startsWith("Xin vui lòng chờ");
         }
      });
      return shown();
   }

   @Test
   public void a_lookUpWrapScrollAndBack() throws Exception
   {
      assertEquals("Tùy chọn", AppDriver.leftSoftKey());
      assertEquals("Xóa", AppDriver.rightSoftKey());

      assertTrue(lookUp("hello").startsWith("hello /hə'ləʊ/ thán từ: chào anh,"));
      Vector lines = lines();
      Font2 font = box().getStyle().getFont();
      // Each line is checked against the box width less 10.
      int width = ((Integer)AppDriver.field(box(), "width")).intValue() - 10;
      // There are more lines than visible rows, so the box can scroll.
      assertTrue(lines.size() > ((Integer)AppDriver.field(box(), "visibleRows")).intValue());

      // lines fit the box and are filled (broken at spaces), and each "\n" of the entry starts a line
      int starts = 0;
      for (int i = 0; i < lines.size(); i++)
      {
         String line = (String)lines.elementAt(i), next = i + 1 < lines.size() ? (String)lines.elementAt(i + 1) : "* ";
         assertTrue(line, line.length() > 0 && font.stringWidth(line) <= width);
         // After each line comes either a line that starts a new part ("* " or a digit and dot) or
         // a line whose first word would not fit on this one. This shows the lines are filled up
         // to the width.
         assertTrue(line, next.matches("(\\*|\\d\\.) .*") || font.stringWidth(line + " " + next.split(" ")[0]) > width);
         starts += line.startsWith("* ") ? 1 : 0;
      }
      // Five lines begin with "* ", one for each part of the entry.
      assertEquals(5, starts);

      // Focus in the box switches the soft keys to "Tra tiếp" and "Trở lại". Two DOWNs scroll to
      // index 2 and two UPs back to 0 with focus kept; a third UP returns to the field.
      AppDriver.press(AppDriver.DOWN);
      assertTrue(box().hasFocus());
      assertEquals("Tra tiếp", AppDriver.leftSoftKey());
      assertEquals("Trở lại", AppDriver.rightSoftKey());
      AppDriver.press(AppDriver.DOWN, 2);
      assertEquals(2, box().getScrollIndex());
      AppDriver.press(AppDriver.UP, 2);
      assertEquals(0, box().getScrollIndex());
      assertTrue(box().hasFocus());
      AppDriver.press(AppDriver.UP);
      assertTrue(screen.getSearchField().hasFocus());

      AppDriver.press(AppDriver.DOWN);
      // Leaves for the menu and comes back; one UP must still reach the field.
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(MainMenu.class);
      AppDriver.press(AppDriver.FIRE);
      AppDriver.waitForScreen(DictionaryScreen.class);
      AppDriver.press(AppDriver.UP);
      assertTrue(screen.getSearchField().hasFocus());
   }

   @Test
   public void b_suggestionNoResultAndEmptyKeyword() throws Exception
   {
      // A misspelling gets a suggestion line, a word with no entry gets the no-result text, and
      // FIRE on an empty field shows the prompt.
      assertTrue(lookUp("helo").startsWith("Từ gợi ý: hello /hə'ləʊ/"));
      assertEquals("Xin lỗi bạn, Không có kết quả tương ứng", lookUp("qqqqqq"));
      clear();
      assertEquals("", screen.getSearchField().getText());
      AppDriver.press(AppDriver.FIRE);
      assertEquals("Mời bạn nhập từ khóa", shown());
   }

   @Test
   public void c_modeSelector() throws Exception
   {
      AppDriver.press(AppDriver.UP);
      assertEquals("Trở lại", AppDriver.rightSoftKey());
      // RIGHT on the field steps ScreenScale.dictionaryMode from 1 to 2, and another RIGHT gives
      // 3.
      AppDriver.press(AppDriver.RIGHT);
      assertEquals(2, ScreenScale.dictionaryMode);
      AppDriver.press(AppDriver.DOWN);
      // Mode 2 gives no English gloss for "xe"; mode 3 does.
      assertTrue(lookUp("xe").indexOf("vehicle") < 0);

      AppDriver.press(AppDriver.UP);
      AppDriver.press(AppDriver.RIGHT);
      assertEquals(3, ScreenScale.dictionaryMode);
      AppDriver.press(AppDriver.DOWN);
      assertTrue(lookUp("xe").startsWith("xe /sɛ˧˧/ danh từ: vehicle"));

      AppDriver.press(AppDriver.UP);
      // Three LEFTs from 3 go 2, 1, 7, and a RIGHT from 7 gives 1, so the modes wrap between 1 and
      // 7.
      AppDriver.press(AppDriver.LEFT, 3);
      assertEquals(7, ScreenScale.dictionaryMode);
      AppDriver.press(AppDriver.RIGHT);
      assertEquals(1, ScreenScale.dictionaryMode);
      AppDriver.press(AppDriver.DOWN);
   }

   @Test
   public void d_connectionError() throws Exception
   {
      AppDriver.server.stop();
      clear();
      AppDriver.type("book");
      AppDriver.press(AppDriver.FIRE);
      // With the server stopped the error dialog appears, and closing it leaves the box empty.
      assertEquals(NetworkClient.errorMessage, AppDriver.dialogLines() [0]);
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(DictionaryScreen.class);
      assertEquals("", shown());
   }
}
