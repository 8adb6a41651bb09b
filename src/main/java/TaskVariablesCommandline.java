import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The Task Commandline Dialog GUI.
 */
public class TaskVariablesCommandline extends JFrame implements ActionListener,ClipboardOwner,ItemListener
{
	/** the current language specific resource bundle.*/
	static ResourceBundle messages = Globals.messages;

	/**
	 * The GUI components.
	 */
	JButton cancelButton,copyButton,helpButton,codeButton;

	/**
	 * The GUI components.
	 */
	JLabel commandLabel,dirLabel,variableNameLabel,optionLabel;
	/**
	 * commandText holds the generated command and dirText the working directory it must run from.
	 */
	JTextField commandText,dirText;
	JComboBox variablesCombo,optionCombo;

	/**
	 * The class constructor.
	 * @param parentFrame The parent' dialog.
	 */
	public TaskVariablesCommandline(Frame parentFrame)
	{
		setTitle("Get task variables via commandline");
		// Only a starting size; pack() below replaces it with the preferred size.
		setBounds(new Rectangle(0,0,350,250));

		//create the primary panel
        getContentPane().setLayout(new BorderLayout(5,5));

		//create components
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		codeButton = new JButton(messages.getString("generateCode"));
		copyButton = new JButton(messages.getString("copyClipboard"));

		commandLabel = new JLabel(messages.getString("commandLabel"),JLabel.RIGHT);
		dirLabel = new JLabel(messages.getString("directoryLabel"),JLabel.RIGHT);
		optionLabel = new JLabel(messages.getString("getSetOptionLabel"),JLabel.RIGHT);
		variableNameLabel = new JLabel("Variable Name",JLabel.RIGHT);

		// The list is read once when the window is built, so variables created later only appear
		// in a new window.
		variablesCombo = loadVariablesList();
		// Editable so a variable name not yet stored can be typed in and get a command line.
		variablesCombo.setEditable(true);
		commandText = new JTextField(40);
		commandText.addMouseListener(new CopyPasteDude(commandText));
		dirText = new JTextField(40);
		dirText.addMouseListener(new CopyPasteDude(dirText));
		optionCombo = new  JComboBox();
		optionCombo.addItem("set");
		optionCombo.addItem("get");

		//create the button panel
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(copyButton);
		buttonPanel.add(codeButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);
		getContentPane().add(buttonPanel,"North");

		//create the task variable panel variable name row
		int startX = 5;
		// Each row's strut pads its label out to the widest label, so the four input fields start
		// in one column.
		int maxWidth = Math.max(variableNameLabel.getPreferredSize().width,Math.max(commandLabel.getPreferredSize().width,Math.max(dirLabel.getPreferredSize().width,optionLabel.getPreferredSize().width)));
		JPanel variableNameTextPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		variableNameTextPanel.add(variableNameLabel);
		// Strut width = 5 - own label width + widest label; for labels 60 and 90 wide this gives
		// 35, so both rows end at 95.
		variableNameTextPanel.add(Box.createHorizontalStrut(startX-variableNameLabel.getPreferredSize().width+maxWidth));
		variableNameTextPanel.add(variablesCombo);

		//create the task variable panel get/set row
		JPanel optionPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		optionPanel.add(optionLabel);
		optionPanel.add(Box.createHorizontalStrut(startX-optionLabel.getPreferredSize().width+maxWidth));
		optionPanel.add(optionCombo);

		//create the task variable panel command line directory row
		JPanel dirTextPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		dirTextPanel.add(dirLabel);
		dirTextPanel.add(Box.createHorizontalStrut(startX-dirLabel.getPreferredSize().width+maxWidth));
		dirTextPanel.add(dirText);

		//create the task variable panel command line row
		JPanel commandTextPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		commandTextPanel.add(commandLabel);
		commandTextPanel.add(Box.createHorizontalStrut(startX-commandLabel.getPreferredSize().width+maxWidth));
		commandTextPanel.add(commandText);

		//create combining panel
		JPanel variablePanel = new JPanel(new GridLayout(4,1,5,5));
		variablePanel.add(variableNameTextPanel);
		variablePanel.add(optionPanel);
		variablePanel.add(dirTextPanel);
		variablePanel.add(commandTextPanel);
		getContentPane().add(variablePanel,"Center");	

		//add listeners
		helpButton.addActionListener(this);
		copyButton.addActionListener(this);
		codeButton.addActionListener(this);
		cancelButton.addActionListener(this);
		// Changing either combo rebuilds the command line at once, so no button press is needed
		// after a selection.
		variablesCombo.addItemListener(this);
		optionCombo.addItemListener(this);

		//display The GUI
		pack();
		UtilityMethodsGui.centerMe(this);
		setIconImage(Globals_GUI.getApplicationImage());
		show();
		
		//select the first variable, which generates its command line
		if (variablesCombo.getItemCount() > 0) {
			variablesCombo.setSelectedIndex(0);
			selectedCode();
		}
	}

	/**
	 * Processes the users action (button clicks).
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e)
	{
		try
		{
			String whichButton = e.getActionCommand();
			// Buttons are told apart by their localized captions, so each caption must stay unique
			// within this window.
			if (whichButton.equals(messages.getString("cancel")))
					selectedCancel();
			else if (whichButton.equals(messages.getString("generateCode")))
					selectedCode();
			else if (whichButton.equals(messages.getString("copyClipboard")))
					selectedCopy();
			else if (whichButton.equals(messages.getString("help")))
					HelpFile.helpFile("TaskVariablesCL");
		}
		catch(Exception ex)
		{
			Log.debug(ex);
		}
	}

	/**
	 * After the ItemEvent, process the users selection.
	 * @param e The ItemEvent
	 */
	public void itemStateChanged(ItemEvent e)
	{
		selectedCode();
	}

	/**
	 * Cancel processing for the GUI (The user clicked the cancel button).
	 */
	void selectedCancel()
	{
		dispose();
	}

	/**
	 * Processing for the ClipboardOwner interface.
	 * @param clip The clipboard
	 * @param trans The transferable
	 */
	public void lostOwnership(Clipboard clip,Transferable trans)
	{
	}

	/**
	 * Process the users request for the text selected to be copied to the system clipboard.
	 * The copied data is the selected text in the commandText or dirText JTextfield.
	 */
	void selectedCopy() 
	{
		try
		{
			// The command field takes priority; the directory field is checked only when nothing
			// is selected in it.
			String text = commandText.getSelectedText();	
			
			// nothing was selected in the text area, so check the directory textfield
			if (text == null)
			{
				text = dirText.getSelectedText();			
				if (text == null)
				{
					//if still not found, then display an error
					JOptionPane.showMessageDialog(null,"Nothing selected","Error",JOptionPane.ERROR_MESSAGE);
					return;
				}
			}

			// copy the data to the system clipboard.  
			StringSelection stringSelection = new StringSelection(text);					
			Toolkit toolkit = getToolkit();
			Clipboard clipboard = toolkit.getSystemClipboard();
			// Passing this as owner means lostOwnership is called when another application takes
			// the clipboard.
			clipboard.setContents(stringSelection,this);
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}

	/**
	 * Process the users request to generate the commandline code necessary to run a TaskVariable from a 
	 * scheduling application (such as Windows Scheduler).  Once the data is generated, it is added to 
	 * the commandText JTextfield.
	 */
	void selectedCode()
	{
		try
		{
			// Throws when the combo has no items and nothing was typed; the catch below logs it
			// and the fields stay unchanged.
			String varName = variablesCombo.getSelectedItem().toString();
			String getsetOption = optionCombo.getSelectedItem().toString();
			String javaHome = System.getProperty("java.home");
			String dir = System.getProperty("user.dir");
			String seperator = File.separator;
			String javaProgram = "java";
			String os = System.getProperty("os.name").toLowerCase();
			// On Windows the javaw.exe launcher is used so no console window opens when a
			// scheduler runs the command.
			if (os.indexOf("win") > -1)
				javaProgram = "javaw.exe";
			String java = javaHome +  seperator + "bin" +  seperator + javaProgram;
			if (os.indexOf("win") > -1)
			{
				// A path with a space, such as one under Program Files, is quoted so the shell
				// treats it as one word.
				if (java.indexOf(" ") > -1)
					java = "\"" + java + "\"";
			}

			// Appended right after the java path with no separator, so Globals.classpath must
			// begin with its own space and option.
			String classpath = Globals.classpath;
			String parms = "";


			//create a TaskVariable commmand line 
			if (getsetOption.equals("set"))
			{
				// A placeholder value the user is meant to replace before scheduling the command.
				String varValue = "variable_value";
				parms = " TaskVariable " + getsetOption + " " + varName + " " + varValue;						
			}
			else
				parms = " TaskVariable " + getsetOption + " " + varName;						

			//get the command
			String cmd = java + classpath + parms;

			//add the command to the text field
			commandText.setText(cmd);
			// The command uses relative paths such as the variables folder, so it must run from
			// this working directory.
			dirText.setText(dir);
		}
		catch(Exception e)
		{
			Log.debug(e);
		}
	}

	/**
	 * Utility method to retrieve the list of dynamic task variables.
	 * These should be listed in the "./variables" subdirectory.  Each dynamic 
	 * variable should be contained in a different properties file.
	 * @return The JComboBox containing a list of the current variables.
	 */
	public static JComboBox loadVariablesList()
	{
		//data storage
		JComboBox methodReturn = new JComboBox();

		try
		{
			ArrayList tempList = new ArrayList();

			// get the dynamic properties files
			String[] fileList = new File("variables").list();

			//for each file, get the properties data
			for (int i = 0; i < fileList.length; i++)
			{
				Properties props = UtilityMethods.loadProperties("variables" + File.separator + fileList[i]);
				Enumeration names = props.propertyNames();
				while (names.hasMoreElements())
				{
					String varName = (String) names.nextElement();
					tempList.add(varName);
				}
			}

			// sort the data and add it to the combo box
			Collections.sort(tempList);
			// Sorted before adding, so names appear alphabetically; a name found in several files
			// is listed once per file.
			for (int i = 0; i < tempList.size(); i++)
				methodReturn.addItem(tempList.get(i));
		}
		catch(Exception e)
		{
			Log.debug(e);
		}

		//return the component
		return methodReturn;
	}
}
