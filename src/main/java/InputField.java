import javax.microedition.lcdui.TextField;

/**
 * A one-line text field: typing at the caret (letters; in ABC mode the digit keys by multi-tap),
 * the symbol table on '*', and the phone's own editor through its edit command.
 */
public final class InputField extends Displayable2 implements CommandListener2
{
   /**
    * Indexed by digit; key 1 has no letters, so it is typed as '1' below. The last letter of each
    * key is its digit.
    */
   private static final String [] MULTITAP = {" 0", null, "abc2", "def3", "ghi4", "jkl5", "mno6", "pqrs7", "tuv8", "wxyz9"};

   private static final String SYMBOLS = ".,?!@-_:;/()&'\"+=%#*";

   private String text = "";

   private int caret;

   private Command2 editCommand = new CommandButton(this, "Sửa");

   private Listeners listeners = new Listeners();

   private BaseScreen symbolTable;

   private int lastKey = -1, tapIndex;

   private long lastKeyTime;

   /**
    * -8 in ABC mode, 8 in Qwerty mode; see setAltClearKey.
    */
   private int clearKey = -8;

   private boolean editable = true, leftRightEditing = true, replaceMenu = true, autoCapitalize, edited;

   /**
    * Read by the look and feel.
    */
   boolean qwerty, caretVisible = true, blinking = true, wrapping, inputModeVisible = true, scrollVisible = true, borderVisible = true;

   /**
    * How far the text is scrolled to the left, in pixels (kept by the look and feel).
    */
   int offset;

   public InputField()
   {
      setFocusable(true);
   }

   public final String getText()
   {
      return text;
   }

   public final void setText(String text)
   {
      this.text = text;
      // Keeps the caret within the new text.
      caret = Math.min(caret, text.length());
      // Marks the text edited so the next multi-tap key starts a new letter instead of changing
      // the one before the caret.
      edited = true;
      repaint();
   }

   public final int getCaretPosition()
   {
      return caret;
   }

   public final void setCaretPosition(int position)
   {
      caret = Math.max(0, Math.min(position, text.length()));
      repaint();
   }

   /**
    * Qwerty mode takes the keys as typed and clears with 8; ABC mode types the digit keys by multi-tap and clears with -8.
    */
   public final void setQwerty(boolean qwerty)
   {
      this.qwerty = qwerty;
      setAltClearKey(qwerty);
   }

   /**
    * Whether the field's clear key is 8 (the Qwerty keyboard's) rather than -8.
    */
   public final void setAltClearKey(boolean alt)
   {
      clearKey = alt ? 8 : -8;
   }

   /**
    * Whether Fire, released on the field, opens the phone's editor.
    */
   public final void setEditable(boolean editable)
   {
      this.editable = editable;
   }

   public final void setCaretVisible(boolean visible)
   {
      caretVisible = visible;
   }

   public final void setCursorBlinking(boolean blinking)
   {
      this.blinking = blinking;
   }

   public final void setWrapping(boolean wrapping)
   {
      this.wrapping = wrapping;
   }

   public final void setInputModeVisible(boolean visible)
   {
      inputModeVisible = visible;
   }

   public final void setScrollVisible(boolean visible)
   {
      scrollVisible = visible;
   }

   public final void setBorderVisible(boolean visible)
   {
      borderVisible = visible;
   }

   /**
    * Whether '#' replaces the screen by the phone's own editor; if not, '#' is typed.
    */
   public final void setReplaceMenu(boolean replace)
   {
      replaceMenu = replace;
   }

   /**
    * Whether a letter typed at the start of the text is a capital.
    */
   public final void setAutoCapitalize(boolean capitalize)
   {
      autoCapitalize = capitalize;
   }

   /**
    * Whether the text was changed from outside since the last key: the next multi-tap key starts a new letter.
    */
   public final void setEdited(boolean edited)
   {
      this.edited = edited;
   }

   public final void setLeftRightEditing(boolean editing)
   {
      leftRightEditing = editing;
   }

   /**
    * The listeners are told when the text comes back from the phone's editor.
    */
   public final void addListener(CommandListener2 listener)
   {
      listeners.addListener(listener);
   }

   public final void keyPressed(int keyCode)
   {
      if (keyCode == clearKey)
      {
         // Deletes the character before the caret; nothing happens at position 0.
         if (caret > 0)
         {
            caret--;
            setText(text.substring(0, caret) + text.substring(caret + 1));
         }
      }
      else if (keyCode == -3 || keyCode == -4)
      {
         if (leftRightEditing)
         {
            // -3 moves left, -4 right; setCaretPosition keeps the caret within 0 and the text
            // length.
            setCaretPosition(caret + (keyCode == -3 ? -1 : 1));
         }
      }
      else if (keyCode == '*')
      {
         showSymbols();
      }
      else if (keyCode == '#' && replaceMenu)
      {
         editCommand.onAction(new CommandEvent(editCommand));
      }
      else if (!qwerty && keyCode >= '0' && keyCode <= '9' && MULTITAP [keyCode - '0'] != null)
      {
         String letters = MULTITAP [keyCode - '0'];
         long now = System.currentTimeMillis();

         // The same key again within a second, with no change from outside, cycles the letter
         // before the caret; e.g. '2' pressed three times gives 'c'.
         if (keyCode == lastKey && !edited && now - lastKeyTime < 1000 && caret > 0)
         {
            // Wraps past the digit to the first letter; "abc2" has four, so index 3 goes back to
            // 0.
            tapIndex = (tapIndex + 1) % letters.length();
            // A capital only when it is the first character of the text, as in insert.
            text = text.substring(0, caret - 1) + (autoCapitalize && caret == 1 ? Character.toUpperCase(letters.charAt(tapIndex)) : letters.charAt(tapIndex)) + text.substring(caret);
            repaint();
         }
         else
         {
            tapIndex = 0;
            insert(letters.charAt(0));
         }

         lastKey = keyCode;
         lastKeyTime = now;
         // Returns so lastKey is kept for the next tap; every other key resets it below.
         return;
      }
      else if (keyCode >= ' ')
      {
         // Any other printable code is typed as it is; control and negative codes are ignored.
         insert((char)keyCode);
      }

      lastKey = -1;
   }

   /**
    * Fire released on an editable field opens the phone's editor.
    */
   public final void keyReleased(int keyCode)
   {
      if (keyCode == -5 && editable)
      {
         openEditor();
      }
   }

   private void insert(char c)
   {
      if (autoCapitalize && caret == 0)
      {
         c = Character.toUpperCase(c);
      }

      text = text.substring(0, caret) + c + text.substring(caret);
      caret++;
      // A typed letter clears edited, so a repeated multi-tap key can cycle it.
      edited = false;
      repaint();
   }

   /**
    * Opens the phone's own text editor with the field's text.
    */
   final void openEditor()
   {
      App.get().getView().showTextInput(this, 200, TextField.ANY, text);
   }

   /**
    * The phone's editor gave its text back: the field takes it and tells its listeners.
    */
   final void onInputSubmitted(String value)
   {
      setText(value);
      setCaretPosition(value.length());
      listeners.fireEvent(new CommandEvent(editCommand));
   }

   final void onInputClosed()
   {
      requestFocus();
   }

   final BaseScreen getReturnScreen()
   {
      return getScreen();
   }

   /**
    * Shows the table of symbol buttons; each inserts its symbol at the caret and returns.
    */
   private void showSymbols()
   {
      // Built once and kept; later calls only show it again.
      if (symbolTable == null)
      {
         symbolTable = new BaseScreen();
         symbolTable.setLayout(new ScaleLayout(ScreenScale.screenWidth, ScreenScale.screenHeight));
         symbolTable.addCommand(new Command2(""));
         symbolTable.addCommand(new Command2("Trở lại"));
         symbolTable.setCommandListener(this);

         ButtonWidget [] buttons = new ButtonWidget [SYMBOLS.length()];

         for (int i = 0; i < buttons.length; i++)
         {
            buttons [i] = new ButtonWidget(String.valueOf(SYMBOLS.charAt(i)));
            // Five buttons per row; e.g. button 7 sits in column 2, row 1, at 110, 80 before
            // scaling.
            buttons [i].setX(ScreenScale.scaleX(30 + i % 5 * 40));
            buttons [i].setY(ScreenScale.scaleY(40 + i / 5 * 40));
            // The inserting listener comes before the field, which goes back to the field's
            // screen.
            buttons [i].addListener(new TextInsertListener(this));
            buttons [i].addListener(this);
            symbolTable.addComponent(buttons [i]);
         }

         for (int i = 0; i < buttons.length; i++)
         {
            // Left and right wrap around the whole table: left from the first button goes to the
            // last.
            buttons [i].setNextFocusLeft(buttons [(i + buttons.length - 1) % buttons.length]);
            buttons [i].setNextFocusRight(buttons [(i + 1) % buttons.length]);
            // Up and down move by a row of five and wrap; with 20 symbols, up from button 2 goes
            // to 17.
            buttons [i].setNextFocusUp(buttons [(i + buttons.length - 5) % buttons.length]);
            buttons [i].setNextFocusDown(buttons [(i + 5) % buttons.length]);
         }
      }

      symbolTable.show();
   }

   /**
    * A symbol was chosen, or the table's "Trở lại": back to the field's screen.
    */
   public final void onAction(CommandEvent event)
   {
      getReturnScreen().show();
   }

   /**
    * Readies the field for an insertion from outside: the letter being typed is confirmed.
    */
   static void prepareEdit(InputField field)
   {
      // A following tap of the same key then types a new letter.
      field.lastKey = -1;
   }

   /**
    * The caret as a position counted from 1.
    */
   static int getCursorPosition(InputField field)
   {
      // e.g. a caret at 0 is position 1.
      return field.caret + 1;
   }

   /**
    * Moves the caret by the given amount from a position counted from 1.
    */
   static void moveCursor(InputField field, int amount, int position)
   {
      // setCaretPosition keeps the result within the text.
      field.setCaretPosition(position - 1 + amount);
   }

   public final void paint(Graphics g)
   {
      Renderer.getInstance().getLookAndFeel().paint(g, this);
      Renderer.getInstance().getLookAndFeel().paintOverlay(g, this);
   }

   protected final Dimension preferredSize()
   {
      return Renderer.getInstance().getLookAndFeel().getPreferredSize(this);
   }
}
