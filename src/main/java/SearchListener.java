/**
 * Category browser and news search screen. It starts in browse mode, listing a fixed two-level
 * tree of nine categories. Choosing an item hides the list, shows a waiting message and starts a
 * SearchThread, which reports back through onSearchResult. That method refills the same
 * categoryList with parsed articles and switches to search mode. In search mode the page keys
 * start new searches, and selecting an article starts an ArticleFetcher and opens the shared
 * NewsScreen2. The busy flag blocks the page and select keys while a search runs, and
 * onFocusChanged relabels the softkeys and viewLabel to match the mode.
 */
public final class SearchListener extends BaseScreen implements CommandListener2
{
  /**
   * These two values are the only ones mode takes after construction; mode is 0 until the
   * constructor's last step sets browseMode.
   */
  private byte browseMode = 1;
  private byte searchMode = 2;

  private static String backLabel = "Trở lại";
  private static String detailLabel = "Chi tiết";
  private static String newsLabel = "Tin mới";
  private static String menuLabel = "Về Menu";
  private static String spaceLabel = " ";

  private Image bulletIcon;
  private Image headerIcon;
  private Image categoryIcon;

  private BaseScreen parent;
  
  private ItemBrowser2 bottomPanel = null;
  private Label loadingLabel = new Label("Xin vui lòng chờ trong khi tải dữ liệu ...");
  private Command2 detailButton = new Command2(detailLabel);
  private Command2 newsButton = new Command2(newsLabel);
  private Command2 backButton = new Command2(backLabel);
  private Command2 leftButton = new Command2("Left");
  private Command2 rightButton = new Command2("Right");
  private ItemBrowser categoryList = null;
  /**
   * ID of the category last picked in browse mode; page changes in keyReleased search again with
   * it.
   */
  private int categoryId = 0;
  /**
   * Fixed category tree that reset puts back into categoryList after a search.
   */
  private ListItem[] categories;
  /**
   * Articles of the current result page, replaced on each successful search.
   */
  private ListItem[] articles;
  private OptionMenu commandMenu = null;
  /**
   * One detail screen, reused for every article opened from the result list.
   */
  private NewsScreen2 articleScreen = new NewsScreen2(this);

  private byte mode = 0;
  /**
   * Set when a search starts and cleared by onSearchResult on every outcome; while true, the page
   * and select keys do nothing.
   */
  private boolean busy = false;

  private SearchThread loader = null;

  private Label viewLabel = new Label("Xem tin");
  
  /**
   * Its text is replaced in onSearchResult before the label is first made visible.
   */
  private Label pageCounter = new Label("72/99");
  
  private String headerText = "Tin tức >> Chủ đề";
  private Thread worker;
  
  public SearchListener(BaseScreen parent)
  {
    super();

    Form form;
    
    new Command2(menuLabel);

    // Each top-level item holds its own ID and gets child items with their own IDs; the ID of
    // whichever item is selected is passed to SearchThread.
    categories = new ListItem[9];
    categories[0] = new ListItem("Xã hội", 0x2000000);
    categories[0].addChild(new ListItem("Tin xã hội", 0x2010000));
    categories[0].addChild(new ListItem("Sự kiện - bình luận", 0x2020000));
    categories[0].addChild(new ListItem("Chinh sách xã hội", 0x2030000));

    categories[1] = new ListItem("Kinh tế", 0x3000000);
    categories[1].addChild(new ListItem("Tin kinh tế", 0x3010000));
    categories[1].addChild(new ListItem("Đầu tư", 0x3020000));
    categories[1].addChild(new ListItem("Tài chính", 0x3040000));
    
    categories[2] = new ListItem("Thế giới", 0x6000000);
    categories[2].addChild(new ListItem("Tin thế giới", 0x6010000));
    categories[2].addChild(new ListItem("Thế giới với Việt Nam", 0x6020000));
    categories[2].addChild(new ListItem("Thê giới đó đây", 0x6030000));

    categories[3] = new ListItem("Công nghệ", 0xC000000);
    categories[3].addChild(new ListItem("Sự kiện khoa học", 0xC010000));
    categories[3].addChild(new ListItem("Phát minh khoa học", 0xC020000));
    categories[3].addChild(new ListItem("Điện tử viễn thông", 0xC080000));
    categories[3].addChild(new ListItem("Môi trường", 0xC0C0000));

    categories[4] = new ListItem("Giới trẻ", 0x12000000);
    categories[4].addChild(new ListItem("Phong cách trẻ", 0x12010000));
    categories[4].addChild(new ListItem("Tư vấn học đường", 0x12030000));
    categories[4].addChild(new ListItem("Tình yêu giới tính", 0x12040000));

    categories[5] = new ListItem("Thể thao", 0x9000000);
    categories[5].addChild(new ListItem("Tin thể thao", 0x9010000));
    categories[5].addChild(new ListItem("Bóng đá quốc tế", 0x9020000));
    categories[5].addChild(new ListItem("Chuyện bên lề", 0x9060000));
    categories[5].addChild(new ListItem("Giải đấu thể thao", 0x9050000));
    
    categories[6] = new ListItem("Giải trí", 0xB000000);
    categories[6].addChild(new ListItem("Âm nhạc", 0xB010000));
    categories[6].addChild(new ListItem("Góc thư giãn", 0xB050000));

    categories[7] = new ListItem("Pháp luật", 0xF000000);
    categories[7].addChild(new ListItem("An ninh trật tự", 0xF010000));
    categories[7].addChild(new ListItem("Phóng sự điều tra", 0xF030000));
    categories[7].addChild(new ListItem("Pháp luật công dân", 0xF040000));

    categories[8] = new ListItem("Đời sống", 0x10000000);
    categories[8].addChild(new ListItem("Ẩm thực", 0x10010000));
    categories[8].addChild(new ListItem("Thời trang làm đẹp", 0x10020000));
    categories[8].addChild(new ListItem("Hôn nhân gia đình", 0x10030000));

    this.parent = parent;
    ScaleLayout layout = new ScaleLayout(ScreenScale.screenWidth, ScreenScale.screenHeight);

    setLayout(layout);

    // Header icon shares the main menu's sixth icon, drawn at half size.
    headerIcon = MainMenu.icons[5];
    headerIcon = headerIcon.scaleTo(headerIcon.getWidth()/2, headerIcon.getHeight()/2);

    try
    {
      categoryIcon = Image.createImage("/iconchuyenmuc.png");
      // small round marker image
      bulletIcon = Image.createBlank(7, 7);
      Graphics g = bulletIcon.getGraphics();
      g.setColor(0xCEAA63);
      g.fillArc(0, 0, bulletIcon.getWidth(), bulletIcon.getHeight(), 0, 360);
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    // categoryList serves both modes, showing categories when browsing and article results after a
    // search.
    categoryList = new ItemBrowser(categoryIcon, bulletIcon, ScreenScale.screenWidth - 10,ScreenScale.scaleY(259));
    categoryList.setX(4);
    categoryList.setY(ScreenScale.scaleY(36));
    categoryList.setVisible(true);

    for (int i=0; i<categories.length; i++)
    {
      categoryList.addItem(categories[i]);
    }
    addComponent(categoryList);

    bottomPanel = new ItemBrowser2(ScreenScale.screenWidth-10,ScreenScale.scaleY(258));
    bottomPanel.setX(4);
    bottomPanel.setY(ScreenScale.scaleY(37));
    bottomPanel.setVisible(false);
    addComponent(bottomPanel);

    loadingLabel.setX(4);
    loadingLabel.setY(ScreenScale.scaleY(78));
    loadingLabel.setVisible(false);
    addComponent(loadingLabel);
    
    // Sits near the right edge of the header, 40 pixels from the screen edge.
    pageCounter.setX(ScreenScale.screenWidth - 40);
    pageCounter.setHeight(ScreenScale.scaleY(22));
    pageCounter.setY(ScreenScale.scaleY(5));
    pageCounter.setVisible(false);
    addComponent(pageCounter);
    
    // Both commands go to onAction; what the right one does depends on the text currently on soft
    // button 1, which setSoftkeys rewrites.
    addCommand(leftButton);
    addCommand(rightButton);
    setCommandListener(this);
    setScrollable(false);

    commandMenu = new OptionMenu(this);
    commandMenu.addOption(backButton);
    commandMenu.setListener(this);

    // The component at index 2 must be a Form or this cast throws; viewLabel is inserted at its
    // position 1 to show the current action name.
    form = (Form) getComponentAt(2);
    form.setInsets(new Insets(1, 3));
    viewLabel.setAlignment(4);
    viewLabel.getStyle().setFgColor(0xFFFFFF);
    viewLabel.getStyle().setBgTransparency(0);
    viewLabel.setPreferredSize(new Dimension(100, ScreenScale.scaleY(15)));
    form.insertComponent(1, viewLabel);
    
    setCommandListener(this);
    
    mode = browseMode;
  }

  /**
   * Index 0 is the left soft button and index 1 the right one.
   */
  private void setSoftkeys(String left, String right)
  {
    getSoftButton(0).setText(left);
    getSoftButton(1).setText(right);
  }

  public final void paint(Graphics g)
  {
    super.paint(g);

    g.drawImage(headerIcon, 25, ScreenScale.scaleY(5));

    g.setColor(0x0);
    g.drawString(headerText, 50, ScreenScale.scaleY(8));

    g.setColor(0xcccccc);
    g.drawLine(0, ScreenScale.scaleY(30), ScreenScale.screenWidth, ScreenScale.scaleY(30));
  }

  public final void show()
  {
    categoryList.requestFocus();
    super.show();
  }

  /**
   * Returns to browse mode: clears article results, hides the loading label, bottom panel and page
   * counter, and refills categoryList with the nine top-level categories.
   */
  private void reset()
  {
    mode = browseMode;
    headerText = "Tin tức >> Chủ đề";
    pageCounter.setVisible(false);
    if (loadingLabel.isVisible())
      loadingLabel.setVisible(false);
    if (bottomPanel.isVisible())
      bottomPanel.setVisible(false);
    if (categoryList.getCount() > 0)
      categoryList.clearItems();
    for (int i=0; i<categories.length; i++)
      categoryList.addItem(categories[i]);
    
    if (!categoryList.isVisible())
      categoryList.setVisible(true);
    categoryList.requestFocus();
    repaint();
  }

  /**
   * Swaps the list for the loading label so the status text is shown in the list's place.
   */
  private void showMessage(String label)
  {
    if (categoryList.isVisible())
    {
      categoryList.setVisible(false);
      categoryList.repaint();
    }

    loadingLabel.setVisible(true);
    loadingLabel.setText(label);
    loadingLabel.repaint();
  }
  
  public final void onAction(CommandEvent event)
  {
    Command2 command = event.getCommand();

    if (command.equals(newsButton))
    {
      // show() makes this screen current again before the wait message is drawn.
      show();
      busy = true;
      setSoftkeys(" ", " ");
      viewLabel.setText(" ");
      showMessage("Đang thực hiện tìm kiếm....");

      if (mode == browseMode)
      {
        // The ID is read only if the list has focus; otherwise the previous categoryId is searched
        // again.
        if (categoryList.hasFocus())
          categoryId = categoryList.getItem(categoryList.getSelectedIndex()).getId();
        // The page index is a static field on ListItem, shared with the page keys and the page
        // counter.
        ListItem.currentPage = 0;
        loader = new SearchThread(this, categoryId, ListItem.currentPage);
        loader.start();
        mode = searchMode;
      }
      return;
    }

    if (command.equals(rightButton))
    {
      // The right soft button is told apart by its label: the back label leaves search mode, the
      // menu label returns to the parent screen.
      if (getSoftButton(1).getText().equals(backLabel))
      {
        if (mode == searchMode) reset();
      }
      else if (getSoftButton(1).getText().equals(menuLabel))
      {
        parent.show();
        return;
      }
    }
    else if (command.equals(detailButton))
    {
      // In search mode the selected list item is an article, so its ID identifies the article to
      // fetch.
      int id = categoryList.getItem(categoryList.getSelectedIndex()).getId();
      Thread thread = new ArticleFetcher(this, articleScreen, id);
      // worker keeps the last fetch thread so that only one fetch runs at a time.
      if (worker == null)
      {
        thread.start();
        worker = thread;
      }
      else
      {
        // wait for the previous fetch to finish before starting the next one
        while (worker.isAlive());
        thread.start();
        worker = thread;
      }

      // The screen is prepared and shown right after the fetcher starts, with the article's list
      // text as its content and a fixed header label.
      articleScreen.clear();
      articleScreen.setText(categoryList.getItem(categoryList.getSelectedIndex()).getText());
      articleScreen.setFooter("Chi tiết tin");
      articleScreen.show();
    }
  }

  public final void onKeyPressed(int keyCode)
  {
    // Passing these keys to the base handler here would act on them twice.
    if (keyCode == -4 || keyCode == -3)
    {
      // these keys are handled by keyReleased
    }
    else super.onKeyPressed(keyCode);
  }

  public final void keyReleased(int keyCode)
  {
    try
    {
      if (keyCode == -4) // next page of results
      {
        if (!busy)
        {
          if (categoryList.hasFocus())
          {
            if (mode == browseMode)
            {
              categoryList.keyPressed(keyCode);
            }
            else
            {
              // Wraps forward: with pageCount 5 and currentPage 4, the increment gives 5, which
              // equals pageCount, so page 0 is loaded.
              if (++ListItem.currentPage == ListItem.pageCount)
                ListItem.currentPage = 0;
              busy = true;
              loader = new SearchThread(this, categoryId, ListItem.currentPage);
              loader.start();
              mode = searchMode;
            }
          }
        }
      }
      else if (keyCode == -3) // previous page of results
      {
        if (!busy)
        {
          if (categoryList.hasFocus())
          {
            if (mode == browseMode)
              categoryList.keyPressed(keyCode);
            else
            {
              // Going back does not wrap: from page 0 it stays at 0, so the first page is searched
              // again.
              if (--ListItem.currentPage < 0)
                ListItem.currentPage = 0;
              busy = true;
              loader = new SearchThread(this, categoryId, ListItem.currentPage);
              loader.start();
              mode = searchMode;
            }
          }
        }
      }
      else if (keyCode == -5)
      {
        if (!busy)
        {
          if (categoryList.hasFocus())
          {
            if (mode == browseMode)
            {
              // The header shows the parent category's name for a child item, or the item's own
              // text for a top-level one, before the search starts.
              if (categoryList.getItem(categoryList.getSelectedIndex()).getParentItem() != null)
                headerText = categoryList.getItem(categoryList.getSelectedIndex()).getParentItem().getText();
              else
                headerText = categoryList.getItem(categoryList.getSelectedIndex()).getText();
              onAction(new CommandEvent(newsButton));
            }
            else if (mode == searchMode)
            {
              // In search mode this key opens the selected article instead of searching.
              onAction(new CommandEvent(detailButton));
            }
          }
        }
      }
      else if (keyCode == -1)
      {
        // Unlike the other keys, these are forwarded even while busy, to whichever list holds
        // focus.
        if (categoryList.hasFocus())
        {
          categoryList.keyPressed(keyCode);
        }
        else if (bottomPanel.hasFocus())
          bottomPanel.keyPressed(keyCode);
      }
      else if (keyCode == -2)
      {
        if (categoryList.hasFocus())
        {
          categoryList.keyPressed(keyCode);
        }
        else if (bottomPanel.hasFocus())
          bottomPanel.keyPressed(keyCode);
      }
      else super.keyReleased(keyCode);
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Receives the raw reply of a SearchThread; an empty reply and the two NetworkClient messages
   * are matched by exact string equality before the reply is parsed.
   */
  public final void onSearchResult(String msg)
  {
    if (msg.trim().length() == 0)
    {
      // a dialog, as reset() hides the loading label at once
      String[] items = new String[]{"Không tìm thấy kết quả"};
      MessageDialog dialog = new MessageDialog(this, 1, items, null, "Đóng", -1);
      dialog.show();
      reset();
      busy = false;
      return;
    }

    // Each failure path shows a dialog, then resets to browse mode and clears busy, so the user
    // can search again.
    if (msg.equals(NetworkClient.errorMessage))
    {
      String[] items = new String[]{NetworkClient.errorMessage};
      MessageDialog dialog = new MessageDialog(this, 1, items, null, "Đóng", -1);
      dialog.show();
      
      if (loadingLabel.isVisible())
      {
        loadingLabel.setVisible(false);
        loadingLabel.repaint();
      }
      
      busy = false;
      reset();
      return;
    }
    
    if (msg.equals(NetworkClient.noNetworkMessage))
    {
      String[] items = new String[]{NetworkClient.noNetworkMessage};
      MessageDialog dialog = new MessageDialog(this, 1, items, null, "Đóng", -1);
      dialog.show();
      
      if (loadingLabel.isVisible())
      {
        loadingLabel.setVisible(false);
        loadingLabel.repaint();
      }
      
      busy = false;
      reset();
      return;
    }

    // Success path: the list's category items are replaced by this page's articles.
    categoryList.clearItems();
    articles = NewsParser.parseArticles(msg);
    mode = searchMode;

    // The counter is one-based: with currentPage 0 and pageCount 7 it reads "1/7".
    pageCounter.setText((ListItem.currentPage+1)+"/"+ListItem.pageCount);
    pageCounter.setVisible(true);
    
    if (loadingLabel.isVisible())
      loadingLabel.setVisible(false);

    if (bottomPanel.isVisible())
      bottomPanel.setVisible(false);

    for (int i=0; i<articles.length; i++)
    {
      categoryList.addItem(articles[i]);
    }

    if (!categoryList.isVisible())
      categoryList.setVisible(true);

    categoryList.requestFocus();
    repaint();
    
    // busy is cleared only after the list is rebuilt, so the page keys cannot start a new search
    // while it is being filled.
    busy = false;
  }

  /**
   * Only focus on categoryList relabels the controls: search mode offers detail and back, browse
   * mode offers news and menu.
   */
  public final void onFocusChanged(Displayable2 displayable)
  {
    if (displayable.equals(categoryList))
    {
      if (mode == searchMode)
      {
        setSoftkeys(spaceLabel, backLabel);
        viewLabel.setText(detailLabel);
      }
      else if (mode == browseMode)
      {
        setSoftkeys(spaceLabel, menuLabel);
        viewLabel.setText(newsLabel);
      }
    }
    super.onFocusChanged(displayable);
  }
}
