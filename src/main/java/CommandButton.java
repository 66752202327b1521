/**
 * Command that, when activated, opens the editor of the input field it was built with.
 */
final class CommandButton
        extends Command2 {
    private final InputField editor;


    CommandButton(InputField editor, String label) {
        super(label);
        this.editor = editor;
    }


    public final void onAction(CommandEvent commandEvent) {
        this.editor.openEditor();
    }
}
