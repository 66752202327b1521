/*
 * Keeps the app's version and update bookkeeping in static fields, converts dates to and from
 * day/month/year text, and stores them in a record store. saveDates stamps today as both the
 * install date and the last-check date, then writes records 1 to 5 through putRecord, which
 * appends a record when its id does not exist yet. checkForUpdate later parses the network reply,
 * rewrites records 3 and 4 in place and compares versions, so saveDates must have created those
 * records first.
 */
import java.util.Calendar;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class AppInfo
{
	/**
	 * Record ids in the update store. On a new store, putRecord gives each one its intended id
	 * only when they are written in this order.
	 */
	public static byte RECORD_VERSION = 1;
	public static byte RECORD_RELEASE_DATE = 2;
	public static byte RECORD_CHECK_INTERVAL = 3;
	public static byte RECORD_LAST_CHECK = 4;
	public static byte RECORD_INSTALL_DATE = 5;

	/**
	 * Compared with the reply's version for plain equality, so any difference counts as an update.
	 */
	public static String appVersion = "1.0.10";
	public static String releaseDate = "31/3/2009";

	public static byte checkIntervalDays = 4;

	public static String lastCheckDate = "06/12/2008";
	public static String installDate = "1/1/2009";

	public static boolean autoUpdate = true;

	public static String updateUrl;
    
	public AppInfo()
	{
	}

	/**
	 * Expects exactly two slashes and a 1-based month: "31/3/2009" gives day 31, MONTH 2 and year
	 * 2009, and the time-of-day fields keep the current time. If a slash is missing, substring
	 * throws.
	 */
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
                // Inverse of parseDate with no zero padding: 6 December 2008 becomes "6/12/2008".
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

            // Written in id order 1 to 5, so on a new store each append lands on the id it is
            // meant to hold.
            putRecord(rs, RECORD_VERSION, appVersion);
            putRecord(rs, RECORD_RELEASE_DATE, releaseDate);
            putRecord(rs, RECORD_CHECK_INTERVAL, String.valueOf( checkIntervalDays ));
            putRecord(rs, RECORD_LAST_CHECK, lastCheckDate);
            putRecord(rs, RECORD_INSTALL_DATE, installDate);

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
		// With no deletions, ids run from 1 to the record count, so a count of at least id means
		// the record already exists.
		if (rs.getNumRecords() >= id) {
			rs.setRecord(id, data, 0, data.length);
		} else {
			rs.addRecord(data, 0, data.length);
		}
	}

	public static byte checkForUpdate()
	{
		// Returns -1 for the no-network or error reply, 1 when the versions differ, and 0
		// otherwise.
		byte result = 0;
		String versionString = "";
		versionString = NetworkClient.checkVersion();

		if ( versionString.equals( NetworkClient.noNetworkMessage ) || versionString.equals( NetworkClient.errorMessage ) ) {
			result = -1;
		} else {

			// Reply fields are split on '|'. For "u|1.0.11|x|4" this gives updateUrl "u" and
			// newVersion "1.0.11", then the interval "4" from "x|4". With only three fields,
			// indexOf returns -1 and the whole remainder "4" is used.
			updateUrl =	versionString.substring( 0, versionString.indexOf( "|" ) );

			versionString = versionString.substring( versionString.indexOf( "|" ) + 1, versionString.length() );
			String newVersion = versionString.substring( 0, versionString.indexOf( "|" ) );

			versionString = versionString.substring( versionString.indexOf( "|" ) + 1, versionString.length());
			String intervalString = versionString.substring( versionString.indexOf( "|" ) + 1, versionString.length() );
			// A non-numeric or out-of-byte-range interval makes parseByte throw
			// NumberFormatException, and this method does not catch it.
			checkIntervalDays = Byte.parseByte( intervalString );
                        try{
                        //update Update History RMS
                        RecordStore rs = RecordStore.openRecordStore("SocbayUpdateRS", true);

                        //check for lastCheckDate
			lastCheckDate = formatDate( Calendar.getInstance() );

                        // setRecord only replaces records that already exist. If saveDates never
                        // ran, InvalidRecordIDException reaches the RecordStoreException handler
                        // and the dates are not stored.
                        rs.setRecord(RECORD_CHECK_INTERVAL, intervalString.getBytes(), 0, intervalString.length());
                        rs.setRecord(RECORD_LAST_CHECK, lastCheckDate.getBytes(), 0, lastCheckDate.length());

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
