/*
 * Downloads one image over HTTP on a background thread and saves it as a JPEG file under a home
 * directory, with a progress bar during the copy and a dialog on the screen for the result. The
 * constructor only stores the URL, directory, keyword, image id and the shared screen and progress
 * bar. run does all the work: it checks that the file API exists, opens the HTTP connection, opens
 * or creates the target file, copies the bytes, then reports. Each exit after the capability check
 * passes through a finally block that closes what was opened.
 */
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.file.FileConnection;

public final class ImageDownloadThread extends Thread implements
		Runnable
{

	/**
	 * The four I/O resources are kept in fields so the finally block in run can close whichever
	 * ones were opened; each stays null until its open succeeds.
	 */
	private FileConnection	a_File		= null;
	private HttpConnection	a_NetHttp	= null;
	private DataOutputStream		a_FileOS	= null;
	private InputStream		a_NetIS		= null;
	private String			url	= null;
	private ImageBrowseScreen		screen		= null;
	/**
	 * Directory URL that the file name is appended to with no separator added, so it must end with
	 * one.
	 */
	private String			s_HomeDir	= null;
	private String			keyword		= null;

	private int imageId;

	private LoadingBarPane	progressBar	= null;

	public ImageDownloadThread( String url, ImageBrowseScreen screen, LoadingBarPane progressBar, String home, String keyword,
			int imageId )
	{
		this.url = url;
		this.keyword = keyword;
		this.imageId = imageId;
		this.screen = screen;
		s_HomeDir = home;
		this.progressBar = progressBar;
	}

	public final void run()
	{

		try
		{
			// Throws when the optional file API is missing. The handler then shows the dialog and
			// returns before any connection is opened, so no cleanup is needed.
			Class.forName( "javax.microedition.io.file.FileConnection" );

		}
		catch ( Exception e1 )
		{
			String[] err = new String[3];
			err[0] = "Xin l\u1ed7i,";
			err[1] = "m\u00e1y c\u1ee7a b\u1ea1n kh\u00f4ng h\u1ed7 tr\u1ee3,";
			err[2] = "t\u00ednh n\u0103ng n\u00e0y";
			MessageDialog dialog;
			dialog = new MessageDialog( screen,
					1, err, null,
					"\u0110\u00f3ng", 4000 );
			dialog.show();
			screen.stopLoading();
			return;
		}
		try
		{
			String urlPartial;
			String link;
			// Spaces in the keyword become underscores, so keyword "red car" with imageId 7 gives
			// "SB_red_car_7.jpg". An empty keyword gives "SB_hot_7.jpg".
			if ( !keyword.equals( "" ) )
			{
				urlPartial = "SB_" + keyword.replace( ' ', '_' ) + "_" + imageId + ".jpg";
			}
			else
			{
				urlPartial = "SB_hot_" + imageId + ".jpg";
			}

			this.a_NetHttp = (HttpConnection) Connector.open( url );
			// an error status (e.g. not found) brings no image: the file is left alone
			if ( this.a_NetHttp.getResponseCode() != HttpConnection.HTTP_OK )
			{
				throw new IOException( "HTTP " + this.a_NetHttp.getResponseCode() );
			}
			link = s_HomeDir + urlPartial;
			this.a_File = (FileConnection) Connector.open( link,
					Connector.READ_WRITE );

			if ( this.a_File != null )
			{

				if ( !a_File.exists() )
				{
					this.a_File.create();
				}

				this.a_File.setWritable( true );
				// Cuts any earlier file of the same name to zero bytes, so a shorter download
				// leaves no stale tail.
				this.a_File.truncate( 0 );

				this.a_FileOS = this.a_File.openDataOutputStream();

				int contentData = 0;
				long filesize = 0;

				this.a_NetIS = a_NetHttp.openInputStream();
				// getLength returns -1 when the server sends no length, and that value is also
				// passed to setMax.
				filesize = a_NetHttp.getLength();

				progressBar.setMax( filesize );
				progressBar.setVisible( true );
				// copy byte by byte, reporting progress against the announced length
				if ( filesize != -1 )
				{
					for ( int i = 0; i < filesize; i++ )
					{

						if ( ( contentData = this.a_NetIS.read() ) == -1 )
						{
							while ( ( contentData = this.a_NetIS.read() ) != -1 )
							{
								filesize = a_NetIS.available();
								this.a_FileOS.write( contentData );
							}
							// Thrown so the IOException handler reports failure instead of the
							// success dialog.
							throw new IOException( "connection closed before the whole image came" );
						}
						else
						{
							// i counts from 0, so the last value set is filesize minus 1.
							progressBar.setValue( i );

							this.a_FileOS.write( contentData );
						}
					}

				}
				else
				{
					// no length announced (chunked): copy to the end of the stream
					while ( ( contentData = this.a_NetIS.read() ) != -1 )
					{
						this.a_FileOS.write( contentData );
					}
				}

				App.get().notifyUser( 200 );
				String[] err = new String[6];
				err[0] = "\u1ea2nh \u0111\u00e3 \u0111\u01b0\u1ee3c l\u01b0u theo \u0111\u01b0\u1eddng d\u1eabn";
				err[1] = link.substring( link.indexOf( "///" ) + 3 );
				err[2] = " ";
				err[3] = "\u0110\u1ec3 thay \u0111\u1ed5i \u0111\u01b0\u1eddng d\u1eabn,";
				err[4] = "b\u1ea1n vui l\u00f2ng ch\u1ecdn l\u1ea1i";
				err[5] = "trong ph\u1ea7n c\u1ea5u h\u00ecnh";
				MessageDialog dialog;
				dialog = new MessageDialog( screen,
						0, err, null,
						"\u0110\u00f3ng", 4000 );
				dialog.show();
				screen.stopLoading();
			}
		}
		catch ( SecurityException se )
		{
			String[] err = new String[3];
			err[0] = "Th\u01b0 m\u1ee5c kh\u00f4ng \u0111\u01b0\u1ee3c ph\u00e9p ghi";
			err[1] = "B\u1ea1n vui l\u00f2ng \u0111\u1eb7t l\u1ea1i c\u1ea5u h\u00ecnh m\u00e1y";
			err[2] = "ho\u1eb7c ch\u1ecdn th\u01b0 m\u1ee5c kh\u00e1c";
			MessageDialog errDialog;
			// Passes the screen's other-folder item and sets the screen as listener, so the user
			// can pick another folder from this dialog.
			errDialog = new MessageDialog( screen,
					1, err, screen.getOtherFolderItem(),
					"\u0110\u00f3ng", 4000 );
			errDialog.setListener( screen );
			errDialog.show();
			screen.stopLoading();
		}
		catch ( IOException e )
		{
			// Stops the loading state before the dialog, as the success path does.
			screen.stopLoading();
			String[] err = new String[5];
			err[0] = "Kh\u00f4ng th\u1ec3 l\u01b0u \u1ea3nh,";
			err[1] = "l\u1ed7i x\u1ea3y ra c\u00f3 th\u1ec3 do";
			err[2] = "1.Th\u01b0 m\u1ee5c kh\u00f4ng \u0111\u01b0\u1ee3c ph\u00e9p ghi";
			err[3] = "2.L\u1ed7i k\u1ebft n\u1ed1i";
			err[4] = "B\u1ea1n vui l\u00f2ng th\u1eed l\u1ea1i";
			MessageDialog dialog;
			dialog = new MessageDialog( screen,
					1, err, null,
					"\u0110\u00f3ng", 4000 );
			dialog.show();
		}
		finally
		{
			try
			{
				// Closes the streams before their connections. If one close throws, the later ones
				// are skipped and the save-failure dialog is shown.
				if ( this.a_NetIS != null )
				{
					this.a_NetIS.close();
				}
				if ( this.a_FileOS != null )
				{
					this.a_FileOS.close();
				}
				if ( this.a_File != null )
				{
					this.a_File.close();
				}
				if ( this.a_NetHttp != null )
				{
					this.a_NetHttp.close();
				}
			}
			catch ( Exception et )
			{
				String[] err = new String[5];
				err[0] = "Kh\u00f4ng th\u1ec3 l\u01b0u \u1ea3nh,";
				err[1] = "l\u1ed7i x\u1ea3y ra c\u00f3 th\u1ec3 do";
				err[2] = "1.Th\u01b0 m\u1ee5c kh\u00f4ng \u0111\u01b0\u1ee3c ph\u00e9p ghi";
				err[3] = "2.L\u1ed7i k\u1ebft n\u1ed1i";
				err[4] = "B\u1ea1n vui l\u00f2ng th\u1eed l\u1ea1i";
				MessageDialog dialog;
				dialog = new MessageDialog( screen,
						1, err, null,
						"\u0110\u00f3ng", 4000 );
				dialog.show();
			}
		}

	}

}
