/**
 * Runs the owner's performSearch on a separate thread.
 */
final class WorkerThread extends Thread
{
    private SearchScreen owner;
    WorkerThread(SearchScreen owner){
        this.owner = owner;
    }
    public void run(){
        owner.performSearch();
    }
}
