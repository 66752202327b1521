/**
 * Runs the owner's performSearch on a separate thread.
 */
final class ScanThread extends Thread
{
    private SearchScreen owner;
    ScanThread(SearchScreen owner){
        this.owner = owner;
    }
    public void run(){
        owner.performSearch();
    }
}
