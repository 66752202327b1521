/*
 * Article detail screen that draws a header made of a half-size news icon, a footer text and a
 * grey divider line above an ItemBrowser2 panel that holds the article. Callers fill the panel
 * through setText, setIcon and setArticleText, set the header text with setFooter, and empty the
 * panel with clear. The back command returns to the screen passed to the constructor. If showing
 * this screen throws, a dialog with the exception text is opened over that parent instead.
 */
import java.io.IOException;

public final class NewsScreen2 extends BaseScreen implements CommandListener2
{
  private Command2 backButton = new Command2("Trở lại");
  private Command2 blankLabel = new Command2("");
  private String footer;
  private Image newsIcon;
  private BaseScreen parent;
  private ItemBrowser2 textPanel;
  public static boolean enabled = true;

  public NewsScreen2(BaseScreen parent)
  {
    super();

    new Command2(" ");
    this.parent = parent;
    addCommand(blankLabel);
    addCommand(backButton);
    setCommandListener(this);
    setScrollable(false);

    ScaleLayout layout = new ScaleLayout(ScreenScale.screenWidth, ScreenScale.screenHeight);
    setLayout(layout);

    try
    {
      // The icon is scaled to the screen, then halved in each dimension; if loading fails the
      // stack trace is printed and newsIcon keeps whatever value it had.
      newsIcon = Image.createImage("/news.png");
      newsIcon = ScreenScale.scaleImage(newsIcon);
      newsIcon = newsIcon.scaleTo(newsIcon.getWidth()/2, newsIcon.getHeight()/2);
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }

    // The panel starts 37 scaled pixels down, just below the divider drawn at y = scaleY(30) in
    // paint.
    textPanel = new ItemBrowser2(ScreenScale.screenWidth-10,ScreenScale.scaleY(257));
    textPanel.setX(4);
    textPanel.setY(ScreenScale.scaleY(37));
    textPanel.setVisible(true);
    addComponent(textPanel);
  }

  public final void setText(String s)
    { textPanel.setItems(s); }

  public final void setIcon(Image img)
    { textPanel.setIcon(img); }
  
  public final void clear()
    { textPanel.clearItems(); }

  public final void setArticleText(String s)
    { textPanel.setDescriptions(s); }

  public final void setFooter(String s)
    { footer = s; }

  public final void paint(Graphics g)
  {
    super.paint(g);
    g.drawImage(newsIcon, 25, ScreenScale.scaleY(5));
    g.setColor(0x0);
    // footer stays null until setFooter is called.
    g.drawString(footer, 50, ScreenScale.scaleY(8));
    g.setColor(0xcccccc);
    g.drawLine(0, ScreenScale.scaleY(30), ScreenScale.screenWidth, ScreenScale.scaleY(30));
  }

  public final void onAction(CommandEvent event)
  {
    Command2 command = event.getCommand();

    // Only the back command has an effect here; the blank command is ignored.
    if (command.equals(backButton))
      parent.show();
  }

  public final void show()
  {
    try
    {
      super.show();
    }
    catch (Exception e)
    {
      MessageDialog dialog = new MessageDialog(parent, 2, new String[] {e.toString()}, null, "Đóng", -1);
      dialog.show();
    }
  }
}
