/*
 * Provides the mp3 search screen: a search box, a result list, a page selector, a progress bar and
 * a status label, all placed at scaled positions. loadResults starts a SongFetcher thread, and its
 * response arrives in showResults as a count inside <t>…</t> followed by song data that NewsParser
 * parses. Paging keys change the static pageIndex, which PageSelector also reads, and then reload
 * the same query. Choosing a quality leads through a dialog or FileBrowser to setSavePath, which
 * starts a DownloadThread and stores the folder in the record store. onFocusChanged rebuilds the
 * soft keys and main menu, and statusLabel reading stopLabel marks a running download.
 */
import java.util.Timer;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public final  class Mp3SearchScreen extends BaseScreen  implements CommandListener2, KeyListener
{
	private static String searchLabel = "Tìm kiếm";
	private static String normalMp3Label = "Tải mp3 bình thường";
	private static String hqMp3Label = "Tải mp3 chất lượng";
	private static String backLabel = "Trở lại";
	private static String deleteLabel = "Xóa";

	private static String customizeLabel = "Tùy chọn";
	private static String customizeButtonLabel = "Tùy chọn";
	private static String stopLabel = "Dừng lại";
	private static String playerLabel = "Bộ chơi nhạc";
	private static String agreeLabel = "Đồng ý";
	private static String listenLabel = "Nghe";
	private static String otherFolderLabel = "Thư mục khác";
	private static String backLabel2 = "Trở lại";
	private static String space = " ";

	/**
	 * Lets scheduleStartup schedule its task only on the first call.
	 */
	private boolean firstRun = true;

	private Command2 searchItem = new Command2(searchLabel);
	private Command2 normalItem = new Command2(normalMp3Label);
	private Command2 hqItem = new Command2(hqMp3Label);
	private Command2 backItem = new Command2(backLabel, 0);
	private Command2 customizeItem = new Command2(customizeButtonLabel);
	private Command2 stopItem = new Command2(stopLabel);
	private Command2 playerItem = new Command2(playerLabel);
	private Command2 agreeItem = new Command2(agreeLabel);
	private Command2 listenItem = new Command2(listenLabel);
	private Command2 otherFolderItem = new Command2(otherFolderLabel);
	private Command2 backItem2 = new Command2(backLabel2, 1);
	private Command2 leftItem = new Command2("Left");
	private Command2 rightItem = new Command2("Right");

	private Image decorIcon = null;
	private Image mp3Icon = null;
	private InputField searchBox;

	private BaseScreen parentDisplay = null;
	private	Label loadingLabel;
	private	boolean  lowQuality = true;
	private String lastSavePath = "";
	private int	resultCount = 0;
	/**
	 * Zero-based and static, so PageSelector.paint reads it to decide which arrows to draw.
	 */
	public static int pageIndex = 0;
	public static int pageSize = 7;

	private OptionMenu mainMenu = null;
	private OptionMenu optionMenu = null;
	/**
	 * lastSearch and lastPage record what was last requested so loadResults can skip repeats. A
	 * lastPage of -1 means no page has been fetched for the current query.
	 */
	private String lastSearch;
	private int lastPage = -1;
	protected static boolean fileSupported = false;

	private ItemBrowserPane resultList = null;
	private SongFetcher fetchThread = null;
	private SongInfo results [] = null;
	private DownloadThread downloadThread = null;
	private LoadingBarPane progressBar = null;
	private	MediaPlayerScreen mediaPlayer = null;
	private MessageDialog dialog = null;
	/**
	 * Set by loadResults and cleared by showResults; while it is true, page changes on the same
	 * query do not start another fetch.
	 */
	private boolean searching = false;
	/**
	 * Its text also acts as a mode flag: it reads stopLabel while a download runs, and keyPressed
	 * and onFocusChanged test for that.
	 */
	private Label statusLabel = new Label("Tìm nhạc");
	private PageSelector pageSelector;

	public Mp3SearchScreen(BaseScreen parent)
	{
		loadingLabel = new Label("Xin vui lòng chờ trong khi tải dữ liệu ...");
		parentDisplay = parent;
		String labels[];
		// If the FileConnection class cannot be loaded, a dialog is shown and the constructor
		// returns before any other component is built. fileSupported is static and keeps whatever
		// value was last set.
		try
		{
			Class.forName("javax.microedition.io.file.FileConnection");
			fileSupported = true;
		}
		catch (Exception _ex)
		{
			labels = (new String[] { "Xin lỗi,", "máy của bạn không hỗ trợ,", "tính năng này" });
			(new MessageDialog(this, 1, labels, null, "Đóng", -1)).show();
			super.show();
			return;
		}

		ScaleLayout layout = new ScaleLayout(ScreenScale.screenWidth,	ScreenScale.screenHeight);
		setLayout(layout);

		decorIcon = MainMenu.icons[3];
		decorIcon = decorIcon.scaleTo(decorIcon.getWidth() / 2, decorIcon.getHeight() / 2);
		try
		{
			// If loading fails, mp3Icon stays null and is still passed to ItemBrowserPane.
			mp3Icon = Image.createImage("/mp3.png");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		searchBox = new InputField();
		if(ScreenScale.screenWidth<240){
			searchBox.getStyle().setPadding(0, 0, 0, 0);
		}
		searchBox.setInputModeVisible(false);
		searchBox.setX(4);
		searchBox.setY(ScreenScale.scaleY(36));
		searchBox.setPreferredSize(new Dimension(ScreenScale.screenWidth - 10, ScreenScale.scaleY(24)));
		searchBox.addListener(this);
		searchBox.setQwerty(ScreenScale.qwertyKeyboard);
		searchBox.setCursorBlinking(false);
		App.setMargins(0, 0, 8, 0);
		addComponent(searchBox);

		loadingLabel.setX(4);
		loadingLabel.setY(ScreenScale.scaleY(78));
		loadingLabel.setVisible(false);
		addComponent(loadingLabel);

		mainMenu = new OptionMenu(this);
		mainMenu.setListener(this);

		addCommand(leftItem);
		addCommand(rightItem);
		setCommandListener(this);

		Form form;
		(form = (Form)getComponentAt(2)).setInsets(new Insets(1, 3));
		statusLabel.setAlignment(4);
		statusLabel.getStyle().setFgColor(0xffffff);
		statusLabel.getStyle().setBgColor(0);
		statusLabel.setPreferredSize(new Dimension(100, ScreenScale.scaleY(15)));
		form.insertComponent(1, statusLabel);

		setCommandListener(this);
		// This sample text only sizes the selector, because PageSelector takes its width from its
		// widest item; showResults replaces the text.
		String s[] =
		{
			"Trang 99/999"
		};
		pageSelector = new PageSelector(s);
		pageSelector.setX(ScreenScale.scaleX(122));
		// Centres the selector vertically in the top band, whose lower edge is the line paint
		// draws at scaleY(30).
		pageSelector.setY((ScreenScale.scaleY(30) - pageSelector.getHeight()) / 2);
		pageSelector.setVisible(false);
		addComponent(pageSelector);

		resultList = new ItemBrowserPane(mp3Icon, ScreenScale.screenWidth - 10, ScreenScale.scaleY(230));
		resultList.setX(4);
		resultList.setY(ScreenScale.scaleY(65));
		resultList.setVisible(false);
		addComponent(resultList);

		progressBar = new LoadingBarPane(ScreenScale.screenWidth / 2 - 5, 10, 100);
		progressBar.setX(ScreenScale.screenWidth / 2);
		progressBar.setY(ScreenScale.scaleY(10));
		progressBar.setVisible(false);
		addComponent(progressBar);

		mediaPlayer = new MediaPlayerScreen(this);

		String labels2[] ={
			"Bạn có muốn lưu nhạc vào thư mục",	ScreenScale.musicFolder + " không?" 
		};
		// The dialog's second line is rewritten in onAction before each show, so the folder shown
		// is current.
		dialog = new MessageDialog(this, 0, labels2, customizeItem, backItem2,-1);
		dialog.setListener(this);

		optionMenu = new OptionMenu(dialog);
		optionMenu.addOption(agreeItem);
		optionMenu.addOption(otherFolderItem);
		optionMenu.addOption(backItem2);
		optionMenu.setListener(this);
		// Focus up and down from the search box stays on it; keyPressed moves focus to the result
		// list itself.
		searchBox.setNextFocusUp(searchBox);
		searchBox.setNextFocusDown(searchBox);
		setScrollable(false);
	}

	public final void show()
	{
		super.show();
	}

	public final void paint(Graphics g)
	{
		super.paint(g);
		g.setColor(0);
		g.drawImage(decorIcon, ScreenScale.scaleX(25), ScreenScale.scaleY(5));
		if (ScreenScale.screenHeight == 320)
			g.drawString("Nhạc Mp3", ScreenScale.scaleX(50), ScreenScale.scaleY(8));
		else
			g.drawString("Nhạc Mp3", ScreenScale.scaleX(50), ScreenScale.scaleY(6));
		g.setColor(0xcccccc);
		g.drawLine(0, ScreenScale.scaleY(30), ScreenScale.screenWidth, ScreenScale.scaleY(30));
	}

	public final Command2 getListenItem()
	{
		return listenItem;
	}

	/**
	 * Dispatches raw key codes, and any exception is swallowed. -8 deletes only on non-qwerty
	 * devices and 8 only on qwerty. -4 and -3 page forward and back while the list has focus. -5
	 * stops a download or starts a search. -1 and -2 move focus between the box and the list.
	 * ASCII letters always go to the search box.
	 */
	public final void keyPressed(int k)
	{
		try
		{
			if (k == -8)
			{
				if (!ScreenScale.qwertyKeyboard)
				{
					deleteChar();
				}
				return;
			}
			else if (k == 8)
			{
				if (ScreenScale.qwertyKeyboard){
					deleteChar();
				}
				return;
			}
			else if (k == -4)
			{
				// Detects the last page: with 20 results and pageSize 7, (20-1)/7 = 2, so at
				// pageIndex 2 focus returns to the search box instead of paging.
				if (resultList.hasFocus() && pageIndex == (resultCount - 1) / pageSize)
				{
					searchBox.requestFocus();
					return;
				}
				else if (resultList.hasFocus() && pageIndex != resultCount - resultCount % pageSize)
				{
					pageIndex++;
					show();
					// Reloads either the search box text or the fixed query "mp3hot", depending on
					// NetworkClient.isMp3Search.
					if (NetworkClient.isMp3Search)
					{
						loadResults(searchBox.getText().trim());
						return;
					}
					loadResults("mp3hot");
					return;
				}
				else
				{
					super.keyPressed(k);
					return;
				}
			}
			if (k == -3)
			{
				if (resultList.hasFocus() && pageIndex == 0)
				{
					searchBox.requestFocus();
					return;
				}
				else if (resultList.hasFocus() && pageIndex != 0)
				{
					pageIndex--;
					show();
					if (NetworkClient.isMp3Search)
					{
						loadResults(searchBox.getText().trim());
						return;
					}
					loadResults("mp3hot");
					return;
				}
				else
				{
					super.keyPressed(k);
					return;
				}
			}
			
			if (k == -5)
			{
				// While a download runs, -5 acts as the stop command whatever has focus. Otherwise
				// it searches only when the search box has focus, and does nothing in other cases.
				if (statusLabel.getText().equals(stopLabel))
				{
					onAction(new CommandEvent(stopItem));
					return;
				}
				else if (searchBox.hasFocus())
				{
					onAction(new CommandEvent(searchItem));
					return;
				}
			}
			else if (k == -1)
			{
				if (resultList.hasFocus())
				{
					// At the first row of the list, moving up hands focus back to the search box.
					if (resultList.getSelectedIndex() == 0)
					{
						searchBox.requestFocus();
						return;
					}
					resultList.keyPressed(k);
				}
				else
				{
					searchBox.requestFocus();
					return;
				}
			}
			else if (k == -2)
			{
				// Focus enters the list only when the list is visible and holds items; otherwise
				// it stays on the search box.
				if (resultList.isVisible() && resultList.itemCount() > 0)
				{
					if (searchBox.hasFocus())
					{
						resultList.requestFocus();
						return;
					}
					
					resultList.keyPressed(k);
				}
				else
				{
					searchBox.requestFocus();
					return;
				}
			}
			else if ((k >= 65 && k <= 90)
					|| (k >= 97 && k <= 122))
			{
				searchBox.keyPressed(k);
				return;
			}
			else
			{
				super.keyPressed(k);
				return;
			}
		}
		catch (Exception _ex)
		{
			return;
		}
	}

	public final void keyReleased(int k)
	{
		try
		{
			// The erase key matches keyPressed: 8 on a qwerty keyboard with the box focused,
			// otherwise -8. While keyHeld is set it clears the whole text. Only -1 and -2 are
			// passed to the superclass.
			int eraseKey = -8;
			if (ScreenScale.qwertyKeyboard && searchBox.hasFocus())
			{
				eraseKey = 8;
			}
			if (k == eraseKey && searchBox.hasFocus() && keyHeld)
			{
				searchBox.setText("");
			}
			if (k == -1 || k == -2)
			{
				super.keyReleased(k);
			}
			return;
		}
		catch (NullPointerException _ex)
		{
			return;
		}
	}

	/**
	 * A new query resets paging. A fetch starts for a non-empty new query, or for the same query
	 * on a different page with no fetch in flight. Repeating "a" on the same page does nothing,
	 * and an empty query never fetches.
	 */
	private void loadResults(String search)
	{
		if (!search.equals(lastSearch))
		{
			lastPage = -1;
			pageIndex = 0;
		}

		if ((search.length() != 0 && !search.equals(lastSearch))
				|| (search.equals(lastSearch) && pageIndex != lastPage	&& !searching))
		{
			searching = true;
			resultList.setVisible(false);
			resultList.repaint();
			loadingLabel.setVisible(true);
			loadingLabel.setText("Xin vui lòng chờ khi tải dữ liệu");
			loadingLabel.repaint();
			// Both values are recorded before the thread starts, so repeated triggers for the same
			// page are dropped.
			lastSearch = search;
			lastPage = pageIndex;

			// Any fetch still running is interrupted before a new one replaces it.
			if (fetchThread != null && fetchThread.isAlive())
			{
				fetchThread.interrupt();
			}
			fetchThread = new SongFetcher(this, search);
			fetchThread.start();
		}
	}

	/**
	 * Runs two separate if-chains: the first handles menus, navigation, search and quality
	 * choices, and the second handles back, stop and listen. Each command matches at most one
	 * branch overall.
	 */
	public final void onAction(CommandEvent e)
	{
		final Command2 command = e.getCommand();
		if (command.equals(leftItem))
		{
			// The soft button labels pick the action. During a download setSavePath blanks both
			// labels, so neither button does anything.
			if (getSoftButton(0).getText().equals(customizeLabel))
			{
				mainMenu.show();
			}
		}
		else if (command.equals(rightItem))
		{
			if (getSoftButton(1).getText().equals(deleteLabel))
			{
				deleteChar();
			}
			else if (getSoftButton(1).getText().equals(backLabel))
			{
				parentDisplay.show();
			}
		}
		else if (command.equals(customizeItem))
		{
			optionMenu.show();
		}
		else if (command.equals(playerItem))
		{
			mediaPlayer.show();
		}
		else if (command.equals(otherFolderItem))
		{
			FileBrowser browser = new FileBrowser(this);
			browser.setParentScreen(this);
			browser.show();
		}
		else if (command.equals(backItem2))
		{
			show();
			return;
		}
		else if (command.equals(searchItem))
		{
			show();
			loadResults(searchBox.getText().trim());
		}
		else if (command.equals(agreeItem))
		{
			show();
			setSavePath("file:///" + ScreenScale.musicFolder);
			return;
		}
		else if (command.equals(normalItem))
		{
			lowQuality = true;
			show();
			DownloadThread.setQuality(DownloadThread.NORMAL_QUALITY);
			// A musicFolder of "......" sends the user to FileBrowser instead of the confirmation
			// dialog; hqItem below does the same.
			if (ScreenScale.musicFolder.equals("......"))
			{
				FileBrowser browser = new FileBrowser(this);
				browser.setParentScreen(this);
				browser.show();
			}
			else
			{
				dialog.setSecondLine(ScreenScale.musicFolder + " không?");
				dialog.setCommand(agreeItem);
				dialog.show();
			}
		}
		else if (command.equals(hqItem))
		{
			lowQuality = false;
			show();
			DownloadThread.setQuality(DownloadThread.HIGH_QUALITY);
			if (ScreenScale.musicFolder.equals("......"))
			{
				FileBrowser browser = new FileBrowser(this);
				browser.setParentScreen(this);
				browser.show();
			}
			else
			{
				dialog.setSecondLine(ScreenScale.musicFolder
						+ " không?");
				dialog.setCommand(agreeItem);
				dialog.show();
			}
		}

		if (command.equals(backItem))
		{
			parentDisplay.show();
		}
		else if (command.equals(stopItem))
		{
			show();
			if (downloadThread != null && downloadThread.isAlive())
			{
				downloadThread.interrupt();
			}
			progressBar.setVisible(false);
			pageSelector.setVisible(true);
			statusLabel.setText(space);
			searchBox.requestFocus();
		}
		else if (command.equals(listenItem))
		{
			
			// Builds the file name from the selected title, trimmed, with spaces turned to
			// underscores: "My Song" becomes "My_Song_low.mp3", or "My_Song_high.mp3" when
			// lowQuality is false, inside musicFolder.
			final String filename = (new StringBuffer(String
					.valueOf(results[resultList.getSelectedIndex()].getTitle()
							.trim().replace(' ', '_')))).toString();
			String url;
			if (lowQuality)
				url = (new StringBuffer(String.valueOf(filename)))
						.append("_low.mp3").toString();
			else
				url = (new StringBuffer(String.valueOf(filename)))
						.append("_high.mp3").toString();
			try
			{
				mediaPlayer.scrollText = (new StringBuffer(String
						.valueOf(results[resultList.getSelectedIndex()].getTitle())))
						.append("       ").toString();
				mediaPlayer.url = (new StringBuffer("file:///"))
						.append(ScreenScale.musicFolder).append(url).toString();
				mediaPlayer.show();
				mediaPlayer.play();
			}
			catch (Exception ex)
			{
				// On failure the exception text is shown as the third dialog line.
				String errorMessg[] = { 
					"Lỗi xảy ra khi chơi nhạc", 
					"Bạn vui lòng thử lại", 
					ex.toString() };
				new MessageDialog(this, 2, errorMessg, null,
						"Đóng", 4000).show();
			}
			return;
		}
	}

	public final void setSavePath(String uri){
		
		if (downloadThread != null && downloadThread.isAlive()){
			downloadThread.interrupt();
		}
		loadingLabel.setVisible(false);
		pageSelector.setVisible(false);
		progressBar.setVisible(true);
		setSoftKeys(space, space);
		statusLabel.setText(stopLabel);
		downloadThread = new DownloadThread(this, uri, results[resultList.getSelectedIndex()], progressBar);
		downloadThread.start();
		// When no folder had been chosen yet, it is saved right away; the block below saves again
		// unless uri equals the previous call's uri. setRecord throws a RecordStoreException if
		// record 4 does not exist, and that exception is caught.
		if (ScreenScale.musicFolder.equals("......"))
		{
			ScreenScale.musicFolder = uri.substring(8, uri.length());
			try
			{
				RecordStore rs = RecordStore.openRecordStore("SettingRS", true);
				byte folder[] = ScreenScale.musicFolder.getBytes();
				rs.setRecord(4, folder, 0, folder.length);
				rs.closeRecordStore();
			}
			catch (RecordStoreException e)
			{
				e.printStackTrace();
			}
		}
		if (lastSavePath.equals(uri))
			return;
		lastSavePath = uri;
		ScreenScale.musicFolder = uri.substring(8, uri.length());
		try
		{
			RecordStore rs = RecordStore.openRecordStore("SettingRS", true);
			byte folder[] = ScreenScale.musicFolder.getBytes();
			rs.setRecord(4, folder, 0, folder.length);
			rs.closeRecordStore();
		}
		catch (RecordStoreException e)
		{
			e.printStackTrace();
		}
		return;
	}
	
	public final Command2 getOtherFolderItem()
	{
		return otherFolderItem;
	}

	/**
	 * An empty response or "<t>0</t>" shows the not-found text. The error and no-network messages
	 * are checked only after the list has been shown and cleared. Counts above 1000 become 994.
	 * The page text is pageIndex+1 over the rounded-up page count: 20 results give (20+6)/7 = 3
	 * pages.
	 */
	public final void showResults(String results)
	{
		searching = false;
		if (results.trim().length() == 0 || results.equals("<t>0</t>"))
		{
			resultList.setVisible(false);
			resultList.repaint();
			loadingLabel.setText("Không tìm thấy kết quả");
			loadingLabel.setVisible(true);
			loadingLabel.repaint();
			return;
		}
		else
		{
			loadingLabel.setVisible(false);
			resultList.setVisible(true);
			resultList.clear();
			if (results.equals(NetworkClient.errorMessage))
			{
				String labels[] =
				{
					NetworkClient.errorMessage
				};
				(new MessageDialog(this, 1, labels, null, "Đóng", -1)).show();
				return;
			}			
			if (results.equals(NetworkClient.noNetworkMessage))
			{
				String labels[] =
				{
					NetworkClient.noNetworkMessage
				};
				(new MessageDialog(this, 1, labels, null, "Đóng", -1)).show();
				return;
			}
			// Integer.parseInt throws here if the <t> contents are not numeric, and nothing in
			// this method catches it.
			resultCount = Integer.parseInt(results.substring(results.indexOf("<t>") + 3,	results.indexOf("</t>")));
			resultCount = resultCount <= 1000 ? resultCount : 994;
			this.results = NewsParser.parseSongs(
					results.substring(results.indexOf("</t>") + 4));
			for (int i = 0; i < this.results.length; i++)
			{
				resultList.addItem((new StringBuffer(String
						.valueOf(this.results[i].getTitle()))).append(" - ")
						.append(this.results[i].getSize()).append("KB")
						.toString());
			}

			pageSelector.setResultCount(resultCount);
			resultList.repaint();
			pageSelector.setText((new StringBuffer("Trang "))
					.append(String.valueOf(pageIndex + 1)).append("/")
					.append(String.valueOf((pageSelector.getResultCount() + pageSize - 1)
                                                                                                        / pageSize))
					.toString());
			pageSelector.repaint();
			pageSelector.setVisible(true);	
			return;
		}
	}

	/**
	 * Returns the UI to search mode after a download, with the same steps as the stop command.
	 */
	public final void resetSearchView()
	{
		progressBar.setVisible(false);
		pageSelector.setVisible(true);
		statusLabel.setText(space);
		searchBox.requestFocus();
	}

	/**
	 * Removes the character before the caret: with "abcd" and the caret at 3, the caret moves to 2
	 * and the text becomes "abd". A caret at 0 leaves the text unchanged.
	 */
	private void deleteChar()
	{
		final String preText = searchBox.getText();
		int cursorPos = searchBox.getCaretPosition();
		if (cursorPos > 0)
		{
			cursorPos--;
			searchBox.setCaretPosition(cursorPos);
			String searchText = (new StringBuffer(String.valueOf(preText.substring(0, cursorPos))))
					.append(preText.substring(cursorPos + 1, preText.length())).toString();
			searchBox.setText(searchText);
		}
	}

	public final InputField getSearchBox()
	{
		return searchBox;
	}


	/**
	 * While a download runs, the soft keys and menu are left as they are. With the search box
	 * focused, the menu offers search, player and back. Any other focus offers the two download
	 * qualities instead. The player entry needs fileSupported.
	 */
	public final void onFocusChanged(Displayable2 next)
	{
		if (statusLabel.getText().equals(stopLabel))
		{
			super.onFocusChanged(next);
			return;
		}

		if (next instanceof InputField)
		{
			setSoftKeys(customizeLabel, deleteLabel);
			mainMenu.clearOptions();
			mainMenu.addOption(searchItem);
			if (fileSupported)
			{
				mainMenu.addOption(playerItem);
			}
			mainMenu.addOption(backItem);
			statusLabel.setText("Tìm nhạc");
			super.onFocusChanged(next);
			return;
		}

		setSoftKeys(customizeLabel, backLabel);
		mainMenu.clearOptions();
		mainMenu.addOption(normalItem);
		mainMenu.addOption(hqItem);
		if (fileSupported)
		{
			mainMenu.addOption(playerItem);
		}
		mainMenu.addOption(backItem);
		statusLabel.setText(" ");
		super.onFocusChanged(next);
	}

	/**
	 * Schedules StartupTask once, 100 ms later, on a new Timer passed to the task.
	 */
	public final void scheduleStartup()
	{
		if (firstRun)
		{
			Timer timer = new Timer();
			timer.schedule(new StartupTask(this, timer), 100L);
			firstRun = false;
		}
	}

	/**
	 * Button 0 is the left soft key and button 1 the right; onAction compares against these texts.
	 */
	private void setSoftKeys(String leftLabel, String rightLabel)
	{
		getSoftButton(0).setText(leftLabel);
		getSoftButton(1).setText(rightLabel);
	}

	// Lets helper classes start a search on the given screen.
	static void requestResults(Mp3SearchScreen screen, String search)
	{
		screen.loadResults(search);
	}
}
