import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Text entry in the dictionary's search field, in ABC mode (the first-run choice):
 * letters, multi-tap, deleting and clearing, the symbol table and the phone's own editor.
 */
public class TextEntryTest
{
   private static DictionaryScreen screen;

   private static InputField field;

   @BeforeClass
   public static void open() throws Exception
   {
      AppDriver.startToMenu(false);
      AppDriver.press(AppDriver.FIRE);
      screen = (DictionaryScreen)AppDriver.waitForScreen(DictionaryScreen.class);
      field = screen.getSearchField();
   }

   /** Each test starts from an empty field: the clear key (ABC mode: -8) deletes one character a press. */
   @Before
   public void clear() throws Exception
   {
      // Pressing once per character empties the field from any length; with an empty field it
      // presses zero times.
      AppDriver.press(AppDriver.CLEAR, field.getText().length());
   }

   /** Presses '#' and waits for the phone's text box. */
   private static TextBox openEditor() throws Exception
   {
      AppDriver.press('#');
      AppDriver.waitFor("the phone's text box", new AppDriver.Check()
      {
         boolean done()
         {
            return Display.getDisplay(AppDriver.midlet()).getCurrent() instanceof TextBox;
         }
      });
      return (TextBox)Display.getDisplay(AppDriver.midlet()).getCurrent();
   }

   @Test
   public void lettersMultiTapAndDeleting() throws Exception
   {
      AppDriver.type("Ab");
      assertEquals("Ab", field.getText());
      assertEquals(2, field.getCaretPosition());
      AppDriver.press(AppDriver.CLEAR);
      assertEquals("A", field.getText());
      AppDriver.press(AppDriver.CLEAR);
      assertEquals("", field.getText());

      // 44 33 555, a pause, 555 666 0: the same key within a second cycles, a pause or another key confirms
      AppDriver.type("4433555");
      // 1100 ms is past the one-second multi-tap window, so the next 555 starts a new 'l' instead
      // of cycling on.
      Thread.sleep(1100);
      AppDriver.type("5556660");
      assertEquals("hello ", field.getText());
      // Four taps on key 2 cycle a, b, c and then give the digit 2.
      AppDriver.type("2222");
      assertEquals("hello 2", field.getText());

      assertEquals("Xóa", AppDriver.rightSoftKey());
      // Two presses delete the "2" and the space, leaving "hello" with the caret at its end, 5.
      AppDriver.press(AppDriver.RIGHT_SOFT, 2);
      assertEquals("hello", field.getText());
      assertEquals(5, field.getCaretPosition());

      // the clear key held, then released, empties the field
      App.get().getView().keyPressed(AppDriver.CLEAR);
      // Held for 1000 ms before the release, the press counts as a hold and not as a single
      // delete.
      Thread.sleep(1000);
      App.get().getView().keyReleased(AppDriver.CLEAR);
      AppDriver.settle();
      assertEquals("", field.getText());
   }

   @Test
   public void symbolTable() throws Exception
   {
      AppDriver.type("ab");
      AppDriver.press('*');
      // '*' replaces the dictionary screen with the symbol table.
      assertNotSame(screen, AppDriver.current());
      assertEquals("Trở lại", AppDriver.rightSoftKey());
      AppDriver.press(AppDriver.RIGHT);
      // One step right, then FIRE, inserts ',' at the caret: "ab" becomes "ab,".
      AppDriver.press(AppDriver.FIRE);
      AppDriver.waitForScreen(DictionaryScreen.class);
      assertEquals("ab,", field.getText());
      assertEquals(3, field.getCaretPosition());

      AppDriver.press('*');
      // Leaving with "Trở lại" inserts nothing.
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(DictionaryScreen.class);
      assertEquals("ab,", field.getText());
   }

   @Test
   public void nativeEditor() throws Exception
   {
      AppDriver.type("ab");
      GameView view = App.get().getView();

      TextBox box = openEditor();
      assertEquals("ab", box.getString());
      box.setString("xyz");
      // Invokes the command on the view directly, as the text box's Cancel button would; the
      // edited "xyz" is dropped.
      view.commandAction((Command)AppDriver.field(view, "cancelCommand"), box);
      AppDriver.waitForScreen(DictionaryScreen.class);
      assertEquals("ab", field.getText());

      box = openEditor();
      box.setString("máy tính");
      view.commandAction((Command)AppDriver.field(view, "okCommand"), box);
      AppDriver.waitForScreen(DictionaryScreen.class);
      assertEquals("máy tính", field.getText());
      // "máy tính" is 8 characters, and the caret ends after the last one.
      assertEquals(8, field.getCaretPosition());
      assertTrue(field.hasFocus());
   }
}
