/**
 * A checked exception carrying a message.
 */
final class ValidationException extends Exception
{
   /**
    * Creates a validation exception.
    */
   public ValidationException(String message)
   {
      // Checked, so callers must catch or declare it.
      super(message);
   }
}
