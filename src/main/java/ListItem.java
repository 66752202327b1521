import java.util.Vector;

/**
 * Một chủ đề, chuyên mục hay bài tin trong ItemBrowser
 */
public final class ListItem
{
    /**
     * Shared by all items; parseArticles sets pageCount from the first line of a reply.
     */
    public static int currentPage = 0;
    public static int pageCount = 0;

    private String text;
    private int id;
    private ListItem parentItem = null;
    // phần tử 0 là chính mục này, các mục con từ 1..n
    private Vector children = new Vector();

    public ListItem(String text, int id)
    {
        this.text = text;
        this.id = id;
        // Every item is its own first child, so a leaf's list has size 1.
        children.addElement(this);
    }

    public final String getText()
    {
        return text;
    }

    public final int getId()
    {
        return id;
    }

    public final void addChild(ListItem child)
    {
        child.parentItem = this;
        children.addElement(child);
    }

    public final Vector getChildren()
    {
        return children;
    }

    public final ListItem getParentItem()
    {
        return parentItem;
    }

    public final boolean isFolder()
    {
        // More than itself in the list means the item has children.
        return children.size() > 1;
    }
}
