/*
 * Asks the user to pick a Qwerty or ABC layout, records the choice in ScreenScale, then saves
 * every setting before returning to the menu. Records 1 to 5 hold the layout, dictionary mode,
 * image folder, music folder and auto-update flag. They are written in that order through
 * AppInfo.putRecord, so a new store gets matching ids. AppInfo.saveDates then writes the update
 * store, and the menu is refreshed and shown.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class KeyboardLayoutScreen
	extends BaseScreen
	implements CommandListener2
{
	private Command2 qwertyOption = null;
	private Command2 abcOption = null;

	private MainMenu callback = null;

	public KeyboardLayoutScreen(MainMenu callback)
	{

		this.callback = callback;
		
		setLayout( new ScaleLayout( ScreenScale.screenWidth, ScreenScale.screenHeight));

		qwertyOption = new Command2( "Qwerty" );
		abcOption = new Command2( "ABC" );

		addCommand( abcOption );
		addCommand( qwertyOption );

		setCommandListener( this );
	}

	public final void paint(Graphics g)
	{
		super.paint( g );
		Font2 font = getStyle().getFont();
		g.setFont(font);
		String message = "Ch\u1ECDn ki\u1EC3u b\u00e0n ph\u00edm";
		g.setColor( 0x359FD6 );
		g.drawString(message,
				(ScreenScale.screenWidth - font.stringWidth(message)) / 2,
				ScreenScale.screenHeight / 2);
	}

	public final void onAction(CommandEvent e)
	{
		Command2 source = e.getCommand();

		// Any other command leaves the flag as it was but still saves all settings.
		if ( source == qwertyOption ) {
			ScreenScale.qwertyKeyboard = true;
		} else if ( source == abcOption ) {
			ScreenScale.qwertyKeyboard = false;
		}

		try {
            //save setting by RecordStore
            RecordStore rs = RecordStore.openRecordStore("SettingRS", true);
            String st = null;
            if (ScreenScale.qwertyKeyboard) {
                st = "Qwerty";
			AppInfo.putRecord(rs, 1, st);
            } else {
                st = "ABC";
                AppInfo.putRecord(rs, 1, st);
            }
            //save mode
            Integer mode = new Integer(ScreenScale.dictionaryMode);
            // Stored as decimal text, so mode 2 becomes "2".
            AppInfo.putRecord(rs, 2, mode.toString());
            AppInfo.putRecord(rs, 3, ScreenScale.imageFolder);
            AppInfo.putRecord(rs, 4, ScreenScale.musicFolder);

            //Save auto update setting
            String autoUpdateSetting;
            if(AppInfo.autoUpdate){
            	autoUpdateSetting = "Yes";
            }
            else{
            	autoUpdateSetting = "No";
            }
            AppInfo.putRecord(rs, 5, autoUpdateSetting);

            rs.closeRecordStore();
        } catch (RecordStoreFullException ex) {
		    ex.printStackTrace();
		} catch (RecordStoreNotFoundException ex) {
		    ex.printStackTrace();
		} catch (RecordStoreException ex) {
		    ex.printStackTrace();
		}
		
		// Runs even if the settings write failed, so the update records exist before
		// AppInfo.checkForUpdate rewrites them.
		AppInfo.saveDates();
		callback.refreshScreens();

		callback.show();
	}
}
