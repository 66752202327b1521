/*
 * Background action for SearchScreen's result list, reaching the screen's fields through its
 * static accessors. An entry whose place id is 0 while the result count is 0 is treated as a
 * category: the list and its seven ids are reset, the category name goes into the search field and
 * page 0 of seven results is fetched. Any other entry loads its article through ResultParser into
 * the menu and shows it. Each path schedules a 15-second timer task that shows a no-result message
 * if the fetch runs long.
 */
import java.util.Timer;

final class LookupThread extends Thread
{
    final SearchScreen owner;
    LookupThread(SearchScreen owner){
        this.owner = owner;
    }
    public void run(){
        if (owner.placeIds[owner.resultList.getSelectedIndex()] == 0 && SearchScreen.resultCountOf(owner) == 0) {
            // Saved before the list is cleared; the categories array is indexed with it below.
            int selectedIndex = owner.resultList.getSelectedIndex();
            owner.resultList.clear();
            // Seven matches the page size passed to parseResponse.
            for (int i = 0; i < 7; i++) {
				owner.placeIds[i] = 0;
			}
            owner.placeIdCount = 0;
            SearchScreen.resetPageIndex(owner, 0);
            SearchScreen.resetResultCount(owner, 0);
            SearchScreen.searchFieldOf(owner).setText(SearchScreen.categoriesOf(owner)[selectedIndex]);
            SearchScreen.searchFieldOf(owner).setCaretPosition(SearchScreen.categoriesOf(owner)[selectedIndex].length());
            SearchScreen.searchFieldOf(owner).repaint();
            SearchScreen.setTimeoutTimer(owner, new Timer());
            SearchScreen.timeoutTimerOf(owner).schedule(new NoResultTask(this), 15000L);
            if (SearchScreen.searchEngineOf(owner).parseResponse(SearchScreen.categoriesOf(owner)[selectedIndex], SearchScreen.pageIndexOf(owner), 7)) {
                // Cancelled only after parseResponse returns; if that took over 15 seconds
                // NoResultTask has already shown its message.
                SearchScreen.timeoutTimerOf(owner).cancel();
                SearchScreen.loadingLabelOf(owner).setVisible(false);
                SearchScreen.loadingLabelOf(owner).repaint();
                SearchScreen.setShowResults(owner, true);
                SearchScreen.clearBusy(owner, false);
                owner.resultList.setVisible(true);
                owner.resultList.setEnabled(true);
                owner.resultList.repaint();
            } else {
                SearchScreen.timeoutTimerOf(owner).cancel();
                SearchScreen.loadingLabelOf(owner).setText("Không có kết quả");
                SearchScreen.loadingLabelOf(owner).repaint();
                owner.repaint();
                SearchScreen.clearBusy(owner, false);
            }
            SearchScreen.searchFieldOf(owner).requestFocus();
            return;
        }
        SearchScreen.searchFieldOf(owner).setEnabled(false);
        SearchScreen.setTimeoutTimer(owner, new Timer());
        SearchScreen.timeoutTimerOf(owner).schedule(new NoResultTimerTask(this), 15000L);
        SearchScreen.setShowResults(owner, false);
        SearchScreen.setTitleText(owner, SearchScreen.detailsTitle());
        SearchScreen.menuOf(owner).setItems(ResultParser.parseArticle(owner.placeIds[owner.resultList.getSelectedIndex()]));
        // Cancelled after parseArticle returns; a slower load lets NoResultTimerTask fire first.
        SearchScreen.timeoutTimerOf(owner).cancel();
        SearchScreen.clearBusy(owner, false);
        SearchScreen.loadingLabelOf(owner).setVisible(false);
        SearchScreen.loadingLabelOf(owner).repaint();
        SearchScreen.menuOf(owner).setVisible(true);
        SearchScreen.menuOf(owner).setEnabled(true);
        SearchScreen.menuOf(owner).requestFocus();
        SearchScreen.menuOf(owner).repaint();
        SearchScreen.applySoftkeyLabels(owner, SearchScreen.spaceLabel(), SearchScreen.backPaddedLabel());
    }
}
