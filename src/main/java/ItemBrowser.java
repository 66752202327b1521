/*
 * Displays a scrollable list of folder and file items with icons, a scrollbar and a marquee for a
 * selected label that is too wide to fit. All items live in one flat Vector: expanding a folder
 * splices its children in right after it, and collapsing removes them again, so the visible tree
 * is simply the vector order. Key presses move selected and topIndex, and paint draws only the
 * rows from topIndex up to visibleRows rows. preferredSize or requestFocus must run before the
 * width checks, because they compute maxTextWidth and charStep; until then maxTextWidth is 0, so
 * every label counts as too wide.
 */
import java.util.Vector;

public final class ItemBrowser extends Displayable2 {
    private int height = 0;
    private int width = 0;
    private int barX;
    private int barY;
    private Image folderIcon = null;
    private Image fileIcon = null;
    private Vector items = null;
    private Font2 font;
    /**
     * Height in pixels of one list row, scaled from a 31-unit base; it sets visibleRows and the y
     * position of every row.
     */
    private int rowHeight = ScreenScale.scaleY(31);
    /**
     * Index into items of the highlighted row; while the list is non-empty the up and down key
     * handlers keep it between 0 and size-1.
     */
    private int selected = 0;
    /**
     * Index of the first item drawn; the selected row's screen slot is selected minus topIndex.
     */
    private int topIndex = 0;
    private int visibleRows = 0;
    private int thumbX;
    private int thumbY;
    private int barHeight;
    private int thumbHeight;
    /**
     * Pixels the thumb moves for each step of topIndex; it is recomputed every time the scrollbar
     * is drawn.
     */
    private int scrollStep;
    /**
     * True when there are more items than visibleRows; addItem and the expand and collapse keys
     * keep it in step with the list length.
     */
    private boolean scrollVisible = false;


    /**
     * True when the selected label is at least maxTextWidth wide, so a focused paint shows a
     * moving window of its characters instead of the whole text.
     */
    private boolean scrolling = false;

    /**
     * Widest label in pixels that fits beside the icon.
     */
    private int maxTextWidth;
    /**
     * Number of characters in the marquee window.
     */
    private int charStep = 25;
    /**
     * Start index of the marquee window in the padded label; paint advances it by one each frame,
     * modulo the label length.
     */
    private int scrollPos;
    private String scrollText;


    /**
     * visibleRows counts the whole rows that fit after taking 4 pixels off the height: with height
     * 200 and rowHeight 31 that is (200-4)/31 = 6.
     */
    public ItemBrowser(Image folderIcon, Image fileIcon, int width, int height) {
        this.folderIcon = folderIcon;
        this.fileIcon = fileIcon;
        this.width = width;
        this.height = height;
        this.font = getStyle().getFont();
        getStyle().setBgColor(16777215);
        this.items = new Vector();
        this.visibleRows = (height - 4) / this.rowHeight;
        setFocusable(true);
        this.scrollVisible = false;
    }


    /**
     * With 6 visible rows, adding the seventh item turns the scrollbar on.
     */
    public final void addItem(ListItem listItem) {
        this.items.addElement(listItem);
        if (this.visibleRows < this.items.size()) {
            this.scrollVisible = true;
        } else {
            this.scrollVisible = false;
        }
    }


    /**
     * Also stops the marquee, so the next paint starts from the top with plain text.
     */
    public final void clearItems() {
        this.items.removeAllElements();
        this.selected = 0;
        this.topIndex = 0;
        this.scrolling = false;
    }


    public final int getCount() {
        return this.items.size();
    }


    /**
     * Indexes the current flat order, which shifts whenever a folder above is expanded or
     * collapsed.
     */
    public final ListItem getItem(int index) {
        return (ListItem) this.items.elementAt(index);
    }


    public final int getSelectedIndex() {
        return this.selected;
    }


    protected final String getTitle() {
        return "Item Browser";
    }


    /**
     * Draws a 7-pixel track down the right edge and a thumb sized by visibleRows over the item
     * count. For height 200, 6 rows and 20 items: thumbHeight = 6*200/20 = 60 and scrollStep =
     * 200/20+1 = 11. topIndex 14 would then give barY+154, which the clamp pulls back to barY+140
     * so the thumb never runs past the bottom. It is only called from paint's non-empty branch, so
     * items.size() is never zero here.
     */
    private void drawScrollbar(Graphics g) {
        if (this.scrollVisible) {
            this.barX = getX() + this.width - 7;
            this.barY = getY();
            this.thumbX = this.barX;
            this.barHeight = this.height;
            this.thumbHeight = this.visibleRows * this.barHeight / this.items.size();
            this.scrollStep = this.barHeight / this.items.size() + 1;
            this.thumbY = this.barY + this.topIndex * this.scrollStep;
            if (this.thumbY > this.barY + this.barHeight - this.thumbHeight) {
                this.thumbY = this.barY + this.barHeight - this.thumbHeight;
            }
            g.setColor(16777215);
            g.fillRect(this.barX, this.barY, 7, this.barHeight);
            g.setColor(10592673);
            g.drawRect(this.barX, this.barY, 6, this.barHeight - 1);
            g.setColor(7383271);
            g.fillRect(this.thumbX, this.thumbY, 7, this.thumbHeight);
        }
    }


    /**
     * Draws the frame, then every visible row except the selected one, and then the selected row
     * last, so that its highlight and marquee go on top.
     */
    public final void paint(Graphics g) {
        try {
            g.setColor(10066329);
            if (ScreenScale.screenHeight == 320) {
                g.drawRect(getX(), getY(), this.width - 1, this.height - 1);
            } else {
                g.drawRect(getX(), getY(), this.width - 1, this.height - 3);
            }
            if (this.items.size() > 0) {
                g.setColor(0);
                // bound is the end of the list or topIndex+visibleRows, whichever comes first: 10
                // items, topIndex 7 and 6 rows give bound 10.
                int bound = (this.topIndex + this.visibleRows >= this.items.size()) ? this.items.size() : (this.topIndex + this.visibleRows);
                int count = 0;
                // count is the row's slot on screen and advances in the for update even when the
                // selected row is skipped, so that slot stays empty for the highlight drawn below.
                for (int index = this.topIndex; index < bound; index++, count++) {
                    if (index == this.selected) {
                        continue;
                    }

                    ListItem listItem = (ListItem) this.items.elementAt(index);
                    if (listItem.isFolder()) {
                        // Folder icons start further left than file icons, so files appear
                        // indented under their folder; each icon is centred vertically in its row.
                        g.drawImage(this.folderIcon, ScreenScale.scaleX(10), (count + 1) * this.rowHeight + this.rowHeight / 2 - this.folderIcon.getHeight() / 2 - ScreenScale.scaleY(2) + ScreenScale.scaleY(6));
                        g.drawString(listItem.getText(), ScreenScale.scaleX(20) + this.folderIcon.getWidth(), (count + 1) * this.rowHeight + ScreenScale.scaleY(6) + ScreenScale.scaleY(6));
                        continue;
                    }
                    g.drawImage(this.fileIcon, ScreenScale.scaleX(25), (count + 1) * this.rowHeight + this.rowHeight / 2 - this.fileIcon.getHeight() / 2 - ScreenScale.scaleY(2) + ScreenScale.scaleY(6));
                    g.drawString(listItem.getText(), ScreenScale.scaleX(35) + this.fileIcon.getWidth(), (count + 1) * this.rowHeight + ScreenScale.scaleY(6) + ScreenScale.scaleY(6));
                }


                // Eight trailing spaces pad the label so the marquee shows a gap before the text
                // wraps round.
                ListItem current = (ListItem) this.items.elementAt(this.selected);
                String label = new StringBuffer(String.valueOf(current.getText())).append("        ").toString();
                // Only a focused browser gets the highlight box and the marquee; when it is not
                // focused, the selected row is drawn plainly further down.
                if (hasFocus()) {
                    g.setColor(14544890);
                    if (ScreenScale.screenHeight == 320) {
                        g.fillRect(getX(), getY() + (this.selected - this.topIndex) * this.rowHeight + ScreenScale.scaleY(6), this.width - 2, this.rowHeight - ScreenScale.scaleY(4));
                        g.setColor(26316);
                        g.drawRect(getX(), getY() + (this.selected - this.topIndex) * this.rowHeight + ScreenScale.scaleY(6), this.width - 2, this.rowHeight - ScreenScale.scaleY(4));
                    } else {
                        g.fillRect(getX(), getY() + (this.selected - this.topIndex) * this.rowHeight + ScreenScale.scaleY(8), this.width - 2, this.rowHeight - ScreenScale.scaleY(4));
                        g.setColor(26316);
                        g.drawRect(getX(), getY() + (this.selected - this.topIndex) * this.rowHeight + ScreenScale.scaleY(8), this.width - 2, this.rowHeight - ScreenScale.scaleY(4));
                    }
                    if (current.isFolder()) {
                        g.drawImage(this.folderIcon, ScreenScale.scaleX(10), (this.selected - this.topIndex + 1) * this.rowHeight + this.rowHeight / 2 - this.folderIcon.getHeight() / 2 - ScreenScale.scaleY(2) + ScreenScale.scaleY(6));
                    } else {
                        g.drawImage(this.fileIcon, ScreenScale.scaleX(25), (this.selected - this.topIndex + 1) * this.rowHeight + this.rowHeight / 2 - this.fileIcon.getHeight() / 2 - ScreenScale.scaleY(2) + ScreenScale.scaleY(6));
                    }
                    // A label that fits is drawn whole, and painting stops after the scrollbar.
                    if (!this.scrolling) {
                        if (current.isFolder()) {
                            g.drawString(label, ScreenScale.scaleX(20) + this.folderIcon.getWidth(), (this.selected - this.topIndex + 1) * this.rowHeight + ScreenScale.scaleY(6) + ScreenScale.scaleY(6));
                        } else {
                            g.drawString(label, ScreenScale.scaleX(35) + this.fileIcon.getWidth(), (this.selected - this.topIndex + 1) * this.rowHeight + ScreenScale.scaleY(6) + ScreenScale.scaleY(6));
                        }
                        drawScrollbar(g);
                        return;
                    }

                    // marquee: show a window of charStep characters that wraps around the label
                    this.scrollPos = (this.scrollPos + 1) % label.length();
                    String visible;
                    // With a 30-character padded label and charStep 10, scrollPos 25 gives wrap 5,
                    // so the window is characters 25 to 29 followed by 0 to 4, and the text loops
                    // continuously.
                    if (this.scrollPos + this.charStep < label.length()) {
                        visible = label.substring(this.scrollPos, this.scrollPos + this.charStep);
                    } else {
                        int wrap = this.scrollPos + this.charStep - label.length();
                        // Math.min keeps the wrapped part inside the label when charStep is longer
                        // than the label itself.
                        visible = new StringBuffer(String.valueOf(label.substring(this.scrollPos, label.length()))).append(label.substring(0, Math.min(wrap, label.length()))).toString();
                    }

                    this.scrollText = visible;
                    if (current.isFolder()) {
                        g.drawString(this.scrollText, ScreenScale.scaleX(20) + this.folderIcon.getWidth(), (this.selected - this.topIndex + 1) * this.rowHeight + ScreenScale.scaleY(6) + ScreenScale.scaleY(6));
                    } else {
                        g.drawString(this.scrollText, ScreenScale.scaleX(35) + this.fileIcon.getWidth(), (this.selected - this.topIndex + 1) * this.rowHeight + ScreenScale.scaleY(6) + ScreenScale.scaleY(6));
                    }
                    drawScrollbar(g);
                    // Queuing another repaint after each marquee frame keeps the window advancing
                    // for as long as the row stays focused and scrolling.
                    repaint();
                    return;
                }
                if (current.isFolder()) {
                    g.drawImage(this.folderIcon, ScreenScale.scaleX(10), (this.selected - this.topIndex + 1) * this.rowHeight + this.rowHeight / 2 - this.folderIcon.getHeight() / 2 - ScreenScale.scaleY(2) + ScreenScale.scaleY(6));
                    g.drawString(label, ScreenScale.scaleX(20) + this.folderIcon.getWidth(), (this.selected - this.topIndex + 1) * this.rowHeight + ScreenScale.scaleY(6) + ScreenScale.scaleY(6));
                } else {
                    g.drawImage(this.fileIcon, ScreenScale.scaleX(25), (this.selected - this.topIndex + 1) * this.rowHeight + this.rowHeight / 2 - this.fileIcon.getHeight() / 2 - ScreenScale.scaleY(2) + ScreenScale.scaleY(6));
                    g.drawString(label, ScreenScale.scaleX(35) + this.fileIcon.getWidth(), (this.selected - this.topIndex + 1) * this.rowHeight + ScreenScale.scaleY(6) + ScreenScale.scaleY(6));
                }
                drawScrollbar(g);
                return;
            }
            return;
        } catch (ArrayIndexOutOfBoundsException e) {
            return;
        }
    }


    /**
     * Handles four key codes itself and passes every other code to the superclass. -1 and -2 move
     * the selection by one, scroll the window when the selection leaves it, and recheck whether
     * the new label needs the marquee. -4 and -3 expand or collapse the selected folder in place.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode == -1) {
            if (this.selected > 0) {
                this.selected--;
            }
            // The window scrolls back only once the selection has moved above topIndex.
            if (this.selected < this.topIndex && this.topIndex > 0) {
                this.topIndex--;
            }
            // For a wide label, scrollPos starts two characters before the end of the unpadded
            // text; paint's first increment then starts the window at the text's last character.
            int textWidth = this.items.size() == 0 ? 0 : this.font.stringWidth(((ListItem) this.items.elementAt(this.selected)).getText());
            if (textWidth < this.maxTextWidth) {
                this.scrolling = false;
            } else {
                this.scrolling = true;
                this.scrollPos = ((ListItem) this.items.elementAt(this.selected)).getText().length() - 2;
            }
            repaint();
            return;
        }
        if (keyCode == -2) {
            if (this.selected < this.items.size() - 1) {
                this.selected++;
            }
            // Scrolls forward when the selection reaches visibleRows below topIndex, but never
            // past the point where the last item sits in the bottom row: with 10 items and 6 rows,
            // topIndex stops at 4.
            if (this.selected - this.topIndex >= this.visibleRows && this.topIndex < this.items.size() - this.visibleRows) {
                this.topIndex++;
            }
            int textWidth = this.items.size() == 0 ? 0 : this.font.stringWidth(((ListItem) this.items.elementAt(this.selected)).getText());
            if (textWidth < this.maxTextWidth) {
                this.scrolling = false;
            } else {
                this.scrolling = true;
                this.scrollPos = ((ListItem) this.items.elementAt(this.selected)).getText().length() - 2;
            }
            repaint();
            return;
        }
        if (keyCode == -4) {
            // expand the selected folder
            ListItem current = (ListItem) this.items.elementAt(this.selected);
            // The item after the selection decides the folder's state: when the selection is last,
            // next stays the current item, so a last-row folder counts as closed.
            ListItem next = current;
            if (this.selected < this.items.size() - 1) {
                next = (ListItem) this.items.elementAt(this.selected + 1);
            }
            if (current.isFolder() && next.isFolder()) {
                Vector children = current.getChildren();

                // Inserting each child at selected+1, from the last down, keeps the children in
                // their stored order; the loop stops above index 0, so children.elementAt(0) is
                // not inserted.
                for (int index = children.size() - 1; index > 0; index--) {
                    this.items.insertElementAt(children.elementAt(index), this.selected + 1);
                }
            }
            // Recomputed because the list length has just changed.
            this.scrollVisible = this.visibleRows < this.items.size();
            repaint();
            return;

        }
        if (keyCode == -3) {
            // collapse the selected folder
            ListItem current = (ListItem) this.items.elementAt(this.selected);
            // A folder followed by a non-folder is treated as open.
            ListItem next = current;
            if (this.selected < this.items.size() - 1) {
                next = (ListItem) this.items.elementAt(this.selected + 1);
            }
            // Removing at selected+index from the highest index down deletes
            // getChildren().size()-1 rows, the same count the expand branch inserts.
            if (current.isFolder() && !next.isFolder()) {
                for (int index = current.getChildren().size() - 1; index > 0; index--) {
                    this.items.removeElementAt(this.selected + index);
                }
            }
            this.scrollVisible = this.visibleRows < this.items.size();
            repaint();
            return;
        }
        super.keyPressed(keyCode);
    }


    /**
     * Besides reporting the fixed size, it sets maxTextWidth to the width left after a 20-unit
     * margin and the folder icon, and charStep to how many "a" widths fit in it. For example,
     * width 240, margin 20 and a 16-pixel icon leave 204, which at 6 pixels per "a" gives 34
     * characters.
     */
    protected final Dimension preferredSize() {
        this.maxTextWidth = this.width - ScreenScale.scaleX(20) - this.folderIcon.getWidth();
        this.charStep = this.maxTextWidth / this.font.stringWidth("a");
        return new Dimension(this.width, this.height);
    }


    /**
     * Rechecks on every focus change whether the selected label needs the marquee; scrollPos -1
     * makes paint's first increment start the window at character 0.
     */
    public final void setFocus(boolean isFocused) {
        int textWidth = this.items.size() == 0 ? 0 : this.font.stringWidth(((ListItem) this.items.elementAt(this.selected)).getText());
        this.scrolling = true;
        if (textWidth < this.maxTextWidth) {
            this.scrolling = false;
        } else {
            this.scrolling = true;
            this.scrollPos = -1;
        }
        super.setFocus(isFocused);
    }


    /**
     * Repeats preferredSize's width computation first so the marquee decision uses current values,
     * then applies the same rule as setFocus before asking the superclass for focus.
     */
    public final void requestFocus() {
        this.maxTextWidth = this.width - ScreenScale.scaleX(20) - this.folderIcon.getWidth();
        this.charStep = this.maxTextWidth / this.font.stringWidth("a");
        int textWidth = this.items.size() == 0 ? 0 : this.font.stringWidth(((ListItem) this.items.elementAt(this.selected)).getText());
        this.scrolling = true;
        if (textWidth < this.maxTextWidth) {
            this.scrolling = false;
        } else {
            this.scrolling = true;
            this.scrollPos = -1;
        }
        Log.debug("Focus");
        super.requestFocus();
    }
}
