/*
 * Edits or creates an alarm task row in the shared task table. The modal constructor builds a
 * title field, a duration field with a minute/second choice and a sound choice. When taskNum is
 * not negative, it loads that row's title and par1 to par3 values from Globals.taskModel. Save
 * checks the title, fills a fresh row array column by column through UtilityMethods.getTaskColumn,
 * and hands it with taskNum to TaskTable.updateTaskTable. Because the dialog is modal, show()
 * blocks the caller until save or cancel disposes it.
 */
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class Alarm extends JDialog 
									
							implements ActionListener{
	
	//Translations
	static ResourceBundle  messages = Globals.messages; 
	
	
	//Declare variables
	
	JButton cancelButton, applyButton;
	
	JLabel titleLabel;
	
	JTextField titleText, durationText;
	
	
    JComboBox  alarms, period;

	int taskNum;
	
	/**
	 * One slot per task column, indexed through getTaskColumn when saving.
	 */
	Object [] dataRow = new Object [Globals.taskColumnNames.length];
	
	/**
	 * These localized names are what get stored in par1 and par3, and parseEditParms reselects
	 * them by equality; a stored name missing from these lists leaves the combo box on its current
	 * item.
	 */
	Object [] alarmChoices = {
		messages.getString("beep"),
		messages.getString("gong"),
		messages.getString("rooster"),
		messages.getString("laser")
	};//end alarm choices
	
	Object [] periodChoices = {
		messages.getString("minute"),
		messages.getString("second")
	  };//end period choices


	
	public Alarm (Frame parentFrame, int taskNum)  {
		
		super (parentFrame, messages.getString("alarmTask"), true);
		
		setBounds(new Rectangle(0, 0, 350, 250));
		
		getContentPane().setLayout(new BorderLayout(10,10));
		
		cancelButton  = new JButton(messages.getString("cancel"));
		applyButton  = new JButton(messages.getString("save"));
	    
	    
	    titleLabel = new JLabel (messages.getString("taskTitle"),
			SwingConstants.RIGHT);
	    
		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));
		
		
	
	    JLabel durationLabel = new JLabel (messages.getString("duration"));
	   
        JLabel soundLabel = new JLabel (messages.getString("sound"));

	    
	    durationText = new JTextField (3);
	    // The document is installed before setText, so the default "1" passes through
	    // IntegerDocument just like typed input.
	    durationText.setDocument (new IntegerDocument());
	    durationText.setText ("1");
		
	    
  	    alarms = new JComboBox (alarmChoices);
        period = new JComboBox (periodChoices);
	    
	    
	    //Format button panel at top of border layout
		
		JPanel bPanel = new JPanel (new FlowLayout(FlowLayout.CENTER));
		bPanel.add (applyButton);
		bPanel.add(cancelButton);
		
		//Format topic panel at top of border layout
	
		int largest = 0;
		// The widest of the three labels sets a shared column. Each row's strut is 5 minus its own
		// label width plus that maximum, so labels 60, 90 and 70 wide get struts of 35, 5 and 25,
		// aligning the title, duration and sound inputs.
		int size = durationLabel.getPreferredSize().width;
		largest = Math.max(size,largest);
		size = titleLabel.getPreferredSize().width;
		largest = Math.max(size,largest);
		size = soundLabel.getPreferredSize().width;
		largest = Math.max(size,largest);
		
		//Pad each label to the widest one plus 5 pixels
		JPanel titleRowPanel = new JPanel (new FlowLayout(FlowLayout.LEFT));
		
		titleRowPanel.add(titleLabel);
		titleRowPanel.add (Box.createHorizontalStrut(5-titleLabel.getPreferredSize().width+largest));
		titleRowPanel.add(titleText);
		
		
		JPanel topPanel = new JPanel (new GridLayout(2,1,10,10));
		
		topPanel.add (bPanel);
		topPanel.add (titleRowPanel);
		
		getContentPane().add(topPanel, BorderLayout.NORTH);
		
		//Format panel of components on center of border layout
		
		JPanel durationPanel = new JPanel (new FlowLayout(FlowLayout.LEFT));

        durationPanel.add(durationLabel);
		durationPanel.add (Box.createHorizontalStrut(5-durationLabel.getPreferredSize().width+largest));
		durationPanel.add (durationText);
		durationPanel.add (period);
		
		getContentPane().add(durationPanel, BorderLayout.CENTER);
		
		
	   //Format panel of components at at bottom of border layout
		
		JPanel soundPanel = new JPanel (new FlowLayout(FlowLayout.LEFT));
		
		soundPanel.add(soundLabel);
		soundPanel.add (Box.createHorizontalStrut(5-soundLabel.getPreferredSize().width+largest));
		soundPanel.add (alarms);
		
		getContentPane().add(soundPanel, BorderLayout.SOUTH);
		
	
		//Add action listener for the buttons
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		
		
		//Get applicable parameters
		
		this.taskNum = taskNum;
		
		parseEditParms();
		
			
		pack();
		UtilityMethodsGui.centerMe(this);
		show();

	}//end constructor
	
	
	public void parseEditParms() {
		
		// A negative taskNum skips loading, so the form keeps its defaults: empty title, duration
		// "1" and the first entry of each combo box.
		if (taskNum > -1) {
					
			titleText.setText (Globals.taskModel.getValueAt(taskNum, 
			UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
			
			
            alarms.setSelectedItem (Globals.taskModel.getValueAt(taskNum, 
              UtilityMethods.getTaskColumn(messages.getString("par1"))));
			
			
			durationText.setText (Globals.taskModel.getValueAt(taskNum,
				UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
			
			
			period.setSelectedItem (Globals.taskModel.getValueAt(taskNum, 
              UtilityMethods.getTaskColumn(messages.getString("par3"))));
			
		}//end if
		
	}//end parseEditParms
	
	
	/**
	 * Disposing here releases the window's native resources if the dialog is collected without
	 * having been closed.
	 */
	public void finalize() throws Throwable {
		dispose();
	}//end finalize()
	
	
	/**
	 * This method takes care of the button actions
	 * @param e An ActionEvent object having the event details
	 */
	 public void actionPerformed(ActionEvent e) {
		
		String buttonPushed = e.getActionCommand();
		
		if (buttonPushed.equals (messages.getString("cancel"))) {
			selectedCancel();
			
		} else if (buttonPushed.equals (messages.getString("save"))) {
			selectedSave();
			
		} 
		
	}//end actionPerformed
	
	
	public void selectedCancel(){
		dispose();
	}//end selected cancel
	
	
	public void selectedSave(){
        
		try{
			
			// Every slot starts as an empty string, so columns this dialog does not set reach
			// updateTaskTable as "" rather than null.
			for(int i=0; i<dataRow.length; i++) {
				dataRow[i] = new String ("");
			}//end for
			
						
			String title = titleText.getText();
			
			// Only an exactly empty title is rejected here; a title made of spaces goes on to
			// checkValidTitle.
			if (title.equals("")) {
				
				JOptionPane.showMessageDialog(null,
					messages.getString("pleaseEnterTitle"),
					messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			}//end if 
			
			//check for invalid title and ensure unique
			if (UtilityMethodsGui.checkValidTitle(title, taskNum) == true) {
				
				dataRow [UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] 
				  = title;
				
                dataRow [UtilityMethods.getTaskColumn(messages.getString("taskType"))] 
				  = new String (messages.getString("alarmTask"));
				
				dataRow [UtilityMethods.getTaskColumn(messages.getString("task"))] 
                  = UtilityMethodsGui.getImageIcon (messages.getString("alarmTask"));
				  
				
				dataRow [UtilityMethods.getTaskColumn(messages.getString("par1"))] 
					= alarms.getSelectedItem();
				

				// The duration is stored as the field's raw text with its unit kept separately in
				// par3, so "5" with minutes stays "5" here.
				dataRow [UtilityMethods.getTaskColumn(messages.getString("par2"))] 
					= new String (durationText.getText());
				

				dataRow [UtilityMethods.getTaskColumn(messages.getString("par3"))] 
					= period.getSelectedItem();
				


				// updateTaskTable gets the same taskNum that was used to load the row, and then
				// the dialog closes; on an exception the dialog stays open and the error is only
				// logged.
				TaskTable.updateTaskTable(dataRow, taskNum);
			
				dispose();
				return;
				
			} else {
			
				JOptionPane.showMessageDialog(null,
					messages.getString("selectUniqueTitle"),
					messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
				return;
			} //end if-else check valid
			
		} catch (Exception e){
			Log.debug (e);
		}//end try-catch
		
		return;
		
	}//end selectedSave
	

}
