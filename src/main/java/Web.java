/*
 * A modeless Swing dialog for creating or editing one web download task. The constructor builds an
 * options tab and a proxy tab with aligned labels. It then fills the fields in a fixed order:
 * global proxy settings first, then the chosen task row's values when editing, then the proxy
 * fields' enabled state. actionPerformed routes button and checkbox events by their action command
 * text. selectedSave checks the title, fills the shared static dataRow and passes it to
 * TaskTable.updateTaskTable. It then copies the proxy values into Globals, writes the user
 * settings and sends a reload message to the engine.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * The dialog is its own listener. Buttons and checkboxes created with text but no explicit command
 * use that text as their action command, so the localized labels also serve as the commands that
 * actionPerformed matches.
 */
public class Web extends JDialog implements ActionListener {

	/**
	 * Every label, combo entry and command string comes from this one bundle, so a key's text must
	 * match wherever it is both displayed and compared.
	 */
	static ResourceBundle messages = Globals.messages;

	// Dialog components
	JButton cancelButton, applyButton, helpButton, dirButton;
	JLabel titleLabel, UrlLabel, parameterLabel, localDirLabel, localfileLabel, appendLabel, downloadOptionLabel, serverLabel, portLabel,
			authenticateLabel, userLabel, passwordLabel;
	/**
	 * timeValueText holds the count used by the date filter, paired with comparisonBox and
	 * periodTypeBox.
	 */
	JTextField titleText, UrlText, parameterText, localDirText, localfileText, serverText, portText, userText, timeValueText;
	public JPasswordField passwordText;
	/**
	 * Only appendBox is made editable, so only it can hold free text that is not one of its listed
	 * items.
	 */
	JComboBox appendBox, comparisonBox, periodTypeBox, downloadBox;
	JCheckBox proxyCheck, imagesCheck, dateCheck, timestampCheck;

	public int taskNum;
	/**
	 * Shared by every Web dialog and sized to the task table's column count. selectedSave clears
	 * and refills it on each save before handing it to TaskTable.
	 */
	public static Object dataRow[] = new Object[Globals.taskColumnNames.length];
	/**
	 * These two arrays are static and are built once, when the class loads. Their entries are
	 * stored in the par4 and par17 columns and must compare equal when parseEditParms selects them
	 * again.
	 */
	public static Object appendItems[] = { messages.getString("appendNone"), messages.getString("appendDate"), messages.getString("appendDateTime") };
	public static Object downloadItems[] = { messages.getString("downloadAlways"), messages.getString("downloadLocal"), messages.getString("downloadArchive") };
	Object comparisonItems[] = { messages.getString("olderThan"), messages.getString("newerThan"), messages.getString("betweenThan") };
	Object periodTypeItems[] = { messages.getString("minute"), messages.getString("hour"), messages.getString("day") };

	/**
	   Constructor to display dialog to add a new web task
	   or to use selected task number for editing a web task
	   */
	public Web(Frame frame, int taskNum) {
		// The false argument makes the dialog modeless, so the main window stays usable while it
		// is open.
		super(frame, messages.getString("webTask"), false);

		// This size applies only until pack() later resizes the dialog to its contents.
		setBounds(new Rectangle(0, 0, 350, 250));
		getContentPane().setLayout(new BorderLayout(10, 5));

		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));

		// Options
		titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);
		UrlLabel = new JLabel(messages.getString("urlLabel"), SwingConstants.RIGHT);
		parameterLabel = new JLabel(messages.getString("cgiParameterLabel"), SwingConstants.RIGHT);
		appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);
		localDirLabel = new JLabel(messages.getString("localDirLabel"), SwingConstants.RIGHT);
		// The icon is loaded by a relative file path, which resolves against the process working
		// directory.
		dirButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		// The icon-only button has no text to act as a command, so it gets the literal "browse"
		// that actionPerformed tests for.
		dirButton.setActionCommand("browse");
		dirButton.setBorderPainted(false);
		localfileLabel = new JLabel(messages.getString("fileFilterLabel"), SwingConstants.RIGHT);
		appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);
		downloadOptionLabel = new JLabel("Download Option", SwingConstants.RIGHT);

		// Proxy
		serverLabel = new JLabel(messages.getString("proxyServerLabel"), SwingConstants.RIGHT);
		portLabel = new JLabel(messages.getString("portLabel"), SwingConstants.RIGHT);
		userLabel = new JLabel(messages.getString("userLabel"), SwingConstants.RIGHT);
		passwordLabel = new JLabel(messages.getString("passwordLabel"), SwingConstants.RIGHT);
		authenticateLabel = new JLabel(messages.getString("authenticateLabel"), SwingConstants.LEFT);

		// Initialize text boxes
		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		UrlText = new JTextField(30);
		UrlText.addMouseListener(new CopyPasteDude(UrlText));
		parameterText = new JTextField(30);
		parameterText.addMouseListener(new CopyPasteDude(parameterText));
		localDirText = new JTextField(30);
		localDirText.addMouseListener(new CopyPasteDude(localDirText));
		localfileText = new JTextField(15);
		localfileText.addMouseListener(new CopyPasteDude(localfileText));

		// The default of 1 matches the fallback that selectedSave applies when this field is left
		// empty.
		timeValueText = new JTextField(5);
		timeValueText.setText("1");

		appendBox = new JComboBox(appendItems);
		// Text typed into this box is saved as-is into par4, because selectedSave reads
		// getSelectedItem().toString().
		appendBox.setEditable(true);
		appendBox.setToolTipText(messages.getString("appendToolTip"));

		comparisonBox = new JComboBox(comparisonItems);
		periodTypeBox = new JComboBox(periodTypeItems);
		downloadBox = new JComboBox(downloadItems);

		dateCheck = new JCheckBox(messages.getString("webDateCheck"), false);
		proxyCheck = new JCheckBox(messages.getString("useProxy"));
		imagesCheck = new JCheckBox(messages.getString("downloadImages"));
		timestampCheck = new JCheckBox(messages.getString("maintainTimestamp"));

		// Proxy text boxes
		serverText = new JTextField(25);
		serverText.addMouseListener(new CopyPasteDude(serverText));

		portText = new JTextField(5);
		userText = new JTextField(15);
		userText.addMouseListener(new CopyPasteDude(userText));
		passwordText = new JPasswordField(15);

		// Button panel
		Container buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		// Get widest width to align labels
		int width = 5;
		// widest is the largest preferred width among the option labels, and width adds a fixed
		// 5-pixel gap. Each row's strut is width + widest - label width, so every field starts at
		// the same x.
		int widest = localfileLabel.getPreferredSize().width;
		widest = Math.max(widest, titleLabel.getPreferredSize().width);
		widest = Math.max(widest, UrlLabel.getPreferredSize().width);
		widest = Math.max(widest, parameterLabel.getPreferredSize().width);
		widest = Math.max(widest, appendLabel.getPreferredSize().width);
		widest = Math.max(widest, serverLabel.getPreferredSize().width);
		widest = Math.max(widest, userLabel.getPreferredSize().width);
		widest = Math.max(widest, localDirLabel.getPreferredSize().width);
		widest = Math.max(widest, downloadOptionLabel.getPreferredSize().width);

		// Put task Title Panel together
		Container titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		titlePanel.add(titleLabel);
		// Worked example: with widest 120 and this label at 80, the strut is 5 - 80 + 120 = 45, so
		// label plus strut span 125, the same as the widest label's 120 + 5.
		titlePanel.add(Box.createHorizontalStrut(width - titleLabel.getPreferredSize().width + widest));
		titlePanel.add(titleText);

		// Construct title panel with buttons at top
		Container topPanel = new JPanel(new GridLayout(2, 1, 10, 5));
		topPanel.add(buttonPanel);
		topPanel.add(titlePanel);
		getContentPane().add(topPanel, BorderLayout.NORTH);

		// Put Url panel together
		Container urlPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		urlPanel.add(UrlLabel);
		urlPanel.add(Box.createHorizontalStrut(width - UrlLabel.getPreferredSize().width + widest));
		urlPanel.add(UrlText);
		urlPanel.add(UtilityMethodsGui.getVariableLabel());

		// Put parameters panel together
		Container parameterPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		parameterPanel.add(parameterLabel);
		parameterPanel.add(Box.createHorizontalStrut(width - parameterLabel.getPreferredSize().width + widest));
		parameterPanel.add(parameterText);
		parameterPanel.add(UtilityMethodsGui.getVariableLabel());

		// Put local directory panel together
		Container localDirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		localDirPanel.add(localDirLabel);
		localDirPanel.add(Box.createHorizontalStrut(width - localDirLabel.getPreferredSize().width + widest));
		localDirPanel.add(localDirText);
		localDirPanel.add(UtilityMethodsGui.getVariableLabel());
		localDirPanel.add(dirButton);

		// Put local filename Panel together
		Container localfilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		localfilePanel.add(localfileLabel);
		localfilePanel.add(Box.createHorizontalStrut(width - localfileLabel.getPreferredSize().width + widest));
		localfilePanel.add(localfileText);
		localfilePanel.add(UtilityMethodsGui.getVariableLabel());

		// Put append Panel together
		Container appendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		appendPanel.add(appendLabel);
		appendPanel.add(Box.createHorizontalStrut(width - appendLabel.getPreferredSize().width + widest));
		appendPanel.add(appendBox);
		appendPanel.add(UtilityMethodsGui.getVariableLabel());

		// Put Date panel together
		Container datePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		datePanel.add(dateCheck);
		datePanel.add(comparisonBox);
		datePanel.add(timeValueText);
		datePanel.add(periodTypeBox);

		Container timestampPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		timestampPanel.add(timestampCheck);

		Container downloadPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		downloadPanel.add(downloadOptionLabel);
		downloadPanel.add(Box.createHorizontalStrut(width - downloadOptionLabel.getPreferredSize().width + widest));
		downloadPanel.add(downloadBox);

		Container imagesPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		imagesPanel.add(imagesCheck);

		// Panel with options together
		Container optionsPanel = new JPanel(new GridLayout(9, 1, 0, 0));

		optionsPanel.add(urlPanel);
		optionsPanel.add(parameterPanel);
		optionsPanel.add(localDirPanel);
		optionsPanel.add(localfilePanel);
		optionsPanel.add(appendPanel);
		optionsPanel.add(downloadPanel);
		optionsPanel.add(datePanel);
		optionsPanel.add(timestampPanel);
		optionsPanel.add(imagesPanel);

		// Get widest proxy label width to align labels
		widest = Math.max(serverLabel.getPreferredSize().width, portLabel.getPreferredSize().width);
		widest = Math.max(widest, userLabel.getPreferredSize().width);
		widest = Math.max(widest, passwordLabel.getPreferredSize().width);

		// Proxy panel together
		Container serverPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		serverPanel.add(serverLabel);
		serverPanel.add(Box.createHorizontalStrut(width - serverLabel.getPreferredSize().width + widest));
		serverPanel.add(serverText);

		Container portPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		portPanel.add(portLabel);
		portPanel.add(Box.createHorizontalStrut(width - portLabel.getPreferredSize().width + widest));
		portPanel.add(portText);

		Container userPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		userPanel.add(userLabel);
		userPanel.add(Box.createHorizontalStrut(width - userLabel.getPreferredSize().width + widest));
		userPanel.add(userText);

		Container passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		passwordPanel.add(passwordLabel);
		passwordPanel.add(Box.createHorizontalStrut(width - passwordLabel.getPreferredSize().width + widest));
		passwordPanel.add(passwordText);

		// Only six components are added to these nine rows, so the last three cells stay empty.
		// Each row gets one ninth of the panel height.
		JPanel proxyPanel = new JPanel(new GridLayout(9, 1, 0, 0));
		proxyPanel.add(proxyCheck);
		proxyPanel.add(serverPanel);
		proxyPanel.add(portPanel);
		proxyPanel.add(authenticateLabel);
		proxyPanel.add(userPanel);
		proxyPanel.add(passwordPanel);
		proxyPanel.setBorder(BorderFactory.createEtchedBorder());

		JTabbedPane tabbedPane = new JTabbedPane();
		// Unlike the rest of the dialog, these tab titles are literal strings and do not come from
		// the bundle.
		tabbedPane.add("options", optionsPanel);
		tabbedPane.add("proxy", proxyPanel);

		getContentPane().add(tabbedPane, BorderLayout.CENTER);

		// Button listeners
		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// Clicking the proxy checkbox sends its text as the command, and that routes to
		// selectedProxy to enable or disable the server and port fields.
		proxyCheck.addActionListener(this);
		dirButton.addActionListener(this);

		// Load settings and task values into the fields
		this.taskNum = taskNum;
		loadProxySettings();
		parseEditParms();
		selectedProxy();

		// pack replaces the earlier bounds with the preferred size, and the dialog is centred only
		// after its size is known.
		pack();
		UtilityMethodsGui.centerMe(this);
		// Because the dialog is modeless, show returns at once and the constructor finishes while
		// the dialog stays open.
		this.show();

	}

	/**
	   Parse edit values for this web dialog
	   */
	public void parseEditParms() {
		// Any exception, such as a NullPointerException from toString on an empty cell, is logged
		// and stops the loading. Fields set before the failure keep their new values, and later
		// fields keep their defaults.
		try {
			// If taskNum > -1 this is an edit
			if (taskNum > -1) {
				// Each cell is found by its localized column header through
				// UtilityMethods.getTaskColumn, so the parN keys must match the names used by
				// selectedSave.
				titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
				UrlText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
				localDirText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
				localfileText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
				// Since appendBox is editable, setSelectedItem accepts a value that is not in its
				// list, so custom text comes back. On the non-editable boxes below, a value that
				// is not listed leaves the current selection unchanged.
				appendBox.setSelectedItem((Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4")))));
				// Sets the check from the task column, overriding the global proxy settings loaded
				// earlier.
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString().equals(messages.getString("true")))
					proxyCheck.setSelected(true);
				else
					proxyCheck.setSelected(false);

				// Proxy
				serverText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))).toString());
				portText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString());
				userText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par8"))).toString());
				passwordText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par9"))).toString());

				// Misc
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par10"))).toString().equals(messages.getString("true")))
					imagesCheck.setSelected(true);
				else
					imagesCheck.setSelected(false);
				parameterText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par11"))).toString());
				// There is no else branch here, so the box stays as the constructor left it,
				// unticked, when the stored text is not the bundle's "true".
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par12"))).toString().equals(messages.getString("true")))
					dateCheck.setSelected(true);
				// comparisonBox, periodTypeBox and downloadBox are not editable, so a stored value
				// missing from their lists leaves the first item selected.
				comparisonBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par13"))).toString());

				timeValueText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par14"))).toString());
				periodTypeBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par15"))).toString());
				if (Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par16"))).toString().equals(messages.getString("true")))
					timestampCheck.setSelected(true);
				// Like dateCheck, timestampCheck is only ever ticked here, never cleared.
				downloadBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par17"))).toString());
			}
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	/**
	   Finalize this object when garbage collection occurs
	   */
	public void finalize() throws Throwable {
		// Disposing on collection releases the dialog's native window resources if the dialog was
		// never closed.
		dispose();
		return;
	}

	/**
	   Actions performed
	*/
	public void actionPerformed(ActionEvent actionEvent) {
		try {
			// Cancel, save and help match the same bundle strings used as the button labels, so
			// changing one of those keys changes both the label and the match. An exception in a
			// handler is logged, and the dialog stays open.
			String tempString = actionEvent.getActionCommand();
			//  Perform selected action
			if (tempString.equals(messages.getString("cancel")))
				selectedCancel();
			else if (tempString.equals(messages.getString("save")))
				selectedSave();
			else if (tempString.equals(messages.getString("help")))
				HelpFile.helpFile(messages.getString("webTask"));
			else if (tempString.equals(messages.getString("useProxy")))
				selectedProxy();
			else if (tempString.equals("browse"))
				selectedBrowse();
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	/**
	   Proxy selected
	   */
	public void selectedProxy() {
		// Only the server and port fields follow the checkbox. The user and password fields stay
		// editable either way.
		if (proxyCheck.isSelected()) {
			serverText.setEnabled(true);
			serverText.setOpaque(true);
			portText.setEnabled(true);
			portText.setOpaque(true);
		}
		else {
			serverText.setEnabled(false);
			// With setOpaque(false) the field stops painting its own background, so a disabled
			// field shows the panel colour behind it.
			serverText.setOpaque(false);
			portText.setEnabled(false);
			portText.setOpaque(false);
		}
	}

	/**
	   Browse directories
	   */
	public void selectedBrowse() {
		JFileChooser chooser = new JFileChooser();
		// Only directories can be picked. If the chooser is cancelled, the current text is left
		// unchanged.
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			String item = chooser.getSelectedFile().getPath();
			localDirText.setText(item);

		}
	}

	/**
	   Transfer current proxy settings
	   */
	public void loadProxySettings() {
		// The global flag is compared with the literal "true", while parseEditParms compares the
		// task's column with the bundle's "true" string.
		if (Globals.httpProxyEnable.equals("true"))
			proxyCheck.setSelected(true);
		else
			proxyCheck.setSelected(false);
		serverText.setText(Globals.httpProxyServer);
		portText.setText(Globals.httpProxyPort);
		userText.setText(Globals.httpProxyUsername);
		passwordText.setText(Globals.httpProxyPassword);
	}

	/**
	   Cancel task saving
	   */
	public void selectedCancel() {
		dispose();
		return;
	}

	/**
	   Save the task to the task list
	   */
	public void selectedSave() {

		try {

			// Clear dataRow
			for (int m = 0; m < dataRow.length; m++)
				dataRow[m] = new String("");

			// Get title and validate
			String title = titleText.getText();
			// An empty title shows a message and returns with the dialog still open. A title made
			// only of spaces passes this check.
			if (title.equals("")) {
				JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			else if (!UtilityMethodsGui.checkValidTitle(title, taskNum)) {
				// On a duplicate title the method returns before anything is written, so the user
				// can correct the title and save again.
				JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			// Save all the values to the array
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			// The task column holds an icon object rather than text, which is why dataRow is an
			// Object array.
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("webTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("webTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(UrlText.getText());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(localDirText.getText());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = new String(localfileText.getText());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = new String(appendBox.getSelectedItem().toString());

			// Proxy settings
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = (new Boolean(proxyCheck.isSelected())).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = serverText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = portText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par8"))] = userText.getText();

			// Encrypt password if configured
			String password = new String(passwordText.getPassword());
			// The password is encrypted only when the setting equals "yes". The same value,
			// encrypted or not, is also copied into Globals.httpProxyPassword below.
			if (Globals.encryptPasswords.equals("yes"))
				password = UtilityMethods.encryptPassword(password);
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par9"))] = password;

			// Miscellaneous
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par10"))] = (new Boolean(imagesCheck.isSelected())).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par11"))] = parameterText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par12"))] = (new Boolean(dateCheck.isSelected())).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par13"))] = comparisonBox.getSelectedItem().toString();

			// Default the time value to 1 when empty
			if (timeValueText.getText().equals(""))
				timeValueText.setText("1");
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par14"))] = timeValueText.getText();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par15"))] = periodTypeBox.getSelectedItem().toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par16"))] = (new Boolean(timestampCheck.isSelected())).toString();
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par17"))] = downloadBox.getSelectedItem().toString();

			//Add to taskTable
			TaskTable.updateTaskTable(dataRow, taskNum);

			// Copy proxy settings to global settings
			if (proxyCheck.isSelected()) {
				Globals.httpProxyEnable = "true";
				Globals.httpProxyServer = serverText.getText();
				Globals.httpProxyPort = portText.getText();
				Globals.httpProxyUsername = userText.getText();
				Globals.httpProxyPassword = password;
			}
			else
				Globals.httpProxyEnable = "false";
			// The settings are written before the engine is told to reload, so the new values are
			// already stored when the message goes out.
			Globals.writeUserSettings();

			// Tell the engine to reload the user settings
			UtilityMethods.sendEngineServerMsg("ReloadUserSettings");

			// Close dialog and return to main screen
			dispose();
			return;
		} catch (Exception e) {
			Log.debug(e);
		}
	}

}
