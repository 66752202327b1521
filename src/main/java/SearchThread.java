/*
 * Fetches one page of news titles for a category and passes the text to the listener. A
 * NewsTimeoutTask is scheduled for 15 seconds and cancelled once getTitles returns, and busy marks
 * the fetch in progress. The static helpers let that task read the flag, reset it and reach the
 * listener. The listener gets the result even if the timer has already fired.
 */
import java.util.Timer;

public final class SearchThread extends Thread implements Runnable
{
    
    private SearchListener listener = null;
    private int category = 0;
    private int page = 0;
    private boolean busy = false;
    
    public SearchThread(SearchListener listener, int category, int page)
    {
        this.listener = listener;
        this.category = category;
        this.page = page;
    }
    
    public void run()
    {
        busy = true;
        String result;
        Timer timer = new Timer();
        timer.schedule(new NewsTimeoutTask(this), 15000L);
        result = NetworkClient.getTitles(category, page);
        timer.cancel();
        busy = false;
        Log.debug(result);
        listener.onSearchResult(result);
    }

    static boolean isBusy(SearchThread thread)
    {
        return thread.busy;
    }

    // always clears the flag, whatever value is passed
    static void clearBusy(SearchThread thread, boolean busy)
    {
        thread.busy = false;
    }

    static SearchListener getListener(SearchThread thread)
    {
        return thread.listener;
    }
}
