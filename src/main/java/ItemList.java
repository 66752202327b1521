/*
 * Holds items in a Vector with a selected index and notifies registered change listeners whenever
 * the selection is set. get returns null for an index outside the list rather than throwing.
 * setSelected does no range check and notifies each change listener in registration order, even
 * when the value is unchanged.
 */
import java.util.Enumeration;
import java.util.Vector;

public final class ItemList
{
    private Vector items;
    private Vector itemListeners=new Vector();
    private Vector changeListeners=new Vector();
    private int selected=0;
    public ItemList()
    {
        items=new Vector();
    }
    /**
     * Keeps the given Vector itself, so later changes to it show through this list.
     */
    public ItemList(Vector items)
    {
        this.items=items;
    }
    public Object get(int index)
    {
        if(index < items.size() && index >= 0)
        {
            return items.elementAt(index);
        }
        return null;
    }
    public int size()
    {
        return items.size();
    }
    public int getSelected()
    {
        return selected;
    }
    public void setSelected(int selected)
    {
        this.selected=selected;
        Enumeration enumeration=changeListeners.elements();
        while(enumeration.hasMoreElements())
        {
            ChangeListener listener=(ChangeListener)enumeration.nextElement();
            listener.stateChanged();
        }
    }
    public void addItemListener(ItemListener listener)
    {
        itemListeners.addElement(listener);
    }
    public void removeItemListener(ItemListener listener)
    {
        itemListeners.removeElement(listener);
    }
    public void addChangeListener(ChangeListener listener)
    {
        changeListeners.addElement(listener);
    }
    public void removeChangeListener(ChangeListener listener)
    {
        changeListeners.removeElement(listener);
    }
}
