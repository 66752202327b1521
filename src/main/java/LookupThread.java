import java.util.Timer;

final class LookupThread extends Thread
{
    final SearchScreen owner;
    LookupThread(SearchScreen owner){
        this.owner = owner;
    }
    public void run(){
        if (owner.history[owner.resultList.getSelectedIndex()] == 0 && owner.getResultCount() == 0) {
            int selectedIndex = owner.resultList.getSelectedIndex();
            owner.resultList.clear();
            for (int i = 0; i < 7; i++) {
				owner.history[i] = 0;
			}
            owner.historyCount = 0;
            owner.resetPageIndex(0);
            owner.resetResultCount(0);
            owner.getSearchFieldOf().setText(owner.getCategories()[selectedIndex]);
            owner.getSearchFieldOf().setCaretPosition(owner.getCategories()[selectedIndex].length());
            owner.getSearchFieldOf().repaint();
            owner.setTimeoutTimer(new Timer());
            owner.getTimeoutTimer().schedule(new NoResultTask(this), 15000L);
            if (owner.searchEngine().parseResponse(owner.getCategories()[selectedIndex], owner.getPageIndex(), 7)) {
                owner.getTimeoutTimer().cancel();
                owner.getLoadingLabel().setVisible(false);
                owner.getLoadingLabel().repaint();
                owner.setShowResults(true);
                owner.clearBusy(false);
                owner.resultList.setVisible(true);
                owner.resultList.setEnabled(true);
                owner.resultList.repaint();
            } else {
                owner.getTimeoutTimer().cancel();
                owner.getLoadingLabel().setText("Không có kết quả");
                owner.getLoadingLabel().repaint();
                owner.repaint();
                owner.clearBusy(false);
            }
            owner.getSearchFieldOf().requestFocus();
            return;
        }
        owner.getSearchFieldOf().setEnabled(false);
        owner.setTimeoutTimer(new Timer());
        owner.getTimeoutTimer().schedule(new NoResultTimerTask(this), 15000L);
        owner.setShowResults(false);
        owner.setTitle(owner.getDetailTitle());
        owner.getMenu().setItems(ResultParser.fetchResponse(owner.history[owner.resultList.getSelectedIndex()]));
        owner.getTimeoutTimer().cancel();
        owner.clearBusy(false);
        owner.getLoadingLabel().setVisible(false);
        owner.getLoadingLabel().repaint();
        owner.getMenu().setVisible(true);
        owner.getMenu().setEnabled(true);
        owner.getMenu().requestFocus();
        owner.getMenu().repaint();
        owner.applySoftkeyLabels(owner.getSpaceLabel(),owner.getBackLabelPadded());
    }
}
