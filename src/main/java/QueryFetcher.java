/*
 * Background thread that requests one page of news for a mode, query and offset, sized by
 * Config.pageSize, and passes the raw result string to NewsScreen.onSearchResult. A 15-second
 * FetchTimeoutTask runs alongside the blocking call and is cancelled once the call returns.
 * loading is true in between, and static accessors expose it and the listener.
 */
import java.util.Timer;

public final class QueryFetcher
extends Thread implements Runnable {
    private NewsScreen listener = null;
    private String query = null;
    private int mode = 0;
    private boolean loading = false;
    private int offset = 0;


    public QueryFetcher(NewsScreen listener, int mode, String query, int offset) {
        this.listener = listener;
        this.mode = mode;
        this.query = query;
        this.offset = offset;
    }


    public final void run() {
        this.loading = true;
        Timer timer = new Timer();
        timer.schedule(new FetchTimeoutTask(this), 15000L);
        String result = NetworkClient.getNewsByCategory(this.mode, this.query, this.offset, Config.pageSize);
        timer.cancel();
        this.loading = false;
        this.listener.onSearchResult(result);
    }


    static boolean isLoading(QueryFetcher fetcher) {
        return fetcher.loading;
    }


    static void clearLoading(QueryFetcher fetcher, boolean value) {
        fetcher.loading = false;
    }


    static NewsScreen getListener(QueryFetcher fetcher) {
        return fetcher.listener;
    }

}
