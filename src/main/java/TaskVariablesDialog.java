import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.DefaultTableModel;

/**
 * The dialog box showing the Dynamic Task Variables.
 * These variables are set during a task's execution (via TaskVariable.java).
 */
public class TaskVariablesDialog extends JFrame implements ActionListener
{
    /** the current language specific resource bundle.*/
    static ResourceBundle messages = Globals.messages;

    /**
     * The GUI components.
     */
    JButton cancelButton,helpButton,refreshButton,commandlineButton;
    JTable variableList;
    JLabel statusLabel;
    DefaultTableModel variableModel;
    JScrollPane variablePane;
		/**
		 * Also serves as the button's action command, which actionPerformed compares against.
		 */
		String commandline = "Commandline Task Variables";

	/**
	 * The class constructor.  Create the GUI with the appropriate button and list panels.
	 * @param parentFrame The parent' dialog.
	 */
	public TaskVariablesDialog(Frame parentFrame)
	{
		setTitle(messages.getString("variablesTaskList"));
		setBounds(new Rectangle(0,0,650,550));

		//create the primary panel
        getContentPane().setLayout(new BorderLayout(10,10));

		//create components
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		refreshButton = new JButton(messages.getString("refresh"));
		commandlineButton = new JButton(commandline);
        statusLabel = new JLabel();

		//create the variables list
        Object[] columnNames = {"Task Variables"};
        // The table starts with one empty row; loadVariablesList clears it before adding the real
        // rows.
        Object[][] data = new Object[1][columnNames.length];
        variableModel = new DefaultTableModel(data,columnNames);
        // Must run before the status check below, which relies on the row count this call leaves
        // behind.
        loadVariablesList();

        //create the table
        variableList = new JTable(variableModel);
        variableList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        ColumnWidths.setColumnWidths(variableList,columnNames);
        // With auto-resize off, long "name = value" rows widen the column and scroll sideways
        // instead of being cut off.
        variableList.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        variablePane = new JScrollPane(variableList);
        variablePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        variablePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

		//create the main panel
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(helpButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(refreshButton);
		buttonPanel.add(commandlineButton);
		getContentPane().add(buttonPanel,"North"); 

        //create the list
        getContentPane().add(variablePane,"Center");
        JPanel statusPanel = new JPanel(new GridLayout(1,1,10,10));
        statusPanel.add(statusLabel);
        getContentPane().add(statusPanel,"South");

	//add listeners
		helpButton.addActionListener(this);
		cancelButton.addActionListener(this);
		refreshButton.addActionListener(this);
		commandlineButton.addActionListener(this);

        //display a status if no data was found
        if (variableModel.getRowCount() == 0)
            statusLabel.setText("No dynamic variables available.  Variables are created during task runs");

		//display The GUI
		pack();
		UtilityMethodsGui.centerMe(this);
		setIconImage(Globals_GUI.getApplicationImage());
		show();
	}

	/**
	 * Processes the users action (button clicks).
	 * @param e The ActionEvent
	 */
	public void actionPerformed(ActionEvent e)
	{
        String whichButton = e.getActionCommand();
		if (whichButton.equals(messages.getString("help")))
				HelpFile.helpFile(messages.getString("variablesTaskList"));
		else if (whichButton.equals(messages.getString("cancel")))
				selectedCancel();
        else if (whichButton.equals(messages.getString("refresh")))
		{
				loadVariablesList();
		// Shown even when the reload failed and only logged, since loadVariablesList reports no
		// errors to its caller.
		statusLabel.setText("Data has been refreshed");
		}
		else if (whichButton.equals(commandline))
				new TaskVariablesCommandline(this);
	}

	/**
	 * Cancel processing for the GUI (The user clicked the cancel button).
	 */
	private void selectedCancel()
	{
		dispose();
	}

	/**
	 * Utility method to retrieve the list of dynamic task variables.
     * These should be listed in the "./variables" subdirectory.  Each dynamic 
     * variable should be contained in a different properties file.
	 */
	private void loadVariablesList()
	{
		try 
		{
			//remove all data from the table
			while(variableModel.getRowCount() > 0)
				variableModel.removeRow(0);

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
                        String varValue = props.getProperty(varName);
                        tempList.add(varName + " = " + varValue);
                }
            }

            // sort the data and add it to the table
            Collections.sort(tempList);
            for (int i=0; i < tempList.size(); i++)
            {
                Object[] tmpArray = {tempList.get(i)};
                variableModel.addRow(tmpArray);
            }

        }
        catch(Exception e)
        {
            Log.debug(e);
        }
    }
}
