/**
 * Writes the app's trace lines to the console.
 */
public final class Log
{
   public static void debug(String message)
   {
      // Every message goes out on its own line, with no level or filtering.
      System.out.println(message);
   }
}
