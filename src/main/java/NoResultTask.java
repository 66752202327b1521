/*
 * Timer task for a slow category lookup: shows the no-result text, refocuses the search field and
 * clears the screen's busy flag.
 */
import java.util.TimerTask;

final class NoResultTask extends TimerTask
{
    private LookupThread lookup;
    NoResultTask(LookupThread lookup){
        this.lookup = lookup;
    }
    public void run(){
        SearchScreen.loadingLabelOf(lookup.owner).setText("Không có kết quả");
        SearchScreen.loadingLabelOf(lookup.owner).repaint();
        SearchScreen.searchFieldOf(lookup.owner).requestFocus();
        SearchScreen.clearBusy(lookup.owner, false);
    }
}
