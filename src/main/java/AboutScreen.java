/*
 * Shows an about page over a parent screen: the constructor loads and scales the icon and name
 * images and reads the device identifiers, and paint draws them centered with the version,
 * release, install and next-check dates, a device line and a footer address. onAction acts only on
 * back, which shows the screen given to the constructor again.
 */
import java.util.Calendar;
import java.util.Date;

public final class AboutScreen extends BaseScreen implements CommandListener2{
	private Image appIcon;
	private Image nameImage;
	private BaseScreen parentScreen;
	private Command2 backCommand=null;
	private String deviceId;
	private String platform;
	
	public AboutScreen(BaseScreen screen){
		this.parentScreen=screen;
		try{			
			appIcon=Image.createImage("/icon.png");
			appIcon=ScreenScale.scaleImage(appIcon);
			nameImage=Image.createImage("/name.png");
			nameImage=ScreenScale.scaleImage(nameImage);
		}catch(Exception e){
			e.printStackTrace();
		}
		deviceId=NetworkClient.getAgents();
		platform=System.getProperty("microedition.platform");
		 backCommand=new OwnerButton(this,"Trở về");
		addCommand(new Command2(""));
		addCommand(backCommand);
	}
	public final void show(){
		super.show();
	}
	public final void paint(Graphics g){
		super.paint(g);
		g.drawImage(appIcon,ScreenScale.scaleX(120)-appIcon.getWidth()/2,ScreenScale.scaleY(20));
		g.drawImage(nameImage,ScreenScale.scaleX(120)-nameImage.getWidth()/2,ScreenScale.scaleY(23)+appIcon.getHeight());
		String str="Phiên bản: "+AppInfo.appVersion;
		Font2 font2= App.get().getCurrentScreen().getStyle().getFont(); 
		g.setColor(0);
		int y=ScreenScale.scaleY(25)+appIcon.getHeight()+nameImage.getHeight();
		g.drawString(str,ScreenScale.scaleX(120)-font2.stringWidth(str)/2,y);
		Calendar calendar=null;
		calendar=Calendar.getInstance();
		// The next check date is lastCheckDate plus checkIntervalDays days in milliseconds; the
		// trailing long literal makes the last multiplication long, so 30 days gives 2,592,000,000
		// ms, above the int maximum of 2,147,483,647.
		calendar.setTime(new Date(AppInfo.parseDate(AppInfo.lastCheckDate).getTime().getTime()+AppInfo.checkIntervalDays*24*60*60*1000L));
		String nextUpdate=AppInfo.formatDate(calendar);
		g.drawString("Ngày phát hành: "+AppInfo.releaseDate,ScreenScale.scaleX(10),y+ScreenScale.scaleY(25));
		g.drawString("Ngày cập nhật: "+AppInfo.installDate,ScreenScale.scaleX(10),y+ScreenScale.scaleY(25)+font2.getHeight());
		g.drawString("Lần cập nhật tiếp: "+nextUpdate,ScreenScale.scaleX(10),y+ScreenScale.scaleY(25)+2*font2.getHeight());
		str=platform+"|"+deviceId;
		
		// A device line wider than scaleX(200) is split after 25 characters, or 20 on screens
		// under 240 pixels wide, and the rest goes on the next row.
		if(font2.stringWidth(str)>ScreenScale.scaleX(200)){
			int k=25;
			if(ScreenScale.screenWidth<240){				
				k=20;
			}
			g.drawString("Đời máy: "+str.substring(0, k),ScreenScale.scaleX(10),y+ScreenScale.scaleY(25)+3*font2.getHeight());
			g.drawString(str.substring(k, str.length()),ScreenScale.scaleX(10),y+ScreenScale.scaleY(25)+4*font2.getHeight());
		}else {
			g.drawString("Đời máy: "+platform+"|"+deviceId,ScreenScale.scaleX(10),y+ScreenScale.scaleY(25)+3*font2.getHeight());			
		}
		str="Website: http://mobile.example";
		// The whole label plus address is measured to center the pair; the label is drawn in
		// black, then the address in color 0x66CC, offset by the label's width.
		g.drawString("Website: ", (ScreenScale.screenWidth-font2.stringWidth(str))/2,ScreenScale.softBarY-ScreenScale.scaleY(20));		
		g.setColor(0x66CC);
		g.drawString("http://mobile.example",(ScreenScale.screenWidth-font2.stringWidth(str))/2+font2.stringWidth("Website: "),ScreenScale.softBarY-ScreenScale.scaleY(20));
	}
	static BaseScreen getParentScreen(AboutScreen screen){
		return screen.parentScreen;
	}
	public final void onAction(CommandEvent cmd){		
		if(cmd.getCommand()==backCommand){
			parentScreen.show();
		}
	}
}
