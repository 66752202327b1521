/**
 * Trang menu chinh cua MIDlet
 */
public final class MainMenu extends BaseScreen implements CommandListener2 {
	/**
	 * Danh sach cac icon
	 */
	public static Image[] icons;
	/**
	 * One row per entry of iconPaths; a row's index, 0 through 5, picks the screen opened by the
	 * fire key and the select command.
	 */
	private ImageTextItem[] menuItems;
	private CommandListener2 listener;
	private Command2 selectCommand=new Command2("Chọn") ;
	private Command2 exitCommand=new Command2("Thoát");
	private Command2 configCommand=new Command2("Cấu hình");
	private Command2 aboutCommand=new Command2("Giới thiệu");
	private Command2 optionsCommand=new Command2("Tùy chọn");
	private Command2 newVersionCommand=new Command2("Cập nhật phiên bản mới");
	private Command2 updateCommand=new Command2("Cập nhật");
	private DictionaryScreen dictionaryScreen=null;
	private NewsScreen classifiedsScreen=null;
	private ImageBrowseScreen imagesScreen=null;
	private Mp3SearchScreen musicScreen=null;
	private SearchScreen placesScreen=null;
	private SearchListener newsScreen=null;
	private SearchMIDlet midlet=null;
	private BaseScreen currentScreen=null;
	private OptionMenu menu=null;
	/**
	 * iconPaths and labels are parallel: index k gives item k's icon and text, and the length of
	 * iconPaths sets the item count.
	 */
	private static final String[] iconPaths={"/tudien.png","/raovat.png","/anh.png","/nhac.png","/diadiem.png","/news.png"};
	private static final String[] labels={"Từ điển","Rao vặt","Hình ảnh","Nhạc mp3","Địa điểm","Tin Tức"};

	/**
	 * Khoi tao trang menu chinh
	 */
	public MainMenu (CommandListener2 listener,SearchMIDlet midlet) {
		this.listener = listener;
		this.midlet=midlet;
		  this.setLayout(new ScaleLayout(ScreenScale.screenWidth, ScreenScale.screenHeight));
		  // icons is static and replaced on each construction; if one image fails to load, the
		  // loop stops there, later icons stay null, and the error is only printed.
		  icons=new Image[iconPaths.length];
		  try{			  
			  for(int k=0;k<icons.length;k++){				  
				  icons[k]=Image.createImage(iconPaths[k]);
				  icons[k]=ScreenScale.fitImage(icons[k]);
			  }
		  }catch(Exception e){
			  e.printStackTrace();
		  }
		  menuItems=new ImageTextItem[iconPaths.length];
		try{		  
		  for(int k=0;k<icons.length;k++){				  
			  menuItems[k]= new ImageTextItem(icons[k], labels[k]);
			  menuItems[k].setAlignment(0);
			  // Rows are 50 reference units apart starting at 10, so item 5 sits at scaleY(260).
			  menuItems[k].setY(ScreenScale.scaleY(50*k+ 10));
			  addComponent(menuItems[k]);
		  }
		}catch(Exception e){
			  e.printStackTrace();
		}
	// Every sub-screen is built up front with this menu as its parent.
	dictionaryScreen=new DictionaryScreen(this);
	classifiedsScreen=new NewsScreen(this);
	imagesScreen=new ImageBrowseScreen(this);
	musicScreen=new Mp3SearchScreen(this);
	placesScreen=new SearchScreen(this);
	newsScreen=new SearchListener(this);
	// The options menu reports its choices back to onAction, in the order select, configure, new
	// version, about, exit.
	menu=new OptionMenu(this);
	menu.addOption(selectCommand);
	menu.addOption(configCommand);
	menu.addOption(newVersionCommand);
	menu.addOption(aboutCommand);
	menu.addOption(exitCommand);	
	menu.setListener(this);
	  addCommand(optionsCommand);
	  addCommand(selectCommand);
	  setCommandListener(this);
	}
	public   final DictionaryScreen getDictionaryScreen(){
		return dictionaryScreen;
	}
	
	public  final Command2 getUpdateCommand(){
		return updateCommand;
	}
	/**
	 * Called after settings are saved, this pushes the current ScreenScale.qwertyKeyboard flag
	 * into the text entry fields of five sub-screens.
	 */
	public final void refreshScreens(){
		dictionaryScreen.getSearchField().setQwerty(ScreenScale.qwertyKeyboard);
		classifiedsScreen.getInputField().setQwerty(ScreenScale.qwertyKeyboard);
		imagesScreen.getSearchBox().setQwerty(ScreenScale.qwertyKeyboard);
		musicScreen.getSearchBox().setQwerty(ScreenScale.qwertyKeyboard);
		placesScreen.getSearchField().setQwerty(ScreenScale.qwertyKeyboard);		
	}	
	
	/**
	 * Xu ly khi nguoi dung nhan phim kết thúc
	 */
	public final void keyReleased (int param) {
	}
	/**
	 * Xu ly khi nguoi dung nhan phim
	 */
	public final void keyPressed(int keyCode) {
		// A softBarY of 0 means not measured yet; it is taken once from the Y of the component at
		// index 2, and AboutScreen places its footer relative to it.
		if(ScreenScale.softBarY==0){
			ScreenScale.softBarY=getComponentAt(2).getY();
		}
		// -5: phim Fire
		if(keyCode==-5){
			if(menuItems[0].hasFocus()){
				dictionaryScreen.show();
			}else if(menuItems[1].hasFocus()){
				classifiedsScreen.show();
			}else if(menuItems[2].hasFocus()){
				imagesScreen.show();				
				imagesScreen.scheduleInitialLoad();
			}else if(menuItems[3].hasFocus()){
				musicScreen.show();
				musicScreen.scheduleStartup();				
			}else if(menuItems[4].hasFocus()){
				placesScreen.show();
			}else if(menuItems[5].hasFocus()){
				newsScreen.show();
			}		
	}else super.keyPressed(keyCode);
	}
	public final void onAction(CommandEvent cmd){
		if(ScreenScale.softBarY==0){
			ScreenScale.softBarY=getComponentAt(2).getY();
		}
		if(cmd.getCommand()==exitCommand){
			// Exit is not handled here but forwarded to the listener given to the constructor.
			listener.onAction(cmd);
		}else if (cmd.getCommand()==optionsCommand) {
			menu.show();
		}else if (cmd.getCommand()==selectCommand) {
			// Select mirrors the fire key mapping in keyPressed, so both must change together.
			if(menuItems[0].hasFocus()){
				dictionaryScreen.show();
			}else if(menuItems[1].hasFocus()){
				classifiedsScreen.show();
			}else if(menuItems[2].hasFocus()){
				imagesScreen.show();	
				imagesScreen.scheduleInitialLoad();
			}else if(menuItems[3].hasFocus()){
				musicScreen.show();
				musicScreen.scheduleStartup();
			}else if(menuItems[4].hasFocus()){
				placesScreen.show();
			}else if(menuItems[5].hasFocus()){
				newsScreen.show();
			}
		}
		else if (cmd.getCommand()==aboutCommand) {
			// Focus returns to the first row, and a new AboutScreen is built on each request.
			menuItems[0].requestFocus();
			currentScreen=new AboutScreen(this);
			currentScreen.show();			
		}else if(cmd.getCommand()==configCommand){
			// A fresh SettingsScreen each time rereads the stored settings.
			SettingsScreen settingForm=new SettingsScreen(this);
			settingForm.show();
		}else if(cmd.getCommand()==updateCommand){
			// updateCommand arrives from the confirmation dialog below, because that dialog is
			// given this menu as listener.
			midlet.startUpdate(true);
		}else if(cmd.getCommand()==newVersionCommand){
				new AppInfo();
				byte code=AppInfo.checkForUpdate();
				// 1: co ban moi, 0: chua co ban moi, -1: khong ket noi duoc
				if(code==1){
				try {
					String[] note={"Đã có phiên bản mới","bạn có muốn cập nhật ngay không?"};
					MessageDialog confirmDialog= new MessageDialog(this,0,note,updateCommand,"Hủy bỏ",-1);
					confirmDialog.setListener(this);
					confirmDialog.show();			
				} catch (Exception e) {									
				}
				}else if(code==0){
					String[] note={"Chưa có phiên bản mới"};
					MessageDialog errorDialog;
					errorDialog = new MessageDialog(this,0,note,null,"Đóng",4000);	
					errorDialog.show();
				}else if(code==-1){
					String[] note={"Không tìm thấy kết nối","Bạn vui lòng kiểm tra GPRS/Wifi"};
					MessageDialog errorDialog;
					errorDialog = new MessageDialog(this,1,note,null,"Đóng",4000);	
					errorDialog.show();					
				}
			
		}
	}
}
