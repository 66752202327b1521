import java.util.Vector;

/**
 * A full screen: a title area, the content pane and, at getComponentAt(2), the soft-key bar
 * with the buttons of the screen's first two commands.
 */
public class BaseScreen extends Form
{
   /**
    * Key codes shared by every screen; rightKey2 starts equal to rightKey, so both are the same
    * key until one is changed.
    */
   static int leftKey = -6, rightKey = -7, rightKey2 = -7, backKey = -11, clearKey = -8;

   private Form content = new Form();

   private Form softBar = new Form();

   private ButtonWidget [] softButtons = {new ButtonWidget(""), new ButtonWidget("")};

   private Vector commands = new Vector();

   private CommandListener2 listener;

   private boolean needsLayout = true;

   /**
    * The component of this screen that has the focus.
    */
   Displayable2 focused;

   public BaseScreen()
   {
      // Children are in a fixed order: title at 0, content at 1, soft bar at 2. super is used
      // because this class's addComponent adds to the content pane.
      super.addComponent(new Form());
      super.addComponent(content);
      super.addComponent(softBar);

      content.setLayout(new StackLayout(2));
      softBar.getStyle().setBgColor(0x000000);
      softBar.setInsets(new Insets(1, 3));

      // There are always exactly two soft buttons: 0 on the left, 1 on the right.
      for (int i = 0; i < 2; i++)
      {
         softButtons [i].getStyle().setFgColor(0xFFFFFF);
         softButtons [i].getStyle().setBgTransparency(0);
         softButtons [i].setFocusable(false);
         softBar.addComponent(softButtons [i]);
      }
   }

   public void addComponent(Displayable2 c)
   {
      content.addComponent(c);
   }

   public void setLayout(Layout layout)
   {
      content.setLayout(layout);
   }

   public void setScrollable(boolean scrollable)
   {
      content.setScrollable(scrollable);
   }

   public final void addCommand(Command2 command)
   {
      commands.addElement(command);

      // Only the first two commands label a button; later ones are kept but get no button.
      if (commands.size() <= 2)
      {
         softButtons [commands.size() - 1].setText(command.getLabel());
      }
   }

   public final void setCommandListener(CommandListener2 listener)
   {
      this.listener = listener;
   }

   /**
    * The left (0) or right (1) soft button.
    */
   public final ButtonWidget getSoftButton(int index)
   {
      return softButtons [index];
   }

   private void fireCommand(int index)
   {
      // A soft key whose side has no command does nothing.
      if (index < commands.size())
      {
         Command2 command = (Command2)commands.elementAt(index);
         CommandEvent event = new CommandEvent(command);

         command.onAction(event);

         if (listener != null)
         {
            listener.onAction(event);
         }
      }
   }

   public void show()
   {
      App.get().show(this);
   }

   /**
    * Lays the screen out again and repaints it.
    */
   public final void refresh()
   {
      needsLayout = true;
      repaint();
   }

   /**
    * Told when a component of this screen takes the focus.
    */
   public void onFocusChanged(Displayable2 c)
   {
      repaint();
   }

   /**
    * From GameView: a soft key fires its command, any other key goes to keyPressed.
    */
   public void onKeyPressed(int keyCode)
   {
      if (keyCode == leftKey)
      {
         fireCommand(0);
      }
      else if (keyCode == rightKey || keyCode == rightKey2)
      {
         fireCommand(1);
      }
      else
      {
         keyPressed(keyCode);
      }
   }

   public void onKeyReleased(int keyCode)
   {
      keyReleased(keyCode);
   }

   /**
    * Whether the key last pressed has been held (repeated): a search field is cleared when the
    * clear key is released after a hold.
    */
   boolean keyHeld;

   /**
    * From GameView while a key is held: the arrows repeat.
    */
   public final void onKeyRepeat(int keyCode)
   {
      // Codes -1 to -4 are the arrows as keyPressed reads them (Up, Down, Left, Right); only they
      // repeat, but keyHeld is set for any held key.
      if (keyCode <= -1 && keyCode >= -4)
      {
         onKeyPressed(keyCode);
      }
      keyHeld = true;
   }

   /**
    * The arrows move the focus (the focused component's links first, else Up and Down to the
    * previous or next focusable component); other keys go to the focused component.
    */
   public void keyPressed(int keyCode)
   {
      Displayable2 link = null;

      if (focused != null)
      {
         link = keyCode == -1 ? focused.nextFocusUp : keyCode == -2 ? focused.nextFocusDown : keyCode == -3 ? focused.nextFocusLeft : keyCode == -4 ? focused.nextFocusRight : null;
      }

      if (link != null)
      {
         link.requestFocus();
      }
      else if (keyCode == -1 || keyCode == -2)
      {
         Vector order = new Vector();
         focusables(content, order);

         if (order.size() > 0)
         {
            int i = order.indexOf(focused);

            // The index wraps: with 3 focusables, Down at index 2 gives 3, which becomes 0, and Up
            // at 0 gives -1, which becomes 2. With nothing focused, Down picks the first and Up
            // picks the last.
            i = i < 0 ? (keyCode == -2 ? 0 : -1) : i + (keyCode == -2 ? 1 : -1);

            ((Displayable2)order.elementAt((i + order.size()) % order.size())).requestFocus();
         }
      }
      else if (focused != null)
      {
         focused.keyPressed(keyCode);
      }
   }

   public void keyReleased(int keyCode)
   {
      if (focused != null)
      {
         focused.keyReleased(keyCode);
      }
   }

   private static void focusables(Form form, Vector order)
   {
      for (int i = 0; i < form.getComponentCount(); i++)
      {
         Displayable2 c = form.getComponentAt(i);

         // A visible focusable form is taken as one stop and not searched; the children of an
         // invisible form are skipped.
         if (c.isVisible() && c.isFocusable())
         {
            order.addElement(c);
         }
         else if (c.isVisible() && c instanceof Form)
         {
            focusables((Form)c, order);
         }
      }
   }

   private Displayable2 componentAt(Form form, int x, int y)
   {
      // Searches last to first, so the component added last wins where bounds overlap; a form with
      // no child under the point gives null, not the form.
      for (int i = form.getComponentCount() - 1; i >= 0; i--)
      {
         Displayable2 c = form.getComponentAt(i);

         if (c.isVisible() && x >= c.getX() && y >= c.getY() && x < c.getX() + c.getWidth() && y < c.getY() + c.getHeight())
         {
            return c instanceof Form ? componentAt((Form)c, x, y) : c;
         }
      }

      return null;
   }

   /**
    * A tap on the soft-key bar fires the command of that side; a tap on a component focuses it.
    */
   public final void onPointerPressed(int x, int y)
   {
      // Only the content pane is searched; a tap on the soft-key bar acts on release.
      Displayable2 c = componentAt(content, x, y);

      if (c != null && c.isFocusable())
      {
         c.requestFocus();
      }

      if (c != null)
      {
         c.pointerPressed(x, y);
      }
   }

   public final void onPointerReleased(int x, int y)
   {
      Displayable2 c = componentAt(content, x, y);

      // Which half of the screen the release falls in picks the command: on a screen 240 wide, x
      // 119 fires 0 and x 120 fires 1.
      if (y >= softBar.getY())
      {
         fireCommand(x < getWidth() / 2 ? 0 : 1);
      }
      else if (c != null)
      {
         c.pointerReleased(x, y);
      }
   }

   /**
    * Dragging does nothing on these screens.
    */
   public final void onPointerDragged(int x, int y)
   {
   }

   public final void onSizeChanged(int width, int height)
   {
      ScreenScale.screenWidth = width;
      ScreenScale.screenHeight = height;
      // The soft-key bar takes the bottom scaleY(24) pixels and the content pane the rest.
      ScreenScale.contentHeight = height - ScreenScale.scaleY(24);
      refresh();
   }

   /**
    * From GameView on every turn: lays the screen out when it was asked to, and gives the
    * focus to the first focusable component if none has it.
    */
   public final void processEvents()
   {
      if (needsLayout)
      {
         // Cleared before laying out, so a refresh asked for during layout sets it again and is
         // run on the next turn.
         needsLayout = false;

         setWidth(ScreenScale.screenWidth);
         setHeight(ScreenScale.screenHeight);
         content.setWidth(ScreenScale.screenWidth);
         content.setHeight(ScreenScale.contentHeight);
         softBar.setY(ScreenScale.contentHeight);
         softBar.setWidth(ScreenScale.screenWidth);
         softBar.setHeight(ScreenScale.screenHeight - ScreenScale.contentHeight);
         content.layout();

         Vector order = new Vector();
         focusables(content, order);

         // Focus goes to the first focusable only when no component has it.
         if (focused == null && order.size() > 0)
         {
            ((Displayable2)order.elementAt(0)).requestFocus();
         }

         repaint();
      }
   }

   /**
    * True while a layout is pending, so that GameView does not sleep before it is done.
    */
   public final boolean isBusy()
   {
      return needsLayout;
   }

   /**
    * GameView flushes the whole canvas after painting a screen that returns false.
    */
   public final boolean needsPartialFlush()
   {
      return false;
   }

   /**
    * Called when the screen is left or shown: no soft button stays pressed.
    */
   public final void release()
   {
      softButtons [0].markNormal();
      softButtons [1].markNormal();
   }

   /**
    * The screen's own drawing, over its background: sets the screen's font and colour.
    */
   public void paint(Graphics g)
   {
      Renderer.getInstance().getLookAndFeel().setForeground(g, this);
   }

   /**
    * Draws the whole screen: background (below the top margin), the screen's own drawing,
    * the content pane and the soft-key bar.
    */
   final void paint(Graphics g, boolean background)
   {
      // The background starts below the top margin, so the strip above it is not painted here.
      int top = getStyle().getMargin(0);

      g.setColor(getStyle().getBgColor());
      g.fillRect(0, top, ScreenScale.screenWidth, ScreenScale.screenHeight - top);
      g.setFont(getStyle().getFont());
      paint(g);
      // Removes any translation left by the screen's own paint, so the content pane draws at its
      // own coordinates.
      g.translate(-g.getTranslateX(), -g.getTranslateY());
      content.paint(g);

      int y = softBar.getY(), h = softBar.getHeight(), left = softBar.getStyle().getPadding(1);
      int count = softBar.getComponentCount();

      for (int i = 0; i < count; i++)
      {
         Displayable2 c = softBar.getComponentAt(i);

         // Soft buttons are placed on every paint: the first at the left padding, the last flush
         // against the right padding, any middle one centred. For example, a bar 240 wide with
         // padding 3 puts a button 40 wide at x 197.
         c.setWidth(c.getPreferredWidth());
         c.setHeight(c.getPreferredHeight());
         c.setX(i == 0 ? left : i == count - 1 ? softBar.getWidth() - left - c.getWidth() : (softBar.getWidth() - c.getWidth()) / 2);
         c.setY(y + (h - c.getHeight()) / 2);
      }

      softBar.paint(g, true);
   }
}
