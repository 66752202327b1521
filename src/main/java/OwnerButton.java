/**
 * Command that shows the parent screen of its AboutScreen owner when triggered.
 */
final class OwnerButton extends Command2
{
  private AboutScreen owner;

  OwnerButton(AboutScreen screen, String s)
  {
    super(s);
    owner = screen;
  }

  public final void onAction(CommandEvent event)
  {
    AboutScreen.getParentScreen(owner).show();
  }
}
