/*
 * A non-modal Swing dialog for creating or editing a bulk email task: recipients (typed or picked
 * as a file), subject, attachments, message body, email server profile, an append choice, a delay
 * and extra headers. The constructor builds the form and fills the profile list from the profiles
 * file. For an existing task it then loads the row at taskNum from Globals.taskModel. Saving
 * checks the title and profile, writes each field into the shared dataRow through the par1 to par8
 * column mapping, and hands it to TaskTable.updateTaskTable. parseEditParms reads the same mapping
 * back, so the two must change together.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;

/**
 * The dialog is its own listener for all five buttons, and actionPerformed dispatches on the
 * action command.
 */
public class EmailBulk extends JDialog implements ActionListener 
{
static ResourceBundle messages = Globals.messages;
JButton cancelButton,applyButton,helpButton, addAttachButton, recipientFileButton;
JLabel titleLabel, subjectLabel,recipientLabel, appendLabel,attachLabel,
emailServerProfileLabel,delayLabel,headersLabel;
JTextField titleText,subjectText, recipientText, attachText, delayText,headersText;
JTextArea messageArea;
JComboBox appendBox, emailServerProfileBox;
JScrollPane messagePane, addressPane;
static int totalAddresses;
/**
 * Row index of the task being edited; parseEditParms loads values only when it is above -1, so -1
 * opens a blank task.
 */
int taskNum;
/**
 * Static, so one row buffer, one slot per task-table column, is shared by every EmailBulk dialog;
 * selectedSave resets it before filling it.
 */
static Object dataRow[] = new Object[Globals.taskColumnNames.length];

	Object appendItems[] = { messages.getString("appendNone"),
	messages.getString("appendDate"),
	messages.getString("appendDateTime")
};

	public EmailBulk(Frame parent,int curTask)
	{
		// false makes the dialog non-modal, so show() at the end of the constructor returns at
		// once and the window listener is still attached after it.
		super(parent, messages.getString("emailBulkTask"), false);
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// 17/20 is 85% of each screen dimension; a 1920x1080 screen gives 1632x918.
		int windowWidth = screenSize.width * 17 / 20;
		int windowHeight = screenSize.height * 17 / 20;
		setBounds(new Rectangle(0, 0, windowWidth, windowHeight));
		getContentPane().setLayout(new BorderLayout(10,5));
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		
		
		// The icon-only buttons get explicit action commands. The text buttons use their label
		// text as the command, which actionPerformed compares with the localized strings.
		addAttachButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		addAttachButton.setActionCommand("addAttach");
		addAttachButton.setBorderPainted(false);
	
		recipientFileButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		recipientFileButton.setActionCommand("recipientFile");
		recipientFileButton.setBorderPainted(false);
		
		
		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		subjectLabel = new JLabel(messages.getString("subjectLabel"), SwingConstants.RIGHT);
		recipientLabel = new JLabel(messages.getString("emailBulkRecipLabel"), SwingConstants.RIGHT);
		attachLabel = new JLabel(messages.getString("attachLabel"), SwingConstants.RIGHT);
		appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);
		emailServerProfileLabel = new JLabel(messages.getString("emailProfileLabel"), SwingConstants.LEFT);
		delayLabel = new JLabel(messages.getString("delayLabel"), SwingConstants.LEFT);
		headersLabel = new JLabel(messages.getString("headersLabel"), SwingConstants.RIGHT);
		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		subjectText = new JTextField(35);
		subjectText.addMouseListener(new CopyPasteDude(subjectText));
		recipientText = new JTextField(30);
		recipientText.addMouseListener(new CopyPasteDude(recipientText));
		attachText = new JTextField(30);
		attachText.addMouseListener(new CopyPasteDude(attachText));
		delayText = new JTextField(3);
		delayText.setDocument(new IntegerDocument());
		headersText = new JTextField(35);
		headersText.addMouseListener(new CopyPasteDude(headersText));
		emailServerProfileBox = new JComboBox();
		appendBox = new JComboBox(appendItems);
		// Editable, so the saved value may be free text the user typed rather than one of the
		// three localized choices.
		appendBox.setEditable(true);
		appendBox.setToolTipText(messages.getString("appendToolTip"));
		messageArea = new JTextArea(6, 22);
		messageArea.setLineWrap(true);
		messageArea.setWrapStyleWord(true);

		messagePane = new JScrollPane(messageArea);
		messagePane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
		messagePane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		int labelSpace = 5;

		JPanel jp = new JPanel(new FlowLayout(FlowLayout.CENTER));
		jp.add(applyButton);
		jp.add(cancelButton);
		jp.add(helpButton);
		
		// maxLabel is the widest label width. Each row's strut below is labelSpace + maxLabel
		// minus its own label width, so label plus strut always spans maxLabel + 5 and the fields
		// line up. For example, maxLabel 120 and a label of 80 give a strut of 45.
		int maxLabel = Math.max(subjectLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
		maxLabel = Math.max(maxLabel, attachLabel.getPreferredSize().width);
		maxLabel = Math.max(maxLabel, recipientLabel.getPreferredSize().width);
		maxLabel = Math.max(maxLabel, appendLabel.getPreferredSize().width);
		maxLabel = Math.max(maxLabel, emailServerProfileLabel.getPreferredSize().width);
		maxLabel = Math.max(maxLabel, headersLabel.getPreferredSize().width);
		JPanel northPanel = new JPanel(new BorderLayout());
		JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		titlePanel.add(titleLabel);
		titlePanel.add(Box.createHorizontalStrut((labelSpace - titleLabel.getPreferredSize().width + maxLabel)));
		titlePanel.add(titleText);
		northPanel.add(titlePanel, BorderLayout.WEST);
		JPanel northBigPanel = new JPanel(new GridLayout(2,1,0,0));
		northBigPanel.add(jp);
		northBigPanel.add(northPanel);
		getContentPane().add(northBigPanel,BorderLayout.NORTH);
		
		JPanel recipPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		recipPanel.add(recipientLabel);
		recipPanel.add(Box.createHorizontalStrut(labelSpace - recipientLabel.getPreferredSize().width + maxLabel));
		recipPanel.add(recipientText);
		
		recipPanel.add(recipientFileButton);
		JPanel subjectPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		subjectPanel.add(subjectLabel);
			subjectPanel.add(Box.createHorizontalStrut(labelSpace - subjectLabel.getPreferredSize().width +  maxLabel));
		subjectPanel.add(subjectText);
		subjectPanel.add(UtilityMethodsGui.getVariableLabel());
				JPanel attachPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		attachPanel.add(attachLabel);
				attachPanel.add(Box.createHorizontalStrut(labelSpace - attachLabel.getPreferredSize().width + maxLabel));
		attachPanel.add(attachText);
		attachPanel.add(UtilityMethodsGui.getVariableLabel());
		attachPanel.add(addAttachButton);
		JPanel attachOptionsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		attachOptionsPanel.add(appendLabel);
				attachOptionsPanel.add(Box.createHorizontalStrut(labelSpace - appendLabel.getPreferredSize().width +  maxLabel));
		attachOptionsPanel.add(appendBox);
		attachOptionsPanel.add(Box.createHorizontalStrut(10));
		
				attachOptionsPanel.add(delayLabel);
		attachOptionsPanel.add(delayText);
		
		JPanel headPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		headPanel.add(headersLabel);
				headPanel.add(Box.createHorizontalStrut(labelSpace - headersLabel.getPreferredSize().width +  maxLabel));
		headPanel.add(headersText);
		JPanel jemailServerProfileLine = new JPanel(new FlowLayout(FlowLayout.LEFT));
		jemailServerProfileLine.add(emailServerProfileLabel);
				jemailServerProfileLine.add(Box.createHorizontalStrut(labelSpace - emailServerProfileLabel.getPreferredSize().width +  maxLabel));
		jemailServerProfileLine.add(emailServerProfileBox);
		
		// Six rows in this fixed order; the message area sits below them in SOUTH.
		JPanel centerPanel = new JPanel(new GridLayout(6,1,0,0));
		centerPanel.add(jemailServerProfileLine);
		centerPanel.add(recipPanel);
		centerPanel.add(subjectPanel);
		centerPanel.add(attachPanel);
		centerPanel.add(attachOptionsPanel);
		centerPanel.add(headPanel);
		getContentPane().add(centerPanel,BorderLayout.CENTER);
		getContentPane().add(messagePane,BorderLayout.SOUTH);
	
	helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		addAttachButton.addActionListener(this);
		recipientFileButton.addActionListener(this);
		taskNum = curTask;
		// Placeholder for a new task; parseEditParms overwrites it when editing.
		messageArea.setText("Enter message here.  This field also supports dynamic variables $");
		// Delay defaults to 5, and parseEditParms restores 5 if a saved task has an empty delay.
		delayText.setText("5");
		// Profiles load before parseEditParms so that the saved profile name can be selected in
		// the filled combo.
		loadProfileList();
		parseEditParms();	
		pack();
		UtilityMethodsGui.centerMe(this);
		show();
		
		// Closing the window goes through selectedCancel, which disposes without saving.
		addWindowListener(new WindowAdapter() {
	public void windowClosing(WindowEvent e) {
		selectedCancel();
	}
	});
	
}
/**
 * Adds to the profile combo the values of keys that start with profile_, in the Properties
 * enumeration order, which is not sorted. Any failure is only logged and keeps the entries added
 * so far.
 */
private void loadProfileList() {
	try {
		Properties props = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);
		// createNewFile returns true only when the file was missing and has just been created
		// empty, so there is nothing to read. Otherwise the file is loaded again and scanned.
		boolean check = new File(Globals.emailServerProfilesFilePath).createNewFile();
		if (check) // ie this is the first time email was used so no need to try and load file
			return;
		props = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);
		Enumeration props2 = props.propertyNames();
		while (props2.hasMoreElements()) {
		String curProfile = (String) props2.nextElement();
			if (curProfile.startsWith("profile_"))
			emailServerProfileBox.addItem(props.getProperty(curProfile));
		}
	}
	catch (Exception e) {
		Log.debug(e);
	}
}

/**
 * This method only obtains parms if coming from edit button, otherwise blank values
 */
public void parseEditParms() {

	// Columns are found by name: par1 recipients, par2 subject, par3 attachments, par4 message,
	// par5 profile, par6 append choice, par7 delay, par8 headers, matching what selectedSave
	// writes.
	if (taskNum > -1) {
		titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
		recipientText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
		subjectText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
		attachText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
		String message = Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
		// *EOL* markers written by selectedSave become newlines again.
		message = UtilityMethods.replaceString(message,"*EOL*", "\n");
		messageArea.setText(message);
				// A stored name that is not in the non-editable profile list leaves the current
				// selection unchanged.
				emailServerProfileBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par5"))));
		appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par6"))));
		delayText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par7"))).toString());
		if (delayText.getText().equals(""))
		delayText.setText("5");
		headersText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
			
	}
}
  
	
	/**
	 * Invoked when an action occurs.
	 */
	public void actionPerformed(ActionEvent ae)
	{
		try
		{
			String command = ae.getActionCommand();

			// Text buttons are matched by their localized labels and the two icon buttons by their
			// set commands. An exception from any handler is only logged.
			if (command.equals(messages.getString("cancel")))
				selectedCancel();
			else
				if (command.equals(messages.getString("save")))
				selectedSave();
			else
				if (command.equals(messages.getString("help")))
				HelpFile.helpFile(messages.getString("emailBulkTask"));
			else
				if (command.equals("addAttach"))
				addAttach();
				else
				if (command.equals("recipientFile"))
				recipientFile();
 
		}

		catch (Exception e)
		{
		Log.debug(e);
		}
	}
	
	public void selectedCancel() {
		dispose();
	}
		
	/**
	 * Called after a successful save; it has the same effect as cancel.
	 */
	public void selectedExit() {
	dispose();
	}
	
	public void selectedSave()
	{
	
		try 
		{

		// Resets the shared static row so values from an earlier save by any dialog cannot carry
		// over into columns this save leaves unset.
		for (int x = 0; x < dataRow.length; x++) {
		dataRow[x] = new String("");
		}
		String title = titleText.getText();
		if (title.equals(""))
		{
			JOptionPane.showMessageDialog (null,messages.getString("pleaseEnterTitle"), messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
			return;
		}
		// The title and taskNum go to checkValidTitle, and a false result blocks the save with a
		// message.
		boolean checkVal = UtilityMethodsGui.checkValidTitle(title,taskNum);	
		if (checkVal)
			{
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
		}
		else {
			JOptionPane.showMessageDialog (null, messages.getString("selectUniqueTitle"), messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
			return;
		}	
					dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] =
					UtilityMethodsGui.getImageIcon(messages.getString("emailBulkTask"));
					dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("emailBulkTask"));
					dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
					dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = recipientText.getText();
					dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = subjectText.getText();
					dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = attachText.getText();
					// Newlines become *EOL*, which parseEditParms turns back into newlines.
					String message = UtilityMethods.replaceString(messageArea.getText(),"\n","*EOL*");
					dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = message;
					// A server profile must be selected before the task can be saved.
					if (emailServerProfileBox.getSelectedItem() == null) {
						JOptionPane.showMessageDialog (null, "Please select an email server profile.", messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
						return;
					}
					// This runs after the profile check. A failed check leaves dataRow partly
					// filled, but it is never passed to TaskTable.
					dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = emailServerProfileBox.getSelectedItem().toString();
					// Because the append box is editable, this may be typed text rather than a
					// listed choice.
					dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = appendBox.getSelectedItem().toString();
					dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = delayText.getText();
					dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = headersText.getText();
					// taskNum is the same index parseEditParms loaded from, or -1 for a task
					// opened as new.
					TaskTable.updateTaskTable(dataRow, taskNum);
					selectedExit();
	
			}
			catch (Exception e) {
			Log.debug(e);
			}	
}
/**
 * Each chosen path is appended with a trailing comma, so the field builds a comma-separated list.
 * Picking a.txt then b.txt gives "a.txt,b.txt," with full paths. Cancelling leaves the field
 * unchanged.
 */
public void addAttach() {
	String originalAttach = attachText.getText();
	JFileChooser fse = new JFileChooser();
	int val = fse.showDialog(this, "Attach");
	if (val == JFileChooser.APPROVE_OPTION) {
		String curSelect = fse.getSelectedFile().getPath();
		originalAttach = originalAttach + curSelect + ",";
		attachText.setText(originalAttach);
	}
}
/**
 * Unlike addAttach, a chosen file replaces the recipient field instead of being added to it.
 */
public void recipientFile() {
	JFileChooser fse = new JFileChooser();
	int val = fse.showDialog(this, "Select");
	if (val == JFileChooser.APPROVE_OPTION) {
		String curSelect = fse.getSelectedFile().getPath();
		recipientText.setText(curSelect);
	}
} 
}
