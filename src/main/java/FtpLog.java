/*
 * Keeps a log of FTP transfers in a text file whose cells are separated by |*|, and shows that log
 * in a table window. The static methods readFtpLog, writeFtpLog and appendFtpLog move rows between
 * the file and the static LogData, LogModel and totalRow fields. The dialog, the log writers and
 * the sourceModified check therefore all work on the same class-level state. Opening the window
 * reads the file and puts in a placeholder row when the file is empty, then builds the table. From
 * the window the user can export the rows as tab-separated text or change the stored log size
 * setting. sourceModified rereads the file to decide whether a source file has changed since it
 * was last logged.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class FtpLog extends JFrame implements ActionListener,ItemListener {
  static ResourceBundle messages = Globals.messages;

  JButton applyButton,saveFileButton;
  JScrollPane LogPane;
  JLabel dirLabel;
  JComboBox sizeBox;

  /**
   * The path is relative, so it resolves against the process working directory. Each line is one
   * transfer record with six cells, and each cell is followed by the |*| delimiter.
   */
  static String logFile  = "inputs"+File.separator+"FtpLog.jsd";
  static JTable          LogTable;
  /**
   * The column order fixes the cell positions used elsewhere: index 1 is the source file and index
   * 3 is the source modification date, and sourceModified reads both.
   */
  static Object[]        LogBookColumns  = { messages.getString("ftpType"),
                                             messages.getString("ftpSourceFile"),
                                             messages.getString("ftpTargetFile"), 
                                             messages.getString("ftpDateModified"), 
                                             messages.getString("ftpDateTransferred"), 
                                             messages.getString("ftpFilesize")};
  /**
   * Holds the number of lines counted by the last readFtpLog call. It is also 0 after seedFtpLog,
   * and the constructor uses that to drop the placeholder row.
   */
  static int               totalRow;
  static DefaultTableModel LogModel;
  static Object[]          dataRow        = new Object[LogBookColumns.length];
  static Object[][]        LogData;
  /**
   * These are the choices offered for the log size setting; because the combo box is editable,
   * other values can be typed and are parsed in itemStateChanged.
   */
  static Object[]          maxBytes       = {"50000", "100000", "200000", "500000"};


 public FtpLog(Frame parent) {
    super();

    this.setTitle(messages.getString("ftpLogDialog"));

    // read the log file
    readFtpLog();
    // An empty or unreadable log leaves LogData with no rows, so one blank placeholder row is put
    // in before the table model is built.
    if (totalRow==0) {
      seedFtpLog();
    }

    // create gui
    Dimension ssSize = Toolkit.getDefaultToolkit().getScreenSize();
    // The window takes 80% of the screen width and 70% of its height; a 1920x1080 screen gives
    // 1536x756. The same size is used for the table's preferred viewport.
    int width        = ssSize.width*16/20;
    int height       = ssSize.height*14/20;
    this.setBounds(new Rectangle(0,0,width,height));

    this.getContentPane().setLayout(new BorderLayout(10, 5));

    saveFileButton = new JButton(new ImageIcon("images"+File.separator+"save.gif"));
    saveFileButton.setToolTipText(messages.getString("saveFileTooltip"));
    saveFileButton.setActionCommand("saveFile");
    saveFileButton.setBorderPainted(false);
    applyButton = new JButton(messages.getString("save"));
    JLabel sizeLabel = new JLabel(messages.getString("maxSizeLabel"),JLabel.RIGHT);
    sizeBox = new JComboBox(maxBytes);
    // Editable so that a size outside the preset list can be typed; text that is not a number is
    // rejected by the parse in itemStateChanged.
    sizeBox.setEditable(true);


    JPanel topPanel      = new JPanel(new BorderLayout(5,5));
    JPanel fsavePanel    = new JPanel(new FlowLayout(FlowLayout.LEFT));
    fsavePanel.add(saveFileButton);
    JPanel applyPanel    = new JPanel(new FlowLayout(FlowLayout.LEFT));
    applyPanel.add(sizeLabel);
    applyPanel.add(sizeBox);

    topPanel.add(fsavePanel,BorderLayout.WEST);
    topPanel.add(applyPanel,BorderLayout.EAST);
    this.getContentPane().add(topPanel,BorderLayout.NORTH);


    // LogTable
    LogModel = new MyTableModel(LogData, LogBookColumns);
    LogTable = new JTable(LogModel);
    LogTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
    LogTable.getTableHeader().setReorderingAllowed( false );
    ColumnWidths.setColumnWidths(LogTable,LogBookColumns);
    LogTable.setPreferredScrollableViewportSize(new Dimension(width, height));
    LogPane = new JScrollPane(LogTable);
    // Removes the placeholder from seedFtpLog once the table exists, so an empty log shows an
    // empty table while totalRow stays 0.
    if (totalRow==0) {
      LogModel.removeRow(0);
    }
    this.getContentPane().add(LogPane,BorderLayout.CENTER);

    // misc
    applyButton.addActionListener(this);
    saveFileButton.addActionListener(this);
    sizeBox.addItemListener(this);

    // display
    this.pack();
    UtilityMethodsGui.centerMe(this);
    this.setIconImage(Globals_GUI.getApplicationImage());
    // Runs after the item listener is attached, so selecting the stored size can fire
    // itemStateChanged, which parses the value and writes the user settings again.
    sizeBox.setSelectedItem(Integer.toString(Globals.ftpLogSize));
    this.show();

    // listener
    this.addWindowListener(new java.awt.event.WindowAdapter()
        {
        // Closing the window only disposes it; the log file is not rewritten here.
        public void windowClosing(java.awt.event.WindowEvent evt)
            {
            selectedExit();
            }
        });

  }

  public void finalize() throws Throwable {
    this.dispose();
  }


 
  /**
   * Only the saveFile command is handled; a failure is logged and not shown to the user.
   */
  public void actionPerformed(ActionEvent ev) {
    try {
      if (ev.getActionCommand().equals("saveFile") ) {
        selSaveFile();
      }
    }
    catch(Exception ex) {
      Log.debug(ex);
    }
  }



  /**
   * Swing calls this for both the deselect and the select event of one change, and each call
   * parses the current selection. A value such as abc throws NumberFormatException, which is
   * logged and leaves Globals.ftpLogSize unchanged.
   */
  public void itemStateChanged(ItemEvent ev) {
    try {
      Globals.ftpLogSize = Integer.parseInt(sizeBox.getSelectedItem().toString());
      Globals.writeUserSettings();
    }
    catch(Exception ex) {
      Log.debug(ex);
    }
  }



  public void selectedExit() {
    this.dispose();
  }



  /**
   * Exports the rows shown in LogTable as text. Every cell is preceded by a tab and every row ends
   * with Globals.line, so a row put, a.txt, b.txt becomes tab put tab a.txt tab b.txt and so on.
   * It needs the dialog's LogTable to exist.
   */
  public void selSaveFile() {
    try {
      // choose the target file
      JFileChooser fc = new JFileChooser();
      int returnVal = fc.showSaveDialog(this);
      if ( returnVal == JFileChooser.APPROVE_OPTION ) {
        String dFile = fc.getSelectedFile().getPath();
        File sFile   = new File(dFile);
        StringBuffer fileString = new StringBuffer();

        // FileWriter below truncates any existing file, so choosing an existing file replaces its
        // contents.
        sFile.createNewFile();

        for(int row=0; row < LogModel.getRowCount(); row++) {
          for(int aa=0; aa < LogBookColumns.length; aa++) {
            fileString.append("\t"+LogTable.getValueAt(row,aa));
          }
          fileString.append( Globals.line );
        }

        // write to file
        String fString = new String(fileString);
        BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(sFile) );
        bufferedWriter.write(fString,0,fString.length());
        bufferedWriter.close();

        JOptionPane.showMessageDialog(null, messages.getString("savedFile")+" : "+dFile,messages.getString("savedFile"),  JOptionPane.INFORMATION_MESSAGE);
      }
    }
    catch(Exception ex) {
      Log.debug(ex);
      JOptionPane.showMessageDialog(null, ex.getLocalizedMessage(),messages.getString("error"),  JOptionPane.INFORMATION_MESSAGE);
    }
  }



  /**
   * Writes the current static LogModel back to logFile, replacing its contents. Every cell, the
   * last one included, is followed by |*|, and each row ends with the platform line separator. The
   * rows written come from whichever model was assigned last: the dialog's, or the one built by
   * sourceModified.
   */
  public static void writeFtpLog() {
    //----------------------------------------------------------------------------------------------------------------------
    try {
      new File(logFile).createNewFile();

      BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFile) );
      for(int nn=0; nn < LogModel.getRowCount(); nn++) {
        for(int aa=0; aa < LogBookColumns.length; aa++) {
          bufferedWriter.write(LogModel.getValueAt(nn,aa)+"|*|");
        }
        bufferedWriter.newLine();
      }
      bufferedWriter.close();
    }
    catch(Exception ex) {
      Log.debug(ex);
    }
  }


  /**
   * Reads the file twice: the first pass counts lines to size LogData and the second splits each
   * line on |*|. A line whose token count differs from the column count becomes a row of empty
   * strings instead of being skipped, so row indexes match line indexes. Any exception falls back
   * to seedFtpLog.
   */
  public static void readFtpLog() {
    //----------------------------------------------------------------------------------------------------------------------
    try {
      // Creates the file if it is absent, so a first run reads an empty log and totalRow ends at
      // 0.
      new File(logFile).createNewFile();
      BufferedReader bufferedReader = new BufferedReader(new FileReader(logFile) );

      // count rows
      totalRow = 0;
      while((bufferedReader.readLine()) != null) {
        totalRow++;
      }
      bufferedReader.close();

      // create objects for table
      LogData    = new Object[totalRow][LogBookColumns.length];
      // Leaves LogData as an array with no rows; callers such as the constructor then put in a
      // placeholder.
      if (totalRow==0) { return; }

      // tokenize
      String delim = "|*|";
      bufferedReader = new BufferedReader(new FileReader(logFile) );
      for(int row=0; row < totalRow; row++) {
        ArrayList la = UtilityMethods.getTokens(bufferedReader.readLine(), delim);
        if (la.size()!=LogBookColumns.length) {
          for(int col=0; col < LogBookColumns.length; col++) {
            LogData[row][col] = "";
          }
        }
        else {
          for(int col=0; col < LogBookColumns.length; col++) {
            LogData[row][col] = la.get(col).toString();
          }
        }
      }
      bufferedReader.close();
    }
    catch(Exception ex) {
      seedFtpLog();
      Log.debug(ex);
    }
  }


  /**
   * Appends one record line that the caller has already formatted, then trims the file once it
   * grows beyond ten times Globals.maxLogSize bytes.
   */
  public static void appendFtpLog(String newLine) {
    //----------------------------------------------------------------------------------------------------------------------
    try {
      File ff = new File(logFile);
      ff.createNewFile();

      BufferedWriter bufferedWriter = new BufferedWriter(new FileWriter(logFile,true) );
      bufferedWriter.write(newLine);
      bufferedWriter.newLine();
      bufferedWriter.close();

      // cut log in half if its length exceeds 10 * max log size
      if ( ff.length()>Globals.maxLogSize*10) {
        // Trimming keeps the second half of the text by character count: for a 1000-character log,
        // the last 500 characters are kept. The cut can fall inside a line, and readFtpLog later
        // turns such a partial line into a blank row when its token count does not match.
        String halfLog  = "";
        StringBuffer sb = new StringBuffer();
        BufferedReader bufferedReader = new BufferedReader(new FileReader(ff) );
        String line = null;
        while((line=bufferedReader.readLine()) != null) {
          sb.append(line);
          sb.append(Globals.line);
        }
        bufferedReader.close();

        // string buffer => string
        String ll = new String(sb);

        // get half the file
        halfLog = ll.substring(ll.length()/2);

        // delete and write
        ff.delete();
        ff.createNewFile();
        bufferedWriter = new BufferedWriter(new FileWriter(ff.toString()));
        bufferedWriter.write(halfLog);
        bufferedWriter.close();
      }
    }
    catch(Exception ex) {
      Log.debug(ex);
    }
  }


  /**
   * Puts one row of blank strings into LogData and sets totalRow to 0. Code that checks totalRow
   * still treats the log as empty, while a table model built from LogData still has a row to show.
   */
  public static void seedFtpLog() {
    //----------------------------------------------------------------------------------------------------------------------
    totalRow = 0;

    // create objects for table
    LogData    = new Object[1][LogBookColumns.length];
    LogData[0][0] = new String("       ");
    LogData[0][1] = new String("                      ");
    LogData[0][2] = new String("                      ");
    LogData[0][3] = new String("                      ");
    LogData[0][4] = new String("                      ");
    LogData[0][5] = new String("        ");
  }


  /**
   * returns true if source file has been modified or has never been documented by this log file
   */
  public static boolean sourceModified(String fileName, java.util.Date sourceModDate) {
    //---------------------------------------------------------------------------------
    try {

      // read the FtpLog
      FtpLog.readFtpLog();
      // A log that is empty or could not be read counts as never having recorded the file.
      if (FtpLog.totalRow == 0 ) {
        return true;
      }

      // table model --> search source file
      LogModel = new MyTableModel(FtpLog.LogData, FtpLog.LogBookColumns);
      int nn = 0;
      int doTransfer = 0;
      // Scans from the last row upward, so the newest record for fileName decides, since
      // appendFtpLog adds records at the end. Column 1 must match the whole fileName exactly.
      for(nn = LogModel.getRowCount()-1 ; nn >= 0; nn--) {
        if ( LogModel.getValueAt(nn,1).toString().equals(fileName) ) {
          doTransfer = 1;
          String sourceModDateLog = LogModel.getValueAt(nn,3).toString();
          // The logged date must be in the default locale's date-time format; a string that fails
          // to parse throws, and the catch below then reports the file as modified.
          DateFormat df           = DateFormat.getDateTimeInstance();
          java.util.Date logDate  = df.parse(sourceModDateLog);
          // logged dates have no millisecond precision, so allow just over one second of tolerance
          if (sourceModDate.getTime()>logDate.getTime()+1001) {
            // Example: if the log says 10:00:00, a source at 10:00:00.900 is within the tolerance
            // and returns false, while a source at 10:00:01.500 returns true.
            return true;
          }
          else {
            return false;
          }
        }
      }
      // file has never been transferred before
      if (doTransfer==0) {
        return true;
      }
    }
    catch(Exception ex) {
      Log.debug(ex);
      // Any failure makes the method return true, so the file is treated as modified.
      return true;
    }

    // default
    return false;
  }

}
