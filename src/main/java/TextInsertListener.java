/**
 * Inserts the pressed ButtonWidget's text into the editor at its cursor and redraws the current
 * screen. The code treats the cursor position as one past the insertion index: with text "abc",
 * cursor 2 and insert "x", the result is "axbc". prepareEdit runs before the text is replaced, and
 * moveCursor runs after.
 */
final class TextInsertListener
implements CommandListener2 {
    private final InputField editor;


    TextInsertListener(InputField editor) {
        this.editor = editor;
    }


    public final void onAction(CommandEvent commandEvent) {
        String insertText = ((ButtonWidget) commandEvent.getSource()).getText();
        String text = this.editor.getText();
        InputField field = this.editor;

        InputField.prepareEdit(field);
        field.setText(text.substring(0, InputField.getCursorPosition(field) - 1) + insertText + text.substring(InputField.getCursorPosition(field) - 1, text.length()));
        InputField.moveCursor(field, 1, InputField.getCursorPosition(field));
        App.get().getCurrentScreen().refresh();
    }
}
