import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VolumeControl;

/**
 * Plays url, and while shown rotates scrollText on a background thread.
 */
public final class MediaPlayerScreen
	  extends BaseScreen
	  implements CommandListener2, Runnable, PlayerListener
{
	private boolean playing = false;
	private Player player = null;
	private Mp3SearchScreen host = null;
	public String url = "";
	private Command2 backCommand = null;
	private VolumeControl volumeControl = null;
	private int volume = 100;
	/**
	 * The volume slider runs from margin + 10 to 3 * margin - 10.
	 */
	private int buttonSize = ScreenScale.screenWidth / 3;
	private int baseY = ScreenScale.screenHeight - 54;
	private int margin = ScreenScale.screenWidth / 4;
	public String scrollText = "";
	private Thread thread = null;
	private Font2 font = null;
	private boolean scrolling = true;
	private Image icon = null;
	
	 public MediaPlayerScreen(Mp3SearchScreen host)
	  {
	    setLayout(new ScaleLayout(ScreenScale.screenWidth, ScreenScale.screenHeight));
	    this.host = host;
	    this.backCommand = new Command2("Tr\u1EDF l\u1EA1i");
	    addCommand(new Command2(""));
	    addCommand(this.backCommand);
	    this.font = getStyle().getFont();
	    setCommandListener(this);
	    this.scrolling = true;
	    try
	    {
	      this.icon = Image.createImage("/icon.png");
	      this.icon = ScreenScale.scaleImage(this.icon);
	    }
	    catch (Exception e) {}
	  }

	  public final void show()
	  {
	    this.scrolling = true;
	    this.thread = null;
	    // Each show starts a new scroll thread.
	    this.thread = new Thread(this);
	    this.thread.start();
	    super.show();
	  }

	  public final void paint(Graphics g)
	  {
	    super.paint(g);
	    g.setColor(39423);
	    g.fillRoundRect(4, this.baseY - 33, ScreenScale.screenWidth - 8, 58, 8, 8);
	    g.setColor(16777215);
	    g.fillRect(this.margin - 12, this.baseY, 12, 4);
	    g.fillRect(this.margin * 3, this.baseY, 12, 4);
	    g.fillRect(this.margin + 10, this.baseY - 2, 2 * this.margin - 20, 8);
	    g.fillRect(this.margin * 3 + 4, this.baseY - 4, 4, 12);
	    g.setColor(5592405);
	    // Volume is rounded down to tens before scaling. Volume 75 on a 100-pixel slider gives 7 *
	    // 100 / 10 = 70 pixels.
	    g.fillRect(this.margin + 10, this.baseY, this.volume / 10 * (2 * this.margin - 20) / 10, 4);
	    g.fillRect(this.margin + 10 + this.volume / 10 * (2 * this.margin - 20) / 10, this.baseY - 4, 4, 12);
	    if (this.playing) {
	      g.setColor(16776960);
	    } else {
	      g.setColor(16777215);
	    }
	    // The play triangle is highlighted while playing, and the stop square while stopped.
	    g.fillTriangle(this.buttonSize + this.buttonSize / 2 - 5, this.baseY - 27, this.buttonSize + this.buttonSize / 2 - 5, this.baseY - 13, this.buttonSize / 2 + this.buttonSize + 5, this.baseY - 20);
	    if (!this.playing) {
	      g.setColor(16776960);
	    } else {
	      g.setColor(16777215);
	    }
	    g.fillRect(this.buttonSize / 2 + this.buttonSize - 5, this.baseY + 12, 10, 10);
	    g.setColor(39423);
	    g.drawString(this.scrollText, (ScreenScale.screenWidth - this.font.stringWidth(this.scrollText)) / 2, this.baseY - 32 - this.font.getHeight());
	    g.drawImage(this.icon, (ScreenScale.screenWidth - this.icon.getWidth()) / 2, (ScreenScale.screenHeight - this.icon.getHeight()) / 3);
	  }

	 public final void keyPressed(int keyCode)
	  {
	    switch (keyCode)
	    {
	    case -1: 
	      // Both play and stop need a non-empty url. playing is set before the call so the repaint
	      // shows the new state at once.
	      if ((!this.playing) && (!this.url.equals("")))
	      {
	        this.playing = true;
	        repaint();
	        play();
	      }
	      break;
	    case -2: 
	      if ((this.playing) && (!this.url.equals("")))
	      {
	        this.playing = false;
	        repaint();
	        stopPlayer();
	      }
	      break;
	    case -3: 
	      try
	      {
	        // Volume moves in steps of 10 within 0 to 100. The player's level changes only when a
	        // volume control exists.
	        if (this.volume >= 10) {
	          this.volume -= 10;
	        }
	        repaint();
	        if ((this.player != null) && (this.volumeControl != null)) {
	          this.volumeControl.setLevel(this.volume);
	        }
	      }
	      catch (Exception e) {
	        showError();
	      }
	      break;
	    case -4: 
	      try
	      {
	        if (this.volume <= 90) {
	          this.volume += 10;
	        }
	        repaint();
	        if ((this.player != null) && (this.volumeControl != null)) {
	          this.volumeControl.setLevel(this.volume);
	        }
	      }
	      catch (Exception e) {
	        showError();
	      }
	      break;
	    default: 
	      super.keyPressed(keyCode);
	    }
	  }

	  public final void run()
	  {
	    scrollLoop();
	  }

	  private void scrollLoop()
	  {
	    try
	    {
	      // rotate the title one character at a time until scrolling is stopped
	      while (this.scrolling && this.scrollText.trim().length() > 1)
	      {
	        String str = this.scrollText;
	        this.scrollText = (str.substring(1) + str.substring(0, 1));
	        repaint();
	        // 200 ms per character, so a 20-character title turns fully in 4 seconds.
	        Thread.sleep(200L);
	      }
	    }
	    catch (Exception e)
	    {
	      showError();
	    }
	  }

	  public final void play()
	  {
	    try
	    {
	      // Any earlier player is released first.
	      stopPlayer();
	      // Set again because stopPlayer clears it through resetPlayer.
	      this.playing = true;
	      repaint();
	      this.player = Manager.createPlayer(this.url);
	      this.player.addPlayerListener(this);
	      this.player.realize();
	      this.player.prefetch();
	      // The control may be absent; the slider then only changes the drawing.
	      this.volumeControl = ((VolumeControl)this.player.getControl("VolumeControl"));
	      if (this.volumeControl != null) {
	        this.volumeControl.setLevel(this.volume);
	      }
	      this.player.start();
	    }
	    catch (SecurityException e)
	    {
	      this.scrolling = false;
	      this.host.show();
	      resetPlayer();
	    }
	    catch (Exception e)
	    {
	      showError();
	      resetPlayer();
	    }
	  }

	  private void showError()
	  {
	    String[] lines = new String[2];
	    lines[0] = "L\u1ED7i x\u1EA3y ra khi \u0111\u1ECDc file";
	    lines[1] = "B\u1EA1n vui l\u00F2ng th\u1EED l\u1EA1i";
	    MessageDialog dialog = new MessageDialog(this.host, 1, lines, null, "\u0110\u00F3ng", -1);
	    dialog.show();
	  }

	  public final void onAction(CommandEvent event)
	  {
	    if (event.getCommand() == this.backCommand)
	    {
	      this.scrolling = false;
	      // Clearing scrolling ends the scroll thread's loop at its next check.
	      this.thread = null;
	      this.host.show();
	    }
	  }

	 private void resetPlayer()
	  {
	    this.playing = false;
	    repaint();
	    if (this.player != null) {
	      this.player.close();
	    }
	    this.player = null;
	  }

	  private void stopPlayer()
	  {
	    try
	    {
	      // Steps the player down one state at a time. Each check re-reads the state after the
	      // step before it.
	      if (this.player != null)
	      {
	        if (this.player.getState() == Player.STARTED) {
	          this.player.stop();
	        }
	        if (this.player.getState() == Player.PREFETCHED) {
	          this.player.deallocate();
	        }
	        if ((this.player.getState() == Player.REALIZED) || (this.player.getState() == Player.UNREALIZED)) {
	          this.player.close();
	        }
	      }
	      this.player = null;
	    }
	    catch (MediaException e)
	    {
	      showError();
	    }
	    // Runs even after a MediaException, so player ends null and playing false.
	    resetPlayer();
	  }

	  public final void playerUpdate(Player source, String event, Object data)
	  {
	    if (event == PlayerListener.DEVICE_UNAVAILABLE)
	    {
	      String[] lines = new String[2];
	      lines[0] = "M\u00E1y c\u1EE7a b\u1EA1n kh\u00F4ng h\u1ED7 tr\u1EE3";
	      lines[1] = "b\u1ED9 ch\u01A1i nh\u1EA1c";
	      MessageDialog dialog = new MessageDialog(this.host, 1, lines, null, "\u0110\u00F3ng", -1);
	      dialog.show();
	    }
	    else
	    {
	      // ERROR shows the dialog without a repaint; END_OF_MEDIA only clears the play state.
	      if (event == PlayerListener.ERROR)
	      {
	        this.playing = false;
	        showError();
	        return;
	      }
	      if (event == PlayerListener.END_OF_MEDIA)
	      {
	        this.playing = false;
	        repaint();
	      }
	    }
	  }
}
