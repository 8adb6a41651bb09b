/*
 * Shows HTML pages in a read-only text pane inside a frame, with Back, Forward, Home, Print and
 * Save toolbar actions. Each action and each clicked link runs on its own new thread. showPageAdd
 * pushes the outgoing currentUrl into the history held by undoEditor before loading; Back and
 * Forward instead trade currentUrl for a stored entry and load that. Page changes and history
 * steps lock undoEditor so they run one at a time, and updateButtons then enables the arrows from
 * its counter. When started through main, closing the window ends the JVM.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.net.Authenticator;
import java.net.MalformedURLException;
import java.net.PasswordAuthentication;
import java.net.URL;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.JToolBar;
import javax.swing.JViewport;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CannotRedoException;
import javax.swing.undo.CannotUndoException;
import javax.swing.undo.CompoundEdit;

public class Online extends JFrame implements HyperlinkListener, Runnable {
      /**
       * Shared by every window: the constructor points it at Index.htm in the Help folder for
       * Globals.language under the working directory, and Home loads it.
       */
      public static String homePage;
      /**
       * URL of the page last requested through showPage. It is set before the load, so it also
       * holds a page that failed to load; history entries are built from it.
       */
      protected String currentUrl;
      protected JTextPane htmlPane;
      protected JToolBar toolBar;
      protected JButton homeButton;
      protected JButton backButton;
      protected JButton forwardButton;
      protected JButton reloadButton;
      protected JButton printButton;
      protected JButton saveButton;
      /**
       * Back/forward history, and also the lock that keeps page loads from showPageAdd, Back and
       * Forward from interleaving.
       */
      protected MyCompoundEditor undoEditor = new MyCompoundEditor(this);
      /**
       * Set to "external" only when launched through main; then closing the window calls
       * System.exit, otherwise the close listener does nothing.
       */
      public static String startupMode = "internal";

/**
 * Starts the viewer as its own program. args[0] is both the window title and the first URL shown,
 * so running with no argument throws and the exception is only logged.
 */
public static void main(String args[]){
      try{
            Globals.programGUI = "Automize";
            Globals.loadStartupData("admin");
            Online.startupMode = "external";
            // The constructor builds and shows the frame; the new thread then loads the first page
            // through run.
            Thread td = new Thread(new Online(args[0]));
            td.start();
      }
      catch(Exception ex){
            Log.debug(ex);
      }
}

/**
 * Loads currentUrl without recording history, so Back stays disabled for the first page.
 */
public void  run(){
      try{
            showPage(currentUrl);
            setVisible(true);
      }
      catch(Exception ex){
            Log.debug(ex);
      }
}

      Online(String title){
            super(title);
            this.homePage = "file:"+System.getProperty("user.dir")+File.separator+"Help"+File.separator+Globals.language+File.separator+"Index.htm";
            currentUrl = title;

            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            int windowWidth = screenSize.width;
            int windowHeight = screenSize.height;
            // Screens 640 pixels wide or less get a full-screen window; wider ones get 90% of each
            // side, centred. Example: 1920x1080 gives a 1728x972 window at (96, 54).
            if(windowWidth <= 640){
                  windowWidth = screenSize.width;
                  windowHeight = screenSize.height;
                  setSize(windowWidth,windowHeight);
            }
            else{
                  windowWidth = screenSize.width - (screenSize.width / 10);
                  windowHeight = screenSize.height - (screenSize.height / 10);

                  setSize(windowWidth,windowHeight);
                  setLocation(((int)(screenSize.width / 2)-(int)(windowWidth/2)),((int)(screenSize.height / 2)-(int)(windowHeight/2)));
            }

            // Set up toolbar.
            createToolBar();
            this.getContentPane().add(toolBar,BorderLayout.NORTH);

            // Set up display area for HTML docs.
            htmlPane = new JTextPane();
            // HTMLEditorKit renders the loaded pages; setEditable(false) is needed because an
            // editable pane does not fire hyperlink events to hyperlinkUpdate.
            htmlPane.setEditorKit(new HTMLEditorKit());
            htmlPane.setEditable(false);
            htmlPane.addHyperlinkListener(this);
            JScrollPane scroller = new JScrollPane();
            JViewport vp = scroller.getViewport();
            vp.add(htmlPane);
            this.getContentPane().add(scroller,BorderLayout.CENTER);

            // The default authenticator applies to the whole JVM; it answers proxy requests only.
            Authenticator.setDefault(new onlineAuth(this));
            // Proxy settings are copied into JVM system properties only when the stored flag is
            // exactly "true".
            if(Globals.httpProxyEnable.equals("true")){
                  System.getProperties().put("proxySet", Globals.httpProxyEnable);
                  System.getProperties().put("proxyHost", Globals.httpProxyServer);
                  System.getProperties().put("proxyPort", Globals.httpProxyPort);
            }

            // Display home page.
            htmlPane.setText("please wait...");
            setIconImage(Globals_GUI.getApplicationImage());
            addWindowListener(new WindowAdapter() {
                  public void windowClosing (WindowEvent e) {
                        if (Online.startupMode.equals("external")) {
                              System.exit(0);
                        }
                  }
            });
            // The frame becomes visible here, before any page has loaded; run calls setVisible
            // again after the first load.
            this.show();
      }

      // Set up the ToolBar
      protected void createToolBar() {
            // Back trades currentUrl into the newest back slot, steps the counter down so that
            // slot becomes the next forward entry, and loads the page the slot held. With history
            // [A], counter 1 and B showing, Back leaves [B] with counter 0 and shows A.
            Action backAction = new AbstractAction("Back") {
                  public void actionPerformed(ActionEvent evt) {
                        Thread tdBack = new Thread() {
                              public void run() {
                                    // History steps and new pages take turns, so each sees the last one's result.
                                    synchronized (undoEditor) {
                                          try {
                                                // swapURL has to run before undo, because it reads
                                                // and replaces the slot just below the counter.
                                                String undoTitle = undoEditor.swapURL(currentUrl);
                                                undoEditor.undo();
                                                showPage(undoTitle);
                                          } catch (CannotUndoException ex) {
                                          return;
                                          }finally{
                                                // The finally block refreshes the arrows even when
                                                // the step fails and the catch returns.
                                                updateButtons();
                                          }
                                    }
                              }
                        };
                        tdBack.start();
                  }
            };
          // Forward mirrors Back in the other order. redo first moves the counter up past the next
          // forward slot; swapURL then reads and replaces that slot, which is now the newest back
          // entry. From [B] with counter 0 and A showing, Forward leaves [A] with counter 1 and
          // shows B.
          Action forwardAction = new AbstractAction("Forward") {
                public void actionPerformed(ActionEvent evt) {
                  Thread tdForward = new Thread(){
                        public void run(){
                              synchronized (undoEditor) {
                                    try {
                                          undoEditor.redo();
                                          String redoTitle = undoEditor.swapURL(currentUrl);
                                          showPage(redoTitle);
                                    } catch (CannotRedoException ex) {
                                          return;
                                    }finally{
                                          updateButtons();
                                    }
                              }
                        }
                  };
                  tdForward.start();
                }
          };
        // Home goes through showPageAdd, so the page left behind becomes a back entry. Nothing
        // loads when the interned home URL is the same reference as currentUrl.
        Action homeAction = new AbstractAction("Home") {
                public void actionPerformed(ActionEvent evt) {
                  Thread td = new Thread(){
                        @Override
                        public void run(){
                              showPageAdd(homePage);
                        }
                  };
                  td.start();
                }
        };
        // Prints whatever is painted in the pane, with the print dialog shown first.
        Action printAction = new AbstractAction("Print") {
                public void actionPerformed(ActionEvent evt) {
                  Thread td = new Thread(){
                        @Override
                        public void run(){
                              printPage(htmlPane,true);
                        }
                  };
                  td.start();
                }
          };
          Action saveAction = new AbstractAction("Save") {
                public void actionPerformed(ActionEvent evt) {
                  Thread td = new Thread(){
                        @Override
                        public void run(){
                              savePage();
                        }
                  };
                  td.start();
                }
        };

          // Set up toolbar buttons.
          toolBar = new JToolBar();
          // Back and Forward start disabled because the history is empty; updateButtons turns them
          // on.
          backButton = toolBar.add(backAction);
          backButton.setEnabled(false);
          backButton.setBorderPainted(false);
          backButton.setRequestFocusEnabled(false);
          backButton.addMouseListener(new HoverButtonListener());
          toolBar.addSeparator();
          forwardButton = toolBar.add(forwardAction);
          forwardButton.setEnabled(false);
          forwardButton.setBorderPainted(false);
          forwardButton.setRequestFocusEnabled(false);
          forwardButton.addMouseListener(new HoverButtonListener());
          toolBar.addSeparator();
          homeButton = toolBar.add(homeAction);
          homeButton.setToolTipText(homePage);
          homeButton.setBorderPainted(false);
          homeButton.setRequestFocusEnabled(false);
          homeButton.addMouseListener(new HoverButtonListener());
          toolBar.addSeparator();
          printButton = toolBar.add(printAction);
          printButton.setBorderPainted(false);
          printButton.setRequestFocusEnabled(false);
          printButton.addMouseListener(new HoverButtonListener());
          toolBar.addSeparator();
          saveButton = toolBar.add(saveAction);
          saveButton.setBorderPainted(false);
          saveButton.setRequestFocusEnabled(false);
          saveButton.addMouseListener(new HoverButtonListener());
          toolBar.addSeparator();
          // A non-floatable toolbar stays fixed in the NORTH area.
          toolBar.setFloatable(false);
      }

      static class onlineAuth extends Authenticator{
      private final Online owner;

            onlineAuth(Online owner){
                  this.owner=owner;
            }
            protected PasswordAuthentication getPasswordAuthentication(){
                  // The proxy login is for the proxy alone, never for the servers visited.
                  if(getRequestorType() != RequestorType.PROXY)
                        return null;
                  // The Web and URL monitor dialogs store the proxy password encoded when
                  // password encryption is on.
                  String password = Globals.httpProxyPassword;
                  // Only a value starting with *** is passed through decodePassword; any other
                  // value is used as typed.
                  if(password.startsWith("***"))
                        password = UtilityMethods.decodePassword(password);
                  return new PasswordAuthentication(Globals.httpProxyUsername,password.toCharArray());
          }
      }

      /**
       * One history entry. The URL it holds is its presentation name, which becomes an arrow's
       * tooltip. Its undo/redo state from AbstractUndoableEdit lets an entry be undone once and
       * then only redone, which is what canUndo and canRedo check.
       */
      static class MyUndoableEditor extends AbstractUndoableEdit {
            private String url;
            private final Online owner;

            public String getPresentationName() {
                  return url;
            }

           public MyUndoableEditor(Online owner, String title) {
            this.owner=owner;
                  this.url = title;
            }
      }

      /**
       * History of visited URLs, kept in the inherited edits vector and split by numUrlsInMemory.
       * Entries below the counter are back pages, the newest at numUrlsInMemory-1; entries from
       * the counter up are forward pages, the next at numUrlsInMemory.
       */
      static class MyCompoundEditor extends CompoundEdit {
            /**
             * Stays between 0 and edits.size(): undo moves it down by one, redo up by one, and
             * addURL moves it up by one.
             */
            int numUrlsInMemory;
            private final Online owner;

            MyCompoundEditor(Online owner) {
            this.owner=owner;
                  numUrlsInMemory = 0;
            }
            /**
             * With the counter at 0 the index is -1 and elementAt throws, so updateButtons asks
             * canUndo first.
             */
            public String getUndoPresentationName() {
                  return ((MyUndoableEditor)edits.elementAt(numUrlsInMemory-1)).getPresentationName();
            }

            public String getRedoPresentationName() {
                  return ((MyUndoableEditor)edits.elementAt(numUrlsInMemory)).getPresentationName();
            }

            /**
             * Records a page left behind. If forward entries exist, the new entry overwrites the
             * first of them and the rest are dropped, so [A, B, C] with counter 1 becomes [A, X]
             * with counter 2. Otherwise the entry is appended.
             */
            public void addURL(String newTitle){
                  if (edits.size() > numUrlsInMemory){
                        edits.setElementAt(new MyUndoableEditor(owner,newTitle),numUrlsInMemory++);
                        // Drop the remaining forward history, from the end so no entry is skipped
                        for(int index=edits.size()-1; index >= numUrlsInMemory;--index){
                              edits.removeElementAt(index);
                        }
                  }
                  else{
                        edits.addElement(new MyUndoableEditor(owner,newTitle));
                        ++numUrlsInMemory;
                  }
            }

            /**
             * Returns the URL in the newest back slot and puts newTitle there in a fresh entry,
             * without moving the counter.
             */
            public String swapURL(String newTitle){
                  String swapTitle = getUndoPresentationName();
                  edits.setElementAt(new MyUndoableEditor(owner,newTitle),numUrlsInMemory-1);
                  return swapTitle;
            }

            /**
             * These overrides replace CompoundEdit's checks on the compound edit as a whole, so
             * the arrows depend on the counter and the entry next to it.
             */
            public synchronized boolean canUndo(){
                  if(numUrlsInMemory <= 0)
                        return false;
                  else{
                  MyUndoableEditor undoTitle = (MyUndoableEditor)edits.elementAt(numUrlsInMemory-1);
                        return ((undoTitle!=null) && undoTitle.canUndo());
                  }
            }

          public synchronized boolean canRedo(){
                if(edits.size() <= numUrlsInMemory)
                      return false;
                else{
                MyUndoableEditor redoTitle = (MyUndoableEditor)edits.elementAt(numUrlsInMemory);
                      boolean retVal = ((redoTitle!=null) && redoTitle.canRedo());
                      return retVal;
                }
            }

          /**
           * The counter is decremented before indexing, so the newest back entry is undone and the
           * counter then points at it as the next forward entry.
           */
          public synchronized void undo() throws CannotUndoException{
                ((MyUndoableEditor)edits.elementAt(--numUrlsInMemory)).undo();
            }

          /**
           * Indexing comes before the increment, so the next forward entry is redone and becomes
           * the newest back entry.
           */
          public synchronized void redo() throws CannotRedoException{
                ((MyUndoableEditor)edits.elementAt(numUrlsInMemory++)).redo();
            }
        }

      // Save the currently displayed page
      public  void  savePage(){
            JFileChooser fileChooser = new JFileChooser();
            // Any result but Approve, including Cancel or closing the chooser, saves nothing.
            int result = fileChooser.showDialog(this,"Save");
            if(result == fileChooser.APPROVE_OPTION){
                  try{
                        File selectedFile = fileChooser.getSelectedFile();
                        String fileName = selectedFile.getPath();
                        // Only the path part of currentUrl is handed to CopyFile.copyFile as a
                        // local file path; the page is not written out from the pane.
                        URL source = new URL(currentUrl);
                        if(source == null)
                              source = new URL(homePage);
                        CopyFile.copyFile(source.getPath(),fileName);
                  }catch(MalformedURLException ex){
                        Log.debug(ex);
                  }catch(Exception ex){
                        Log.debug(ex);
                  }
            }
      }

      // Print the contents of the HTML pane
    public static boolean printPage(final JTextPane pane,boolean bShowDialog) {
            // Stays false when setup throws; with the dialog it becomes true even if the user
            // cancels.
            boolean retval = false;
            try{
                  pane.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                  PrinterJob printJob = PrinterJob.getPrinterJob();
                  printJob.setPrintable(new Printable() {
                        public int print(Graphics pg, PageFormat pageFormat, int pageNum) throws PrinterException{
                              Graphics2D g2d = (Graphics2D) pg;
                              g2d.setColor(Color.black);
                              Dimension d = pane.getSize();
                              double panelWidth = d.width;
                              double panelHeight = d.height;
                              double pageHeight = pageFormat.getImageableHeight();
                              double pageWidth = pageFormat.getImageableWidth();
                              // The pane is scaled to the page width and cut into page-height
                              // slices. Example: an 800x2000 pane on a 400x500 imageable area
                              // gives scale 0.5, a scaled height of 1000 and 2 pages; pageNum 2
                              // ends the job.
                              double scale = pageWidth / panelWidth;
                              int totalNumPages = (int)Math.ceil(scale*panelHeight/pageHeight);
                              if (pageNum >= totalNumPages){
                                    return Printable.NO_SUCH_PAGE;
                              }
                              g2d.translate(pageFormat.getImageableX(),pageFormat.getImageableY());
                              // The page offset is applied before scaling, in page units, so page
                              // n starts n page heights down the scaled pane.
                              g2d.translate(0f,-pageNum*pageHeight);
                              g2d.scale(scale,scale);
                              pane.paint(g2d);
                              return Printable.PAGE_EXISTS;
                        }
                  });
                  if(bShowDialog){
                        if (printJob.printDialog()){
                              try{
                                    printJob.print();
                              }catch(Exception ex){
                                    Log.debug(ex);
                              }
                        }
                  }
                  else{
                        try{
                              printJob.print();
                        }catch(Exception ex){
                              Log.debug(ex);
                              // Without the dialog, a print failure returns false at once.
                              return false;
                        }
                  }
                  pane.setCursor(Cursor.getDefaultCursor());
                  retval = true;
            }catch(Exception ex){
                  Log.debug(ex);
            }
            return retval;
    }

      /**
       * The tooltips name the page each arrow would load.
       */
      public void updateButtons() {
            boolean doFlag = undoEditor.canUndo();
            backButton.setEnabled(doFlag);
            if (doFlag) {
                  backButton.setToolTipText(undoEditor.getUndoPresentationName());
            } else {
                  backButton.setToolTipText(null);
            }
          doFlag = undoEditor.canRedo();
          forwardButton.setEnabled(doFlag);
          if (doFlag) {
                forwardButton.setToolTipText(undoEditor.getRedoPresentationName());
          } else {
                forwardButton.setToolTipText(null);
          }
      }

      // Show url and add it to the list.
       public void showPageAdd(String title) {
            // Interning lets the reference check below skip a reload when the requested URL is the
            // interned string already in currentUrl.
            title = title.intern();
            synchronized (undoEditor) {
                  if (currentUrl != title) {
                        // currentUrl, the page being left, becomes the newest back entry, and any
                        // forward entries are dropped.
                        undoEditor.addURL(currentUrl);
                        updateButtons();
                        showPage(title);
                  }
            }
      }

      // Show url and don't add it to the list.
      public void showPage(String title){
            currentUrl = title;
            try {
                  setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                  // Load priority -1 opens the page synchronously, so a failed load throws here.
                  ((AbstractDocument) htmlPane.getDocument()).setAsynchronousLoadPriority(-1);
                  htmlPane.setPage(title);
                  // The window title changes only after a successful load.
                  setTitle(title);
            } catch(Exception ex) {
                  Log.debug(ex);
                  // A failed load shows the exception text in the pane instead of the page, in a
                  // new document, so that going back to the page shown before loads it again.
                  htmlPane.setDocument(htmlPane.getEditorKit().createDefaultDocument());
                  htmlPane.setText(ex.toString());
            } finally {
                  setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
       }

      // Follow hyperlinks.
      public void hyperlinkUpdate(HyperlinkEvent e) {
            // Only clicks load pages; entering or leaving a link does nothing.
            if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED){
                  final String title  = e.getURL().toString();

                  // A new thread keeps the event thread free while the synchronous load runs.
                  Thread td = new Thread(){
                        @Override
                        public void run(){
                              showPageAdd(title);
                        }
                  };
                  td.start();
            }
      }
}
