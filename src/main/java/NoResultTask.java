import java.util.TimerTask;

final class NoResultTask extends TimerTask
{
    private LookupThread lookup;
    NoResultTask(LookupThread lookup){
        this.lookup = lookup;
    }
    public void run(){
        lookup.owner.getLoadingLabel().setText("Không có kết quả");
        lookup.owner.getLoadingLabel().repaint();
        lookup.owner.getSearchFieldOf().requestFocus();
        lookup.owner.clearBusy(false);
    }
}
