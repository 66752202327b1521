import java.util.Timer;

/**
 * Screen for searching places by keyword and browsing the results page by page.
 */
public final class SearchScreen extends BaseScreen implements CommandListener2
{
   /**
    * These constants provide the softkey labels.
    */
   private static String labelBack = "Trở lại", labelOptions = "Tùy chọn", labelDelete = "Xóa", labelView = "Xem", labelBackPadded = " Trở lại", labelSpace = " ";

   /**
    * The list label
    */
   private static String labelList = "Danh sách";

   /**
    * The title texts.
    */
   private static String titleKeywords = "Địa điểm >> Từ khóa hay dùng", titlePlaces = "Địa điểm";
   
   private static String titleDetails = "Địa điểm >> Chi tiết";

   /**
    * The title icon and the icon of the keyword list.
    */
   private Image titleIcon, pinIcon;

   /**
    * The arrows.
    */
   private Image backIcon = null, nextIcon = null;

   /**
    * The main font
    */
   private Font2 font = null;

   /**
    * The keyword field.
    */
   private InputField searchForm;

   /**
    * Menu options if needed.
    */
   private ItemBrowser2 menu;

   /**
    * The commands.
    */
   private Command2 cmdBack = new Command2(labelBack), cmdView = new Command2(labelView), cmdList = new Command2(labelList), cmdBackPadded = new Command2(labelBackPadded), leftKey = new Command2("Left"), rightKey = new Command2("Right");

   /**
    * The screen to return to.
    */
   private BaseScreen parent;

   /**
    * The data loading label.
    */
   private Label loadingLabel = new Label("Xin vui lòng chờ trong khi tải dữ liệu ...");

   /**
    * The result parser for places.
    */
   private ResultParser searchEngine;

   /**
    * The current page of results and the total result count.
    */
   private int pageIndex = 0, resultCount = 0;

   /**
    * The list view.
    */
   ItemBrowserPane resultList = null;
   
   /**
    * The place ids of the listed items.
    */
   int [] placeIds;

   /**
    * The number of place ids.
    */
   int placeIdCount = 0;

   /**
    * The option menu implementation.
    */
   private OptionMenu optionMenu = null;

   /**
    * The search categories.
    */
   private String [] categories = {"cafe", "karaoke", "bar", "restaurant", "hotel", "cinema", "shop"};

   /**
    * The search timeout timer.
    */
   private Timer timeoutTimer;

   /**
    * The flags.
    */
   private boolean searchedOnce = false, showResults  = false, busy = false;

   /**
    * The hints label.
    */
   private Label hintLabel = new Label("Tra từ");

   /**
    * The title label.
    */
   private String title  = titleKeywords;

   /**
    * A small filled circle used as the icon of the result list.
    */
   private Image bulletIcon = null;

   /**
    * Creates the search screen.
    */
   public SearchScreen(BaseScreen p)
   {
      /*
       * Store the parent.
       */

      this.parent = p;

      /*
       * Create the basic menu layout.
       */

      setLayout(new ScaleLayout(ScreenScale.screenWidth, ScreenScale.screenHeight));

      /*
       * Take the shared title icon at half its size.
       */

      titleIcon = MainMenu.icons[4];
      // Halves the shared icon with integer division, e.g. 41 x 40 becomes 20 x 20.
      titleIcon = titleIcon.scaleTo(titleIcon.getWidth() / 2, titleIcon.getHeight() / 2);

      try
      {
         /*
          * Initialize the image icons.
          */

         pinIcon = Image.createImage("/icondiadiem.png");

         bulletIcon = Image.createBlank(7, 7);

         nextIcon = Image.createImage("/Icons/next.png");
         backIcon = Image.createImage("/Icons/back.png");

         // The bullet is filled only after both arrow images load; any failure above leaves it
         // blank.
         Graphics g = bulletIcon.getGraphics();
         g.setColor(0x54AFDE);
         g.fillArc(0, 0, bulletIcon.getWidth(), bulletIcon.getHeight(), 0, 360);
      }
      catch (Exception ex)
      {
         // A load failure is only printed; icons not reached stay null.
         ex.printStackTrace();
      }

      /*
       * Add the search form
       */

      searchForm = new InputField();

      if (ScreenScale.screenWidth < 240)
      {
         searchForm.getStyle().setMargin(0, 0, 0, 0);
      }

      /*
       * Create the result list.
       */

      resultList = new ItemBrowserPane(pinIcon, ScreenScale.screenWidth - 10, ScreenScale.scaleY(230));

      resultList.setX(4);
      // The list sits at scaled 65, below the search field at 36 with height 24; the hidden menu
      // also starts at 36 and covers both.
      resultList.setY(ScreenScale.scaleY(65));

      /*
       * Add the empty place id array.
       */

      placeIds = new int [7];

      // Seven slots, matching the page size passed to parseResponse and the divisor in the page
      // label.
      for (int i = 0; i < 7; i++)
      {
         placeIds [i] = 0;
      }

      /*
       * Reset the page index and other params.
       */

      this.font = getStyle().getFont();

      // Must run after resultList, placeIds and searchForm exist, since it fills and focuses them.
      resetState();

      /*
       * Add the result list.
       */

      addComponent(resultList);

      /*
       * Add the search form.
       */

      searchForm.setFocusPainted(false);

      searchForm.setX(4);
      searchForm.setY(ScreenScale.scaleY(36));
      searchForm.setPreferredSize(new Dimension(ScreenScale.screenWidth - 10, ScreenScale.scaleY(24)));

      searchForm.addListener(this);
      searchForm.setQwerty(ScreenScale.qwertyKeyboard);
      searchForm.setScrollVisible(false);

      App.setMargins(0, 0, 8, 0);

      addComponent(searchForm);

      /*
       * List keyboard navigation.
       */

      searchForm.setNextFocusUp(searchForm);
      searchForm.setNextFocusLeft(searchForm);

      /*
       * Create the search engine.
       */

      searchEngine = new ResultParser(this);
      searchEngine.setCallback(this);

      /*
       * Add the item browser, hidden at first.
       */

      menu = new ItemBrowser2(ScreenScale.screenWidth - 10, ScreenScale.scaleY(259));

      menu.setX(4);
      menu.setY(ScreenScale.scaleY(36));
      menu.setVisible(false);

      addComponent(menu);

      /*
       * Creates left and right soft keys.
       */

      addCommand(leftKey);
      addCommand(rightKey);

      /*
       * Add the command listener.
       */

      setCommandListener(this);

      setScrollable(false);

      /*
       * Set up the hint label.
       */

      Form contents = (Form)getComponentAt(2);
      // The cast assumes the component at index 2 is a Form; anything else throws
      // ClassCastException.
      contents.setInsets(new Insets(1, 3));

      hintLabel.setAlignment(4);
      hintLabel.getStyle().setFgColor(0xffffff);
      hintLabel.getStyle().setBgTransparency(0);
      hintLabel.setPreferredSize(new Dimension(100, ScreenScale.scaleY(15)));

      contents.insertComponent(1, hintLabel);

      /*
       * Register the screen as command listener again.
       */

      setCommandListener(this);

      /*
       * Create the option menu.
       */

      optionMenu = new OptionMenu(this);
      // The same two options are rebuilt in onFocusChanged whenever the field or the list gains
      // focus.
      optionMenu.addOption(cmdView);
      optionMenu.addOption(cmdBack);
      optionMenu.setListener(this);

      /*
       * Add the loading label.
       */

      loadingLabel.setX(4);
      loadingLabel.setY(ScreenScale.scaleY(78));
      loadingLabel.setVisible(false);

      addComponent(loadingLabel);

      /*
       * Set the keyboard navigation targets of the search form.
       */

      searchForm.setNextFocusLeft(searchForm);
      searchForm.setNextFocusUp(searchForm);
      // The field keeps focus on left, up and right; only down leaves it, into the list, whose up
      // and left lead back.
      searchForm.setNextFocusRight(searchForm);

      /*
       * Allow list navigation out of the search form.
       */

      searchForm.setNextFocusDown(resultList);

      resultList.setNextFocusUp(searchForm);
      resultList.setNextFocusLeft(searchForm);
   }


   public final void paint(Graphics g)
   {
      // Recomputed on every paint so the menu always ends 4 pixels above the soft bar.
      menu.setPreferredSize(new Dimension(ScreenScale.screenWidth - 4, ScreenScale.softBarY - menu.getY() - 4));

      /*
       * Draw the parent screen and buttons.
       */

      super.paint(g);

      /*
       * Draw title icons and text for the menu.
       */

      g.drawImage(titleIcon, 25, ScreenScale.scaleY(5));
      g.setColor(0x000000);
      g.drawString(title, 50, ScreenScale.scaleY(8));

      if (showResults)
      {
         if (pageIndex > 0)
         {
            g.drawImage(backIcon, 105, ScreenScale.scaleY(10));
         }

         // Page count is resultCount / 7, plus one for a remainder: 14 results show "/ 2", 15 show
         // "/ 3". The next arrow appears only when a later page exists, 10 pixels past the label
         // at x 120.
         if (resultCount % 7 == 0)
         {
            String label = "Trang " + (pageIndex + 1) + " / " + (resultCount / 7);

            if ((pageIndex + 1) < (resultCount / 7))
            {
               g.drawImage(nextIcon, 120 + font.stringWidth(label) + 10, ScreenScale.scaleY(10));
            }

            g.drawString(label, 120, ScreenScale.scaleY(8));
         }
         else
         {
            String label = "Trang " + (pageIndex + 1) + " / " + (resultCount / 7 + 1);

            if ((pageIndex) < (resultCount / 7))
            {
               g.drawImage(nextIcon, 120 + font.stringWidth(label) + 10, ScreenScale.scaleY(10));
            }

            g.drawString(label, 120, ScreenScale.scaleY(8));
         }
      }

      /*
       * Draw a gray title line.
       */

      g.setColor(0xcccccc);
      g.drawLine(0, ScreenScale.scaleY(30), ScreenScale.screenWidth, ScreenScale.scaleY(30));
   }


   /**
    * Handles key presses on this menu.
    */
   public final void keyPressed(int keyCode)
   {
      // Any NullPointerException below is swallowed, dropping the key.
      try
      {
         /*
          * Ignore keys while loading.
          */

          if (busy)
          {
             // busy is set before a loader thread starts and cleared when the search ends; all
             // keys are ignored meanwhile.
             return;
          }

          /*
           * Backspace key, we delete a character if typing is ongoing.
           */

          if (keyCode == -8)
          {
             // -8 deletes only without the Qwerty keyboard; either way the key is consumed and
             // never reaches super.
             if (!ScreenScale.qwertyKeyboard && searchForm.hasFocus())
             {
                /*
                 * Call the function handling backspace deletion.
                 */

                deleteChar();
             }

             return;
          }

          /*
           * The clear key when the Qwerty keyboard is set.
           */

          if (keyCode == 8)
          {
             // With the Qwerty keyboard 8 is the erase key; like -8 it is always consumed.
             if (ScreenScale.qwertyKeyboard && searchForm.hasFocus())
             {
                deleteChar();
             }

             return;
          }

         /*
          * The fire key triggers the view command unless the menu has focus.
          */

         if (keyCode == -5)
         {
            // Fire means view, except while the menu has focus.
            if (menu.hasFocus())
             {
                return;
             }

             onAction(new CommandEvent(cmdView));

             return;
         }

         /*
          * The up key.
          */

         if (keyCode == -1)
         {
            if (resultList.hasFocus())
            {
               /*
                * At the top of the list move focus back into the search field.
                */

               if (resultList.getSelectedIndex() == 0)
               {
                  // At the first entry up returns focus to the field instead of moving within the
                  // list.
                  searchForm.requestFocus();
                  resultList.repaint();

                  return;
               }

               resultList.keyPressed(keyCode);

               return;
            }
            else if (menu.hasFocus())
            {
               menu.keyPressed(keyCode);
            }

            return;
         }

         /*
          * The down key.
          */

         if (keyCode == -2)
         {
            // Down acts on the list whenever it is visible; the menu gets it only while the list
            // is hidden.
            if (resultList.isVisible())
            {
               /*
                * From the search field move focus into the list.
                */

               if (searchForm.hasFocus())
               {
                  resultList.requestFocus();
                  resultList.repaint();

                  return;
               }

               resultList.keyPressed(keyCode);

               return;
            }
            else if (menu.hasFocus())
            {
               menu.keyPressed(keyCode);
            }

            return;
         }

         /*
          * Handle the previous page command.
          */

         if (keyCode == -3)
         {
            // The label stays visible after a failed search too, so paging is blocked until
            // resetState or a successful search hides it.
            if (loadingLabel.isVisible())
            {
               return;
            }

            if (resultList.hasFocus())
            {
               /*
                * Show the previous page of results.
                */

               if (pageIndex > 0)
               {
                  pageIndex -= 1;
               }
               else
               {
                  return;
               }

               // The page is cleared and busy set before the loader starts, so ids from the old
               // page never mix with the new and input stays blocked until loading ends.
               resultList.clear();

               for (int i = 0; i < 7; i++)
               {
                  placeIds [i] = 0;
               }

               placeIdCount = 0;
               showResults = false;
               busy = true;

               resultList.setVisible(false);
               resultList.repaint();

               loadingLabel.setVisible(true);
               loadingLabel.setText("Đang tải dữ liệu ...");
               loadingLabel.repaint();

               (new PollThread(this)).start();
            }
            else
            {
               resultList.keyPressed(keyCode);
            }

            return;
         }

         /*
          * Handle the next page command or keypress.
          */

         if (keyCode == -4)
         {
            if (loadingLabel.isVisible())
            {
               return;
            }

            if (resultList.hasFocus())
            {
               /*
                * Show the next page of results.
                */

               if (pageIndex < (resultCount / 7))
               {
                  /*
                   * Deal with a possible edge condition to prevent the next command on the
                   * last page.
                   */

                  if (pageIndex == (resultCount / 7) - 1 && resultCount % 7 == 0)
                  {
                     // Exact multiples: with 14 results pages 0 and 1 exist; on page 1 the check
                     // above passes (1 < 2), so this stops a move to an empty page 2.
                     return;
                  }

                  pageIndex += 1;
               }
               else
               {
                  // With 15 results the last page is 2 (15 / 7), and 2 < 2 fails.
                  return;
               }

               resultList.clear();

               for (int i = 0; i < 7; i++)
               {
                  placeIds [i] = 0;
               }

               placeIdCount = 0;
               showResults = false;
               busy = true;

               resultList.setVisible(false);
               resultList.repaint();

               loadingLabel.setVisible(true);
               loadingLabel.setText("Đang tải dữ liệu ...");
               loadingLabel.repaint();

               (new ScanThread(this)).start();
            }
            else
            {
               resultList.keyPressed(keyCode);
            }

            return;
         }

         /*
          * Capital and small letters go to the search form.
          */

         if (keyCode >= 65 && keyCode <= 90 || keyCode >= 97 && keyCode <= 122)
         {
            // ASCII letters go straight to the field, whatever has focus.
            searchForm.keyPressed(keyCode);

            return;
         }

         /*
          * Call the base menu key handler for all other keys.
          */

         super.keyPressed(keyCode);
      }
      catch (NullPointerException e)
      {
      }
   }


  /**
    * Handling of key releases.
    */
   public final void keyReleased(int keyCode)
   {
      try
      {
         /*
          * The erase key is 8 when the Qwerty keyboard is set and the search field has focus, else -8.
          */

         int eraseKey = -8;

         // Must match the erase key used in keyPressed: 8 with the Qwerty keyboard, -8 without.
         if (ScreenScale.qwertyKeyboard && searchForm.hasFocus())
         {
            eraseKey = 8;
         }

         if (keyCode == eraseKey && keyHeld)
         {
            /*
             * The erase key has been held and released, so clear the field.
             */

            if (searchForm.hasFocus())
            {
               // Releasing a held erase key clears the whole field, not one character.
               searchForm.setText("");
            }
         }

         /*
          * If the up or down arrow keys are released call the parent's handler.
          */

         if (keyCode == -1 || keyCode == -2)
         {
            super.keyReleased(keyCode);
         }
      }
      catch (NullPointerException e)
      {
      }
   }


   /**
    * Handle the delete behaviour.
    */
   private void deleteChar()
   {
      String text = searchForm.getText();
      int caret = searchForm.getCaretPosition();

      if (caret > 0)
      {
         // The caret moves back first, so the character before the old caret is removed: "abc"
         // with caret 2 becomes "ac" with caret 1.
         caret -= 1;
         searchForm.setCaretPosition(caret);

         text = text.substring(0, caret) + text.substring(caret + 1, text.length());
         searchForm.setText(text);
      }

      // Focus returns to the field even when nothing was deleted.
      searchForm.setFocusable(true);
      searchForm.requestFocus();
   }


   /**
    * Returns the search form handle.
    */
   public final InputField getSearchField()
   {
      return searchForm;
   }


   /**
    * Handle the menu events here.
    */
   public final void onAction(CommandEvent commandEvent)
   {
      /*
       * Ignore commands while the engine is loading.
       */

      if (busy)
      {
         return;
      }

      /*
       * The command.
       */

      Command2 c = commandEvent.getCommand();

      /*
       * Handle the button requests.
       */

      if (c.equals(leftKey))
      {
         // Soft keys are dispatched by their current label, so labels must stay distinct:
         // labelBack and labelBackPadded differ only by the leading space and reach different
         // branches.
         if (getSoftButton(0).getText().equals(labelOptions))
         {
            optionMenu.show();

            return;
         }
         else if (getSoftButton(0).getText().equals(labelView))
         {
            /*
             * Switch to the place results.
             */

             title = titlePlaces;

             resultList.setImage(bulletIcon);

            /*
             * Remember that a search was made.
             */

            searchedOnce = true;

            /*
             * When the list has focus, load the selected entry.
             */

             if (resultList.hasFocus())
             {
                /*
                 * Close the option menu if it was shown.
                 */

                if (optionMenu.isShown())
                {
                   optionMenu.resetShown();

                   this.show();
                }

                // With the list focused, view opens the selected entry on a LookupThread;
                // otherwise the code below starts a keyword search.
                resultList.setVisible(false);
                resultList.repaint();

                /*
                 * Start the loading procedure.
                 */

                busy = true;

                /*
                 * Show the status label so that it can be updated by our helper threads.
                 */

                loadingLabel.setVisible(true);
                loadingLabel.setText("Đang tải dữ liệu ...");
                loadingLabel.repaint();

                searchForm.requestFocus();

                /*
                * Run the search on a separate thread.
                */

                (new LookupThread(this)).start();

                return;
            }

            if (optionMenu.isShown())
            {
               optionMenu.resetShown();

               this.show();
            }

            /*
             * For a blank string just reprompt.
             */

            if (searchForm.getText().trim().equals(""))
            {
               // Blank or whitespace-only text never starts a search; the list is hidden and a
               // prompt shown instead.
               resultList.setVisible(false);
               resultList.repaint();

               loadingLabel.setVisible(true);
               loadingLabel.setText("Mời bạn nhập từ khóa");
               loadingLabel.repaint();

               searchForm.requestFocus();

               showResults = false;

               return;
            }

           /*
            * Reset the page index to zero.
            */

           pageIndex = 0;
           
           // Page, list and ids are reset before the worker starts, so a new keyword always begins
           // at page 0.
           resultList.clear();

           for (int i = 0; i < 7; i++)
           {
              placeIds [i] = 0;
           }

           placeIdCount = 0;

           showResults = false;
           busy = true;

           resultList.setVisible(false);
           resultList.repaint();

           /*
            * Make the status label visible only when data is being loaded.
            */

           if (!loadingLabel.isVisible())
           {
              loadingLabel.setVisible(true);
           }

           loadingLabel.setText("Đang tải dữ liệu ...");
           loadingLabel.repaint();

           /*
            * Run the search on a separate thread.
            */

           (new WorkerThread(this)).start();

           // Switching the right soft key to labelBackPadded routes it to the return-to-results
           // branch below.
           setSoftkeyLabels(labelSpace, labelBackPadded);

           return;
         }
      }
      else if (c.equals(rightKey))
      {
         if (getSoftButton(1).getText().equals(labelDelete))
         {
            deleteChar();

            return;
         }
         else if (getSoftButton(1).getText().equals(labelBack))
         {
            /*
             * Go back to the keyword list, or to the parent screen if no search was made.
             */

             if (searchedOnce)
             {
               // After a search the back key returns to the keyword list; before one it leaves the
               // screen.
               title = titleKeywords;
               resetState();
            }
            else
            {
               parent.show();
            }

            return;
         }
         else if (getSoftButton(1).getText().equals(labelBackPadded))
         {
            /*
             * Go back to the result list.
             */

            title = titlePlaces;

            menu.setVisible(false);
            menu.repaint();

            searchForm.setVisible(true);
            searchForm.setFocusable(true);
            searchForm.repaint();

            showResults = true;

            resultList.setImage(bulletIcon);

            resultList.setVisible(true);
            resultList.setFocusable(true);
            resultList.requestFocus();
            resultList.repaint();

            return;
         }
      }
      else if (c.equals(cmdBack))
      {
         /*
          * Remove the options screen from view.
          */

          show();

         /*
          * Go back to the keyword list, or to the parent screen if no search was made.
          */

         title = titlePlaces;

         // The title set above is replaced when searchedOnce holds; otherwise the parent screen is
         // shown.
         if (searchedOnce)
         {
            title = titleKeywords;
            resetState();
         }
         else
         {
           parent.show();
         }

         return;
      }
      else if (c.equals(cmdBackPadded))
      {
         /*
          * Go back to the result list.
          */

         title = titlePlaces;

         menu.setVisible(false);
         menu.repaint();

         searchForm.setFocusable(true);

         showResults = true;

         resultList.setImage(bulletIcon);

         resultList.setVisible(true);
         resultList.setFocusable(true);
         resultList.requestFocus();
         resultList.repaint();

         return;
      }
      else if (c.equals(cmdView))
      {
         /*
          * Switch to the place results.
          */

         title = titlePlaces;

         resultList.setImage(bulletIcon);

         /*
          * Remember that a search was made.
          */

         searchedOnce = true;

         /*
          * When the list has focus, load the selected entry.
          */

         if (resultList.hasFocus())
         {
            /*
             * Close the option menu if it was shown.
             */

            if (optionMenu.isShown())
            {
               optionMenu.resetShown();
               show();
            }

            resultList.setVisible(false);
            resultList.repaint();

            /*
             * Start the loading procedure.
             */

            busy = true;

            /*
             * Show the status label so that it can be updated by our helper threads.
             */

            loadingLabel.setVisible(true);
            loadingLabel.setText("Đang tải dữ liệu ...");
            loadingLabel.repaint();

            searchForm.requestFocus();

            /*
             * Run the search on a separate thread.
             */

             (new LookupThread(this)).start();

            return;
         }

         if (optionMenu.isShown())
         {
            optionMenu.resetShown();
            show();
         }

         /*
          * For a blank string just reprompt.
          */

         if (searchForm.getText().trim().equals(""))
         {
            resultList.setVisible(false);
            resultList.repaint();

            loadingLabel.setVisible(true);
            loadingLabel.setText("Mời bạn nhập từ khóa");
            loadingLabel.repaint();

            searchForm.requestFocus();

            showResults = false;

            return;
         }

        /*
         * Reset the page index to zero.
         */

        pageIndex = 0;

        /*
         * Reset the place id array.
         */
        resultList.clear();

        for (int i = 0; i < 7; i++)
        {
           placeIds [i] = 0;
        }

        placeIdCount = 0;

        showResults = false;
        busy = true;

        resultList.setVisible(false);
        resultList.repaint();

        /*
         * Make the status label visible only when data is being loaded.
         */

        if (!loadingLabel.isVisible())
        {
           loadingLabel.setVisible(true);
        }

        loadingLabel.setText("Đang tải dữ liệu ...");
        loadingLabel.repaint();

        /*
         * Run the search on a separate thread.
         */

        (new WorkerThread(this)).start();

        setSoftkeyLabels(labelSpace, labelBackPadded);

        return;
      }
      else if (commandEvent.getCommand() == cmdList)
      {
         /*
          * Show the list.
          */

         menu.setVisible(false);
         // Matched by reference, unlike the other commands, so only this instance triggers it.
         menu.setFocusable(false);
         menu.repaint();

         searchForm.setFocusable(true);
         searchForm.repaint();

         resultList.setVisible(true);
         resultList.setFocusable(true);
         resultList.requestFocus();
         resultList.repaint();

         return;
      }
   }


   /**
    * Runs the search for the current page, with a 15 second timeout.
    */
   public final void performSearch()
   {
      /*
       * Set the timeout timer.
       */

      timeoutTimer = new Timer();
      // parseResponse runs on the calling thread with the current page and a page size of 7; the
      // 15 second timer is cancelled on both outcomes.
      timeoutTimer.schedule(new SearchTimeoutTask(this), 15000);

      /*
       * Parse the results for the current page.
       */

      if (searchEngine.parseResponse(searchForm.getText(), pageIndex, 7))
      {
         /*
          * Cancel timeout timer.
          */

         timeoutTimer.cancel();

          loadingLabel.setVisible(false);
          loadingLabel.repaint();

          showResults = true;
          busy = false;

          resultList.setVisible(true);
          resultList.setFocusable(true);
          resultList.requestFocus();
          resultList.repaint();

          return;
      }
      else
      {
         // A failed page resets paging and the count; the list stays hidden and the label shows
         // the no-results text.
         pageIndex = 0;
         resultCount = 0;

         /*
          * Cancel timeout timer.
          */

         timeoutTimer.cancel();

         /*
          * No results were found, just alert the user.
          */

          busy = false;

          loadingLabel.setText("Không có kết quả");
          loadingLabel.repaint();

          searchForm.requestFocus();
      }
   }


   /**
    * Updates the softkeys and the hint for the component that was shown.
    *
    * @param   d   the component that was shown.
    */
   public final void onFocusChanged(Displayable2 d)
   {
      if (d instanceof InputField)
      {
         // The labels set here decide which onAction branch the soft keys reach.
         setSoftkeyLabels(SearchScreen.labelOptions, SearchScreen.labelDelete);

         optionMenu.clearOptions();
         optionMenu.addOption(this.cmdView);
         optionMenu.addOption(this.cmdBack);

         hintLabel.setText("Tìm kiếm");
         repaint();

         super.onFocusChanged(d);
      }
      else if (d instanceof ItemBrowser2)
      {
         setSoftkeyLabels(SearchScreen.labelSpace, SearchScreen.labelBack);

         hintLabel.setText(" ");
         repaint();

         super.onFocusChanged(d);
      }
      else if (d instanceof ItemBrowserPane)
      {
         setSoftkeyLabels(SearchScreen.labelOptions, SearchScreen.labelBack);

         hintLabel.setText(SearchScreen.labelView);

         optionMenu.clearOptions();
         optionMenu.addOption(this.cmdView);
         optionMenu.addOption(this.cmdBack);

         repaint();

         super.onFocusChanged(d);
      }
   }


    /**
     * Appends a place id to the array.
     *
     * @param id   the place id to append.
     */
   public final void addPlaceId(int id)
   {
      // No bound check: an eighth id before a reset throws ArrayIndexOutOfBoundsException, so
      // callers reset placeIdCount before each page.
      placeIds [placeIdCount++] = id;
   }


   /**
    * Adds the specified element to the list.
    *
    * @param   item  the item to add to the list.
    */
   public final void addListItem(String item)
   {
      this.resultList.addItem(item);
   }


   /**
    * Sets the reported result count.
    *
    * @param count   the reported result count.
    */
   public final void setResultCount(int count)
   {
      resultCount = count;
   }


   /**
    * This method resets our state.
    */
   private void resetState()
   {
      /*
       * Reset the place id array.
       */

       for (int i = 0; i < 7; i++)
       {
          placeIds [i] = 0;
       }

       placeIdCount = 0;

       /*
        * Reset result count.
        */

       resultCount = 0;

       /*
        * Reset the meta flags.
        */

       showResults = false;
       // With searchedOnce cleared, the next back command leaves the screen unless another view
       // happens first.
       searchedOnce = false;

       resultList.setImage(pinIcon);

       resultList.clear();

       // Seven fixed entries, as many as categories holds, shown with pinIcon.
       resultList.addItem("Quán cafe");
       resultList.addItem("Karaoke");
       resultList.addItem("Quán bar");
       resultList.addItem("Nhà hàng");
       resultList.addItem("Khách sạn");
       resultList.addItem("Rạp chiếu phim");
       resultList.addItem("Cửa hàng thời trang");

       resultList.setVisible(true);
       resultList.repaint();

       loadingLabel.setVisible(false);

       searchForm.setText("");
       searchForm.setFocusable(true);
       searchForm.requestFocus();

       searchForm.repaint();
   }


   /**
    * Sets the label for both the left and right soft keys.
    *
    * @param   left     a new label for the left soft key.
    * @param   right    a new label for the right soft key.
    */
   private void setSoftkeyLabels(String left, String right)
   {
      getSoftButton(0).setText(left);
      getSoftButton(1).setText(right);
   }


   /*
    * Accessors used by the loader threads.
    */

   static int resultCountOf(SearchScreen screen)
   {
      return screen.resultCount;
   }


   static void resetPageIndex(SearchScreen screen, int index)
   {
      // The index argument is ignored; the page always becomes 0.
      screen.pageIndex = 0;
   }


   static void resetResultCount(SearchScreen screen, int count)
   {
      // The count argument is ignored; the count always becomes 0.
      screen.resultCount = 0;
   }


   static InputField searchFieldOf(SearchScreen screen)
   {
      return screen.searchForm;
   }


   static String [] categoriesOf(SearchScreen screen)
   {
      return screen.categories;
   }


   static void setTimeoutTimer(SearchScreen screen, Timer timer)
   {
      screen.timeoutTimer = timer;
   }


   static Timer timeoutTimerOf(SearchScreen screen)
   {
      return screen.timeoutTimer;
   }


   static Label loadingLabelOf(SearchScreen screen)
   {
      return screen.loadingLabel;
   }


   static void clearBusy(SearchScreen screen, boolean flag)
   {
      // The flag argument is ignored; busy always becomes false.
      screen.busy = false;
   }


   static ResultParser searchEngineOf(SearchScreen screen)
   {
      return screen.searchEngine;
   }


   static int pageIndexOf(SearchScreen screen)
   {
      return screen.pageIndex;
   }


   static void setShowResults(SearchScreen screen, boolean show)
   {
      screen.showResults = show;
   }


   static String detailsTitle()
   {
      return titleDetails;
   }


   static void setTitleText(SearchScreen screen, String text)
   {
      screen.title = text;
   }


   static ItemBrowser2 menuOf(SearchScreen screen)
   {
      return screen.menu;
   }


   static String spaceLabel()
   {
      return labelSpace;
   }


   static String backPaddedLabel()
   {
      return labelBackPadded;
   }


   static void applySoftkeyLabels(SearchScreen screen, String left, String right)
   {
      screen.setSoftkeyLabels(left, right);
   }
}
