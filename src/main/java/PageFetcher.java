/*
 * Background thread that fetches the details for one id and passes the text to a NewsScreen
 * through showDetail. A 15-second TimeoutTask2 is scheduled before the blocking NetworkClient call
 * and cancelled once it returns. The loading flag stays true for that whole span, and static
 * accessors expose the flag and the listener to other classes.
 */
import java.util.Timer;

public final class PageFetcher
        extends Thread implements Runnable {
    private NewsScreen listener = null;
    private String id;
    private boolean loading = false;


    public PageFetcher(NewsScreen listener, String id) {
        this.listener = listener;
        this.id = id;
    }


    public final void run() {
        String details;
        this.loading = true;
        Timer td = new Timer();
        td.schedule(new TimeoutTask2(this), 15000L);

        Log.debug(details = NetworkClient.getDetails(this.id));
        td.cancel();

        this.loading = false;
        this.listener.showDetail(details);
    }


    static boolean isLoading(PageFetcher fetcher) {
        return fetcher.loading;
    }


    static void clearLoading(PageFetcher fetcher, boolean value) {
        fetcher.loading = false;
    }


    static NewsScreen getListener(PageFetcher fetcher) {
        return fetcher.listener;
    }
}
