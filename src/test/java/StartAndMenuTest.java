/*
 * Drives the app from its first start through the keyboard-layout choice, main-menu focus
 * movement, the option menu, About and Exit, using AppDriver to send keys and wait for each
 * screen. After the layout choice it reads the SettingRS and SocbayUpdateRS record stores to check
 * what was saved. The test ends only when the current MIDlet is no longer a SearchMIDlet.
 */
import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Start, first run, main menu, option menu, About, Exit.
 */
public class StartAndMenuTest
{
   @Test
   public void firstRunThenMenuAboutAndExit() throws Exception
   {
      AppDriver.start();
      assertTrue(AppDriver.current() instanceof KeyboardLayoutScreen);
      assertEquals("ABC", AppDriver.leftSoftKey());
      assertEquals("Qwerty", AppDriver.rightSoftKey());

      // ABC, then Qwerty before the menu shows: the second choice sets the same five records
      App.get().getView().keyPressed(AppDriver.LEFT_SOFT);
      AppDriver.press(AppDriver.RIGHT_SOFT);
      MainMenu menu = (MainMenu)AppDriver.waitForScreen(MainMenu.class);
      // Record 1 of SettingRS holds the layout name, so it shows the later Qwerty choice replaced
      // ABC rather than adding records.
      assertTrue(ScreenScale.qwertyKeyboard);
      RecordStore settings = RecordStore.openRecordStore("SettingRS", false);
      assertEquals(5, settings.getNumRecords());
      assertEquals("Qwerty", new String(settings.getRecord(1)));
      assertEquals(5, RecordStore.openRecordStore("SocbayUpdateRS", false).getNumRecords());

      ImageTextItem [] items = (ImageTextItem [])AppDriver.field(menu, "menuItems");
      assertTrue(items [0].hasFocus());
      AppDriver.press(AppDriver.DOWN, 2);
      assertTrue(items [2].hasFocus());
      // From item 2, three UP presses go 1, 0 and then wrap round to item 5, so focus cycles past
      // the top of the list.
      AppDriver.press(AppDriver.UP, 3);
      assertTrue(items [5].hasFocus());

      AppDriver.press(AppDriver.LEFT_SOFT);
      AppDriver.waitForScreen(OptionMenu.class);
      assertEquals("Chọn", AppDriver.leftSoftKey());
      assertEquals("Đóng", AppDriver.rightSoftKey());
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(MainMenu.class);

      // With the option menu open, three DOWN presses from its starting entry reach the fourth
      // entry, which opens About.
      AppDriver.press(AppDriver.LEFT_SOFT);
      AppDriver.press(AppDriver.DOWN, 3);
      AppDriver.press(AppDriver.FIRE);
      AppDriver.waitForScreen(AboutScreen.class);
      assertEquals("Trở về", AppDriver.rightSoftKey());
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(MainMenu.class);

      // UP from the option menu's starting entry wraps to its last entry, which the left soft key
      // then selects to exit.
      AppDriver.press(AppDriver.LEFT_SOFT);
      AppDriver.press(AppDriver.UP);
      AppDriver.press(AppDriver.LEFT_SOFT);
      AppDriver.waitFor("the MIDlet to end", new AppDriver.Check()
      {
         boolean done()
         {
            return !(MIDletBridge.getCurrentMIDlet() instanceof SearchMIDlet);
         }
      });
   }
}
