/*
 * Runs a paged 3x3 thumbnail grid for searching, viewing and saving images fetched over HTTP.
 * startSearch, loadNextPage and loadPreviousPage each start a SearchTask at a result offset.
 * startPage resets the grid for a new id list, and onThumbIdsReceived starts loadNextThumb, which
 * fetches one thumbnail at a time with an ImageLoadTask. Each result comes back through
 * onImageLoaded, which fetches the next one until the page's ids run out and finishLoading runs.
 * The shared flags loading and imageOpen gate every key and command handler, and updateMenus
 * rebuilds the soft buttons and option menu from them after each state change. Opening a cell
 * fetches a larger image (type 1), and saving starts an ImageDownloadThread and stores the chosen
 * folder in a record store.
 */
import java.util.Timer;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class ImageBrowseScreen extends BaseScreen implements CommandListener2, KeyListener {
    /**
     * True while a search, thumbnail, full image or download is in progress; navigation keys are
     * ignored and updateMenus blanks the soft buttons while it is set.
     */
    private boolean loading = false;
    /**
     * Set once a full image has arrived in onImageLoaded; left and right keys then step through
     * selIndex instead of moving over the grid.
     */
    private boolean imageOpen = false;
    private boolean pending = false;
    /**
     * Lets scheduleInitialLoad schedule its timer only on the first call.
     */
    private boolean firstRun = true;
    private Command2 backItem = null;
    private Command2 searchItem = null;
    private Command2 nextPageItem = null;
    private Command2 prevPageItem = null;
    private Command2 downloadItem = null;
    private Command2 yesItem = new Command2("Đồng ý", 1);
    private Command2 detailItem = null;
    private Command2 deleteItem = null;
    private Command2 pauseItem = null;
    private Command2 optionsItem = null;
    private Command2 confirmOptionsItem = new Command2("Tùy chọn", 1);
    private Command2 otherFolderItem = new Command2("Thư mục khác");
    private Command2 returnItem = new Command2("Trở lại", 1);
    /**
     * Thumbnails placed in thumbs for the current page, and so the next free slot; startPage
     * resets it to zero.
     */
    private int loadedCount = 0;
    /**
     * Thumbnails loaded since the last startSearch; the down key needs it above zero to move focus
     * from the search box into the grid.
     */
    private int resultCount = 0;
    /**
     * Grid extent derived from loadedCount in onImageLoaded; for example, when the fifth thumbnail
     * arrives, colCount becomes 3 and rowCount becomes 2.
     */
    private int colCount = 0;
    private int rowCount = 0;
    /**
     * selCol and selRow both at -1 mean no cell is selected and the search box holds focus.
     */
    private int selCol = -1;
    private int selRow = -1;
    /**
     * Three rows of three; it is declared before thumbs and imageIds so that their initializers
     * size the arrays to 9.
     */
    private int pageSize = 9;
    /**
     * Position in pendingIds of the next id to fetch; it advances for loaded and skipped ids
     * alike.
     */
    private int nextThumbIndex = 0;
    /**
     * Ids in the current page, capped at pageSize by startPage and zeroed whenever a new page load
     * starts.
     */
    private int pageCount = 0;
    /**
     * Running result position sent to SearchTask; it grows by one for each id consumed, whether
     * that id is loaded or skipped.
     */
    private int offset = 0;
    /**
     * Thumbnails loaded into the current page; it is also the slot in imageIds for the next id.
     */
    private int loadedInPage = 0;
    /**
     * Skip counters: skippedTotal counts skips across pages, skipCount counts them within a page,
     * and loadNextPage moves skipCount into prevSkip before zeroing it.
     */
    private int skippedTotal = 0;
    private int skipCount = 0;
    private int prevSkip = 0;
    /**
     * Flat index (row * 3 + col) of the image shown full size, used to pick its id from imageIds.
     */
    private int selIndex = 0;
    /**
     * Default cell and gap sizes; the constructor recomputes all four from the screen size.
     */
    private int cellWidth = 65;
    private int cellHeight = 65;
    private int cellGapW = 5;
    private int cellGapH = 5;
    private InputField searchBox = null;
    private MainMenu menu = null;
    private ButtonWidget viewButton = null;
    /**
     * thumbs is filled by loadedCount while imageIds is filled by loadedInPage, so a skipped id
     * leaves a null slot in thumbs but none in imageIds.
     */
    private Image[] thumbs = new Image[pageSize];
    private int[] imageIds = new int[pageSize];
    private Image titleIcon = null;
    private Image nextIcon = null;
    private Image backIcon = null;
    private Image fullImage = null;
    private Image loadingIcon = null;
    /**
     * Trimmed search text stored by syncQuery; when it is empty, every URL builder uses the "hot"
     * path form instead of the query form.
     */
    private String query = "";
    /**
     * Status line; under a full image paint draws it once and then clears it.
     */
    private String statusText = "";
    private Font2 font = null;
    /**
     * Last path passed to setSavePath; any different path rewrites the stored folder.
     */
    private String savedPath = "";
    private SearchTask searchThread = null;
    private ImageLoadTask imageThread = null;
    private OptionMenu mainMenu = null;
    private OptionMenu confirmMenu = null;
    private MessageDialog confirmAlert;
    /**
     * Id list from onThumbIdsReceived, read at nextThumbIndex by loadNextThumb and onImageLoaded.
     */
    private int[] pendingIds = null;
    private LoadingBarPane progressBar = null;
    private Label modeLabel = new Label("Tìm ảnh");
    /**
     * Started by startSearch to run a TimeoutTask after 20 s; startPage cancels it once an id list
     * arrives.
     */
    private Timer timeoutTimer = null;

    public ImageBrowseScreen(MainMenu menu) {
        this.menu = menu;
        setScrollable(false);
        setLayout(new ScaleLayout(ScreenScale.screenWidth, ScreenScale.screenHeight));

        // Three columns fill the width less a small scaled margin; a 240-pixel screen where
        // scaleX(10) is 10 gives cells 76 pixels wide.
        cellWidth = (ScreenScale.screenWidth - ScreenScale.scaleX(10)) / 3;
        // 100 pixels are kept for the header, search box and soft keys; a 320-pixel screen gives
        // rows 73 pixels high.
        cellHeight = (ScreenScale.screenHeight - 100) / 3;
        // The width left after three cells is split into the gap; with 240 pixels and scaleX(2) of
        // 2, (240 - 2 - 228) / 2 = 5.
        cellGapW = (ScreenScale.screenWidth - ScreenScale.scaleX(2) - cellWidth * 3) / 2;
        // With 320 pixels, (320 - 90 - 219) / 2 = 5 by integer division, so the outlines leave a
        // 5-pixel gap between rows.
        cellGapH = (ScreenScale.screenHeight - 90 - cellHeight * 3) / 2;

        titleIcon = MainMenu.icons[2];
        // The menu icon is drawn at half size beside the title in paint.
        titleIcon = titleIcon.scaleTo(titleIcon.getWidth() / 2, titleIcon.getHeight() / 2);

        progressBar = new LoadingBarPane(ScreenScale.screenWidth / 2 - 5, 10, 100);
        progressBar.setX(ScreenScale.scaleX(120));
        progressBar.setY(12);
        progressBar.setVisible(false);
        progressBar.setFocusable(false);
        addComponent(progressBar);

        searchBox = new InputField();

        // Narrow screens drop the search box margin so it fits the 238-unit preferred width.
        if (ScreenScale.screenWidth < 240) {
            searchBox.getStyle().setMargin(0, 0, 0, 0);
        }

        searchBox.setBorderVisible(false);
        searchBox.setX(1);
        searchBox.setY(39);
        searchBox.setPreferredSize(ScreenScale.getSize(238, 24));
        searchBox.setAltClearKey(ScreenScale.qwertyKeyboard);
        searchBox.setAutoCapitalize(false);
        App.setMargins(0, 0, 8, 0);
        // This font measures strings to centre the status text in paint and to place viewButton.
        font = App.get().getCurrentScreen().getStyle().getFont();

        // If any icon fails to load the exception is swallowed and that icon stays null.
        try {
            backIcon = Image.createImage("/Icons/back.png");
            nextIcon = Image.createImage("/Icons/next.png");
            loadingIcon = Image.createImage("/Icons/loading.gif");
        } catch (Exception e) { }

        viewButton = new ButtonWidget(" Xem ");
        viewButton.setX((ScreenScale.screenWidth - font.stringWidth("Xem")) / 2);
        // Placed at the screen height, below the visible area; the key handlers only toggle its
        // visibility.
        viewButton.setY(ScreenScale.screenHeight);
        viewButton.setVisible(false);
        addComponent(viewButton);

        backItem = new Command2("Trở lại", 0);
        searchItem = new Command2("Tìm kiếm");
        nextPageItem = new Command2("Xem tiếp");
        prevPageItem = new Command2("Xem trang trước");
        downloadItem = new Command2("Tải về máy");
        detailItem = new Command2("Xem chi tiết");
        deleteItem = new Command2("Xóa");
        pauseItem = new Command2("Tạm dừng");
        optionsItem = new Command2("Tùy chọn", 0);

        addComponent(searchBox);
        mainMenu = new OptionMenu(this);
        mainMenu.setListener(this);
        // The folder is read once here; before each showing, onAction refreshes the second line
        // with setSecondLine.
        String[] messages = {
            "Bạn có muốn lưu ảnh vào thư mục",
            new StringBuffer(String.valueOf(ScreenScale.imageFolder)).append(" không?").toString()
        };
        confirmAlert = new MessageDialog(this, 0, messages, confirmOptionsItem, returnItem, -1);
        confirmAlert.setListener(this);
        // The confirmation's options menu offers yes, another folder, or return, and all three are
        // handled in onAction.
        confirmMenu = new OptionMenu(confirmAlert);
        confirmMenu.setListener(this);
        confirmMenu.addOption(yesItem);
        confirmMenu.addOption(otherFolderItem);
        confirmMenu.addOption(returnItem);

        // The cast assumes the component at index 2 is a Form; modeLabel is inserted at its
        // position 1.
        Form form = (Form) getComponentAt(2);
        form.setInsets(new Insets(1, 3));
        modeLabel.setAlignment(4);
        modeLabel.getStyle().setFgColor(0xffffff);
        modeLabel.getStyle().setBgColor(0);
        modeLabel.setPreferredSize(new Dimension(100, ScreenScale.scaleY(15)));
        form.insertComponent(1, modeLabel);

        setCommandListener(this);
        addCommand(optionsItem);
        addCommand(deleteItem);
        setCommandListener(this);
        // updateMenus runs last because it needs mainMenu, searchBox and the soft buttons to
        // exist.
        updateMenus();
    }

    public final Command2 getOtherFolderItem() {
        return otherFolderItem;
    }

    public final void paint(Graphics gfx) {
        super.paint(gfx);
        gfx.setColor(0);
        gfx.drawImage(titleIcon, ScreenScale.scaleX(25), 5);
        gfx.drawString("Hình ảnh", ScreenScale.scaleX(58), 8);
        gfx.setColor(0xcccccc);
        gfx.drawLine(0, 31, ScreenScale.screenWidth, 31);
        int col = 0;
        int row = 0;
        int length = thumbs.length;

        // The highlight fill is painted before the thumbnails so they sit on top of it; the orange
        // outline is drawn after them.
        if (loadedCount > 0 && selCol != -1 && selRow != -1) {
            gfx.setColor(0xa3f2b4);
            gfx.fillRoundRect(ScreenScale.scaleX(8) + (selCol * cellWidth), 80 + (selRow * cellHeight), cellWidth - cellGapW, cellHeight - cellGapH, 8, 8);
        }

        // With a full 3x3 grid the test is offset > 10, so after the first page (offset 9) no
        // arrow appears, and after the second (offset 18) one does.
        if (!imageOpen && selCol == 0 && offset > (rowCount - 1) * 3 + colCount + 1 && nextThumbIndex > 0 && !loading) {
            gfx.drawImage(backIcon, ScreenScale.scaleX(8), 65);
        }

        // thumbnails are laid out three per row
        for (int idx = 0; idx < length; idx++) {
            if (thumbs[idx] != null) {
                // Rows break on the array index, but col only counts non-null slots, so a null
                // slot shifts later thumbnails within their row.
                if (idx % 3 == 0 && idx != 0) {
                    row++;
                    col = 0;
                }

                col++;
                // Each thumbnail is centred in its cell, with small pixel offsets to the left;
                // vertically it is centred on the cell height.
                gfx.drawImage(thumbs[idx], ((ScreenScale.scaleX(8) + ((col - 1) * cellWidth)) + ((cellWidth - thumbs[idx].getWidth() - 2) / 2) - 1), 80 + (row * cellHeight) + (cellHeight - thumbs[idx].getHeight()) / 2);
                gfx.setColor(0xcccccc);
                gfx.drawRoundRect(ScreenScale.scaleX(8) + ((col - 1) * cellWidth), 81 + (row * cellHeight), cellWidth - cellGapW, cellHeight - cellGapH, 8, 8);
            }
        }

        if (loadedCount > 0 && selCol != -1 && selRow != -1) {
            gfx.setColor(0xed7d10);
            gfx.drawRoundRect(ScreenScale.scaleX(8) + (selCol * cellWidth), 80 + (selRow * cellHeight), cellWidth - cellGapW, cellHeight - cellGapH, 8, 8);
        }

        // The arrow shows only where the right key would load the next page: on a full 3x3 page
        // with the last column selected.
        if (!imageOpen && selCol == colCount - 1 && !loading && pageCount > 0 && colCount == 3 && rowCount == 3 && loadedInPage == pageSize) {
            gfx.drawImage(nextIcon, ScreenScale.screenWidth - 19, 65);
        }

        // The full image covers the grid area from y = 32 down, leaving 24 pixels at the bottom
        // for the soft buttons.
        if (fullImage != null) {
            viewButton.setVisible(false);
            int imgW = fullImage.getWidth();
            int imgH = fullImage.getHeight();
            int boxW = imgW + 6;
            int boxH = imgH + 6;
            gfx.setColor(0xffffff);
            gfx.fillRect(0, 32, ScreenScale.screenWidth, ScreenScale.screenHeight - 56);
            gfx.setColor(0xacf4f3);
            // The frame is 6 pixels larger than the image in each direction and is centred in the
            // area above the bottom 24 pixels.
            gfx.fillRoundRect((ScreenScale.screenWidth - boxW) / 2 + 1, (ScreenScale.screenHeight - 24 - boxH) / 2, boxW - 2, boxH - 2, 8, 8);
            gfx.setColor(0xed7d10);
            gfx.drawRoundRect((ScreenScale.screenWidth - boxW) / 2, (ScreenScale.screenHeight - 24 - boxH) / 2, boxW, boxH, 8, 8);
            gfx.drawImage(fullImage, (ScreenScale.screenWidth - fullImage.getWidth()) / 2, (ScreenScale.screenHeight - 24 - fullImage.getHeight()) / 2);
            gfx.setColor(0xcccccc);
            gfx.drawString(statusText, (ScreenScale.screenWidth - font.stringWidth(statusText)) / 2, 35);
            statusText = "";

            // The arrows show whether left or right can still step to another image in the current
            // page.
            if (imageOpen && selIndex > 0) {
                gfx.drawImage(backIcon, 1, ScreenScale.screenHeight / 2);
            }

            if (imageOpen && selIndex < loadedInPage - 1) {
                gfx.drawImage(nextIcon, ScreenScale.screenWidth - 15, ScreenScale.screenHeight / 2);
            }
        }

        gfx.setColor(0xcccccc);

        if (fullImage == null) {
            gfx.drawString(statusText, (ScreenScale.screenWidth - font.stringWidth(statusText)) / 2, 64);
        }
    }

    public final void keyReleased(int keyCode) {
        // the key that clears the search box depends on the device mode
        int eraseKey = ScreenScale.qwertyKeyboard && searchBox.hasFocus() ? 8 : -8;

        // keyHeld marks a long press; releasing the erase key after holding it clears the whole
        // search text, while a short press in keyPressed removes one character.
        if (keyCode == eraseKey && searchBox.hasFocus() && keyHeld) {
            searchBox.setText("");
        }

        // Only up (-1) and down (-2) releases reach the base class; every other release stops
        // here.
        if (keyCode != -1 && keyCode != -2) {
            return;
        }

        super.keyReleased(keyCode);
    }

    public final void keyPressed(int keyCode) {
        // Any exception from a handler is swallowed, so a bad key leaves the screen state as it
        // was.
        try {
            switch (keyCode) {
                // The non-QWERTY clear key deletes one character; it returns in all cases, so -8
                // never reaches the base class.
                case -8:
                    if (searchBox.hasFocus() && !ScreenScale.qwertyKeyboard) {
                        deleteCharAtCursor();
                        searchBox.requestFocus();
                        searchBox.repaint();
                        refresh();
                    }
                    return;

                // Down key: from the search box it enters the grid at the top-left cell, but only
                // once images exist in the page.
                case -2:
                    if (!imageOpen && !loading) {
                        if (selRow == -1 && selCol == -1 && resultCount > 0 && loadedInPage > 0) {
                            viewButton.setVisible(true);
                            viewButton.repaint();
                            selRow = 0;
                            selCol = 0;
                            updateMenus();
                            refresh();
                            return;
                        }

                        // From the bottom-right cell, down wraps to the top-left cell.
                        if (selRow == rowCount - 1 && selCol == colCount - 1) {
                            viewButton.setVisible(true);
                            viewButton.repaint();
                            selRow = 0;
                            selCol = 0;
                            refresh();
                            return;
                        }

                        // From the bottom row, down wraps to the top of the previous column; for
                        // example, (2,1) goes to (0,0).
                        if (selRow == rowCount - 1 && selCol > 0) {
                            viewButton.setVisible(true);
                            viewButton.repaint();
                            selRow = 0;
                            selCol--;
                            refresh();
                            return;
                        }

                        // Down moves only onto a loaded cell; with 7 loaded, (1,1) would target
                        // index 7, which is not below 7, so the selection stays.
                        if (selRow < rowCount - 1 && selRow != -1) {
                            int idx = (selRow + 1) * 3 + selCol;
                            if (idx < loadedInPage) {
                                viewButton.setVisible(true);
                                viewButton.repaint();
                                selRow++;
                                refresh();
                                return;
                            }
                        }
                    }
                    break;

                // Up key: from the top row focus returns to the search box and the selection is
                // cleared; otherwise the row moves up by one.
                case -1:
                    if (!imageOpen && !loading) {
                        if (selRow == 0 || imageOpen) {
                            selCol = -1;
                            selRow = -1;
                            searchBox.requestFocus();
                            searchBox.repaint();
                            viewButton.setVisible(false);
                            updateMenus();
                            refresh();
                            return;
                        }

                        if (selRow > 0) {
                            selRow--;
                            refresh();
                            return;
                        }
                    }
                    break;

                // Left key: moves one column within the grid; from the first column it loads the
                // previous page once offset passes one page; in image view it steps back one
                // image.
                case -3:
                    if (!imageOpen && !searchBox.hasFocus() && !loading && selCol > 0) {
                        selCol--;
                        refresh();
                        return;
                    }

                    if (!imageOpen && selCol == 0 && offset > pageSize && !loading) {
                        loadPreviousPage();
                        refresh();
                        return;
                    }

                    if (imageOpen && !loading && selIndex > 0) {
                        selIndex--;
                        fetchFullImage();
                        return;
                    }
                    break;

                // Right key: moves only onto a loaded cell; from the last column of a full 3x3
                // page it loads the next page; in image view it steps forward.
                case -4:
                    if (!imageOpen && !searchBox.hasFocus() && !loading && selCol < colCount - 1) {
                        int idx = selRow * 3 + selCol + 1;
                        if (idx < loadedInPage) {
                            selCol++;
                            refresh();
                            return;
                        }
                    }

                    if (!imageOpen && selCol == colCount - 1 && !loading && colCount == 3 && rowCount == 3 && loadedInPage == pageSize) {
                        loadNextPage();
                        refresh();
                        return;
                    }

                    if (imageOpen && !loading && selIndex < loadedInPage - 1) {
                        selIndex++;
                        fetchFullImage();
                    }
                    return;

                case -5:
                    // syncQuery returns 1 only for non-empty text, so fire from the search box
                    // starts a search; otherwise it opens the selected cell.
                    if (syncQuery() == 1 && searchBox.hasFocus() && !loading) {
                        startSearch();
                        updateMenus();
                        refresh();
                        return;
                    }

                    if (selCol >= 0 && selRow >= 0 && !loading && !imageOpen) {
                        fetchFullImage();
                        return;
                    }
                    break;

                // On QWERTY devices backspace arrives as 8 and deletes one character before the
                // caret.
                case 8:
                    if (searchBox.hasFocus() && ScreenScale.qwertyKeyboard) {
                        deleteCharAtCursor();
                        searchBox.requestFocus();
                        searchBox.repaint();
                        refresh();
                    }
                    return;

                default:
                    // letters are typed into the search box
                    if ((keyCode >= 65 && keyCode <= 90) || (keyCode >= 97 && keyCode <= 122)) {
                        searchBox.keyPressed(keyCode);
                        return;
                    }

                    // Every key not handled above, letters aside, goes to the base class.
                    super.keyPressed(keyCode);
                    break;
            }
        } catch (Exception e) { }
    }

    private void fetchFullImage() {
        // loading is set before the fetch so the key handlers ignore input until onImageLoaded or
        // an error clears it.
        loading = true;
        statusText = "Đang xử lý...";
        updateMenus();
        refresh();

        // In image view, left and right have already moved selIndex, so it is derived from the
        // grid only when opening a cell; cell (1,2) gives 5.
        if (!imageOpen) {
            selIndex = selRow * 3 + selCol;
        }

        // An empty query selects the "hot" view path; otherwise the query, with spaces and '+'
        // turned into '_' and then encoded, is joined with the screen size and the image id.
        String url = query.equals("")
                ? new StringBuffer("http://m.imagesite.example/data/image/hot/view/")
                        .append(ScreenScale.screenWidth).append("_").append(ScreenScale.screenHeight)
                        .append("/").append("SB_hot_").append(imageIds[selIndex]).append(".jpg").toString()
                : new StringBuffer("http://m.imagesite.example/data/image/photos/")
                        .append(NetworkClient.encode(query.trim().replace(' ', '_').replace('+', '_')))
                        .append("/").append(ScreenScale.screenWidth).append("_").append(ScreenScale.screenHeight)
                        .append("/").append(imageIds[selIndex]).append("/").append("SB_v_")
                        .append(ScreenScale.screenWidth).append("_").append(ScreenScale.screenHeight)
                        .append("_").append(imageIds[selIndex]).append(".jpg").toString();

        // One ImageLoadTask runs at a time; type 1 sends the result to the full-image branch of
        // onImageLoaded.
        if (imageThread != null && imageThread.isAlive()) {
            imageThread.interrupt();
        }

        imageThread = new ImageLoadTask(this, url, 1);
        imageThread.start();
    }

    public final void onAction(CommandEvent event) {
        Command2 cmd = event.getCommand();

        if (cmd == optionsItem) {
            // The left soft label set by updateMenus decides what optionsItem does: the options
            // label opens mainMenu, and the download label starts the save flow.
            if (getSoftButton(0).getText().equals("Tùy chọn")) {
                mainMenu.show();
                return;
            }

            if (getSoftButton(0).getText().equals("Tải về máy")) {
                // "......" means no save folder has been chosen yet
                if (ScreenScale.imageFolder.equals("......")) {
                    // The browser returns to this screen after a folder is picked.
                    FileBrowser browser = new FileBrowser(this);
                    browser.setParentScreen(this);
                    browser.show();
                } else {
                    // The screen is shown again, then the confirmation dialog, with its second
                    // line rebuilt from the current folder.
                    show();
                    confirmAlert.setSecondLine(new StringBuffer(String.valueOf(ScreenScale.imageFolder)).append(" không?").toString());
                    confirmAlert.setCommand(yesItem);
                    confirmAlert.show();
                }
                return;
            }
        }

        if (cmd.equals(confirmOptionsItem)) {
            confirmMenu.show();
            return;
        }

        if (cmd.equals(returnItem)) {
            show();
            return;
        }

        if (cmd.equals(otherFolderItem)) {
            // Here the browser's parent is the confirmation dialog, so leaving the browser goes
            // back to it.
            FileBrowser browser = new FileBrowser(this);
            browser.setParentScreen(confirmAlert);
            browser.show();
            return;
        }

        if (cmd.equals(yesItem)) {
            if (!ScreenScale.imageFolder.equals("......")) {
                show();
            }

            // Saving needs a selected cell and the optional FileConnection API; the class lookup
            // finds out whether the device has that API.
            if (selCol >= 0 && selRow >= 0) {
                try {
                    Class.forName("javax.microedition.io.file.FileConnection");
                } catch (ClassNotFoundException e) {
                    String[] messages = {"Xin lỗi,", " máy bạn không hỗ trợ tính năng này"};
                    new MessageDialog(this, 1, messages, null, "Đóng", 4000).show();
                    return;
                }

                if (ScreenScale.imageFolder.equals("......")) {
                    FileBrowser browser = new FileBrowser(this);
                    browser.setParentScreen(this);
                    browser.show();
                } else {
                    setSavePath(new StringBuffer("file:///").append(ScreenScale.imageFolder).toString());
                }
            }
        }

        // The download menu entry follows the same path as the download soft button: pick a folder
        // first, or confirm the current one.
        if (cmd == downloadItem) {
            if (ScreenScale.imageFolder.equals("......")) {
                FileBrowser browser = new FileBrowser(this);
                browser.setParentScreen(this);
                browser.show();
            } else {
                show();
                confirmAlert.setSecondLine(new StringBuffer(String.valueOf(ScreenScale.imageFolder)).append(" không?").toString());
                confirmAlert.setCommand(yesItem);
                confirmAlert.show();
            }
        }

        if (cmd == searchItem && syncQuery() == 1 && !loading) {
            startSearch();
            updateMenus();
            refresh();
            show();
            return;
        }

        if (cmd == nextPageItem) {
            loadNextPage();
            show();
            return;
        }

        // Pause interrupts the search thread and ends loading; none of the later branches match
        // pauseItem.
        if (cmd == pauseItem) {
            if (searchThread != null && searchThread.isAlive()) {
                searchThread.interrupt();
            }

            finishLoading();
            show();
        }

        if (cmd == prevPageItem) {
            loadPreviousPage();
            show();
            return;
        }

        // deleteItem shares the right soft button: with the "Xóa" label it deletes one character,
        // otherwise it acts as back, leaving to the main menu or closing the open image.
        if (cmd == deleteItem) {
            if (getSoftButton(1).getText().equals("Xóa")) {
                deleteCharAtCursor();
                searchBox.repaint();
                refresh();
                return;
            }

            if (!loading) {
                if (!imageOpen) {
                    menu.show();
                    updateMenus();
                    refresh();
                    return;
                }

                clearFullImage();
                updateMenus();
                refresh();
                show();
                return;
            }
        }

        if (cmd == detailItem && selCol >= 0 && selRow >= 0) {
            fetchFullImage();
            show();
            return;
        }

        if (cmd == backItem) {
            if (!imageOpen) {
                menu.show();
                updateMenus();
                refresh();
                return;
            }

            clearFullImage();
            updateMenus();
            refresh();
            show();
            return;
        }
    }

    public final void setSavePath(String path) {
        statusText = "Đang tải dữ liệu...";
        progressBar.setValue(0L);
        loading = true;
        updateMenus();

        // The image shown full size is saved when one is open, otherwise the selected grid cell.
        int idx = imageOpen ? selIndex : selRow * 3 + selCol;
        String url = query.equals("")
                ? new StringBuffer("http://m.imagesite.example/data/image/hot/download/")
                        .append(ScreenScale.screenWidth).append("_").append(ScreenScale.screenHeight).append("/")
                        .append("SB_hot_").append(imageIds[idx]).append(".jpg").toString()
                : new StringBuffer("http://m.imagesite.example/data/image/photos/")
                        .append(NetworkClient.encode(query.trim().replace(' ', '_').replace('+', '_')))
                        .append("/").append(ScreenScale.screenWidth).append("_").append(ScreenScale.screenHeight)
                        .append("/").append(imageIds[idx]).append("/").append("SB_b_")
                        .append(ScreenScale.screenWidth).append("_").append(ScreenScale.screenHeight).append("_")
                        .append(imageIds[idx]).append(".jpg").toString();

        // The download thread gets the progress bar, target path, query and id.
        new ImageDownloadThread(url, this, progressBar, path, query.trim(), imageIds[idx]).start();

        // The first save stores the folder as record 3 of "SettingRS"; setRecord needs that record
        // to exist, otherwise the RecordStoreException branch only prints the trace.
        if (ScreenScale.imageFolder.equals("......")) {
            ScreenScale.imageFolder = path.substring(8, path.length());

            try {
                RecordStore store = RecordStore.openRecordStore("SettingRS", true);
                byte[] folder = ScreenScale.imageFolder.getBytes();
                store.setRecord(3, folder, 0, folder.length);
                store.closeRecordStore();
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
            } catch (RecordStoreNotFoundException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }

        // A path different from the previous save replaces the folder and stores it again.
        if (!savedPath.equals(path)) {
            savedPath = path;
            ScreenScale.imageFolder = path.substring(8, path.length());

            try {
                RecordStore store = RecordStore.openRecordStore("SettingRS", true);
                byte[] folder = ScreenScale.imageFolder.getBytes();
                store.setRecord(3, folder, 0, folder.length);
                store.closeRecordStore();
            } catch (RecordStoreFullException e) {
                e.printStackTrace();
            } catch (RecordStoreNotFoundException e) {
                e.printStackTrace();
            } catch (RecordStoreException e) {
                e.printStackTrace();
            }
        }
    }

    private void loadPreviousPage() {
        loading = true;
        statusText = "Đang tải dữ liệu...";
        loadedInPage = 0;
        viewButton.setVisible(false);
        progressBar.setValue(0L);
        updateMenus();

        if (searchThread != null && searchThread.isAlive()) {
            searchThread.interrupt();
        }

        // This rewinds past the current page and one page more; after a second full page offset is
        // 18, and 18 - 9 - 9 = 0.
        offset = offset - pageCount - pageSize;
        searchThread = new SearchTask(this, progressBar, query.replace(' ', '+'), 0, offset);
        searchThread.start();
        pageCount = 0;
    }

    private void loadNextPage() {
        loading = true;
        pageCount = 0;
        statusText = "Đang tải dữ liệu...";
        loadedInPage = 0;
        // The skips of the finished page are kept in prevSkip before the count restarts.
        prevSkip = skipCount;
        skipCount = 0;
        viewButton.setVisible(false);
        progressBar.setValue(0L);
        updateMenus();

        if (searchThread != null && searchThread.isAlive()) {
            searchThread.interrupt();
        }

        // skipCount was just zeroed, so the request starts at offset.
        searchThread = new SearchTask(this, progressBar, query.replace(' ', '+'), 0, offset + skipCount);
        searchThread.start();
    }

    public final void startSearch() {
        // Paging and selection are reset here; the thumbnail array and grid counters are reset
        // later, in startPage.
        selCol = -1;
        selRow = -1;
        resultCount = 0;
        offset = 0;
        prevSkip = 0;
        skipCount = 0;
        loading = true;
        statusText = "Đang tải dữ liệu";
        fullImage = null;
        imageOpen = false;
        pageCount = 0;
        loadedInPage = 0;
        updateMenus();
        refresh();

        // Any earlier timer is cancelled so that only one 20-second TimeoutTask is pending.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
            timeoutTimer = null;
        }

        timeoutTimer = new Timer();
        timeoutTimer.schedule(new TimeoutTask(this), 20000L);

        if (searchThread != null && searchThread.isAlive()) {
            searchThread.interrupt();
        }

        searchThread = new SearchTask(this, progressBar, query.trim().replace(' ', '+'), 0, 0);
        searchThread.start();
    }

    public final void onThumbIdsReceived(int[] ids, int type) {
        try {
            pendingIds = ids;

            // An empty list or a stopped load, such as after pause, starts no fetch, though
            // pendingIds is still replaced.
            if (pendingIds.length <= 0 || !loading) {
                return;
            }

            loadNextThumb(type);
            viewButton.requestFocus();
            viewButton.repaint();
        } catch (Exception e) {
            // A null id list or any other failure goes through onLoadError.
            onLoadError();
        }
    }

    private void loadNextThumb(int type) {
        // The chain ends when loading has been cleared or all pageCount ids are consumed.
        if (!loading || nextThumbIndex >= pageCount) {
            finishLoading();
            return;
        }

        int id = pendingIds[nextThumbIndex];

        // -1 marks a missing image, which is skipped
        if (id == -1) {
            // A skipped id consumes offset and advances the counters without taking a grid cell;
            // each consecutive skip adds one recursion level, at most pageCount.
            nextThumbIndex++;
            thumbs[loadedCount] = null;
            offset++;
            skippedTotal++;
            skipCount++;
            loadNextThumb(type);
            return;
        }

        // These URLs use the same two forms as fetchFullImage, with the thumb path and the "SB_t_"
        // prefix.
        String url = query.equals("")
                ? new StringBuffer("http://m.imagesite.example/data/image/hot/thumb/")
                        .append(ScreenScale.screenWidth).append("_").append(ScreenScale.screenHeight).append("/")
                        .append("SB_hot_").append(id).append(".jpg").toString()
                : new StringBuffer("http://m.imagesite.example/data/image/photos/")
                        .append(NetworkClient.encode(query.trim().replace(' ', '_').replace('+', '_')))
                        .append("/").append(ScreenScale.screenWidth).append("_").append(ScreenScale.screenHeight)
                        .append("/").append(id).append("/").append("SB_t_").append(ScreenScale.screenWidth)
                        .append("_").append(ScreenScale.screenHeight).append("_").append(id).append(".jpg").toString();

        if (imageThread != null && imageThread.isAlive()) {
            imageThread.interrupt();
        }

        imageThread = new ImageLoadTask(this, url, type);
        imageThread.start();
    }

    public final void onImageLoaded(Image image, int type) {
        try {
            switch (type) {
                case 0: {
                    // Type 0 is a thumbnail, accepted only while the page still has room.
                    if (loadedInPage < pageCount) {
                        if (image != null) {
                            // nextThumbIndex has not advanced yet, so it still points at this
                            // image's id.
                            imageIds[loadedInPage] = pendingIds[nextThumbIndex];
                            thumbs[loadedCount] = image;
                            resultCount++;
                            colCount = loadedCount < 3 ? loadedCount + 1 : 3;
                            rowCount = loadedCount / 3 + 1;
                            offset++;
                            nextThumbIndex++;

                            if (nextThumbIndex < pageCount) {
                                // The next slot shows the loading icon while its fetch runs, but
                                // only if another id remains.
                                thumbs[loadedCount + 1] = loadingIcon;
                            }

                            loadedCount++;
                            // The selection follows the last loaded thumbnail: loadedCount 4 gives
                            // (1,0) and loadedCount 3 gives (0,2); finishLoading clears it when
                            // the page is done.
                            selRow = loadedCount % 3 == 0 ? (loadedCount / 3) - 1 : loadedCount / 3;
                            selCol = loadedCount - (selRow * 3) > 0 ? (loadedCount - (selRow * 3) - 1) : 0;
                            statusText += ".";
                            loadedInPage++;
                            refresh();
                        } else {
                            // A failed thumbnail is skipped in the same way as a -1 id.
                            nextThumbIndex++;
                            thumbs[loadedCount] = null;
                            offset++;
                            skippedTotal++;
                            skipCount++;
                        }

                        // Each result, success or skip, starts the next fetch, so the thumbnails
                        // load one after another.
                        loadNextThumb(type);
                        return;
                    }

                    finishLoading();
                    return;
                }

                case 1: {
                    // For type 1, clearing loading re-enables the keys and imageOpen switches left
                    // and right to image stepping.
                    fullImage = image;
                    refresh();
                    imageOpen = true;
                    loading = false;
                    statusText = "";
                    updateMenus();
                    return;
                }

                default:
                    break;
            }
        } catch (Exception e) {
            onLoadError();
        }
    }

    /**
     * This ends a page load: the selection returns to the search box and the progress bar is
     * hidden.
     */
    public final void finishLoading() {
        loading = false;
        statusText = "";
        progressBar.setVisible(false);
        searchBox.repaint();
        imageOpen = false;
        selCol = -1;
        selRow = -1;
        updateMenus();
        refresh();
    }

    /**
     * Menus are not updated here; every caller runs updateMenus afterwards.
     */
    private void clearFullImage() {
        statusText = "";
        loading = false;
        imageOpen = false;
        fullImage = null;
    }

    /**
     * Unlike finishLoading, this keeps the selection and imageOpen as they were.
     */
    public final void stopLoading() {
        loading = false;
        statusText = "";
        progressBar.setVisible(false);
        updateMenus();
    }

    public final void onLoadError() {
        loading = false;
        imageOpen = false;
        progressBar.setValue(0L);
        progressBar.setVisible(false);

        // Offset 0 means no result was consumed, so the whole search state resets, with a
        // no-results message when a query produced nothing.
        if (offset == 0) {
            statusText = (!query.equals("") && loadedInPage == 0) ? "Không có kết quả" : "";
            selCol = -1;
            selRow = -1;
            resultCount = 0;
            offset = 0;
            prevSkip = 0;
            skipCount = 0;
            fullImage = null;
            imageOpen = false;
            pageCount = 0;
            thumbs = null;
            thumbs = new Image[pageSize];
            loadedInPage = 0;
            searchBox.requestFocus();
            searchBox.repaint();
            refresh();
        }

        updateMenus();
        System.gc();
    }

    public final void updateMenus() {
        mainMenu.clearOptions();

        // State code: 1 while loading, 2 while an image is open, 0 otherwise.
        switch (loading ? 1 : (imageOpen ? 2 : 0)) {
            case 0: {
                getSoftButton(0).setText("Tùy chọn");
                mainMenu.addOption(searchItem);

                // Detail and download need a selected cell on a page whose fetches have started.
                if (selRow >= 0 && selCol >= 0 && nextThumbIndex > 0) {
                    getSoftButton(1).setText("Trở lại");
                    mainMenu.addOption(detailItem);
                    mainMenu.addOption(downloadItem);
                }

                // Next page is offered only when the current page received a full pageSize of ids.
                if (pageCount == pageSize) {
                    mainMenu.addOption(nextPageItem);
                }

                // Previous page needs offset past the first page, the same bound the left key
                // uses.
                if (nextThumbIndex > 0 && offset > pageSize) {
                    mainMenu.addOption(prevPageItem);
                }

                mainMenu.addOption(backItem);

                if (searchBox.hasFocus()) {
                    modeLabel.setText("Tìm ảnh");
                } else {
                    modeLabel.setText("Xem");
                }
                break;
            }

            case 1: {
                getSoftButton(0).setText(" ");
                getSoftButton(1).setText(" ");
                modeLabel.setText(" ");
                break;
            }

            case 2: {
                getSoftButton(0).setText("Tải về máy");
                getSoftButton(1).setText("Trở lại");
                break;
            }

            case 3: {
                getSoftButton(0).setText("Tùy chọn");
                mainMenu.addOption(pauseItem);
                break;
            }

            default:
                break;
        }

        // The right label set last overrides the cases above; onAction's deleteItem branch reads
        // "Xóa" from it to decide between deleting and going back.
        if (searchBox.hasFocus() && !imageOpen && !loading) {
            getSoftButton(1).setText("Xóa");
        } else if (!loading) {
            getSoftButton(1).setText("Trở lại");
        } else {
            getSoftButton(1).setText(" ");
        }
    }

    private int syncQuery() {
        // It returns -1 for blank text and clears query; otherwise it returns 1 with query holding
        // the trimmed text.
        String text = searchBox.getText().trim();

        if (text.length() == 0) {
            query = "";
            return -1;
        } else if (text == query) {
            return 1;
        } else {
            query = text;
            return 1;
        }
    }

    private void deleteCharAtCursor() {
        String text = searchBox.getText();
        int cursor = searchBox.getCaretPosition();

        // It removes the character before the caret and moves the caret left: "abc" with the caret
        // at 2 becomes "ac" with the caret at 1; at 0 nothing changes.
        if (cursor > 0) {
            cursor--;
            searchBox.setCaretPosition(cursor);

            String newText = new StringBuffer(String.valueOf(text.substring(0, cursor)))
                    .append(text.substring(cursor + 1, text.length())).toString();
            searchBox.setText(newText);
        }
    }

    public final void startPage(int[] ids) {
        // The id count is capped at the grid size, so 12 ids give a pageCount of 9.
        pageCount = ids.length > pageSize ? pageSize : ids.length;

        if (timeoutTimer != null) {
            // An arriving id list means the search answered, so the pending timeout is cancelled.
            timeoutTimer.cancel();
        }

        // A fresh array clears the old page's thumbnails; callers reset loadedInPage themselves.
        thumbs = new Image[pageSize];
        nextThumbIndex = 0;
        loadedCount = 0;
        colCount = 0;
        rowCount = 0;
        refresh();
    }

    public final InputField getSearchBox() {
        return searchBox;
    }

    public final void scheduleInitialLoad() {
        // Only the first call schedules an UpdateTask, 100 ms later.
        if (firstRun) {
            Timer timer = new Timer();
            timer.schedule(new UpdateTask(this, timer), 100L);
            firstRun = false;
        }
    }

    /**
     * These static accessors give helper tasks read access to private state.
     */
    static boolean isLoading(ImageBrowseScreen screen) {
        return screen.loading;
    }

    static SearchTask getSearchThread(ImageBrowseScreen screen) {
        return screen.searchThread;
    }

    static int getPageCount(ImageBrowseScreen screen) {
        return screen.pageCount;
    }
}
