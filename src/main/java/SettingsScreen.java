/*
 * Edits five settings kept as records 1 to 5 of the "SettingRS" record store: keyboard ("Qwerty"
 * or "ABC"), dictionary mode number, image folder, mp3 folder and auto-update ("Yes" or "No"). The
 * constructor turns them into display strings and builds one SettingItem row each in a vertically
 * scrolling form; the fire key toggles a row or opens a picker or folder browser, holding changes
 * in fields. Save writes them back, updates ScreenScale and the dictionary screen, refreshes the
 * main menu's input fields and returns to it; back returns without writing.
 */
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;

/**
 * Trang cai dat thong tin chung cho MIDlet
 */
public final class SettingsScreen extends BaseScreen implements CommandListener2, KeyListener {
	/**
	 * Labels for the 1-based stored mode: mode m shows languageModes[m-1].
	 */
	private String[] languageModes={"Tự động","Anh-Việt","Việt-Anh","Anh-Anh","Việt-Việt",};
	private String[] entryNames;
	/**
	 * Them item cho cac thong tin cai dat
	 */
	private SettingItem[] entries;
	/**
	 * RecordStore chua cac thong tin chung
	 */
	private RecordStore recordStore=null;
	private String[] entryValues;
	private MainMenu mainMenu;
	private byte languageMode;
	/**
	 * Pending folders, copied from ScreenScale at construction and changed by setSavePath; they
	 * reach ScreenScale and the store only on save.
	 */
	private String imageFolder;
	private String musicFolder;
	private Command2 saveCommand=new Command2("Lưu lại");
	private Command2 backCommand=new Command2("Trở lại");
	/**
	 * Khoi tao trang cai dat thong tin chung cho MIDlet
	 */
	public SettingsScreen(MainMenu aMenu){
		mainMenu=aMenu;
		imageFolder=ScreenScale.imageFolder;
		musicFolder=ScreenScale.musicFolder;
		Form form=new Form();
		// The screen itself stays fixed while the inner form scrolls vertically.
		setScrollable(false);
		form.setScrollableY(true);
		form.setScrollable(true);
		form.setScrollableX(false);
		(form.getStyle()).setPadding(ScreenScale.scaleY(5),ScreenScale.scaleY(5),0,0);
		form.setLayout(new StackLayout(2));
		try{			
			recordStore=RecordStore.openRecordStore("SettingRS", true);
			entryNames=new String[recordStore.getNumRecords()];
			entryNames[0]="Sử dụng bàn phím Qwerty";
		    entryNames[1]="Loại từ điển";
		    entryNames[2]="Thư mục lưu ảnh";
		    entryNames[3]="Thư mục lưu mp3";
		    entryNames[4]="Tự động cập nhật";
			entryValues=new String[recordStore.getNumRecords()];
			// Record ids start at 1, hence j+1; record 2 is skipped because it holds the mode
			// number, which is turned into a label below.
			for(int j=0;j<recordStore.getNumRecords();j++){
				if(j!=1){
					entryValues[j]=new String(recordStore.getRecord(j+1));
				}
			}
			// Only a stored "ABC" reads as no Qwerty, and only "No" as no auto-update; any other
			// content reads as yes.
			if(entryValues[0].equals("ABC")){
				entryValues[0]="Không";
			}else {
				entryValues[0]="Có";
			}
			if(entryValues[4].equals("No")){
				entryValues[4]="Không";
			}else {
				entryValues[4]="Có";
			}
			languageMode=Byte.parseByte(new String(recordStore.getRecord(2)));			
			// A stored "3" gives mode 3 and the third label, languageModes[2].
			entryValues[1]=languageModes[languageMode-1];
			entries=new SettingItem[recordStore.getNumRecords()];
			for(int j=0;j<entryNames.length;j++){
				entries[j]=new SettingItem(entryNames[j],entryValues[j]);
				form.addComponent(entries[j]);
			}
			entries[entryNames.length-1].setLast(true);
		  	recordStore.closeRecordStore();
		}catch(RecordStoreFullException e){
			e.printStackTrace();
		}catch(RecordStoreNotFoundException e){
			e.printStackTrace();
		}catch(RecordStoreException e){
			e.printStackTrace();
		}
		// Record store errors are only printed; the form is added either way, with whatever rows
		// were built.
		addComponent(form);
		addCommand(saveCommand);
		addCommand(backCommand);
		setCommandListener(this);
	}
	
	public final void show() {
		super.show();
	}
	public final SettingItem getEntry(byte k){
		return entries[k];
	}
	public final void setLanguageMode(byte k){
		this.languageMode=k;
	}

	public final void keyReleased (int param) {		
	}
/**
 * Xu ly khi nguoi dung nhan phim Fire
 */
public final void keyPressed(int keyCode) {
		// The focused row is repainted before the key is handled.
		for(int i=0;i<entryNames.length;i++){
			if(entries[i].hasFocus()){
				entries[i].repaint();
			}
		}
		if(keyCode==-5){
			if(entries[0].hasFocus()){				
				if(entryValues[0].equals("Có")){
					entryValues[0]="Không";
				}else entryValues[0]="Có";
				entries[0].setValue(entryValues[0]);
				entries[0].repaint();
			}else if(entries[1].hasFocus()){ 
				OptionPicker optionPicker=new OptionPicker(entryNames[1], languageModes, this, languageMode,(byte)1);				
				optionPicker.show();
			}else if(entries[2].hasFocus()){ 
				// Folder rows need the optional FileConnection API; without that class a message
				// is shown and no browser opens.
				try {
					Class.forName("javax.microedition.io.file.FileConnection");				
				} catch (Exception e) {
					String[] note={"Xin lỗi,"," máy bạn không hỗ trợ tính năng này"}; 
					MessageDialog errorDialog = new MessageDialog(this,1,note,null,"Đóng",4000);
					errorDialog.show();
					return;
				}
				FileBrowser folderBrowser=new FileBrowser(this);
				// The browser type is 2 here and 3 for the mp3 row; setSavePath relies on focus
				// still being on entries[2] when the browser returns and treats any other focus as
				// the mp3 row.
				folderBrowser.setType((byte)2);
				folderBrowser.show();				
			}else if(entries[3].hasFocus()){ 
				try{
					Class.forName("javax.microedition.io.file.FileConnection");					
				}catch(Exception e){
					String[] note={"Xin lỗi," ,"máy của bạn không hỗ trợ,","tính năng này"}; 
					MessageDialog errorDialog = new MessageDialog(this,1,note,null,"Đóng",4000);					
					errorDialog.show();
					return;
				}
				FileBrowser folderBrowser=new FileBrowser(this);
				folderBrowser.setType((byte)3);
				folderBrowser.show();				
			}else if(entries[4].hasFocus()){
				if(entryValues[4].equals("Có")){
					entryValues[4]="Không";
				}else entryValues[4]="Có";
				entries[4].setValue(entryValues[4]);
				entries[4].repaint();
			}
		
		}else super.keyPressed(keyCode);
	}
/**
 * Xu ly khi nguoi dung nhan command
 */
public final void onAction(CommandEvent cmd){		
		if(cmd.getCommand()==backCommand){
			mainMenu.show();
		}else if(cmd.getCommand()==this.saveCommand){
			// The qwerty flag takes effect in ScreenScale at once, even if the write below fails.
			String keyboard=null;
			if(entryValues[0].equals("Có")){
				 keyboard="Qwerty";
				 ScreenScale.qwertyKeyboard=true;
			}else {
				keyboard="ABC";
				 ScreenScale.qwertyKeyboard=false;
			}
			String autoUpdate=null;
			if(entryValues[4].equals("Có")){
				 autoUpdate="Yes";
			}else {
				autoUpdate="No";
			}
			Byte mode= new Byte(languageMode);
			try {
				recordStore=RecordStore.openRecordStore("SettingRS", true);
				// Lengths use String.length(), which equals the byte count for these ASCII values.
				recordStore.setRecord(1,keyboard.getBytes(),0,keyboard.length());
				recordStore.setRecord(2,mode.toString().getBytes(),0,mode.toString().length());
				AppInfo.putRecord(recordStore,3,imageFolder);
				AppInfo.putRecord(recordStore,4,musicFolder);
				recordStore.setRecord(5,autoUpdate.getBytes(),0,autoUpdate.length());
			  	recordStore.closeRecordStore();
			}catch(RecordStoreFullException e){
				e.printStackTrace();
				}
			catch(RecordStoreNotFoundException e){
				e.printStackTrace();
				}
			catch(RecordStoreException e){
				e.printStackTrace();
				}
			// These updates run after the store block whether or not writing succeeded.
			mainMenu.getDictionaryScreen().setLanguageMode(languageMode);
			ScreenScale.imageFolder=imageFolder;
			ScreenScale.musicFolder=musicFolder;
			mainMenu.refreshScreens();
			mainMenu.show();
		}
	}
	public final void setImageFolder(String str){
		imageFolder=str;
	}
	public final void setMusicFolder(String str){
		musicFolder=str;
	}
	/**
	 * The folder chosen in the FileBrowser opened from row 3 (images) or row 4 (mp3)
	 */
	public final void setSavePath(String path){
		// Keeps the path from its ninth character on and stores it for whichever folder row has
		// focus.
		String folder=path.substring(8);
		if(entries[2].hasFocus()){
			setImageFolder(folder);
			entries[2].setValue(folder);
		}else {
			setMusicFolder(folder);
			entries[3].setValue(folder);
		}
	}
	
	}
