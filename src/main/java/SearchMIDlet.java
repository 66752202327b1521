/*
 * Starts the app once, sizing ScreenScale from the view and showing LoadingScreen, then hands
 * itself to App.start as the Runnable. run builds MainMenu and reads the settings store: with no
 * records it shows the keyboard choice and stops; otherwise it restores the keyboard, dictionary
 * mode, folders, auto-update flag and update dates, then shows the menu. When auto-update is on
 * and a check is due, an answer of 1 from AppInfo.checkForUpdate raises a dialog carrying the
 * menu's update command, with the menu as its listener.
 */
import java.util.Calendar;
import java.util.Date;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * The MIDlet: starts the display and shows the loading screen while the main menu is built;
 * then the keyboard choice on the first run, or the menu with the saved settings.
 */
public final class SearchMIDlet extends MIDlet implements CommandListener2, Runnable
{
   protected final void startApp()
   {
      // startApp runs again after a pause, so this check keeps the sizes, loading screen and
      // App.start from being set up twice.
      if (App.get() == null)
      {
         App.init(this);
         ScreenScale.screenWidth = App.get().getView().screenWidth();
         ScreenScale.screenHeight = App.get().getView().screenHeight();
         ScreenScale.contentHeight = ScreenScale.screenHeight - ScreenScale.scaleY(24);
         new LoadingScreen().show();
         App.get().start(this);
      }
   }

   protected final void pauseApp()
   {
   }

   protected final void destroyApp(boolean unconditional)
   {
   }

   /**
    * Builds the menu and its screens, restores the saved settings and shows the first screen.
    */
   public final void run()
   {
      MainMenu menu = new MainMenu(this, this);

      try
      {
         RecordStore settings = RecordStore.openRecordStore("SettingRS", true);

         // An empty store means a first run: the keyboard screen is shown instead, and returning
         // here skips both the menu and the update check.
         if (settings.getNumRecords() == 0)
         {
            settings.closeRecordStore();
            new KeyboardLayoutScreen(menu).show();
            return;
         }

         // Records are read by fixed ids 1 to 5. Any text other than "Qwerty" gives the ABC
         // keyboard, and any text other than "Yes" turns auto-update off.
         ScreenScale.qwertyKeyboard = "Qwerty".equals(new String(settings.getRecord(1)));
         // Runs only once the keyboard flag from record 1 is in place.
         menu.refreshScreens();
         menu.getDictionaryScreen().setLanguageMode(Byte.parseByte(new String(settings.getRecord(2))));
         ScreenScale.imageFolder = new String(settings.getRecord(3));
         ScreenScale.musicFolder = new String(settings.getRecord(4));
         AppInfo.autoUpdate = "Yes".equals(new String(settings.getRecord(5)));
         settings.closeRecordStore();

         RecordStore dates = RecordStore.openRecordStore("SocbayUpdateRS", true);
         AppInfo.checkIntervalDays = Byte.parseByte(new String(dates.getRecord(AppInfo.RECORD_CHECK_INTERVAL)));
         AppInfo.lastCheckDate = new String(dates.getRecord(AppInfo.RECORD_LAST_CHECK));
         AppInfo.installDate = new String(dates.getRecord(AppInfo.RECORD_INSTALL_DATE));
         dates.closeRecordStore();
      }
      catch (RecordStoreException e)
      {
         // On a store error the values not yet read keep what they held, and the menu is still
         // shown.
         e.printStackTrace();
      }

      menu.show();

      // The next check is the last check date plus the interval. For example, 7 days adds 7 ×
      // 86400 = 604800 s; the 1000L makes that last product long, 604800000 ms.
      Date next = new Date(AppInfo.parseDate(AppInfo.lastCheckDate).getTime().getTime() + AppInfo.checkIntervalDays * 24 * 60 * 60 * 1000L);

      // A check is due when the time now is at or past that date. With &&, the server is asked
      // only when auto-update is on and the check is due.
      if (AppInfo.autoUpdate && !next.after(Calendar.getInstance().getTime()) && AppInfo.checkForUpdate() == 1)
      {
         String [] note = {"Đã có phiên bản mới", "bạn có muốn cập nhật ngay không?"};
         MessageDialog dialog = new MessageDialog(menu, 0, note, menu.getUpdateCommand(), "Hủy bỏ", -1);

         dialog.setListener(menu);
         dialog.show();
      }
   }

   /**
    * The menu's "Thoát".
    */
   public final void onAction(CommandEvent event)
   {
      notifyDestroyed();
   }

   /**
    * Asks the phone to open the new version's address, then ends if asked to.
    */
   public final void startUpdate(boolean exit)
   {
      try
      {
         // If the request fails, its stack trace is printed and exit still decides whether the
         // MIDlet ends.
         platformRequest(AppInfo.updateUrl);
      }
      catch (ConnectionNotFoundException e)
      {
         e.printStackTrace();
      }

      if (exit)
      {
         notifyDestroyed();
      }
   }
}
