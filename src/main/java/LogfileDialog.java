/*
 * Shows a two-tab window for editing the logging settings held in Globals: font and size of the
 * log text, maximum log size, line handling, combining and deleting logs, and per-area debug
 * switches. The constructor builds the controls from localized strings, fills them from Globals
 * through setSelected and shows the window. The save button copies every control back into
 * Globals, reinitializes logging, writes the user settings, sends the engine server a reload
 * message and closes the window. The help button opens the log_options help page.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class LogfileDialog extends JFrame implements ActionListener {
  /**
   * Localized strings; the button labels come from here, and actionPerformed matches commands
   * against the same keys.
   */
  static ResourceBundle messages=Globals.messages;
  JButton applyButton,helpButton;
  JComboBox fontSize,fontType,maxSize;
  JLabel fontSizeLabel,fontTypeLabel,maxSizeLabel;
  JCheckBox insertLineCheck,sameLineCheck;
  JCheckBox combineOutAct,combineOutErr,combineActErr,combineAll,delTaskLog;
  JCheckBox emailDebugCheck,dirListingDebugCheck,syncDebugCheck,varDebugCheck,schedDebugCheck;
  public LogfileDialog(JFrame frame){
  	setTitle("Logging options");
  	setBounds(new Rectangle(0,0,500,500));
  	getContentPane().setLayout(new BorderLayout(10,10));
  	
  	helpButton=new JButton(messages.getString("help"));
  	applyButton=new JButton(messages.getString("save"));
  	fontSize=new JComboBox();
  	// Font sizes 10 through 15, since the upper bound is exclusive.
  	for (int i=10;i<16;i++) fontSize.addItem(Integer.toString(i));
  	fontType=new JComboBox();
  	fontType.addItem(messages.getString("timesRoman"));
  	fontType.addItem(messages.getString("courier"));
  	fontType.addItem(messages.getString("arial"));
  	maxSize=new JComboBox();
  	// Editable so the user can type a size beyond the preset list; a non-numeric entry makes
  	// selectedSave return without changing any setting.
  	maxSize.setEditable(true);
  	// Presets run from 200000 to 1000000 in steps of 200000.
  	for (int i=1;i<6;i++) maxSize.addItem(Integer.toString(i*200000));
    fontSizeLabel=new JLabel(messages.getString("fontSize"));
    fontTypeLabel=new JLabel(messages.getString("fontType"));
    maxSizeLabel=new JLabel(messages.getString("maxSize"));
    insertLineCheck=new JCheckBox(messages.getString("insertLine"));
    sameLineCheck=new JCheckBox(messages.getString("sameLine"));
    combineOutAct=new JCheckBox(messages.getString("combineOutAct"));
    combineOutErr=new JCheckBox(messages.getString("combineOutErr"));
    combineActErr=new JCheckBox(messages.getString("combineActErr"));
    combineAll=new JCheckBox(messages.getString("combineAll"));
    delTaskLog=new JCheckBox(messages.getString("delTaskLog"));
    emailDebugCheck=new JCheckBox(messages.getString("emailDebug"));
    dirListingDebugCheck=new JCheckBox(messages.getString("dirListingDebug"));
    syncDebugCheck=new JCheckBox(messages.getString("syncDebug"));
    varDebugCheck=new JCheckBox(messages.getString("varDebug"));
    schedDebugCheck=new JCheckBox(messages.getString("schedDebug"));
   
    JPanel panel1=new JPanel(new FlowLayout(FlowLayout.CENTER));
    panel1.add(applyButton);
    panel1.add(helpButton);
    // pad each label to the widest one so the combo boxes line up
    int blank=5;
    // Widest of the three label widths; each strut below is blank minus its own label width plus
    // this value. For labels 60, 70 and 80 wide, the struts are 25, 15 and 5, so every combo box
    // starts 85 pixels after the start of its label.
    int maxLabel=Math.max(Math.max(fontSizeLabel.getPreferredSize().width,fontTypeLabel.getPreferredSize().width),maxSizeLabel.getPreferredSize().width);
    JPanel sizePanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
    sizePanel.add(fontSizeLabel);
    sizePanel.add(Box.createHorizontalStrut(blank-fontSizeLabel.getPreferredSize().width+maxLabel));
    sizePanel.add(fontSize);
    JPanel typePanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
    typePanel.add(fontTypeLabel);
    typePanel.add(Box.createHorizontalStrut(blank-fontTypeLabel.getPreferredSize().width+maxLabel));
    typePanel.add(fontType);
    JPanel maxPanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
    maxPanel.add(maxSizeLabel);
    maxPanel.add(Box.createHorizontalStrut(blank-maxSizeLabel.getPreferredSize().width+maxLabel));
    maxPanel.add(maxSize);
    // Ten rows hold exactly the ten components of the Options tab.
    JPanel panel2=new JPanel(new GridLayout(10,1,10,10));
    panel2.add(sizePanel);panel2.add(typePanel);panel2.add(maxPanel);
    panel2.add(insertLineCheck);
    panel2.add(sameLineCheck);
    panel2.add(combineOutAct);
    panel2.add(combineOutErr);
    panel2.add(combineActErr);
    panel2.add(combineAll);
    panel2.add(delTaskLog);
    
    // Also ten rows though only five boxes are added, so the Debug check boxes get the same row
    // height as those on the Options tab and fill its upper half.
    JPanel panel3=new JPanel(new GridLayout(10,1,10,10));
    panel3.add(emailDebugCheck);
    panel3.add(dirListingDebugCheck);
    panel3.add(syncDebugCheck);
    panel3.add(varDebugCheck);
    panel3.add(schedDebugCheck);
    
    JTabbedPane tab=new JTabbedPane();
    tab.add(panel2,"Options");
    tab.add(panel3,"Debug");

    
  	getContentPane().add(panel1,BorderLayout.NORTH);
  	getContentPane().add(tab,BorderLayout.CENTER);
  	applyButton.addActionListener(this);
  	helpButton.addActionListener(this);
  	
  	UtilityMethodsGui.centerMe(this);
  	// Fills the controls from Globals before the window is shown.
  	setSelected();
  	setIconImage(Globals_GUI.getApplicationImage());
  	show();
  }//end constructor
  /**
   * Each button uses its label text as its action command, so the localized save and help strings
   * identify them.
   */
  public void actionPerformed(ActionEvent evt) {
  	String com=evt.getActionCommand();
  	if (com.equals(messages.getString("save"))) selectedSave();
  	else if (com.equals(messages.getString("help"))) HelpFile.helpFile("log_options");
  }
  /**
   * A stored font type or size that matches no item leaves that box on its current selection;
   * maxSize is editable, so a size outside the presets is shown as typed text.
   */
  void setSelected(){
  	
  	fontType.setSelectedItem(Globals.fontType);
  	fontSize.setSelectedItem(Integer.toString(Globals.fontSize));
  	maxSize.setSelectedItem(Integer.toString(Globals.maxLogSize));
  	insertLineCheck.setSelected(Globals.insertLine);
  	sameLineCheck.setSelected(Globals.sameLine);
  	combineOutAct.setSelected(Globals.combineOutAct);
  	combineOutErr.setSelected(Globals.combineOutErr);
  	combineActErr.setSelected(Globals.combineActErr);
  	combineAll.setSelected(Globals.combineAll);
  	delTaskLog.setSelected(Globals.delTaskLog);
  	emailDebugCheck.setSelected(Globals.emailDebug);
  	dirListingDebugCheck.setSelected(Globals.dirListingDebug);
  	syncDebugCheck.setSelected(Globals.syncDebug);
  	varDebugCheck.setSelected(Globals.varDebug);
  	schedDebugCheck.setSelected(Globals.schedDebug);
  }
  /**
   * The maximum size is parsed before any assignment, so a bad entry leaves Globals wholly
   * unchanged; the font size needs no such check because its box offers only numeric presets.
   */
  void selectedSave() {
  	int newMaxLogSize;
  	try {
  		newMaxLogSize=Integer.parseInt(maxSize.getSelectedItem().toString());
  	} catch (NumberFormatException e) {
  		return;
  	}
  	Globals.fontSize=Integer.parseInt(fontSize.getSelectedItem().toString());
  	Globals.fontType=fontType.getSelectedItem().toString();
  	Globals.maxLogSize=newMaxLogSize;
  	Globals.insertLine=insertLineCheck.isSelected();
  	Globals.sameLine=sameLineCheck.isSelected();
  	Globals.combineOutAct=combineOutAct.isSelected();
  	Globals.combineOutErr=combineOutErr.isSelected();
  	Globals.combineActErr=combineActErr.isSelected();
  	Globals.combineAll=combineAll.isSelected();
  	Globals.delTaskLog=delTaskLog.isSelected();
  	Globals.emailDebug=emailDebugCheck.isSelected();
  	Globals.dirListingDebug=dirListingDebugCheck.isSelected();
  	Globals.syncDebug=syncDebugCheck.isSelected();
  	Globals.varDebug=varDebugCheck.isSelected();
  	Globals.schedDebug=schedDebugCheck.isSelected();
  	// Runs after every Globals field is set, so both the reinitialized logging and the written
  	// settings get the new values.
  	Log.initialize();
  	Globals.writeUserSettings();
  	// Sent only after writeUserSettings, so the reload request follows the write.
  	UtilityMethods.sendEngineServerMsg("ReloadUserSettings");
  	// Only this window is disposed; an open LogViewer keeps the font it was built with.
  	dispose();
  }
  
}
