import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class Telnet extends JDialog implements ActionListener
{
    /** the current language specific resource bundle.*/
    static ResourceBundle messages = Globals.messages;

    /**
     * The GUI components.
     */
    JButton cancelButton,applyButton,helpButton;
    JLabel titleLabel,commandLabel,hostLabel,portLabel,delayLabel;
    JTextField titleText,hostText,portText,delayText;
    JTextArea commandArea;
    JScrollPane commandPane;

    /**
     * Static, so it holds the row of the most recently opened Telnet dialog.
     */
    public static int taskNum;

    /** The row this dialog edits, or -1 for a new task. */
    private int myTaskNum;

    /**
     * Shared by all instances and passed to TaskTable.updateTaskTable; every save first blanks it
     * and then refills it.
     */
    public static Object[] dataRow = new Object[Globals.taskColumnNames.length];

    /**
     * Class constructor
     */
    public Telnet(Frame parentFrame,int row)
    {
        super(parentFrame,messages.getString("telnetTask"),false);
        setBounds(new Rectangle(0,0,350,250));

	//create the primary panel
        getContentPane().setLayout(new BorderLayout(10,5));

	//create components
	helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));
        titleLabel = new JLabel(messages.getString("taskTitle"),JLabel.RIGHT);
        hostLabel = new JLabel(messages.getString("hostLabel"),JLabel.RIGHT);
        portLabel = new JLabel(messages.getString("portLabel"),JLabel.RIGHT);
        delayLabel = new JLabel(messages.getString("delayLabel"),JLabel.RIGHT);
        commandLabel = new JLabel(messages.getString("telnetCommandsLabel"),JLabel.RIGHT);
        titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		hostText = new JTextField(25);
		hostText.addMouseListener(new CopyPasteDude(hostText));
		portText = new JTextField(5);
		portText.setDocument(new IntegerDocument());
		delayText = new JTextField(5);
		delayText.setDocument(new IntegerDocument());
		commandArea = new JTextArea(10,30);
		commandArea.setEditable(true);
		commandPane = new JScrollPane(commandArea);

	//create the button panel
	JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
       	buttonPanel.add(applyButton);
       	buttonPanel.add(cancelButton);
       	buttonPanel.add(helpButton);

	//create the title panel
	int startX = 5;
	// portLabel is not included because it sits mid-row beside the host field rather than in the
	// label column.
	int maxWidth = Math.max(hostLabel.getPreferredSize().width,Math.max(titleLabel.getPreferredSize().width,delayLabel.getPreferredSize().width));
	JPanel titlePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
       	titlePanel.add(titleLabel);
	titlePanel.add(Box.createHorizontalStrut(startX-titleLabel.getPreferredSize().width+maxWidth));
       	titlePanel.add(titleText);

	//create the task panel
	JPanel headerPanel = new JPanel(new GridLayout(2,1,10,5));
	headerPanel.add(buttonPanel);
	headerPanel.add(titlePanel);
	getContentPane().add(headerPanel,"North"); 

	//create the host/port/delay panel
	JPanel hostPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	JPanel delayPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
       	hostPanel.add(hostLabel);
	hostPanel.add(Box.createHorizontalStrut(startX-hostLabel.getPreferredSize().width+maxWidth));
       	hostPanel.add(hostText);
       	hostPanel.add(UtilityMethodsGui.getVariableLabel());
       	hostPanel.add(Box.createHorizontalStrut(5));
       	hostPanel.add(portLabel);
       	hostPanel.add(Box.createHorizontalStrut(5));
       	hostPanel.add(portText);
       	delayPanel.add(delayLabel);
	delayPanel.add(Box.createHorizontalStrut(startX-delayLabel.getPreferredSize().width+maxWidth));
       	delayPanel.add(delayText);

	//create the command panel
	JPanel commandPanelLabel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        commandPanelLabel.add(commandLabel);
        commandPanelLabel.add(UtilityMethodsGui.getVariableLabel());

	//create the telnet panel
	JPanel telnetPanel = new JPanel(new GridLayout(3,1,5,5));
	telnetPanel.add(hostPanel);
	telnetPanel.add(delayPanel);
	telnetPanel.add(commandPanelLabel);
	getContentPane().add(telnetPanel,"Center");

	//create the command area panel
	JPanel commandPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        commandPanel.add(commandPane);
	getContentPane().add(commandPanel,"South");

	//add listeners
        helpButton.addActionListener(this);
	applyButton.addActionListener(this);
        cancelButton.addActionListener(this);

	//set the port and delay to defaults
	taskNum = row;
	myTaskNum = row;
	// Defaults are written before parseEditParms so an edited task's stored values overwrite them.
	portText.setText("23");
		delayText.setText("5");

	//if editing a parm, get the data
	parseEditParms();

        //display The GUI
	pack();
	UtilityMethodsGui.centerMe(this);
	show();
    }

    /**
     * If editing an existing task, parse the existing parameters and
     * update the fields in the dialogbox with the parameter values.
     */
	public void parseEditParms()
	{
		//get the values from the main task table
		if (taskNum > -1)
		{
			titleText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
			hostText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
			portText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
			delayText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());
			// Commands are stored on one line with *EOL* marking line breaks; this turns them back
			// into newlines.
			String commands = UtilityMethods.replaceString(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par4"))).toString(),"*EOL*","\n");
			commandArea.setText(commands);
		}
	}


	/**
	 * The finalize method, dispose of the dialog
	 */
	public void finalize() throws Throwable
	{
		//dispose of the dialog
		dispose();
	}

        /**
	 * Process the users action (button clicks).
	 */
	public void actionPerformed(ActionEvent e)
	{
            try
            {
		String whichButton = e.getActionCommand();
		if (whichButton.equals(messages.getString("cancel")))
				selectedCancel();
		else if (whichButton.equals(messages.getString("save")))
				selectedSave();
                else if (whichButton.equals(messages.getString("help")))
				HelpFile.helpFile(messages.getString("telnetTask"));
	    }
            catch(Exception ex)
            {
                Log.debug(ex);
            }
	}

	/**
	 * Cancel processing for the GUI.
	 */
	public void selectedCancel()
	{
		dispose();
	}

	/**
	 * Process selecting the Save button.
	 * Create an array with the new/edited task values and call the method to update the task table.
	 */
 	public void selectedSave()
	{
		try
		{
			//Set the array data elements to ""
			for (int i = 0; i < dataRow.length; i++)
			    dataRow[i] = new String("");

			//Check if entered title is valid
			String title = titleText.getText();
			if (title.equals(""))
			{
				JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// Passing myTaskNum lets the check accept the task's own current title when editing.
			if (!UtilityMethodsGui.checkValidTitle(title,myTaskNum))
			{
				JOptionPane.showMessageDialog(null,messages.getString("selectUniqueTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
				return;
			}
			// The task reads the port and delay as whole numbers, so an empty one makes every run fail.
			if (portText.getText().equals("") || delayText.getText().equals(""))
			{
				JOptionPane.showMessageDialog(null,messages.getString("requiredFields"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
				return;
			}

			//Build array of task elements
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("telnetTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("telnetTask"));
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = new String(hostText.getText());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = new String(portText.getText());
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = new String(delayText.getText());
			// Newlines become *EOL* so the commands fit in a single table cell; parseEditParms
			// reverses this.
			String commands = UtilityMethods.replaceString(commandArea.getText(),"\n","*EOL*");
			dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = new String(commands);

			//Update the display table
			TaskTable.updateTaskTable(dataRow,myTaskNum);

			//close the dialog box
			dispose();
		} 
		catch (Exception e)
		{
			Log.debug(e);
		}
	}
}
