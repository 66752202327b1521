import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;
import javax.microedition.io.file.FileSystemRegistry;
import javax.microedition.lcdui.Canvas;

public final class FileBrowser
	extends BaseScreen
	implements CommandListener2
{

	private static int rowHeight = ScreenScale.scaleY(30);

	private String currentPath;
	private Vector entries;
	private int selectedIndex;
	private int depth;
	private byte type;
	/**
	 * Index of the first entry drawn. selectedIndex - scrollOffset gives the highlighted row on
	 * screen.
	 */
	private int scrollOffset;
	private int visibleRows;
	private String message = "";
	private BaseScreen parentScreen;
	private Command2 saveOption = new Command2("L\u01b0u \u1edf \u0111\u00E2y");
	private Command2 backOption = new Command2("Tr\u1edf l\u1EA1i");
    private KeyListener fileListener;

	private Enumeration roots = null;
	private Image folderIcon;

	private String buildUrl()
	{
		return new StringBuffer().append("file:///").append(getCurrentFullPath()).toString();
	}

    /**
     * What the folder is chosen for: 2 the images, 3 the mp3 files (the settings' rows).
     */
    public final void setType(byte type)
	{
		this.type = type;
	}

    public final void setParentScreen(BaseScreen parentScreen)
	{
		this.parentScreen = parentScreen;
	}

    public FileBrowser( KeyListener fileListener)
	{
		try {

			this.folderIcon = Image.createImage("/folder.png");
		} catch (Exception e) {
		}
		this.fileListener =  fileListener;
		// The listener must also be a BaseScreen, or this cast throws ClassCastException.
		this.parentScreen = (BaseScreen) fileListener;
		setLayout( new ScaleLayout( ScreenScale.screenWidth, ScreenScale.screenHeight));

		// Start at the roots: depth 0 makes loadEntries list file systems instead of opening a
		// connection.
		this.currentPath = "file:///";
		this.entries = new Vector();
		this.selectedIndex = 0;
		this.depth = 0;
		loadEntries();
		// One row fewer than fits above the soft bar. For example, softBarY 300 and rowHeight 30
		// give 9 rows.
		this.visibleRows = ScreenScale.softBarY / rowHeight - 1;

		setCommandListener( this );

		addCommand( this.saveOption );
		addCommand( this.backOption );
	}

	private String getParentPath(String path)
	{
		if ( depth > 0 ) {
			for (int i = path.length()-2; i > 0; i--) {
				if (path.charAt( i ) == '/') {

					return path.substring(0, i + 1);
				}
			}
		} else {
			return "file:///";
		}

		return "file:///";

	}

	private void loadEntries()
	{
		// Each reload starts scrolled to the top. Callers reset selectedIndex themselves.
		this.scrollOffset = 0;
		if ( depth > 0 ) {
			this.entries.removeAllElements();
			// Below the root, index 0 is always "...", so FIRE on it goes up a level.
			entries.addElement("...");

			FileConnection conn = null;
			try {
				conn = (FileConnection) Connector.open(
						currentPath, Connector.READ);
				// list("*", true) includes hidden entries. Only names ending in '/', which are
				// folders, are kept.
				Enumeration enu = conn.list("*", true);

				while (enu.hasMoreElements()) {
					String name = (String) enu.nextElement().toString();

					if (name.charAt(name.length()-1) == '/') {
						entries.addElement(name);

					}
				}
			} catch ( SecurityException se ) {
				// Without file-access permission, the browser returns to the parent screen.
				parentScreen.show();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (conn != null) conn.close();
				} catch (Exception e) {
				}
			}
		} else {
			// list available file systems
			try {
				try {
					if ( entries.size() != 0 ) {
						entries.removeAllElements();
					}
					roots = FileSystemRegistry.listRoots();
				} catch ( NullPointerException npe ) {
				}
				if ( roots != null ) {
					while (roots.hasMoreElements()) {

						entries.addElement(roots.nextElement().toString());

					}

				}
			} catch ( SecurityException se ) {
				parentScreen.show();
			} catch ( NullPointerException npe ) {
				parentScreen.show();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	private void scrollDown()
	{
		// Stops once the last entry sits on the last visible row. With fewer entries than
		// visibleRows the bound is negative, so nothing scrolls.
		if (scrollOffset < entries.size() - visibleRows) {
			scrollOffset++;

		}
	}

	private void scrollUp()
	{
		if (scrollOffset > 0) {
			scrollOffset--;

		}
	}

	public final void paint(Graphics g)
	{
		super.paint( g );

		g.setColor( 0x999999 );
		g.drawRect( ScreenScale.scaleX(4),0*rowHeight+ScreenScale.scaleY(30), ScreenScale.scaleX(232), ScreenScale.softBarY - ScreenScale.scaleY(40));

		g.setColor( 0xDDEFFA );
		g.fillRect( ScreenScale.scaleX(8), getY() +
				(selectedIndex - scrollOffset) * rowHeight + ScreenScale.scaleY(32), getWidth() - ScreenScale.scaleX(16),
				rowHeight - 4 );

		g.setColor( 0x66CC );
		g.drawRect( ScreenScale.scaleX(8), getY() +
				(selectedIndex - scrollOffset) * rowHeight + ScreenScale.scaleY(32), getWidth() - ScreenScale.scaleX(16),
				rowHeight - 4 );
		g.setColor( 0x000000 );

		String item = "";

		// Draws at most visibleRows entries starting at scrollOffset. For example, 12 entries,
		// offset 5 and 9 rows give indices 5 to 11.
		int max = scrollOffset + visibleRows >= entries.size() ? entries
				.size() : scrollOffset + visibleRows;
		for (int i = scrollOffset, j = 0; i < max; i++, j++) {

			g.drawImage( folderIcon,  ScreenScale.scaleX(10), j * rowHeight + ScreenScale.scaleY(34) );
			item = (String) entries.elementAt( i );

			g.drawString( item, ScreenScale.scaleX(38), j * rowHeight + ScreenScale.scaleY(36));

		}
        // The message is drawn once in red in place of the path, then cleared, so it lasts a
        // single repaint.
        if(!message.equals("")){
            g.setColor(0xFF0000);
            g.drawString(message, ScreenScale.scaleX(25), ScreenScale.scaleY(10));
            message = "";
        }
        else
            g.drawString(getCurrentFullPath(), ScreenScale.scaleX(25), ScreenScale.scaleY(10));
    }

    private String getCurrentFullPath(){
        String currentFullPath = currentPath.substring(8, currentPath.length());
        // != compares references. This matches because loadEntries adds the same "..." literal.
        if(entries.elementAt( selectedIndex ) != "...")
            currentFullPath = new StringBuffer().append(currentFullPath).append(entries.elementAt( selectedIndex )).toString();
        
        return currentFullPath;
    }

    public final void keyReleased(int key)
    {
    }

    public final void keyPressed(int keyCode)
    {

        int action = App.get().getGameAction(keyCode);

        if (action == Canvas.UP) {
            // Moving up from the first entry wraps to the last. Repeated scrollDown calls then
            // push scrollOffset to its maximum.
            if ( selectedIndex == 0 ) {
                selectedIndex = entries.size() - 1;
                for (int i = 0; i < entries.size() - 1; i++) {
                    scrollDown();
                }
            } else if ( selectedIndex > 0 ) {
                selectedIndex--;
                if ( selectedIndex < scrollOffset ) {
                    scrollUp();
                }
            }
            repaint();
        } else if (action == Canvas.DOWN) {
            // Moving down from the last entry wraps to the first, and the view scrolls back to the
            // top.
            if ( selectedIndex == entries.size() - 1 ) {
                selectedIndex = 0;

                for (int i = 0; i < entries.size() - 1; i++) {
                    scrollUp();
                }
            } else if ( selectedIndex < entries.size() - 1 ) {
                selectedIndex++;

                // Scrolls once the selection would drop below the last visible row.
                if ( selectedIndex - scrollOffset >= visibleRows ) {
                    scrollDown();
                }
            }
            repaint();
        } else if (action == Canvas.RIGHT) {
            // Enters the highlighted folder by appending its name, which already ends in '/'.
            if (!((String) entries.elementAt(selectedIndex)).trim().equals( "..." )) {
                depth += 1;
                currentPath = currentPath + (String) entries.elementAt( selectedIndex );
                                
                selectedIndex = 0;
                loadEntries();
                repaint();
            }
        } else if (action == Canvas.LEFT) {
            if (depth != 0) {
                show();
                depth -= 1;
                currentPath = getParentPath( currentPath );

                selectedIndex = 0;
                loadEntries();
                repaint();
            }
        } else if (action == Canvas.FIRE) {
            // FIRE enters a folder like RIGHT, or on the "..." row goes up a level like LEFT.
            if ( !entries.elementAt( selectedIndex ).equals("...")){
			if (!((String)entries.elementAt(selectedIndex)).trim().equals("...")){
			    depth += 1;
			    currentPath = currentPath + (String) entries.elementAt( selectedIndex );
			    
			    selectedIndex = 0;
			    loadEntries();
			    repaint();
			}
            } else if (depth != 0) {
		show();
		depth -= 1;
		currentPath = getParentPath( currentPath );

		selectedIndex = 0;
		loadEntries();
		repaint();
            }
        } else {
            super.keyPressed( keyCode );
        }

    }

    public final void onAction(CommandEvent e)
    {
        Command2 source = e.getCommand();


        if ( source == saveOption ) {

            String tmpUrl = buildUrl();
            // Saving is refused at the root with one message. At depth 1 with "..." highlighted,
            // the path is only a root, which gets a second message.
            if (tmpUrl.equals("file:///") || depth == 0) {
                message = "B\u1EA1n ch\u01B0a ch\u1ECDn th\u01B0 m\u1EE5c ghi";
                repaint();

            } else if (depth == 0 || (entries.elementAt(selectedIndex).equals("...") && depth == 1)) {
                message = "Kh\u00F4ng \u0111\u01B0\u1EE3c ph\u00E9p ghi";
                repaint();

            } else {
                fileListener.show();
                // The URL includes the highlighted subfolder, so the save target is that
                // subfolder, not currentPath itself.
                fileListener.setSavePath(buildUrl());
            }
        } else if ( source == backOption ) {
            fileListener.show();
	}
    }
}
