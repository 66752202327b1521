/*
 * Runs the app against a StubServer that serves a temporary copy of stubs/data, so setVersion can
 * rewrite version.txt between checks without touching the shared files. It checks About's device
 * line and then the menu check's three answers: no new version, no connection while the server is
 * stopped, and a newer version. It also checks the dates saved after a check. It then restarts the
 * MIDlet to show that a start-time check appears only once the stored date is moved back.
 * Accepting that update sets AppInfo.updateUrl and ends the MIDlet.
 */
import static org.junit.Assert.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Calendar;

import javax.microedition.rms.RecordStore;

import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * About's device line, the menu's version check with its three answers, the check at
 * start and the "Cập nhật" command.
 */
public class VersionCheckTest
{
   /**
    * The per-test copy of the data folder; the server reads its files on each request, so edits
    * take effect at once.
    */
   private File data;

   @Test
   public void versionCheckFromMenuAndAtStart() throws Exception
   {
      data = Files.createTempDirectory("stubdata").toFile();
      for (File f : new File("stubs/data").listFiles())
      {
         Files.copy(f.toPath(), new File(data, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
      }
      AppDriver.start(data);
      AppDriver.press(AppDriver.LEFT_SOFT);
      AppDriver.waitForScreen(MainMenu.class);

      AppDriver.press(AppDriver.LEFT_SOFT);
      AppDriver.press(AppDriver.DOWN, 3);
      AppDriver.press(AppDriver.FIRE);
      AboutScreen about = (AboutScreen)AppDriver.waitForScreen(AboutScreen.class);
      assertEquals("Java/" + System.getProperty("java.version"), AppDriver.field(about, "deviceId"));
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(MainMenu.class);

      setVersion(AppInfo.appVersion);
      assertEquals("Chưa có phiên bản mới", checkFromMenu());
      assertEquals("Đóng", AppDriver.rightSoftKey());
      AppDriver.waitForScreen(MainMenu.class);
      RecordStore dates = RecordStore.openRecordStore("SocbayUpdateRS", false);
      // After a successful check, record 4 must equal today's date in AppInfo.formatDate form; the
      // restart below relies on this to skip the start check.
      assertEquals("7", new String(dates.getRecord(3)));
      assertEquals(AppInfo.formatDate(Calendar.getInstance()), new String(dates.getRecord(4)));
      dates.closeRecordStore();

      AppDriver.server.stop();
      assertEquals("Không tìm thấy kết nối", checkFromMenu());
      AppDriver.waitForScreen(MainMenu.class);
      // Port 0 takes a free port, so http.proxyPort must be reset to the new one or the app would
      // keep aiming at the stopped server.
      AppDriver.server = StubServer.start(0, data);
      System.setProperty("http.proxyPort", String.valueOf(AppDriver.server.port()));

      // Any version other than AppInfo.appVersion makes the check answer that a new version
      // exists.
      setVersion("1.0.11");
      assertEquals("Đã có phiên bản mới", checkFromMenu());
      assertEquals("Cập nhật", AppDriver.leftSoftKey());
      AppDriver.press(AppDriver.RIGHT_SOFT);
      AppDriver.waitForScreen(MainMenu.class);

      // a later start checks only when the next check is due
      AppDriver.midlet().run();
      // The check date saved above is today, so this start goes to the menu without a dialog.
      AppDriver.waitForScreen(MainMenu.class);
      assertTrue(AppDriver.current() instanceof MainMenu);

      dates = RecordStore.openRecordStore("SocbayUpdateRS", false);
      // A stored date far in the past makes a check due at the next start; 8 is the byte length of
      // that string.
      dates.setRecord(4, "1/1/2009".getBytes(), 0, 8);
      dates.closeRecordStore();
      // Cleared so the final assertion can pass only if accepting the update sets it again.
      AppInfo.updateUrl = null;
      AppDriver.midlet().run();
      AppDriver.waitForScreen(MessageDialog.class);
      assertEquals("Đã có phiên bản mới", AppDriver.dialogLines() [0]);
      AppDriver.press(AppDriver.LEFT_SOFT);
      AppDriver.waitFor("the MIDlet to end", new AppDriver.Check()
      {
         boolean done()
         {
            return !(MIDletBridge.getCurrentMIDlet() instanceof SearchMIDlet);
         }
      });
      assertEquals("http://m.portal.example/update/SearchApp.jad", AppInfo.updateUrl);
   }

   /**
    * The (?m) flag lets ^ and $ match at each line, so only the version= line changes and the
    * other keys in the file stay as they were.
    */
   private void setVersion(String version) throws Exception
   {
      String text = new String(Files.readAllBytes(new File(data, "version.txt").toPath()), StandardCharsets.UTF_8);
      text = text.replaceAll("(?m)^version=.*$", "version=" + version);
      Files.write(new File(data, "version.txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
   }

   /**
    * Options, "Cập nhật phiên bản mới": the first line of the dialog it shows.
    */
   private static String checkFromMenu() throws Exception
   {
      // Opens the options, moves to the third entry and selects it; the caller reads the first
      // line of the resulting dialog.
      AppDriver.press(AppDriver.LEFT_SOFT);
      AppDriver.press(AppDriver.DOWN, 2);
      AppDriver.press(AppDriver.FIRE);
      AppDriver.waitForScreen(MessageDialog.class);
      return AppDriver.dialogLines() [0];
   }
}
