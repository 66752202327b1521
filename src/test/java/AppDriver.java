import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ServerSocket;
import java.net.URL;
import java.util.Vector;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Starts the server stand-in and the MIDlet in MicroEmulator (headless, in this JVM, with
 * HTTP sent to the stand-in) and drives it by key codes as a user would.
 */
final class AppDriver
{
   /**
    * Negative codes are the navigation and soft keys. Letters are sent as their character codes by
    * type.
    */
   static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7, CLEAR = -8;

   static StubServer server;

   /**
    * The emulated memory card (FileConnection roots c/ and e/).
    */
   static final File CARD = new File("target/home/.microemulator/filesystem");

   /**
    * Starts the stand-in on a free port with the given data, points HTTP at it, then starts the
    * MIDlet and waits for its first screen.
    */
   static void start(File data) throws Exception
   {
      // Port 0 asks for any free port. The real one is server.port().
      server = StubServer.start(0, data);
      System.setProperty("http.proxyHost", "127.0.0.1");
      System.setProperty("http.proxyPort", String.valueOf(server.port()));
      // The file system implementation backs FileConnection on CARD, and the device is 240 by 320.
      Headless.main(new String [] {"--usesystemclassloader", "--impl", "org.microemu.cldc.file.FileSystem", "--resizableDevice", "240", "320", "SearchMIDlet"});
      waitFor("the first screen", new Check()
      {
         boolean done()
         {
            // The wait goes past LoadingScreen, which is shown before the menu is built.
            return App.get() != null && App.get().getCurrentScreen() != null && !(App.get().getCurrentScreen() instanceof LoadingScreen);
         }
      });
   }

   static void start() throws Exception
   {
      start(new File("stubs/data"));
   }

   /**
    * Starts the MIDlet and answers the first-run keyboard choice: ABC (left) or Qwerty (right).
    */
   static MainMenu startToMenu(boolean qwerty) throws Exception
   {
      start();
      // This expects the first-run keyboard screen. With saved settings the press lands on the
      // menu instead.
      press(qwerty ? RIGHT_SOFT : LEFT_SOFT);
      return (MainMenu)waitForScreen(MainMenu.class);
   }

   static SearchMIDlet midlet()
   {
      return (SearchMIDlet)MIDletBridge.getCurrentMIDlet();
   }

   static BaseScreen current()
   {
      return App.get().getCurrentScreen();
   }

   /**
    * Presses and releases a key, then lets the app handle it.
    */
   static void press(int keyCode) throws InterruptedException
   {
      GameView view = App.get().getView();

      view.keyPressed(keyCode);
      view.keyReleased(keyCode);
      settle();
   }

   static void press(int keyCode, int times) throws InterruptedException
   {
      for (int i = 0; i < times; i++)
      {
         press(keyCode);
      }
   }

   /**
    * Types letters as key codes.
    */
   static void type(String text) throws InterruptedException
   {
      for (int i = 0; i < text.length(); i++)
      {
         press(text.charAt(i));
      }
   }

   /**
    * Waits until the queued screen changes and events are handled.
    */
   static void settle() throws InterruptedException
   {
      // The loop polls up to 100 times 10 ms, about 1 s, for the queue to drain, then waits a
      // fixed 120 ms for the handling.
      for (int i = 0; i < 100 && App.get().getQueue().size() > 0; i++)
      {
         Thread.sleep(10);
      }

      Thread.sleep(120);
   }

   static abstract class Check
   {
      abstract boolean done() throws Exception;
   }

   static void waitFor(String what, Check check) throws Exception
   {
      // The deadline is 20 s, polled every 50 ms. On success the loop also settles.
      for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50))
      {
         if (check.done())
         {
            settle();
            return;
         }
      }

      throw new AssertionError("timed out waiting for " + what);
   }

   static BaseScreen waitForScreen(final Class type) throws Exception
   {
      waitFor(type.getName(), new Check()
      {
         boolean done()
         {
            return type.isInstance(current());
         }
      });

      return current();
   }

   /**
    * Reads a private field of the app, for what the screen shows.
    */
   static Object field(Object owner, String name) throws Exception
   {
      // getDeclaredField sees one class only, so the loop walks up the superclasses. The first
      // match wins, so a subclass field hides a superclass one of the same name.
      for (Class c = owner.getClass(); c != null; c = c.getSuperclass())
      {
         try
         {
            Field f = c.getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
         }
         catch (NoSuchFieldException e)
         {
         }
      }

      throw new NoSuchFieldException(name);
   }

   /**
    * Opens the options (left soft key) and picks the entry with that label.
    */
   static void choose(String label) throws Exception
   {
      press(LEFT_SOFT);
      Vector items = (Vector)field(current(), "items");
      int at = 0;

      // A missing label runs off the end with ArrayIndexOutOfBoundsException. Moves are counted
      // from the first entry.
      while (!((Command2)items.elementAt(at)).getLabel().equals(label))
      {
         at++;
      }

      press(DOWN, at);
      press(FIRE);
   }

   /**
    * The lines of the message dialog shown.
    */
   static String [] dialogLines() throws Exception
   {
      return (String [])field(waitForScreen(MessageDialog.class), "lines");
   }

   /**
    * What the stand-in serves at that address.
    */
   static byte [] served(String url) throws Exception
   {
      return new URL(url).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", server.port()))).getInputStream().readAllBytes();
   }

   /**
    * Points HTTP at a server that takes connections and never answers; close it when done.
    */
   static ServerSocket silence() throws Exception
   {
      // Connections are accepted but never read, so the app waits for its own timeout. Only the
      // port changes, and the host stays 127.0.0.1.
      ServerSocket silent = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));

      System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
      return silent;
   }

   static String leftSoftKey()
   {
      // Soft button 0 is the left key and 1 is the right.
      return current().getSoftButton(0).getText();
   }

   static String rightSoftKey()
   {
      return current().getSoftButton(1).getText();
   }
}
