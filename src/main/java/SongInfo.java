/**
 * Một bài hát mp3: tên, dung lượng (KB, chất lượng thường) và hai địa chỉ tải
 */
public final class SongInfo
{
    private String title;
    private int size;
    private String normalUrl;
    private String highUrl;

    public SongInfo(String title, int size, String normalUrl, String highUrl)
    {
        this.title = title;
        this.size = size;
        this.normalUrl = normalUrl;
        this.highUrl = highUrl;
    }

    public final String getTitle()
    {
        return title;
    }

    public final int getSize()
    {
        // This size is for the normal quality only. No size is kept for the high-quality file.
        return size;
    }

    // quality: 0 thường, 1 chất lượng cao
    public final String getUrl(int quality)
    {
        // Any quality other than HIGH_QUALITY gives the normal address.
        return quality == DownloadThread.HIGH_QUALITY ? highUrl : normalUrl;
    }
}
