/*
 * Static HTTP client for the app's remote services: each public method builds a query URL, records
 * it in lastUrl and reads the whole response as UTF-8 text through fetch, or fetchWithProgress
 * when a progress bar is given. Failures come back as strings rather than exceptions:
 * noNetworkMessage when fetch cannot open a connection, errorMessage for other failures. The
 * connection, stream and byte buffer are single static fields, so calls running on several threads
 * at once share them.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

public final class NetworkClient
{
    /**
     * Returned in place of a response body; callers recognise failure by equals against these
     * fields.
     */
    public static String errorMessage="Có lỗi kết nối, bạn vui lòng thử lại";
    public static String noNetworkMessage="Không tìm thấy kết nối GPRS/Wifi";
    private static byte buffer[]=new byte[0];
    private static InputStream inputStream=null;
    private static HttpConnection connection=null;
    private static String lastUrl;
    /**
     * Set true by searchMp3 for any keyword other than "mp3hot"; nothing in this class sets it
     * back to false.
     */
    public static boolean isMp3Search=false;
    public static String searchWords(String keyword,int start,int length)
    {
        try
        {
            keyword=encode(keyword);
            StringBuffer sbUrl=new StringBuffer();
            sbUrl.append("http://203.0.113.28:22100/Service.asmx/");
            sbUrl.append("search");
            sbUrl.append("?keyword=");
            sbUrl.append(keyword);
            sbUrl.append("&start=");
            sbUrl.append(start);
            sbUrl.append("&length=");
            sbUrl.append(length);
            lastUrl=sbUrl.toString();
            return fetch(lastUrl);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return errorMessage;
        }
    }
    public static String getArticle(int articleId)
    {
        try
        {
            StringBuffer sbUrl=new StringBuffer();
            sbUrl.append("http://203.0.113.28:22100/Service.asmx/");
            sbUrl.append("get");
            sbUrl.append("?id=");
            sbUrl.append(articleId);
            lastUrl=sbUrl.toString();
            return fetch(lastUrl);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return errorMessage;
        }
    }
    /**
     * Builds the URL without its own try block; encode and fetch both catch their own exceptions.
     */
    public static String lookupWord(String word,int mode)
    {
        StringBuffer sbUrl=new StringBuffer();
        sbUrl.append("http://m.portal.example/tudien/Default.aspx");
        sbUrl.append("?id=");
        sbUrl.append(mode);
        sbUrl.append("&type=");
        sbUrl.append("0");
        sbUrl.append("&q=");
        sbUrl.append(encode(word));
        lastUrl=sbUrl.toString();
        return fetch(lastUrl);
    }
    public static String getAgents(){
        try {
            lastUrl = "http://m.portal.example/agent/getagent.aspx";
            return fetch(lastUrl);
        } catch (Exception e) {
            return errorMessage;
        }
    }
    public static String checkVersion(){
        try {
            lastUrl = "http://m.portal.example/update/checkversion.aspx";
            return fetch(lastUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
    /**
     * An id of -1 searches by the encoded text; any other id lists that category, with s as offset
     * and n as count.
     */
    public static String getNewsByCategory(int id, String text, int start, int length){
        try {
            if(id !=-1)
                lastUrl = "http://m.portal.example/raovat2/NewsByCat.aspx?id="+ id + "&s=" + start + "&n=" + length;
            else
                lastUrl = "http://m.portal.example/raovat2/Search.aspx?q="+ encode(text) + "&s=" + start + "&n=" + length;
            return fetch(lastUrl.trim());
        } catch (Exception e) {
            return errorMessage;
        }
    }
    public static String getDetails(String id){
        try {
            lastUrl = "http://m.portal.example/raovat2/details.aspx?id=" + id;
            return fetch(lastUrl);
        } catch (Exception e) {
            e.printStackTrace();
            return errorMessage;
        }
    }
    public static String searchImages(String keyword,int order,int start,LoadingBarPane pane)
    {
        try {
            // Spaces become underscores before encoding; an empty keyword uses the popular-images
            // endpoint. The screen size goes along either way, and an exception here yields "-2".
            if(!keyword.equals("")){
                lastUrl = "http://m.portal.example/image/Default.aspx?q="+ encode(keyword.replace(' ','_')) + "&w=" +ScreenScale.screenWidth+"&h="+ ScreenScale.screenHeight+"&order="+order+"&t="+start;
            }
            else{
                lastUrl = "http://m.portal.example/image/hot.aspx?q="+ keyword.replace(' ','_') + "&w=" +ScreenScale.screenWidth+"&h="+ ScreenScale.screenHeight+"&order="+order+"&t="+start;
            }
            return fetchWithProgress(lastUrl,pane);
        } catch (Exception e) {
            return "-2";
        }
    }
    
    /**
     * The text as a URL query value or path segment: its UTF-8 bytes percent-encoded, a space as '+'.
     */
    static String encode(String text)
    {
        StringBuffer sb=new StringBuffer();
        try
        {
            byte bytes[]=text.getBytes("UTF-8");
            for(int i=0;i<bytes.length;i++)
            {
                // Bytes are signed, so masking gives 0 to 255: byte -61 becomes 195, written as
                // %C3. So "a b" gives "a+b" and "é" gives "%C3%A9".
                int b=bytes[i]&0xFF;
                if(b==' ')
                    sb.append('+');
                else if((b>='a'&&b<='z')||(b>='A'&&b<='Z')||(b>='0'&&b<='9')||"-_.".indexOf(b)>=0)
                    sb.append((char)b);
                else
                    sb.append('%').append("0123456789ABCDEF".charAt(b>>4)).append("0123456789ABCDEF".charAt(b&15));
            }
        }
        catch(java.io.UnsupportedEncodingException e)
        {
        }
        return sb.toString();
    }
    /**
     * Reads the body byte by byte until the declared length or end of stream, then decodes it as
     * UTF-8: with length 10 and a stream ending after 6 bytes, those 6 bytes are returned.
     */
    private static String fetch(String url){
        int data;
        
        long length = 0;
        try {
            connection = (HttpConnection)Connector.open(url);
            Log.debug(url);
            inputStream = connection.openInputStream();
            length = connection.getLength();
            // getLength returns -1 when the length is unknown, so after this the check below
            // always passes.
            if(length == -1){
                length = Long.MAX_VALUE; // no length given (chunked): read to the end of the stream
            }
            if(length >= 0){
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (long jj=0; jj<length; jj++) {
                    if ((data = inputStream.read()) == -1){
                        break;
                    }
                    out.write(data);
                }
                buffer = out.toByteArray();
                try {
                    return new String(buffer,"UTF-8");
                } catch (Exception e) {
                    return errorMessage;
                }
            }
        } catch (ConnectionNotFoundException e) {
            return noNetworkMessage;
        } catch (Exception e) {
            return errorMessage;
        } finally{
            // A return in this finally block replaces whatever the try returned, so a failure
            // while closing turns a read body into errorMessage.
            try {
                if(inputStream != null)
                {
                    inputStream.close();
                }
                if(connection != null)
                {
                    connection.close();
                }
            } catch (Exception e) {
                return errorMessage;
            }
        }
        return errorMessage;
    }
    /**
     * Like fetch, but sets pane's maximum to the declared length (Long.MAX_VALUE when unknown) and
     * its value to each byte's index; every failure, including no connection, yields errorMessage.
     */
    private static String fetchWithProgress(String url, LoadingBarPane pane){
        int data;
        
        long length = 0;
        try {
            connection = (HttpConnection)Connector.open(url);
            inputStream = connection.openInputStream();
            length = connection.getLength();
            if(length == -1){
                length = Long.MAX_VALUE; // no length given (chunked): read to the end of the stream
            }
            if(length >= 0){
                if(pane != null){
                    pane.setMax(length);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                for (long jj=0; jj<length; jj++) {
                    if ((data = inputStream.read()) == -1){
                        break;
                    }
                    if(pane != null){
                        pane.setValue(jj);
                    }
                    out.write(data);
                }
                buffer = out.toByteArray();
                try {
                    return new String(buffer,"UTF-8");
                } catch (Exception e) {
                    return errorMessage;
                }
            }
        } catch (Exception e) {
            return errorMessage;
        } finally{
            try {
                if(inputStream != null)
                {
                    inputStream.close();
                }
                if(connection != null)
                {
                    connection.close();
                }
            } catch (Exception e) {
                return errorMessage;
            }
        }
        return errorMessage;
    }
    /**
     * Decodes an image straight from the response stream and returns null on any failure; errors
     * while closing are ignored.
     */
    public static Image fetchImage(String url) {
        try {
            connection = (HttpConnection)Connector.open(url);
            inputStream = connection.openInputStream();
            Image imageData = Image.read(inputStream);
            inputStream.close();
            connection.close();
            return imageData;
        } catch (Exception e) {
            try
            {
                inputStream.close();
                connection.close();
            }
            catch (Exception e1)
            {
            }
        } finally{
            try
            {
                inputStream.close();
                connection.close();
            }
            catch (Exception e2)
            {
            }            
        }
        return null;
    }
    public static String searchMp3(String keyword) {
        try {
            StringBuffer sbUrl=new StringBuffer();
            sbUrl.append("http://m.portal.example/mp3/Default.aspx");
            sbUrl.append("?q=");
            sbUrl.append(encode(keyword));
            sbUrl.append("&s=");
            // Offset is page index times page size: page 2 with size 10 asks from item 20.
            sbUrl.append(Mp3SearchScreen.pageIndex*Mp3SearchScreen.pageSize);
            sbUrl.append("&n=");
            sbUrl.append(Mp3SearchScreen.pageSize);
            lastUrl = sbUrl.toString();
            if(!keyword.equals("mp3hot")){
                isMp3Search = true;
            }
            return fetch(lastUrl);
        } catch (Exception e) {
            return errorMessage;
        }
    }
    public static String getNews(int newsId)
    {
        try
        {
            lastUrl="http://203.0.113.28:24100/service.asmx/get_news?id=" + newsId;
            return fetch(lastUrl);
        }
        catch(Exception e)
        {
            return errorMessage;
        }
    }
    public static String getTitles(int category,int page)
    {
        try
        {
            lastUrl="http://203.0.113.28:24100/service.asmx/get_titles?category=" + category + "&page=" + page;
            return fetch(lastUrl.trim());
        }
        catch(Exception e)
        {
            e.printStackTrace();
            return errorMessage;
        }
    }
}
