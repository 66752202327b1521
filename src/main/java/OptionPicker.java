/**
 * Screen that shows an OptionList of strings and writes the chosen one back to a SettingsScreen.
 * Choosing, by the -5 key or the choose command, passes the selected number to setLanguageMode,
 * copies options[selected-1] into the settings entry at entryIndex, repaints that entry and shows
 * the settings screen. The back command shows the settings screen without writing anything and
 * calls restoreSelection on the list.
 */
public final class OptionPicker
        extends BaseScreen
        implements CommandListener2 {
    private OptionList list = null;
    private SettingsScreen settingsScreen;
    private Command2 chooseButton = new Command2("Chọn");
    private Command2 backButton = new Command2("Trở lại");
    private String[] options;
    /**
     * Index of the settings entry that receives the chosen text.
     */
    private byte entryIndex;


    /**
     * Zero margin and padding and disabled screen scrolling leave layout and scrolling to the
     * list.
     */
    public OptionPicker(String title, String[] options, SettingsScreen settingsScreen, byte selected, byte entryIndex) {
        this.settingsScreen = settingsScreen;
        this.options = options;
        this.entryIndex = 1;
        this.getStyle().setMargin(0, 0, 0, 0);
        this.getStyle().setPadding(0, 0, 0, 0);
        this.setScrollable(false);
        this.list = new OptionList(title, options, selected);
        this.addComponent(this.list);
        this.addCommand(this.chooseButton);
        this.addCommand(this.backButton);
        this.setCommandListener(this);
    }


    public final void keyPressed(int keyCode) {
        if (keyCode == -5) {
            this.settingsScreen.setLanguageMode(this.list.getSelected());

            // getSelected is used as a 1-based number here, so selection 1 writes options[0].
            this.settingsScreen.getEntry(this.entryIndex).setValue(this.options[this.list.getSelected() - 1]);
            this.settingsScreen.getEntry(this.entryIndex).repaint();
            this.settingsScreen.show();
            return;
        }
        // Every other key goes to the list rather than to the superclass.
        this.list.keyPressed(keyCode);
    }


    public final void onAction(CommandEvent commandEvent) {
        Command2 command;
        if ((command = commandEvent.getCommand()) == this.backButton) {
            this.settingsScreen.show();
            this.list.restoreSelection();
            return;
        }

        if (command == this.chooseButton) {
            this.settingsScreen.setLanguageMode(this.list.getSelected());
            this.settingsScreen.getEntry(this.entryIndex).setValue(this.options[this.list.getSelected() - 1]);
            this.settingsScreen.getEntry(this.entryIndex).repaint();
            this.settingsScreen.show();
            return;
        }
    }
}
