/*
 * Displays one log file at a time in a scrollable text area and reloads it from disk, both on
 * demand and on a Swing timer whose period in seconds comes from Globals.refreshLogTime. The field
 * filepath is the shared state: the toolbar buttons and the task-log picker reassign it, then call
 * doRefresh and retitle the window, while Save and the timer act on whatever file it names at that
 * moment. The constructor builds the toolbar, shows the frame and loads the file once, and only
 * then creates and starts the timer. The auto-refresh combo box rewrites and persists the period.
 */
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.Timer;

public class LogViewer extends JFrame implements ActionListener,ClipboardOwner,ItemListener {
	JTextArea ta;
	/**
	 * Log file currently shown; the Activity, Output, Debug and Tasks actions replace it, and
	 * every refresh reads it again.
	 */
	File filepath;
	JComboBox timerBox;
	/**
	 * Created at the end of the constructor, so it is still null while the constructor builds and
	 * shows the frame.
	 */
	Timer timer;
	LogViewer(File fpath,String title){
		super(title);
		filepath=fpath;
		
		// Icons load from an images directory resolved against the working directory;
		// actionPerformed dispatches on each button's action command, not on its icon.
		JButton options=new JButton(new ImageIcon("images"+File.separator+"message.gif"));
		  options.setActionCommand("Options");
		  options.setToolTipText("Log options");
		  options.setBorderPainted(false);
		  
		  JButton refresh=new JButton(new ImageIcon("images"+File.separator+"refresh.gif"));
		  refresh.setActionCommand("Refresh");
		  refresh.setToolTipText("Refresh Log");
		  refresh.setBorderPainted(false);

		 JButton save=new JButton(new ImageIcon("images"+File.separator+"save.gif"));
		  save.setActionCommand("Save");
		  save.setToolTipText("Save to File");
		  save.setBorderPainted(false);		  
		  
		  JButton copy=new JButton(new ImageIcon("images"+File.separator+"copy.gif"));
		  copy.setActionCommand("Copy");
		  copy.setToolTipText("Copy to Clipboard");
		  copy.setBorderPainted(false);		  
		  
		  JButton activity=new JButton(new ImageIcon("images"+File.separator+"activity.gif"));
		  activity.setActionCommand("Activity");
		  activity.setToolTipText("Activity Log");
		  activity.setBorderPainted(false);		  

		  JButton output=new JButton(new ImageIcon("images"+File.separator+"output.gif"));
		  output.setActionCommand("Output");
		  output.setToolTipText("Output Log");
		  output.setBorderPainted(false);		  

		  JButton tasks=new JButton(new ImageIcon("images"+File.separator+"tasks.gif"));
		  tasks.setActionCommand("Tasks");
		  tasks.setToolTipText("Task Logs");
		  tasks.setBorderPainted(false);		  

		  JButton debug=new JButton(new ImageIcon("images"+File.separator+"debug.gif"));
		  debug.setActionCommand("Debug");
		  debug.setToolTipText("Debug Log");
		  debug.setBorderPainted(false);		  

		  timerBox=new JComboBox();
		  timerBox.addItem("15");
		  timerBox.addItem("30");
		  timerBox.addItem("60");
		  timerBox.addItem("120");
		  timerBox.addItem("300");		  
		  timerBox.addItem("3600");
		  // The presets are strings, so the saved period is turned into text to match; a value
		  // that is not a preset leaves the box on its first item, 15, while the timer still uses
		  // the saved value.
		  timerBox.setSelectedItem(Integer.toString(Globals.refreshLogTime));
		  timerBox.setToolTipText("Automatically refreshes the log.  Time changes take effect after 1 cycle");
		 JLabel autoRefresh=new JLabel(" Auto Refresh (s)");
		 
		 JPanel timerPanel=new JPanel();
		 timerPanel.add(autoRefresh);
		 timerPanel.add(timerBox);
		 
		  JToolBar toolBar=new JToolBar();
		  toolBar.setFloatable(false);
		  toolBar.add(options);
		  toolBar.add(copy);
		  toolBar.add(save);
		  toolBar.add(refresh);
		  toolBar.add(activity);
		  toolBar.add(output);
		  toolBar.add(tasks);
		  toolBar.add(debug);
		  
		  JPanel northPanel=new JPanel(new BorderLayout());
		  northPanel.add(toolBar,BorderLayout.WEST);
		  northPanel.add(timerPanel,BorderLayout.EAST);
		  
		  ta=new JTextArea();
		  ta.setFont(new Font(Globals.fontType,Font.PLAIN,Globals.fontSize));
		  JScrollPane sc=new JScrollPane(ta);
		  
		  getContentPane().add(northPanel,BorderLayout.NORTH);
		  getContentPane().add(sc,BorderLayout.CENTER);
		  
		  options.addActionListener(this);
		  refresh.addActionListener(this);
		  save.addActionListener(this);
		  copy.addActionListener(this);
		  activity.addActionListener(this);
		  output.addActionListener(this);
		  debug.addActionListener(this);
		  tasks.addActionListener(this);
		  // Registered after the initial setSelectedItem, so that selection does not fire
		  // itemStateChanged while timer is still null.
		  timerBox.addItemListener(this);
		 
		  addWindowListener(new WindowAdapter() {
		  	public void windowClosing(WindowEvent e){
		  		// Stopping the timer keeps it from firing doRefresh on a disposed window.
		  		timer.stop();
		  		dispose();
		  	}
		  });
		 Dimension d=Toolkit.getDefaultToolkit().getScreenSize();
		 // Sizes the window to 85% of each screen dimension; on a 1920 by 1080 screen that is 1632
		 // by 918.
		 setSize(d.width*17/20,d.height*17/20);
		 setIconImage(Globals_GUI.getApplicationImage());
		 UtilityMethodsGui.centerMe(this);
		 show();
		 // Loads the file once right away so the window is filled before the first timer tick.
		 doRefresh();		
		 // The period is seconds times 1000 ms; with the 60 preset the timer fires every 60000 ms.
		 // Swing timers fire on the event dispatch thread, so doRefresh may update the text area
		 // directly.
		 timer=new Timer(Globals.refreshLogTime*1000,new ActionListener() {
		 	public void actionPerformed(ActionEvent evt) {
     		doRefresh();
		 	}
		 });
		 timer.start();
		 
	}//end constructor
	
	/**
	 * Nothing to do when another owner replaces this text on the clipboard.
	 */
	public void lostOwnership(Clipboard c, Transferable t) {};
	
	/**
	 * Parses the chosen preset, restarts the timer, stores the new delay and then saves the
	 * settings; any failure is only logged.
	 */
	public void itemStateChanged(ItemEvent evt) {
		try {
			Globals.refreshLogTime=Integer.parseInt(timerBox.getSelectedItem().toString());
			// Start after stop uses the timer's initial delay, which setDelay does not change. The
			// first tick after a change therefore still waits the old period, and later ticks use
			// the new one, as the tooltip says.
			timer.stop();
			timer.start();
			timer.setDelay(Globals.refreshLogTime*1000);
			Globals.writeUserSettings();
		}catch(Exception e) {Log.debug(e);}		
	}
	
	/**
	 * Dispatches on the action command set on each toolbar button; an exception from any branch is
	 * logged and the window stays open.
	 */
	public void actionPerformed(ActionEvent evt) {
	 try {
	String com=evt.getActionCommand();
	if (com.equals("Refresh")) doRefresh();
	else if (com.equals("Options")) new LogfileDialog(this);
	else if (com.equals("Save")) selectedSave(filepath);
	else if (com.equals("Copy")) selectedCopy();
	else if (com.equals("Activity")){
		// Switching logs points filepath at the chosen file, reloads it and shows its path as the
		// title; later timer ticks follow the new file.
		filepath=Log.activityLogFile;
		doRefresh();
		setTitle(filepath.getPath());
	}else if (com.equals("Output")){
		filepath=Log.outputLogFile;
		doRefresh();
		setTitle(filepath.getPath());
	}else if (com.equals("Debug")){
		filepath=Log.debugLogFile;
		doRefresh();
		setTitle(filepath.getPath());
	}else if (com.equals("Tasks")) showTaskLog();
	
	 }catch (Exception e){Log.debug(e);}
	}
	
	/**
	 * Reads all of filepath line by line, ends each line with Globals.line, and replaces the text
	 * area contents in one call. If the file cannot be opened or read, the exception is logged and
	 * the previous text stays.
	 */
	void doRefresh() {
		try {
		String line=Globals.line;
		StringBuffer si=new StringBuffer("");
		BufferedReader br=new BufferedReader(new FileReader(filepath));
		String s="";
		while ((s=br.readLine())!=null)  si=si.append(s+line);
		br.close();
		String sit=si.toString();
		// Replaces the text rather than appending to it, so repeated refreshes never duplicate
		// lines.
		ta.setText(sit);
		br=null;
		si=null;
		line=null;
		s=null;
		}catch (Exception e){Log.debug(e);}
	}
	/**
	 * Copies the log file on disk, not the text area contents, to the path chosen in a save
	 * dialog; cancelling or closing the dialog returns without copying.
	 */
	void selectedSave(File fpath) {
	 JFileChooser fc=new JFileChooser();
	 int r=fc.showSaveDialog(this);
	 if (r!=JFileChooser.APPROVE_OPTION) return;
	 File file=fc.getSelectedFile();
	 String rpath=file.getPath();
	 // The boolean from CopyFile.copyFile picks which message is shown.
	 boolean success=CopyFile.copyFile(fpath.getPath(),rpath);
	 if (success) JOptionPane.showMessageDialog(null,"File Saved","Saved",JOptionPane.INFORMATION_MESSAGE);
	 else JOptionPane.showMessageDialog(null,"Failed to save file","Error",JOptionPane.ERROR_MESSAGE);
	 return;
	}
	
	/**
	 * Lists the TaskLogs directory under the working directory and lets the user pick a log by
	 * name; File.list returns null when that directory does not exist, and that case is handled
	 * like an empty directory.
	 */
	void showTaskLog() {
	  try {
	  	File fdir=new File("TaskLogs");
	  	String[] logs=fdir.list();
	  	if (logs==null || logs.length==0) {
	  	 JOptionPane.showMessageDialog(null,"No task log files exist","No logfiles",JOptionPane.INFORMATION_MESSAGE);
	  	 return;
	  	}
	  	// Offers the file names as a list with the first one preselected; a null result means the
	  	// user cancelled, so the current log stays shown.
	  	Object sel=JOptionPane.showInputDialog(null,"Select Log","Select Log",JOptionPane.PLAIN_MESSAGE,null,logs,logs[0]);
	  	if (sel==null) return;
	  	filepath=new File("TaskLogs"+File.separator+sel.toString());
	  	doRefresh();
	  	setTitle(filepath.getPath());
	  }catch(Exception e){Log.debug(e);}
	}
	

	/**
	 * getSelectedText returns null when nothing is highlighted, and then an error is shown instead
	 * of copying; otherwise the selection goes on the system clipboard with this window as its
	 * owner.
	 */
	void selectedCopy() {
	 String sel=ta.getSelectedText();
	 if (sel==null){
	  JOptionPane.showMessageDialog(null,"Nothing selected","Error",JOptionPane.ERROR_MESSAGE);
	  return;
	 }
	 StringSelection ss=new StringSelection(sel);
	 getToolkit().getSystemClipboard().setContents(ss,this);
	}

}
