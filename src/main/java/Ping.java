/*
 * Dialog for creating or editing a ping task with a title, a host and a port. A taskNum above -1
 * names an existing row of Globals.taskModel, whose title, par1 and par2 cells parseEditParms
 * copies into the fields; otherwise they start empty. Saving requires a non-empty title that
 * UtilityMethodsGui.checkValidTitle accepts for this taskNum, fills dataRow at column indexes
 * found by localized column name, and hands the row and taskNum to TaskTable.updateTaskTable.
 * Closing the window takes the same path as the cancel button.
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
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

//#############################################################################
public class Ping extends JDialog implements ActionListener {
//#############################################################################

	static ResourceBundle messages = Globals.messages;
	//------------------------------------------------------------------------------
	//PING
	//------------------------------------------------------------------------------
	JButton cancelButton;
	JButton applyButton;
	JButton helpButton;
	JLabel titleLabel;
	JLabel hostLabel, portLabel;
	JTextField titleText;
	JTextField hostText,  portText;
	int taskNum;
	String Type;
	/**
	 * Sized to the full task column list so every index from UtilityMethods.getTaskColumn fits; it
	 * lives across save attempts, so selectedSave blanks it first.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];
	//-----------------------------------------------------
	//-----------------------------------------------------
	
	public Ping(Frame parentFrame, int taskNum) {
	
		// false makes the dialog non-modal, so show returns at once and the parent frame stays
		// usable.
		super(parentFrame, messages.getString("pingTask"), false);

		// Gets the size of the screen. On systems with multiple displays, 
		// the primary display is used.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		
		// Starts at 85% of screen width and 80% of height, e.g. 1632x864 on a 1920x1080 screen;
		// pack near the end of the constructor replaces this size.
		int baseFrameWidth = d.width*17/20;
		int baseFrameHeight = d.height*8/10;

		//Size and Center Frame
		setBounds(new Rectangle(0,0,baseFrameWidth,baseFrameHeight));
		getContentPane().setLayout(new BorderLayout(10,5));
		
	    //----------------------------------------------------------------------------------  
		//	LOAD BUTTONS
		//----------------------------------------------------------------------------------  
		helpButton = new JButton(messages.getString("help")); 
		cancelButton = new JButton(messages.getString("cancel")); 
		applyButton = new JButton(messages.getString("save"));
		//----------------------------------------------------------------------------------  
		//
		//labels
		//----------------------------------------------------------------------------------  
		titleLabel = new JLabel(messages.getString("taskTitle"),SwingConstants.RIGHT);
		hostLabel = new JLabel(messages.getString("hostLabel"),SwingConstants.RIGHT);
		portLabel = new JLabel(messages.getString("portLabel"),SwingConstants.RIGHT);

		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));

		hostText = new JTextField(25);
		hostText.addMouseListener(new CopyPasteDude(hostText));

		portText = new JTextField(5);
		portText.setDocument(new IntegerDocument());

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER)); 
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		int xSpacing = 5;
		// largestLabel is the widest of the three labels; each strut pads its label to that width
		// plus xSpacing so the text fields start at one x. Example: labels of 60, 40 and 50 px
		// give largestLabel 60 and struts of 5, 25 and 15.
		int largestLabel = hostLabel.getPreferredSize().width;
		largestLabel = Math.max(largestLabel,titleLabel.getPreferredSize().width);
		largestLabel = Math.max(largestLabel,portLabel.getPreferredSize().width);
		
		JPanel titlePanel = new JPanel(new BorderLayout());
		JPanel p4 = new JPanel(new FlowLayout(FlowLayout.CENTER)); 
		p4.add(titleLabel);
		p4.add(Box.createHorizontalStrut(xSpacing - titleLabel.getPreferredSize().width + largestLabel));
		p4.add(titleText);
		// Putting the centered flow panel in WEST keeps the title row at the left instead of
		// stretched across the dialog.
		titlePanel.add(p4,BorderLayout.WEST);

		JPanel topPanel = new JPanel(new GridLayout(2,1,5,0));
		topPanel.add(buttonPanel);
		topPanel.add(titlePanel);
		getContentPane().add(topPanel,BorderLayout.NORTH);
		//----------------------------------------------------------------------------------  
		//----------------------------------------------------------------------------------  
        JPanel p0 = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		p0.add(hostLabel);
		p0.add(Box.createHorizontalStrut(xSpacing - hostLabel.getPreferredSize().width + largestLabel));
		p0.add(hostText);

        
		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT)); 
		p1.add(portLabel);
		p1.add(Box.createHorizontalStrut(xSpacing - portLabel.getPreferredSize().width + largestLabel));
		p1.add(portText);

        JPanel taskPanel = new JPanel(new GridLayout(2,1,5,0)); 
		taskPanel.add(p0);
		taskPanel.add(p1);
		getContentPane().add(taskPanel,BorderLayout.CENTER);
		
       	helpButton.addActionListener(this);
       	applyButton.addActionListener(this);
    	cancelButton.addActionListener(this);
		
		// taskNum must be stored before parseEditParms, which reads it to decide whether to load a
		// row.
		this.taskNum = taskNum;
		parseEditParms();
		
		this.pack();
      	UtilityMethodsGui.centerMe(this);
      	this.show();
     	// Added after show, which returns at once for this non-modal dialog; the window close
     	// button then disposes through selectedCancel just as cancel does.
     	this.addWindowListener(
			   new WindowAdapter() {
					public void windowClosing(WindowEvent e) {
						selectedCancel();
			   }
		   }
		);

	}

	public void parseEditParms() {

		if (taskNum > -1 ) {

	    	// Columns are found by localized header name, with par1 holding the host and par2 the
	    	// port; selectedSave writes them back to the same columns.
	    	titleText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
	    	hostText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
	    	portText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());

		}//end if
	}

	//#############################################################################
	// ACTION LISTENERS
	//#############################################################################
	public void actionPerformed(ActionEvent e) {

		try {
	
			// No button here sets an action command, so each command is the button's localized
			// caption and is compared against the same message key.
			String command = e.getActionCommand();
		
			if (command.equals(messages.getString("cancel"))) 
				selectedCancel();
	   		else if (command.equals(messages.getString("save"))) 
				selectedSave();
	   		else if (command.equals(messages.getString("help"))) 
				HelpFile.helpFile(messages.getString("pingTask"));

		} catch (Exception err) {Log.debug(err);} 

	}

   	//----------------------------
    	public void selectedCancel() {
    	
    		dispose();
    		//send no message to server

    	}
		
	
	//----------------------------
   	public void selectedSave() {

		try {

    		//first clear dataRow if called for the 2nd time
    		for (int i=0; i < dataRow.length; i++)
    			dataRow[i] = new String("");
			
			String whichTitle = titleText.getText();
			//if title is empty then exit

			if (whichTitle.equals("")) {
				JOptionPane.showMessageDialog(null,  messages.getString("pleaseEnterTitle"), messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
				return;
			} else if (!UtilityMethodsGui.checkValidTitle(whichTitle,taskNum)) {
				JOptionPane.showMessageDialog(null,  messages.getString("selectUniqueTitle"), messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
				return;
			} else {

				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = whichTitle;
	   			// The task column holds the ping icon rather than text, while taskType records the
	   			// localized task name.
	   			dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("pingTask"));
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("pingTask"));
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = hostText.getText();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = portText.getText();

   				// taskNum is passed unchanged, so a negative value reaches updateTaskTable when no
   				// existing row was loaded. Any exception in the save is only debug-logged and the
   				// dialog stays open.
   				TaskTable.updateTaskTable(dataRow,taskNum);
				dispose();
				return;
			}//end if

		} catch (Exception err) {Log.debug(err);} 

	}//end selectedSave


}//end Ping Class
