/**
 * A component type the look and feel (ScrollBar) can draw; the screens of this app use none.
 */
public class TextBox extends Displayable2
{
}
