/*
 * Checks the settings screen: its five rows, a picker that can be left without change, leaving the
 * screen without saving, and then saving three changes. It checks what is written to SettingRS and
 * applied to the dictionary and ScreenScale, and that a restart reads the saved values back. All
 * steps are in one test because each depends on the state the previous one left.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.util.Vector;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

/**
 * "Cấu hình": the five rows, the dictionary picker, the folder browser, "Lưu lại"
 * (saved, applied, and read back at the next start) and "Trở lại".
 */
public class SettingsTest
{
   @Test
   public void changeSaveAndReadBack() throws Exception
   {
      // FileBrowser must list Images/ inside c/ for the folder row to be set.
      new File(AppDriver.CARD, "c/Images").mkdirs();
      AppDriver.startToMenu(false);

      SettingsScreen settings = openSettings();
      // Default values of the five rows before anything is saved.
      assertArrayEquals(new String [] {"Không", "Tự động", "......", "......", "Có"}, values(settings));
      SettingItem row = ((SettingItem [])AppDriver.field(settings, "entries")) [0];
      // The row's right edge must reach the screen width.
      assertEquals(ScreenScale.screenWidth, row.getX() + row.getWidth());

      // "Trở lại" of the picker keeps the mode; "Trở lại" of the screen saves nothing
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.FIRE);
      OptionPicker picker = (OptionPicker)AppDriver.waitForScreen(OptionPicker.class);
      // The picker opens with the current mode, index 1, selected.
      assertEquals(1, ((OptionList)AppDriver.field(picker, "list")).getSelected());
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(SettingsScreen.class);
      AppDriver.press(AppDriver.UP);
      // Fire on the first row toggles it in place, from "Không" to "Có", without opening a picker.
      AppDriver.press(AppDriver.FIRE);
      assertArrayEquals(new String [] {"Có", "Tự động", "......", "......", "Có"}, values(settings));
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(MainMenu.class);
      // Records 1 and 2 still hold "ABC" and "1" after leaving, so the toggle was not saved.
      assertEquals("ABC", record(1));
      assertEquals("1", record(2));

      settings = openSettings();
      assertEquals("Không", values(settings) [0]);
      AppDriver.press(AppDriver.FIRE);
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.FIRE);
      AppDriver.waitForScreen(OptionPicker.class);
      // Two Down presses and the left soft key pick "Việt-Anh"; the next picker visit moves Up
      // once to "Anh-Việt" and confirms it with Fire.
      AppDriver.press(AppDriver.DOWN, 2);
      AppDriver.press(AppDriver.LEFT_SOFT);
      AppDriver.waitForScreen(SettingsScreen.class);
      assertEquals("Việt-Anh", values(settings) [1]);
      AppDriver.press(AppDriver.FIRE);
      AppDriver.waitForScreen(OptionPicker.class);
      AppDriver.press(AppDriver.UP);
      AppDriver.press(AppDriver.FIRE);
      AppDriver.waitForScreen(SettingsScreen.class);
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.FIRE);
      FileBrowser browser = (FileBrowser)AppDriver.waitForScreen(FileBrowser.class);
      AppDriver.press(AppDriver.DOWN, entries(browser).indexOf("c/"));
      AppDriver.press(AppDriver.RIGHT);
      AppDriver.press(AppDriver.DOWN, entries(browser).indexOf("Images/"));
      AppDriver.press(AppDriver.LEFT_SOFT);
      AppDriver.waitForScreen(SettingsScreen.class);
      // Two Down presses reach the fifth row, which Fire toggles from "Có" to "Không".
      AppDriver.press(AppDriver.DOWN, 2);
      AppDriver.press(AppDriver.FIRE);
      assertArrayEquals(new String [] {"Có", "Anh-Việt", "c/Images/", "......", "Không"}, values(settings));

      AppDriver.press(AppDriver.LEFT_SOFT);
      MainMenu menu = (MainMenu)AppDriver.waitForScreen(MainMenu.class);
      // Each row is saved in its own record: the toggled first row as "Qwerty", the dictionary
      // mode as "2", the folder, and the fifth row as "No".
      assertEquals("Qwerty", record(1));
      assertEquals("2", record(2));
      assertEquals("c/Images/", record(3));
      assertEquals("No", record(5));
      DictionaryScreen dictionary = menu.getDictionaryScreen();
      // Saving also applies the values to the dictionary screen and to ScreenScale at once.
      assertEquals(1, AppDriver.field(AppDriver.field(dictionary, "modeList"), "index"));
      assertEquals(Boolean.TRUE, AppDriver.field(dictionary.getSearchField(), "qwerty"));
      assertEquals("c/Images/", ScreenScale.imageFolder);

      // the next start restores them
      ScreenScale.qwertyKeyboard = false;
      ScreenScale.imageFolder = "......";
      AppDriver.midlet().run();
      menu = (MainMenu)AppDriver.waitForScreen(MainMenu.class);
      assertEquals(Boolean.TRUE, AppDriver.field(menu.getDictionaryScreen().getSearchField(), "qwerty"));
      assertArrayEquals(new String [] {"Có", "Anh-Việt", "c/Images/", "......", "Không"}, values(openSettings()));
   }

   private static SettingsScreen openSettings() throws Exception
   {
      // The left soft key, Down and Fire open settings from the options of the main menu.
      AppDriver.press(AppDriver.LEFT_SOFT);
      AppDriver.press(AppDriver.DOWN);
      AppDriver.press(AppDriver.FIRE);
      return (SettingsScreen)AppDriver.waitForScreen(SettingsScreen.class);
   }

   private static String [] values(SettingsScreen settings) throws Exception
   {
      SettingItem [] entries = (SettingItem [])AppDriver.field(settings, "entries");
      String [] values = new String [entries.length];
      for (int i = 0; i < entries.length; i++)
      {
         values [i] = (String)AppDriver.field(entries [i], "value");
      }
      return values;
   }

   private static Vector entries(FileBrowser browser) throws Exception
   {
      return (Vector)AppDriver.field(browser, "entries");
   }

   private static String record(int id) throws Exception
   {
      // The store must already exist, because openRecordStore with false throws instead of
      // creating it; it is closed after each read.
      RecordStore store = RecordStore.openRecordStore("SettingRS", false);
      String value = new String(store.getRecord(id));
      store.closeRecordStore();
      return value;
   }
}
