/**
 * Dictionary lookup screen made of a mode selector, a query field and a scrollable result box,
 * with two soft keys whose labels change with focus. onAction decides what a soft key does by
 * reading back the label currently on it. startSearch hands the lowercased query and
 * ScreenScale.dictionaryMode to a SearchWorker thread and sets the searching flag. Only showResult
 * clears that flag and fills the result box, so no new search starts until a result has been
 * shown. Key presses move focus round the cycle selector, field, result box, edit the field, or
 * start a search.
 */
public final class DictionaryScreen extends BaseScreen implements CommandListener2
{
    /**
     * Soft key labels; onAction compares the buttons' text against these, so each must stay
     * distinct from the others.
     */
    private static String searchLabel="Tra từ";
    private static String backLabel="Trở lại";
    private static String deleteLabel="Xóa";
    private static String optionsLabel="Tùy chọn";
    private static String spaceLabel=" ";
    private static String nextLabel="Tra tiếp";
    private Image icon;
    private InputField searchField;
    private ItemBrowser2 keywordBox;
    private PageSelector modeList;
    private BaseScreen parentScreen;
    /**
     * Selector entries; setLanguageMode selects entry mode - 1, so modes 1 to 5 map to these in
     * order.
     */
    private String modes[]={
        "Tự động",
        "Anh-Việt",
        "Việt-Anh",
        "Anh-Anh",
        "Việt-Việt",
    };
    private Command2 searchCommand=new Command2(searchLabel);
    private Command2 backCommand=new Command2(backLabel);
    /**
     * Bound to the two soft buttons; what they do depends on the button's current text, not on
     * which of these commands fired.
     */
    private Command2 leftCommand=new Command2("Left");
    private Command2 rightCommand=new Command2("Right");
    /**
     * Set by startSearch and cleared only in showResult; while it is true, every further search
     * request is ignored.
     */
    private boolean searching=false;
    private SearchWorker searchThread=null;
    /**
     * Query and mode of the last search started; a request matching both is skipped, so repeating
     * a word in the same mode does not fetch again.
     */
    private String lastQuery="";
    private int lastMode=0;
    private OptionMenu menu=null;
    private Label titleLabel=new Label("Tra từ");
    /**
     * Lays out the children at scaled positions, builds the options menu and wires focus: downward
     * runs selector, field, result box and back to the selector, upward the reverse.
     */
    public DictionaryScreen(BaseScreen parentScreen)
    {
        this.parentScreen=parentScreen;
        setLayout(new ScaleLayout(ScreenScale.screenWidth,ScreenScale.screenHeight));
        icon=MainMenu.icons[0];
        icon=icon.scaleTo(icon.getWidth()/2,icon.getHeight()/2);
        searchField=new InputField();
        if(ScreenScale.screenWidth<240)
        {
            searchField.getStyle().setPosition(0,0);
        }        
        searchField.setEditable(false);
        searchField.setX(4);
        searchField.setY(ScreenScale.scaleY(36));
        searchField.setPreferredSize(new Dimension(ScreenScale.screenWidth - 10,ScreenScale.scaleY(24)));
        searchField.setCaretVisible(ScreenScale.qwertyKeyboard);
        searchField.setWrapping(false);
        App.setMargins(0,0,8,0);
        addComponent(searchField);
        keywordBox=new ItemBrowser2(ScreenScale.screenWidth - 10,ScreenScale.scaleY(230));
        keywordBox.setX(4);
        keywordBox.setY(ScreenScale.scaleY(65));
        keywordBox.setItems("Nhập từ khóa cần tìm");
        addComponent(keywordBox);
        modeList=new PageSelector(modes);
        modeList.setX(ScreenScale.scaleX(139));
        modeList.setY((ScreenScale.scaleY(30) - modeList.getHeight()) / 2);
        addComponent(modeList);
        menu=new OptionMenu(this);
        menu.addOption(searchCommand);
        menu.addOption(backCommand);
        menu.setListener(this);
        addCommand(leftCommand);
        addCommand(rightCommand);
        // The screen's third child is cast to Form and the title label inserted as its second
        // component; the cast throws if that child is something else.
        Form form=(Form)getComponentAt(2);
        form.setInsets(new Insets(1,3));
        titleLabel.setAlignment(4);
        titleLabel.getStyle().setBgColor(0x00FFFFFF);
        titleLabel.getStyle().setBorder(0);
        titleLabel.setPreferredSize(new Dimension(100,ScreenScale.scaleY(15)));
        form.insertComponent(1,titleLabel);
        setCommandListener(this);
        modeList.setNextFocusLeft(modeList);
        modeList.setNextFocusRight(modeList);
        modeList.setNextFocusUp(keywordBox);
        modeList.setNextFocusDown(searchField);
        searchField.setNextFocusDown(keywordBox);
        searchField.setNextFocusUp(modeList);
        keywordBox.setNextFocusUp(searchField);
        keywordBox.setNextFocusDown(modeList);
    }
    public InputField getSearchField()
    {
        return searchField;
    }
    /**
     * The result box height is recomputed on every paint to fill the content area under the field:
     * a content height of 280, a 24-pixel field and an 8-pixel margin give 280 - 24 - 8 - 4 = 244.
     */
    public void paint(Graphics g)
    {
        int parentHeight = ScreenScale.contentHeight; 
        int childHeight = searchField.getHeight();
        int bottomMargin = searchField.getMarginBottom();
        int newHeight = parentHeight - childHeight - bottomMargin - 4;
        keywordBox.setPreferredSize(new Dimension(
            ScreenScale.scaleX(238), 
            newHeight
        ));
        super.paint(g);
        // Icon, title and grey band are drawn after the children, so they cover anything painted
        // there.
        g.setColor(0x00000000);
        g.drawImage(icon,25,ScreenScale.scaleY(5));
        g.drawString("Từ điển",50,ScreenScale.scaleY(8));
        g.setColor(0x00CCCCCC);
        g.fillRect(0,ScreenScale.scaleY(30),ScreenScale.screenWidth,ScreenScale.scaleY(30));
    }
    public void onAction(CommandEvent event)
    {
        Command2 command=event.getCommand();
        // The left key opens the menu, searches or refocuses the field, depending on the label
        // onFocusChanged last set.
        if(command.equals(leftCommand))
        {
            if(getSoftButton(0).getText().equals(optionsLabel))
            {
                menu.show();
                return;
            }
            if(getSoftButton(0).getText().equals(searchLabel))
            {
                show();
                startSearch();
                return;
            }
            if(getSoftButton(0).getText().equals(nextLabel))
            {
                searchField.requestFocus();
                return;
            }
            return;
        }
        if(command.equals(rightCommand))
        {
            if(getSoftButton(1).getText().equals(deleteLabel))
            {
                deleteChar();
                return;
            }
            if(getSoftButton(1).getText().equals(backLabel))
            {
                parentScreen.show();
                return;
            }
            return;
        }
        if(command.equals(searchCommand))
        {
            // show() redisplays this screen after the menu command; no search is started while the
            // result box has focus.
            show();
            if(keywordBox.hasFocus())
            {
                return;
            }
            startSearch();
            return;
        }
        if(command.equals(backCommand))
        {
            parentScreen.show();
            return;
        }
    }
    /**
     * Releasing the delete key after holding it (inherited keyHeld) empties the field; the delete
     * code is 8 on a qwerty keyboard with the field focused, otherwise -8. Only codes -1 and -2
     * reach the base class.
     */
    public void keyReleased(int key)
    {
        if(key==((ScreenScale.qwertyKeyboard && searchField.hasFocus()) ? 8 : -8) && searchField.hasFocus() && keyHeld)
        {
            searchField.setText("");
        }
        if(key==-1 || key==-2)
        {
            super.keyReleased(key);
        }
    }
    /**
     * Each key code is handled here before the base class; any exception raised while handling a
     * key is swallowed.
     */
    public void keyPressed(int key)
    {
        try
        {
            switch(key)
            {
                case 8:
                
                    if(ScreenScale.qwertyKeyboard && searchField.hasFocus())
                    {
                        deleteChar();
                    }
                return;
                case -8:
                
                    if(!ScreenScale.qwertyKeyboard && searchField.hasFocus())
                    {
                        deleteChar();
                    }
                return;
                // From the result box, -4 and -3 return focus to the field; on the selector the
                // code is passed on to it.
                case -4:
                
                    if(keywordBox.hasFocus())
                    {
                        searchField.requestFocus();
                    }
                    if(modeList.hasFocus())
                    {
                        modeList.keyPressed(-4);
                    }
                return;
                case -3:
                
                    if(keywordBox.hasFocus())
                    {
                        searchField.requestFocus();
                        return;
                    }
                    if(modeList.hasFocus())
                    {
                        modeList.keyPressed(-3);
                    }
                return;
                // Starts a search from the field or selector, but not while the result box has
                // focus.
                case -5:
                
                    show();
                    if(keywordBox.hasFocus())
                    {
                        return;
                    }
                    startSearch();
                return;
                // Scrolls the result box up until index 0, then moves to the field; from the field
                // it moves to the selector.
                case -1:
                
                    if(keywordBox.hasFocus())
                    {
                        if(keywordBox.getScrollIndex() == 0)
                        {
                            searchField.requestFocus();
                        }
                        else
                        {
                            keywordBox.keyPressed(-1);
                        }
                        return;
                    }
                    if(searchField.hasFocus())
                    {
                        modeList.requestFocus();
                        return;
                    }
                    super.keyPressed(-1);
                    return;
                // With none of the three focused, -2 leaves the switch and reaches the letter
                // check and base class below.
                case -2:
                
                    if(keywordBox.hasFocus())
                    {
                        keywordBox.keyPressed(-2);
                        return;
                    }
                    if(searchField.hasFocus())
                    {
                        keywordBox.requestFocus();
                        return;
                    }
                    if(modeList.hasFocus())
                    {
                        searchField.requestFocus();
                        return;
                    }
            }
            // ASCII letters go straight to the field, whichever component has focus.
            if((key >= 65 && key <= 90) || (key >= 97 && key <= 122))
            {
                searchField.keyPressed(key);
                return;
            }
            super.keyPressed(key);
        }
        catch(Exception e)
        {
            // key handling errors are ignored
        }
    }
    /**
     * Removes the character before the caret and steps the caret back: "cat" with the caret at 3
     * becomes "ca" with the caret at 2. At caret 0 nothing is removed, but the field is still
     * enabled and focused.
     */
    private void deleteChar()
    {
        String text=searchField.getText();
        int caretPos=searchField.getCaretPosition();
        if(caretPos > 0)
        {
            searchField.setCaretPosition(--caretPos);
            text=text.substring(0,caretPos) + text.substring(caretPos + 1,text.length());
            searchField.setText(text);
        }
        searchField.setEnabled(true);
        searchField.requestFocus();
    }
    private void startSearch()
    {
        if(searching)
        {
            return;
        }
        // Requires a non-empty trimmed query that differs from lastQuery after lowercasing, or a
        // changed mode: "Hello" right after "hello" in the same mode does nothing.
        if(searchField.getText().trim().length() != 0 && (
                    !searchField.getText().trim().toLowerCase().equals(lastQuery) || ScreenScale.dictionaryMode != lastMode
        ))
        {
            keywordBox.setItems("Xin vui lòng chờ trong khi tải dữ liệu ...");
            lastQuery=searchField.getText().trim().toLowerCase();
            lastMode=ScreenScale.dictionaryMode;
            searching=true;
            // An earlier worker still running is interrupted before being replaced.
            if(searchThread != null && searchThread.isAlive())
            {
                searchThread.interrupt();
            }
            searchThread=new SearchWorker(this,lastQuery,ScreenScale.dictionaryMode);
            searchThread.start();
            return;
        }
        // An empty query clears lastQuery, so any next non-empty query differs from it, and shows
        // a prompt.
        if(searchField.getText().trim().toLowerCase().length() == 0)
        {
            lastQuery="";
            keywordBox.setItems("Mời bạn nhập từ khóa");
        }
    }
    /**
     * Receives the raw response; the two NetworkClient failure strings are matched exactly and
     * shown in a dialog with the box emptied, any other text fills the box.
     */
    public void showResult(String result)
    {
        searching=false;
        if(result.equals(NetworkClient.errorMessage))
        {
            String lines[]={NetworkClient.errorMessage};
            BaseScreen dialog=new MessageDialog(this,1,lines,null,-1);
            keywordBox.setItems("");
            dialog.show();
            return;
        }
        if(result.equals(NetworkClient.noNetworkMessage))
        {
            String lines[]={"Lỗi kết nối","Bạn vui lòng thử lại"};
            MessageDialog dialog=new MessageDialog(this,1,lines,null,-1);
            dialog.show();
            keywordBox.setItems("");
            return;
        }
        // a suggested word, if any, precedes the first '/' or '*'
        int slashPos=result.indexOf("/");
        // The guess must start after position 0; a '/' at index 0 gives none and the '*' form is
        // tried.
        String guessWord=slashPos > 0 ? result.substring(0,slashPos) : "";
        if(guessWord.equals(""))
        {
            guessWord=result.indexOf('*') > 0 ? result.substring(0,result.indexOf('*')) : "";
        }
        guessWord=guessWord.trim().toLowerCase();
        // Example: a response "hello /.../" for the typed "helo" gives guess "hello", which
        // differs, so a suggested-word heading is prepended.
        if(!guessWord.equals(searchField.getText().trim().toLowerCase()) && !guessWord.equals(""))
        {
            result="Từ gợi ý:\n" + result;
        }
        // An empty response or the server's fixed no-match sentence is replaced by a no-result
        // message.
        if(result.trim().length() == 0 || result.compareTo("there's no clue what you mean") == 0)
        {
            result="Xin lỗi bạn, Không có kết quả tương ứng";
        }
        keywordBox.setItems(result);
    }
    /**
     * Modes 4 and 5 are stored as 6 and 7, others unchanged, while the selector shows entry mode -
     * 1: mode 4 selects the fourth label but searches with 6.
     */
    public void setLanguageMode(byte mode)
    {
        if(mode == 4)
        {
            ScreenScale.dictionaryMode=6;
        }
        else if(mode == 5)
        {
            ScreenScale.dictionaryMode=7;
        }
        else
        {
            ScreenScale.dictionaryMode=mode;
        }
        modeList.setIndex(mode - 1);
    }
    /**
     * Sets soft key labels and title per kind of focused component; these labels drive onAction,
     * so the field gets options/delete and the result box a left key that refocuses the field.
     */
    public void onFocusChanged(Displayable2 component)
    {
        if(component instanceof InputField)
        {
            setSoftKeys(optionsLabel,deleteLabel);
            titleLabel.setText(searchLabel);
            super.onFocusChanged(component);
            return;
        }
        if(component instanceof PageSelector)
        {
            setSoftKeys(" ",backLabel);
            titleLabel.setText(searchLabel);
            super.onFocusChanged(component);
            return;
        }
        if(component instanceof ItemBrowser2)
        {
            setSoftKeys(nextLabel,backLabel);
            titleLabel.setText(" ");
            super.onFocusChanged(component);
            return;
        }
        setSoftKeys(spaceLabel,backLabel);
        super.onFocusChanged(component);
    }
    private void setSoftKeys(String left,String right)
    {
        getSoftButton(0).setText(left);
        getSoftButton(1).setText(right);
    }
}
