/**
 * Runs the owner's performSearch on a separate thread.
 */
final class PollThread extends Thread
{
    private SearchScreen owner;
    PollThread(SearchScreen owner){
        this.owner = owner;
    }
    public void run(){
        owner.performSearch();
    }
}
