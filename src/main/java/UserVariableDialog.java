/*
 * Swing window that builds the command line for running UserVariable. The user picks a saved
 * variable name or types a new one, then chooses set or get. selectedCode fills the command field
 * with the JVM path, Globals.classpath and the arguments, and fills the directory field with the
 * working directory. Each change in either combo and the generate button run selectedCode again,
 * and the copy button puts the selected text of either field on the system clipboard. The
 * constructor shows the window before it fills the fields for the first item.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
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
import javax.swing.SwingConstants;

/**
 * 
 * Dialog that generates the command line to get or set a user variable.
 * 
 */
public class UserVariableDialog extends JFrame implements ActionListener, 
														   ClipboardOwner,
														   ItemListener {

	static ResourceBundle messages = Globals.messages;
	JButton cancelButton,copyButton, helpButton,codeButton;
	JLabel commandLabel,dirLabel, variableNameLabel, optionLabel;
	// Text fields.
	JTextField commandText, dirText;
	JComboBox variablesCombo, optionCombo;

	/**
	 * Constructor for variableDialog.
	 */
	public UserVariableDialog(Frame parent) {
		this.setTitle(messages.getString("variablesUser"));
		this.setBounds(new Rectangle(0, 0, 350, 250));
		this.getContentPane().setLayout(new BorderLayout(5,5));

		//FACTORY
		helpButton= new JButton(messages.getString("help"));
		cancelButton=new JButton(messages.getString("cancel"));
		codeButton=new JButton(messages.getString("generateCode"));
		copyButton=new JButton(messages.getString("copyClipboard"));
		commandLabel = new JLabel(messages.getString("commandLabel"), SwingConstants.RIGHT);
		dirLabel = new JLabel(messages.getString("directoryLabel"), SwingConstants.RIGHT);
		optionLabel = new JLabel(messages.getString("getSetOptionLabel"), SwingConstants.RIGHT);
		variableNameLabel = new JLabel("Variable Name", SwingConstants.RIGHT);
		// The list is editable so that a variable name that is not yet saved can be typed in and
		// still used in the generated command.
		variablesCombo=loadVariablesList();
		variablesCombo.setEditable(true);
		commandText=new JTextField(40);
		commandText.addMouseListener(new CopyPasteDude(commandText));
		dirText=new JTextField(40);
		dirText.addMouseListener(new CopyPasteDude(dirText));
		optionCombo=new JComboBox();
		optionCombo.addItem("set");
		optionCombo.addItem("get");

		//button place
		JPanel buttonContain = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonContain.add(copyButton);
		buttonContain.add(codeButton);
		buttonContain.add(cancelButton);
		buttonContain.add(helpButton);
		this.getContentPane().add(buttonContain, BorderLayout.NORTH);
		
		//layout
		int horizontalSpace=5;
		// Each row's strut is horizontalSpace plus the gap between its label and the widest label,
		// so every control starts at the same x. For example, with labels 80 and 120 wide, the
		// struts are 45 and 5, and both controls start at 125.
		int largest=0;
		largest=Math.max(largest,variableNameLabel.getPreferredSize().width);
		largest=Math.max(largest,commandLabel.getPreferredSize().width);
		largest=Math.max(largest,dirLabel.getPreferredSize().width);
		largest=Math.max(largest,optionLabel.getPreferredSize().width);

		JPanel panel0=new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel0.add(variableNameLabel);
		panel0.add(Box.createHorizontalStrut(horizontalSpace - variableNameLabel.getPreferredSize().width + largest));
		panel0.add(variablesCombo);

		JPanel panel3=new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel3.add(optionLabel);
		panel3.add(Box.createHorizontalStrut(horizontalSpace - optionLabel.getPreferredSize().width + largest));
		panel3.add(optionCombo);
		
		JPanel panel1=new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel1.add(dirLabel);
		panel1.add(Box.createHorizontalStrut(horizontalSpace - dirLabel.getPreferredSize().width + largest));
		panel1.add(dirText);
		
		JPanel panel2=new JPanel(new FlowLayout(FlowLayout.LEFT));
		panel2.add(commandLabel);
		panel2.add(Box.createHorizontalStrut(horizontalSpace - commandLabel.getPreferredSize().width + largest));
		panel2.add(commandText);
		
		// The rows go top to bottom in this order: variable name, set/get option, directory,
		// command.
		JPanel ncPanel = new JPanel(new GridLayout(4,1,5,5));
		ncPanel.add(panel0);
		ncPanel.add(panel3);
		ncPanel.add(panel1);
		ncPanel.add(panel2);
		this.getContentPane().add(ncPanel, BorderLayout.CENTER);
		
		helpButton.addActionListener(this);
		copyButton.addActionListener(this);
		codeButton.addActionListener(this);
		cancelButton.addActionListener(this);
		variablesCombo.addItemListener(this);
		optionCombo.addItemListener(this);
		this.pack();
		/*CENTER AND SHOW DIALOG */
	    UtilityMethodsGui.centerMe( this );
	    this.setIconImage(Globals_GUI.getApplicationImage());
		// The dialog is shown before the first selection is made. The first item is already
		// selected when added, so no item event fires and the command is filled in directly.
		// When the list is empty, the fields stay blank until the user types.
		show();
		if (variablesCombo.getItemCount()>0) {
			variablesCombo.setSelectedIndex(0);
			selectedCode();
		}
		
	}
	
	/**
	 * Event processor.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			//user pressed button
			String command = e.getActionCommand();
			// A JButton's action command defaults to its text, so buttons are matched by the same
			// localized strings that labelled them.
			if (command.equals(messages.getString("cancel")))
				selectedCancel();
			else if (command.equals(messages.getString("generateCode"))) {
				selectedCode();
			} 
			else if (command.equals(messages.getString("copyClipboard")))
				selectedCopy();
			else if (command.equals(messages.getString("help"))) {
				HelpFile.helpFile(messages.getString("variablesUser"));
			}
		} catch (Exception exc) { 
			Log.debug(exc);
		}
	}
	
	/**
	 * A change of selection fires both a deselect and a select event, so the command may be
	 * rebuilt twice. Each rebuild gives the same text.
	 */
	public void itemStateChanged(ItemEvent e) {
		selectedCode();
	}
	
	/**
	 * Close dialog.
	 */
	void selectedCancel() {
		this.dispose();
	}
	
	public void lostOwnership (Clipboard parClip, Transferable parTrans) { }
	
	/**
	 * Copy selected text of the command or directory field to clipboard
	 */
	void selectedCopy() {
		try {
			// Selected text in the command field takes priority; the directory field is only used
			// when the command field has no selection.
			String buf = commandText.getSelectedText();
			if(buf==null) {
				buf = dirText.getSelectedText();
				if(buf==null) {
					JOptionPane.showMessageDialog(null, "Nothing selected", "Error",
							JOptionPane.ERROR_MESSAGE);
					return;
				}
			}
			StringSelection cont = new StringSelection(buf);
			getToolkit().getSystemClipboard().setContents(cont, this);
		} catch (Exception exc) { 
			Log.debug(exc);
		}
	}

	/**
	 * Generates command to run this application
	 */
	void selectedCode() {
		try {
			String variableName=variablesCombo.getSelectedItem().toString();
			String getSetOption=optionCombo.getSelectedItem().toString();
			
			String javapath=System.getProperty("java.home");
			String pathname=System.getProperty("user.dir");
			String filesep=File.separator;
			String appName="java";
			String temp = System.getProperty("os.name").toLowerCase();
			// On Windows the windowless javaw.exe launcher is used, and a path with a space, such
			// as one under Program Files, is quoted so the shell reads it as one token.
			if (temp.indexOf("win")>-1) {
				appName="javaw.exe";
			}
			String javaapp=javapath + filesep + "bin" + filesep + appName;
			if (temp.indexOf("win")>-1) {
				int loc=javaapp.indexOf(" ");
				if (loc>-1) {
					javaapp="\"" + javaapp + "\"";
				}
			}
			
			// The classpath is joined with no separator on either side, so any spacing between the
			// launcher, the classpath and the class name must come from Globals.classpath itself.
			String classpath = Globals.classpath;
			String variables="";

			//HARDCODED ORDER
			if (getSetOption.equals("set")) {
				// The arguments follow the order that UserVariable.main reads: option, name,
				// value. The literal variable_value is a placeholder for the user to replace.
				variables=" UserVariable " + getSetOption + " " + variableName + " " + "variable_value";
			}
			else {
				variables=" UserVariable " + getSetOption + " " + variableName;
			}
			
			String command = javaapp + classpath + variables;
			
			commandText.setText(command);
			// The directory field shows user.dir, the working directory of this process, next to
			// the generated command.
			dirText.setText(pathname);	
			
		} 
		catch (Exception e) 
		{ Log.debug(e); }		
		
	}


	/**
	 * Loads all saved user variable names into combo, sorted alphabetically.
	 */
	public static JComboBox loadVariablesList() {
		JComboBox combo = new JComboBox();
		try {
			// The names are copied into a list so they can be sorted. Sorting uses plain String
			// order, which is case-sensitive, so "Zeta" comes before "alpha". If loading fails,
			// the exception is logged and an empty combo is returned.
			Properties p1 = UtilityMethods.loadProperties(Globals.userVariablesFilePath);
			Enumeration variablesEnum = p1.propertyNames();

			ArrayList variableslist = new ArrayList();
	
			while(variablesEnum.hasMoreElements()) {
				String found = (String)variablesEnum.nextElement();
				variableslist.add(found);
			}
			
			//SORT ALPHABETICALLY
			Collections.sort(variableslist);
			
			for (int i =0; i<variableslist.size(); i++)
			{ combo.addItem(variableslist.get(i)); };
		}
		catch(Exception e) { Log.debug(e); }
		
		return combo;
	}
	
}
