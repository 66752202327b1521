import java.util.Calendar;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class AppInfo
{
	public static byte KIND_ONE = 1;
	public static byte KIND_TWO = 2;
	public static byte KIND_THREE = 3;
	public static byte KIND_FOUR = 4;
	public static byte KIND_FIVE = 5;

	public static String appVersion = "1.0.10";
	public static String releaseDate = "31/3/2009";

	public static byte latestBuild = 4;

	public static String lastCheckDate = "06/12/2008";
	public static String installDate = "1/1/2009";

	public static boolean soundEnabled = true;

	public static String updateUrl;
    
	public AppInfo()
	{
	}

	public static Calendar parseDate(String date)
	{

		Calendar c = Calendar.getInstance();

		int index = date.indexOf( "/" );

		String day = date.substring( 0, index );

		date = date.substring( index + 1, date.length() );
		index = date.indexOf( "/" );

		String month = date.substring( 0, index );
		String year = date.substring( index + 1, date.length() );

		c.set( Calendar.MONTH, Integer.parseInt( month ) - 1 );
		c.set( Calendar.DAY_OF_MONTH, Integer.parseInt( day));
		c.set( Calendar.YEAR, Integer.parseInt(year ));

		return c;
	}

	public static String formatDate(Calendar c)
	{
                return new StringBuffer().append(String
				.valueOf(c.get( Calendar.DAY_OF_MONTH ) )).append("/")
				.append( String.valueOf(
						c.get( Calendar.MONTH ) + 1)).append("/").append(
						String.valueOf( c.get( Calendar.YEAR ) ) ).toString();
	}

	public static void saveDates()
	{
		try {
            //update Update History RMS
            RecordStore rs = RecordStore.openRecordStore("SocbayUpdateRS", true);

            Calendar cal = Calendar.getInstance();
            lastCheckDate = installDate = new StringBuffer().append(String.valueOf(
						cal.get( Calendar.DAY_OF_MONTH ) )).append("/")
				.append( String.valueOf(
						cal.get( Calendar.MONTH ) + 1 )).append( "/").append(
						String.valueOf( cal.get( Calendar.YEAR ))).toString();

            putRecord(rs, KIND_ONE, appVersion);
            putRecord(rs, KIND_TWO, releaseDate);
            putRecord(rs, KIND_THREE, String.valueOf( latestBuild ));
            putRecord(rs, KIND_FOUR, lastCheckDate);
            putRecord(rs, KIND_FIVE, installDate);

            rs.closeRecordStore();
         } catch (RecordStoreFullException ex) {
            ex.printStackTrace();
        } catch (RecordStoreNotFoundException ex) {
            ex.printStackTrace();
        } catch (RecordStoreException ex) {
            ex.printStackTrace();
	}
	}

	/**
	 * Sets the record of that id, or adds it while the store has fewer (the first-run choice made twice before the menu shows)
	 */
	static void putRecord(RecordStore rs, int id, String value) throws RecordStoreException
	{
		byte[] data = value.getBytes();
		if (rs.getNumRecords() >= id) {
			rs.setRecord(id, data, 0, data.length);
		} else {
			rs.addRecord(data, 0, data.length);
		}
	}

	public static byte checkForUpdate()
	{
		byte result = 0;
		String versionString = "";
		versionString = NetworkClient.checkVersion();

		if ( versionString.equals( NetworkClient.noNetworkMessage ) || versionString.equals( NetworkClient.errorMessage ) ) {
			result = -1;
		} else {

			updateUrl =	versionString.substring( 0, versionString.indexOf( "|" ) );

			versionString = versionString.substring( versionString.indexOf( "|" ) + 1, versionString.length() );
			String newVersion = versionString.substring( 0, versionString.indexOf( "|" ) );

			versionString = versionString.substring( versionString.indexOf( "|" ) + 1, versionString.length());
			String buildString = versionString.substring( versionString.indexOf( "|" ) + 1, versionString.length() );
			latestBuild = Byte.parseByte( buildString );
                        try{
                        //update Update History RMS
                        RecordStore rs = RecordStore.openRecordStore("SocbayUpdateRS", true);

                        //check for lastCheckDate
			lastCheckDate = formatDate( Calendar.getInstance() );

                        rs.setRecord(KIND_THREE, String.valueOf(buildString).getBytes(), 0, String.valueOf(buildString).length());
                        rs.setRecord(KIND_FOUR, lastCheckDate.getBytes(), 0, lastCheckDate.length());

                        rs.closeRecordStore();
                     } catch (RecordStoreFullException ex) {
                        ex.printStackTrace();
                    } catch (RecordStoreNotFoundException ex) {
                        ex.printStackTrace();
		} catch (RecordStoreException ex) {
		ex.printStackTrace();
}
			if ( AppInfo.appVersion.equals( newVersion ) ) {
				result = 0;
			} else {
				result = 1;
			}
		}

		return result;
	}

}
