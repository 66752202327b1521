/**
 * Màn hình tin rao vặt
 *
 */
public final class NewsScreen extends BaseScreen implements CommandListener2 {

	/**
	 * View states for viewState: viewList shows the category list, viewNews shows a page of result
	 * titles in the same list, and viewDetail shows one post in detailBox; viewState starts at 0
	 * and the constructor sets it to viewList.
	 */
	private byte viewList	=1;		
	private byte viewNews	=2;		
	private byte viewDetail	=3;
	/**
	 * Soft-key captions are matched by text in onAction, so each of these strings must stay unique
	 * and identical to what setSoftKeyLabels writes.
	 */
	private static String searchLabel = "Tìm tin";
	private static String backLabel = "Trở lại";
	private static String detailLabel = "Chi tiết";
	private static String viewNewLabel = "Xem tin mới";
	private static String optionsLabel = "Tùy chọn";
	private static String deleteLabel = "Xóa";
	private static String listLabel = "Danh sách";
	private static String menuLabel = "Về Menu";
	
	//<editor-fold desc="Variables">
	private Image headerIcon;
	private Image categoryIcon;
	/**
	 * A 7x7 filled dot drawn in the constructor and used as the row icon while result titles are
	 * listed.
	 */
	private Image bulletIcon;
	
	private InputField inputField;
	private BaseScreen parentScreen;
	/**
	 * Hidden until showDetail fills it with one post; while it has focus, the right soft key reads
	 * listLabel to return to the results.
	 */
	private ItemBrowser2 detailBox = null;
	private Label loadingLabel = new Label("Xin vui lòng chờ trong khi tải dữ liệu ...");

	private Command2 searchCommand = new Command2(searchLabel);
	private Command2 detailCommand = new Command2(detailLabel);
	private Command2 viewNewCommand = new Command2(viewNewLabel);
	private Command2 menuCommand = new Command2(menuLabel);
	private Command2 backCommand = new Command2(backLabel);
	private Command2 leftCommand = new Command2("Left");
	private Command2 rightCommand = new Command2("Right");
	private ItemBrowserPane categoryList = null;
	/**
	 * Category code sent with each query: -1 searches all categories, otherwise it is the
	 * categoryTypes entry at the same index as the selected categoryNames row. Paging reuses it,
	 * so it must keep the value of the last new query.
	 */
	private int searchType = 0;
	private String keyword = "";
	/**
	 * Posts parsed from the last query response, in the same order as the titles added to
	 * categoryList, so a selected row index picks its post directly.
	 */
	private Config[] newsItems;
	private OptionMenu commandMenu = null;

	// DANH MỤC TIN
	private String[] categoryNames = new String[]{
		"Máy tính linh kiện ",
		"Điện thoại + sim card + phụ kiện",
		"Điện tử + điện lạnh",
		"Đồ gia dụng",
		"Xe các loại",
		"Thiết bị văn phòng",
		"Văn hóa phẩm + văn phòng phẩm",
		"Lao động việc làm"
};

	
	// MÃ DANH MỤC TIN
	private int[] categoryTypes = new int[]{
		0x01010000,
		0x01020000,
		0x01030000,
		0x01040000,
		0x01050000,
		0x01060000,
		0x01090000,
		0x02000000
};
	/**
	 * Set true when a fetch starts; while true the options menu and key -5 do nothing. Every
	 * result path clears it again.
	 */
	private byte viewState = 0;
	private boolean searching = false;

	private QueryFetcher searchThread = null;
	private PageFetcher detailThread = null;
	private Label titleLabel = new Label("Tra từ");
	/**
	 * Placeholder only: showNewPosts overwrites it before the label is first made visible.
	 */
	private Label pageLabel = new Label("72/99");
	private int pageCount = 0;
	private String statusText = "Rao vặt >> Chuyên mục";
	
	//</editor-fold >

	public NewsScreen(BaseScreen parentScreen)
	{
		this.parentScreen = parentScreen;
		setLayout(new ScaleLayout(ScreenScale.screenWidth, ScreenScale.screenHeight));

		// Anh nen va bieu tuong
		headerIcon = MainMenu.icons[1];
		// Halves the shared menu icon for the header, which paint draws at x 25.
		headerIcon =  headerIcon.scaleTo(headerIcon.getWidth()/2, headerIcon.getHeight()/2);
		// If an image fails to load, the stack trace is printed and the remaining icons stay null.
		try {
			categoryIcon = Image.createImage("/iconchuyenmuc.png");
			bulletIcon = Image.createBlank(7, 7);
			Graphics g = bulletIcon.getGraphics();
			g.setColor(0x54AFDE);
			g.fillArc(0,0, bulletIcon.getWidth(), bulletIcon.getHeight(), 0, 360);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// TU KHOA TIM KIEM
		inputField = new InputField();
		// Narrow screens under 240 pixels drop the input field margins to save space.
		if (ScreenScale.screenWidth < 240) {
			inputField.getStyle().setMargin(0, 0, 0, 0);
		}
		
		// MUC
		categoryList = new ItemBrowserPane(categoryIcon, ScreenScale.screenWidth - 10, ScreenScale.scaleY(230));
		categoryList.setX(4);
		categoryList.setY(ScreenScale.scaleY(65));

		// Rows per page come from list height over row height, minus 4 pixels of padding; if
		// scaleY returned its argument unchanged, (230 - 4) / 30 gives 7 rows. Config.start and
		// the paging keys step by this value.
		Config.pageSize = (ScreenScale.scaleY(230) - 4)/ ScreenScale.scaleY(30);
		for (int i = 0; i < categoryNames.length; i++) {
			categoryList.addItem(categoryNames[i]);
		}
		addComponent(categoryList);

		// CHI TIET
		detailBox = new ItemBrowser2(ScreenScale.screenWidth - 10, ScreenScale.scaleY(258) );
		detailBox.setX(4);
		detailBox.setY(ScreenScale.scaleY(37));
		detailBox.setVisible(false);
		addComponent(detailBox);

		inputField.setReplaceMenu(false);
		inputField.setX(4);
		inputField.setY( ScreenScale.scaleY(36));

		inputField.setPreferredSize(new Dimension(ScreenScale.screenWidth - 10, ScreenScale.scaleY(24)));

		inputField.addListener( this);
		inputField.setQwerty(ScreenScale.qwertyKeyboard);
		inputField.setLeftRightEditing(false);
		App.setMargins(0, 0, 8, 0);
		addComponent(inputField );

		// The input field is its own neighbour up, left and right, so focus can only leave it
		// downward to categoryList.
		inputField.setNextFocusUp(inputField);
		inputField.setNextFocusLeft(inputField);

		loadingLabel.setX(4);
		loadingLabel.setY( ScreenScale.scaleY(78) );
		loadingLabel.setVisible(false);
		addComponent(loadingLabel);

		// Page number label on right side
		pageLabel.setX(ScreenScale.screenWidth - 40);
		pageLabel.setHeight(ScreenScale.scaleY(22));
		pageLabel.setY(ScreenScale.scaleY(7));
		pageLabel.setVisible(false);
		addComponent(pageLabel);

		addCommand(leftCommand);
		addCommand(rightCommand);

		setCommandListener( this);

		setScrollable(false);

		commandMenu = new OptionMenu(this);
		commandMenu.addOption(searchCommand);
		commandMenu.addOption(backCommand);
		commandMenu.setListener( this);
		
		// THANH TREN
		Form topBar = (Form) getComponentAt(2);
		topBar.setInsets(new Insets(1, 3));
		titleLabel.setAlignment(4);
		titleLabel.getStyle().setFgColor(0xffffff);
		titleLabel.getStyle().setBgColor(0x000000);
		titleLabel.setPreferredSize(new Dimension(100, ScreenScale.scaleY(15)));
		topBar.insertComponent(1, titleLabel);

		setCommandListener( this);

		inputField.setNextFocusLeft(inputField);
		
		inputField.setNextFocusUp(inputField);
		inputField.setNextFocusRight(inputField);
		inputField.setNextFocusDown(categoryList);
		
		categoryList.setNextFocusUp(inputField);
		categoryList.setNextFocusLeft(inputField);
		
		// Ends in the category view; onFocusChanged reads viewState to pick menu options and
		// titles, so it must be set before focus arrives.
		viewState = viewList;

    }

	/**
	 * Soft key 0 is the left button and soft key 1 the right one; onAction reads these captions
	 * back to decide what a soft key does.
	 */
	private void setSoftKeyLabels(String left, String right) {
		getSoftButton(0).setText(left);
		getSoftButton(1).setText(right);
	}

	@Override
	public final void paint(Graphics g)
	{
		// Custom header drawing comes after super.paint so the icon, status path and grey divider
		// sit on top of the components.
		super.paint(g);

		g.drawImage(headerIcon, 25, ScreenScale.scaleY(5));

		g.setColor(0);
		g.drawString(statusText, 50, ScreenScale.scaleY(8));

		g.setColor(0xCCCCCC);
		g.drawLine(0, ScreenScale.scaleY(30), ScreenScale.screenWidth, ScreenScale.scaleY(30));
	}

	//<editor-fold desc="Display info methods">
	private void showCategories()
	{
		// Rebuilds the category rows because onSearchResult replaces them with result titles.
		viewState = viewList;
		pageLabel.setVisible(false);
		statusText = "Rao vặt >> Chuyên mục";

		if (loadingLabel.isVisible()) {
			loadingLabel.setVisible(false);
		}
		if (detailBox.isVisible()) {
			detailBox.setVisible(false);
		}

		if (categoryList.itemCount() > 0) {
			categoryList.clear();
		}
		
		categoryList.setImage(categoryIcon);
		
		for (int i = 0; i < categoryNames.length; i++) {
			categoryList.addItem(categoryNames[i]);
		}
		
		if ( !categoryList.isVisible()) {
			categoryList.setVisible(true);
		}

		categoryList.requestFocus();
		repaint();
	}

	private void showNewPosts()
	{
		viewState = viewNews;
		statusText = "Rao vặt >> Tin mới đăng";

		if (loadingLabel.isVisible()) {
			loadingLabel.setVisible(false);
		}

		if (detailBox.isVisible()) {
			detailBox.setVisible(false);
		}

		// Pages are counted from totalCount and pageSize and capped at 99; with totalCount 25 and
		// pageSize 7, (25 - 1) / 7 is 3, giving 4 pages.
		pageCount = ((Config.totalCount - 1) / Config.pageSize > 99) ? 99 : ((Config.totalCount - 1) / Config.pageSize + 1);
		// The current page is start / pageSize + 1, so start 14 with pageSize 7 shows "3/4".
		pageLabel.setText((Config.start / Config.pageSize + 1) + "/" + pageCount);
		pageLabel.setVisible(true);

		// Unlike showCategories, this keeps the list items already present and only swaps the row
		// icon.
		categoryList.setImage(bulletIcon);

		if ( !categoryList.isVisible()) {
			categoryList.setVisible(true);
		}

		categoryList.requestFocus();
		repaint();
	}

	/**
	 * Hides the list and shows the message in loadingLabel, which is used both as a wait notice
	 * and to show the final result of a failed or empty search.
	 */
	private void showStatus(String text)
	{
		if (categoryList.isVisible()) {
			categoryList.setVisible(false);
			categoryList.repaint();
		}
		loadingLabel.setVisible(true);
		loadingLabel.setText(text);
		loadingLabel.repaint();
	}
	//</editor-fold>

	// <editor-fold desc="Command handlers">
	@Override
	public final void onAction(CommandEvent e)
	{
		Command2 cmd = e.getCommand();

		if (cmd.equals(leftCommand)) {
			// The left soft key only opens the menu when its caption is optionsLabel; with a blank
			// caption during a fetch it falls through and does nothing.
			if (getSoftButton(0).getText().equals(optionsLabel)) {
				if( !searching){
					commandMenu.show();
				}
				return;
			}
		} else if (cmd.equals(rightCommand)) {
			if (getSoftButton(1).getText().equals(deleteLabel)) {
				deleteChar();
				return;
			} else if (getSoftButton(1).getText().equals(backLabel)) {
				// In the results view the back action returns to the categories; in the category
				// view it leaves to the parent screen.
				if (viewState == viewNews) {
					show();
					showCategories();
					return;
				}else if (viewState == viewList) {
					parentScreen.show();
					return;
				}
			}
			// listLabel appears only while detailBox has focus; the list still holds the last
			// results, and the input field hidden by showDetail is restored.
			if (getSoftButton(1).getText().equals(listLabel)) {
				show();
				showNewPosts();
				inputField.setVisible(true);
				inputField.repaint();
				return;
			}
		} else if (cmd.equals(backCommand)) {
			if (viewState == viewNews) {
				show();
				showCategories();
				return;
			}else if (viewState == viewList) {
				// Resets the list to categories before leaving, so the screen reopens in the
				// category view.
				showCategories();
				parentScreen.show();
				return;
			}
		} else if (cmd.equals(searchCommand)) {
			// TIM KIEM TOAN BO
			pageLabel.setVisible(false);
			show();
			searching = true;
			setSoftKeyLabels(" ", " ");
			titleLabel.setText(" ");
			showStatus("Đang thực hiện tìm kiếm....");
			keyword = inputField.getText().trim();
			// An empty keyword aborts before any fetch and leaves the hint in loadingLabel;
			// viewState moves to viewNews, so Back from the list will return to the categories.
			if (keyword.length() == 0) {
				showStatus("Mời bạn nhập từ khóa");
				viewState = viewNews;
				searching = false;
				inputField.requestFocus();
				return;
			}
			if (inputField.hasFocus()) {
				searchType = -1;
				// A previous query still running is interrupted before its reference is replaced.
				if (searchThread != null && searchThread.isAlive()) {
					searchThread.interrupt();
				}
				// A new keyword search always starts from the first page.
				Config.start = 0;
				searchThread = new QueryFetcher(this, searchType, keyword, Config.start);
				searchThread.start();
			}
			return;
		} else if (cmd.equals(viewNewCommand)) {
			// XEM MUC RAO VAT TIM THEO TU KHOA
			show();
			searching = true;
			setSoftKeyLabels(" ", " ");
			titleLabel.setText(" ");
			showStatus("Đang thực hiện tìm kiếm....");
			keyword = inputField.getText().trim();
			// From the category view a fresh query starts at offset 0 with the selected row's
			// category code, or -1 when the list lacks focus.
			if (viewState == viewList) {
				if (categoryList.hasFocus()) {
					searchType = categoryTypes[categoryList.getSelectedIndex()];
				} else { // TRUONG HOP <TAT CA>
					searchType = -1;
				}
				Config.start = 0;
				searchThread = new QueryFetcher(this, searchType, keyword, Config.start);
				searchThread.start();
				return;
			}
			// From the results view this reruns the last searchType at the current Config.start;
			// the paging keys rely on this after changing start. The keyword is read again from
			// the input field, not reused.
			if ((viewState == viewNews) && categoryList.hasFocus()) {
				searchThread = new QueryFetcher(this, searchType, keyword, Config.start);
				searchThread.start();
			}
			return;
		} else if (cmd.equals(detailCommand)) {
			show();
			searching = true;
			setSoftKeyLabels(" ", " ");
			titleLabel.setText(" ");
			showStatus("Đang thực hiện tìm kiếm....");
			if ((viewState == viewNews) && categoryList.hasFocus()) {
				if (detailThread != null && detailThread.isAlive()) {
					detailThread.interrupt();
				}
				// The selected row index doubles as the index into newsItems, because
				// onSearchResult added titles in parse order.
				Log.debug(newsItems[categoryList.getSelectedIndex()].getId());
				detailThread = new PageFetcher(this, newsItems[categoryList.getSelectedIndex()].getId().trim());
				detailThread.start();
			}
			return;
		} else if (cmd.equals(menuCommand)) {
			parentScreen.show();
			return;
		}
	}
	//</editor-fold>

	// <editor-fold desc="Key handlers">
	@Override
	public final void onKeyPressed(int key) {
		try {
			// Keys -8 and 8 both delete a character, chosen by whether ScreenScale.qwertyKeyboard
			// is set, so only one of them deletes on a given device.
			if (key == -8) {
				if( !ScreenScale.qwertyKeyboard){
					deleteChar();
					return;
				}
			} else if (key == 8) {
				if (ScreenScale.qwertyKeyboard) {
					deleteChar();
					return;
				}
			} else if (key == -5) {
				// Key -5 acts by focus and state: in the input field it searches, on the category
				// list it opens the selected category, and on the results it opens the selected
				// post.
				if( !searching){
					if (inputField.hasFocus()) {
						onAction(new CommandEvent (searchCommand));
						return;
					}
					if ( categoryList.hasFocus()) {
						if (viewState == viewList) {
							onAction(new CommandEvent (viewNewCommand));
							return;
						}
						if (viewState == viewNews) {
							onAction(new CommandEvent (detailCommand));
							return;
						}
					}
				}
				return;
			} else if (key == -3 ) {
				if (viewState == viewNews) {
					if (categoryList.hasFocus()) {
						// Start is always a multiple of pageSize from 0, so stepping back while
						// start > 0 never goes negative.
						if (Config.start > 0) {
						/*
						 move back one page
						 */
							Config.start -= Config.pageSize;
							Log.debug("START = " + Config.start);
							onAction(new CommandEvent (viewNewCommand));
						}
						return;
					} else {
						super.onKeyPressed(key);
						return;
					}
				}
				return;
			} else if (key == -4) {
				if (viewState == viewNews) {
					if (categoryList.hasFocus()) {
						// Moves on only while a further page exists; with totalCount 25 and
						// pageSize 7, start goes 0, 7, 14, 21 and stops because 21 is not below
						// 18.
						if (Config.start < (Config.totalCount - Config.pageSize)) {
						/*
						 move forward one page
						 */
							Config.start += Config.pageSize;
							Log.debug("START = " + Config.start);
							onAction(new CommandEvent (viewNewCommand));
						}
						return;
					} else {
						super.onKeyPressed(key);
						return;
					}
				}
				return;
			} else if (key == -1) {
				if ( categoryList.hasFocus()) {
					// Moving up from the first row hands focus back to the input field; other rows
					// let the list move its own selection.
					if (categoryList.getSelectedIndex() == 0) {
						inputField.requestFocus();
						return;
					}
					categoryList.keyPressed(key);
					return;
				}
				if (detailBox.hasFocus()) {
					detailBox.keyPressed(key);
					return;
				}
				return;
			} else if (key == -2) {
				if ( categoryList.isVisible()) {
					if (inputField.hasFocus()) {
						categoryList.requestFocus();
						return;
					}
					categoryList.keyPressed(key);
					return;
				}
				inputField.requestFocus();
				if (detailBox.hasFocus()) {
					detailBox.keyPressed(key);
					return;
				}
				return;
			} else if (key >= 65 && key <= 90 || key >= 97 && key <= 122) {
				inputField.keyPressed(key);
				return;
			} else {
				super.onKeyPressed(key);
				return;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public final void onKeyReleased(int key) {
		try {
			int backspaceKey = -8;
			if (ScreenScale.qwertyKeyboard && inputField.hasFocus()) {
				backspaceKey = 8;
			}
			// Releasing the backspace key after holding it clears the whole input field; keyHeld
			// comes from the superclass.
			if (key == backspaceKey && inputField.hasFocus() && keyHeld) {
				inputField.setText("");
			}
			if (key == -1 || key == -2) {
				super.onKeyReleased(key);
				return;
			}
			return;
		} catch (NullPointerException npe ) {
		}
	}
	//</editor-fold>
	
	public final void onSearchResult (String response)
	{
		// A blank response means no matches: the message stays in loadingLabel and the list
		// remains hidden.
		if (response.trim().length() == 0) {
			showStatus("Không tìm thấy kết quả");
			inputField.requestFocus();
			searching = false;
			return;
		}
		// The network error and no-network responses are sentinel strings compared by content;
		// each opens a dialog and restores the input field as the focus.
		if (response.equals (NetworkClient.errorMessage)) {
			String[] viewError = new String[] {NetworkClient.errorMessage};
			MessageDialog dialog = new MessageDialog( this, 1,
					viewError, null, "Đóng", -1);
			dialog.show();
			if (loadingLabel.isVisible()) {
				loadingLabel.setVisible(false);
				loadingLabel.repaint();
			}
			searching = false;
			inputField.requestFocus();
			return;
		}
		if (response.equals (NetworkClient.noNetworkMessage)) {
			String[] viewError = new String[] {NetworkClient.noNetworkMessage};
			MessageDialog dialog = new MessageDialog( this, 1,
					viewError, null, "Đóng", -1);
			dialog.show();
			if (loadingLabel.isVisible()) {
				loadingLabel.setVisible(false);
				loadingLabel.repaint();
			}
			searching = false;
			inputField.requestFocus();
			return;
		}
		// Result titles replace the category rows, then showNewPosts updates the page label from
		// Config values.
		categoryList.clear();
		newsItems = NewsParser.parseList(response);
		for (int i = 0; i < newsItems.length; i++) {
			categoryList.addItem(newsItems[i].getTitle());
		}
		showNewPosts();
		searching = false;
		inputField.requestFocus();
	}

	public final void showDetail (String response)
	{
		// A blank detail response leaves the error text in loadingLabel without moving focus.
		if (response.trim().length() == 0) {
			showStatus("Có lỗi trong quá trình tìm kiếm");
			searching = false;
			return;
		}
		if (response.equals (NetworkClient.errorMessage)) {
			String[] viewError = new String[] {NetworkClient.errorMessage};
			MessageDialog dialog = new MessageDialog( this, 1,
					viewError, null, "Đóng", -1);
			dialog.show();
			if (loadingLabel.isVisible()) {
				loadingLabel.setVisible(false);
				loadingLabel.repaint();
			}
			searching = false;
			inputField.requestFocus();
			return;
		}
		if (response.equals (NetworkClient.noNetworkMessage)) {
			String[] viewError = new String[] {NetworkClient.noNetworkMessage};
			MessageDialog dialog = new MessageDialog( this, 1,
					viewError, null, "Đóng", -1);
			dialog.show();
			if (loadingLabel.isVisible()) {
				loadingLabel.setVisible(false);
				loadingLabel.repaint();
			}
			searching = false;
			inputField.requestFocus();
			return;
		}

		Config item = NewsParser.parseDetail(response);
		// Switching to viewDetail hides the list and the input field, so only detailBox can take
		// focus.
		viewState = viewDetail;
		pageLabel.setVisible(false);
		statusText = "Rao vặt >> Chi tiết";

		if (loadingLabel.isVisible()) {
			loadingLabel.setVisible(false);
		}
		if (categoryList.isVisible()) {
			categoryList.setVisible(false);
		}
		inputField.setVisible(false);
		detailBox.setVisible(true);
		detailBox.requestFocus();

		// Title, location, date and content are joined with newlines into one text block for
		// detailBox.
		detailBox.setItems (item.getTitle()+"\n Địa điểm : " +item.getLocation()
                +"\n Ngày : " +item.getDate()
                +"\n Chi tiết : \n"+item.getContent()
        );



		repaint();
		searching = false;
	}

	public final void onFocusChanged(Displayable2 which)
	{
		// The options menu is rebuilt each time focus moves, so its commands match both the
		// focused component and viewState; menuCommand is offered only in the results view.
		if (which.equals(inputField)) {
			setSoftKeyLabels(optionsLabel, deleteLabel);
			commandMenu.clearOptions();
			commandMenu.addOption(searchCommand);
			commandMenu.addOption(backCommand);
			if (viewState == viewNews) {
				commandMenu.addOption(menuCommand);
			}
			titleLabel.setText("Tìm tin");
			super.onFocusChanged(which);
			return;
		}
		else if (which.equals(categoryList)) {
			setSoftKeyLabels(optionsLabel, backLabel);
			commandMenu.clearOptions();
			if (viewState == viewNews) {
				commandMenu.addOption(detailCommand);
				commandMenu.addOption(menuCommand);
				commandMenu.addOption(backCommand);
				titleLabel.setText("Chi tiết");
				super.onFocusChanged(which);
				return;
			}else if (viewState == viewList) {
				commandMenu.addOption(viewNewCommand);
				commandMenu.addOption(backCommand);
				titleLabel.setText("Xem tin");
				super.onFocusChanged(which);
				return;
			}
		}
		else if (which.equals(detailBox)) {
			setSoftKeyLabels(" ", listLabel);
			titleLabel.setText(" ");
			super.onFocusChanged(which);
			return;
		}
	}


	// Delete character from input field
	private void deleteChar() {
		String inputText = inputField.getText();
		int caretPos = inputField.getCaretPosition();
		// With the caret at 0 nothing is removed. For "abc" with the caret at 2, caretPos becomes
		// 1 and "a" + "c" gives "ac", with the caret left after "a".
		if (caretPos > 0) {
			caretPos--;
			inputField.setCaretPosition(caretPos);
			String beforeCaret = inputText.substring(0, caretPos);
			String afterCaret = inputText.substring(caretPos + 1, inputText.length());
			inputField.setText(beforeCaret + afterCaret);
		}
		// The field is marked edited and refocused even when nothing was removed.
		inputField.setEdited(true);
		inputField.requestFocus();
	}

	public final InputField getInputField(){
		return inputField;
	}
}
