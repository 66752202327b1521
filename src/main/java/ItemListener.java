/**
 * A listener of the items of an ItemList.
 */
public interface ItemListener
{
}
