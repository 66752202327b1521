/*
 * Full-screen message dialog with an icon and text colour chosen by type, centred message lines
 * and up to two soft commands. The three constructors differ in how they make the second command:
 * it is passed in, built from a label, or created as a fixed close command. Each constructor
 * registers the dialog as its own command listener and may start a one-shot Timer running
 * DismissTask. Chosen commands are forwarded to the listener given to setListener, except the
 * second command of a dialog without twoButtons, which shows the parent screen again; setListener
 * must therefore be called before any forwarded command or the -5 key arrives.
 */
import java.util.Timer;

public final class MessageDialog
        extends BaseScreen implements CommandListener2 {
    private Command2 primaryButton = null;
    private Command2 secondaryButton = null;
    /**
     * Command fired by key -5; it is set through setCommand, and nothing fires while it is null.
     */
    private Command2 pendingCommand = null;

    private String[] lines = null;
    /**
     * Screen shown again by the second command when twoButtons is false; getParentScreen also
     * exposes it.
     */
    private BaseScreen parent;
    private String title = "";
    private String buttonLabel = "Hủy bỏ";

    /**
     * Chooses both the icon and the message colour; any value other than 0, 1 or 2 leaves the icon
     * null and the colour unchanged.
     */
    private int type = 1;
    private Image icon = null;

    /**
     * Only the first constructor sets this, and it decides whether the second command goes to the
     * listener or back to the parent.
     */
    private boolean twoButtons = false;
    private CommandListener2 listener;


    /**
     * A null command is replaced by a blank placeholder, so this form always adds two commands; a
     * dismissDelay of -1 skips the timer.
     */
    public MessageDialog(BaseScreen nav, int type, String[] lines, Command2 primaryCmd, Command2 secondaryCmd, int dismissDelay) {
        this.twoButtons = true;
        this.parent = nav;
        this.title = "Thông báo";


        this.title = "";

        this.lines = lines;
        this.primaryButton = primaryCmd;
        this.secondaryButton = secondaryCmd;
        this.type = type;


        if (this.primaryButton == null) {
            this.addCommand(new Command2(""));
        } else {
            this.addCommand(this.primaryButton);
        }
        if (this.secondaryButton == null) {
            this.addCommand(new Command2(""));
        } else {
            this.addCommand(this.secondaryButton);
        }

        this.setCommandListener(this);
        scheduleDismiss(dismissDelay);
        setIconType(type);
    }


    /**
     * The second command is built from buttonLabel, and an empty label adds no second command at
     * all.
     */
    public MessageDialog(BaseScreen nav, int type, String[] lines, Command2 primaryCmd, String buttonLabel, int dismissDelay) {
        this.parent = nav;
        this.title = type == 0 ? "Thông báo" : type == 1 ? "Cảnh báo" : type == 2 ? "Lỗi" : "";
        this.title = "";

        this.lines = lines;
        this.primaryButton = primaryCmd;
        this.buttonLabel = buttonLabel;
        this.type = type;


        if (this.primaryButton == null) {
            this.addCommand(new Command2(""));
        } else {
            this.addCommand(this.primaryButton);
        }
        if (!this.buttonLabel.equals("")) {
            this.secondaryButton = new Command2(this.buttonLabel);
            this.addCommand(this.secondaryButton);
        }

        this.setCommandListener(this);
        scheduleDismiss(dismissDelay);
        setIconType(type);
    }


    /**
     * secondaryButton is still null at this point, so a new close command is always added as the
     * second command.
     */
    public MessageDialog(BaseScreen nav, int type, String[] lines, Command2 primaryCmd, int dismissDelay) {
        this.parent = nav;
        this.title = "Cảnh báo";
        this.title = "";


        this.lines = lines;
        this.primaryButton = primaryCmd;
        this.buttonLabel = "Đóng";
        this.type = type;


        if (this.primaryButton == null) {
            this.addCommand(new Command2(""));
        } else {
            this.addCommand(this.primaryButton);
        }
        if (this.secondaryButton == null) {
            this.secondaryButton = new Command2(this.buttonLabel);
            this.addCommand(this.secondaryButton);
        }
        this.setCommandListener(this);
        scheduleDismiss(dismissDelay);
        setIconType(type);
    }


    /**
     * A failed resource load is swallowed and leaves icon null.
     */
    private void setIconType(int type) {
        try {
            switch (type) {
                case 0:
                    this.icon = Image.createImage("/Icons/info.png");
                    break;
                case 1:
                    this.icon = Image.createImage("/Icons/war.png");
                    break;
                case 2:
                    this.icon = Image.createImage("/Icons/err.png");
                    break;
            }
        } catch (Exception e) {
            // leave the icon unset
        }
    }


    public final void setCommand(Command2 cmd) {
        this.pendingCommand = cmd;
    }


    /**
     * -5 fires pendingCommand straight to the listener, bypassing the soft-command path.
     */
    public final void keyPressed(int keyCode) {
        if (keyCode == -5) {
            if (this.pendingCommand != null) {
                this.listener.onAction(new CommandEvent(this.pendingCommand));
            }
        } else {
            super.keyPressed(keyCode);
        }
    }


    /**
     * Each call creates its own Timer, which runs DismissTask once after timeoutMs milliseconds.
     */
    private void scheduleDismiss(int timeoutMs) {
        if (timeoutMs != -1) {
            new Timer().schedule(new DismissTask(this), timeoutMs);
        }
    }


    public final void setListener(CommandListener2 listener) {
        this.listener = listener;
    }


    /**
     * Matches by reference against the two stored commands, so blank placeholder commands match
     * neither and are ignored.
     */
    public final void onAction(CommandEvent commandEvent) {
        Command2 command;
        if ((command = commandEvent.getCommand()) == this.primaryButton) {
            this.listener.onAction(new CommandEvent(this.primaryButton));
            return;
        }

        if (command == this.secondaryButton) {
            if (this.twoButtons) {
                this.listener.onAction(new CommandEvent(this.secondaryButton));
            } else {
                this.parent.show();
            }
            return;
        }
    }

    public final void onIdle(int value) {
    }


    /**
     * Writes into the array given to the constructor, which must hold at least two lines.
     */
    public final void setSecondLine(String text) {
        this.lines[1] = text;
    }


    /**
     * The lines are spaced 20 pixels apart and centred as a block: 3 lines on a 320-high screen
     * start at (320-60)/2 = 130, and the icon sits 5 pixels above that.
     */
    public final void paint(Graphics graphics) {

        super.paint(graphics);

        Font2 font = this.getStyle().getFont();
        int startY = (ScreenScale.screenHeight - 20 * this.lines.length) / 2;

        // Title bar (blue background)
        graphics.setColor(3514326);
        graphics.fillRect(0, 0, ScreenScale.screenWidth, 24);
        graphics.setColor(16777215);

        // Draw centered title text
        graphics.drawString(title, (ScreenScale.screenWidth - font.stringWidth(title)) / 2, 2);

        // Message text colour depends on the dialog type
        if (type == 0) {
            graphics.setColor(3514326); // blue for info
        } else if (type == 1) {
            graphics.setColor(16750848); // orange for warning
        } else if (type == 2) {
            graphics.setColor(16711680); // red for error
        }

        // Draw the icon image centered horizontally above the text lines
        graphics.drawImage(icon, (ScreenScale.screenWidth - icon.getWidth()) / 2, startY - icon.getHeight() - 5);

        // Draw message lines centered
        for (int i = 0; i < this.lines.length; i++) {
            graphics.drawString(this.lines[i], (ScreenScale.screenWidth - font.stringWidth(this.lines[i])) / 2, startY + i * 20);
        }
    }


    /**
     * Static accessor giving other classes the dialog's parent screen.
     */
    static BaseScreen getParentScreen(MessageDialog dialog) {
        return dialog.parent;
    }
}
