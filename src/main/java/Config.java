/**
 * Một tin rao vặt, và các số phân trang mà NewsScreen đọc
 */
public final class Config
{
    /**
     * Static, so one paging state is shared by every instance: items per page, the index of the
     * first item shown, and the total count.
     */
    public static int pageSize = 7;
    public static int start = 0;
    public static int totalCount = 0;

    /**
     * Each value is stored as given, with no check or trimming, so a null passed in stays null.
     */
    private String id;
    private String title;
    private String location;
    private String date;
    private String content;

    public Config(String id, String title, String location, String date, String content)
    {
        this.id = id;
        this.title = title;
        this.location = location;
        this.date = date;
        this.content = content;
    }

    public final String getId()
    {
        return id;
    }

    public final String getTitle()
    {
        return title;
    }

    public final String getLocation()
    {
        return location;
    }

    public final String getDate()
    {
        return date;
    }

    public final String getContent()
    {
        return content;
    }
}
