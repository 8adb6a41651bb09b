/*
 * Builds a non-modal dialog with a title field and fields for MAC address, host and port, and
 * fills them from an existing row of Globals.taskModel when taskNum is zero or more. Save checks
 * that the title is non-empty and passes UtilityMethodsGui.checkValidTitle, then fills dataRow by
 * finding each column index from its bundle header text. The row and taskNum go to
 * TaskTable.updateTaskTable and the dialog closes. Cancel and the title-bar close both dispose
 * without writing anything. Help opens the help text keyed by the task name.
 */
import java.awt.BorderLayout;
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

/**
 * Dialog for creating or editing a Wakeup (Wake-on-LAN) task. par1 is the MAC address, par2 the
 * broadcast address or host and par3 the UDP port; saving writes one row into the task table
 * through TaskTable.updateTaskTable.
 */
//#############################################################################
public class Wakeup extends JDialog implements ActionListener {
//#############################################################################

	static ResourceBundle messages = Globals.messages;
	//------------------------------------------------------------------------------
	//WAKEUP
	//------------------------------------------------------------------------------
	JButton cancelButton;
	JButton applyButton;
	JButton helpButton;
	JLabel titleLabel;
	JLabel macLabel, hostLabel, portLabel;
	JTextField titleText;
	JTextField macText, hostText, portText;
	/**
	 * Row index into Globals.taskModel. Values of zero or more make parseEditParms copy that row
	 * into the fields. Every value is passed unchanged to checkValidTitle and updateTaskTable.
	 */
	int taskNum;
	/**
	 * One array per dialog, reused on every Save click. selectedSave blanks all cells first, so
	 * columns this task never sets hold "" rather than values from an earlier click.
	 */
	Object[] dataRow = new Object[Globals.taskColumnNames.length];
	//-----------------------------------------------------
	//-----------------------------------------------------

	public Wakeup(Frame parentFrame, int taskNum) {

		// The false makes the dialog non-modal, so the parent frame stays usable while it is open.
		super(parentFrame, messages.getString("wakeupTask"), false);

		// Initial size is 85% by 80% of the primary screen; pack() below replaces it.
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		int baseFrameWidth = d.width*17/20;
		int baseFrameHeight = d.height*8/10;

		setBounds(new Rectangle(0,0,baseFrameWidth,baseFrameHeight));
		getContentPane().setLayout(new BorderLayout(10,5));

		//----------------------------------------------------------------------------------
		//	LOAD BUTTONS
		//----------------------------------------------------------------------------------
		helpButton = new JButton(messages.getString("help"));
		cancelButton = new JButton(messages.getString("cancel"));
		applyButton = new JButton(messages.getString("save"));
		//----------------------------------------------------------------------------------
		//labels
		//----------------------------------------------------------------------------------
		titleLabel = new JLabel(messages.getString("taskTitle"),SwingConstants.RIGHT);
		macLabel = new JLabel(messages.getString("macAddressLabel"),SwingConstants.RIGHT);
		hostLabel = new JLabel(messages.getString("hostLabel"),SwingConstants.RIGHT);
		portLabel = new JLabel(messages.getString("portLabel"),SwingConstants.RIGHT);

		titleText = new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));

		macText = new JTextField(17);
		macText.addMouseListener(new CopyPasteDude(macText));

		hostText = new JTextField(25);
		hostText.addMouseListener(new CopyPasteDude(hostText));

		portText = new JTextField(5);
		// Digits only, so the port stored as par3 is numeric text; 9 (discard) is the usual
		// Wake-on-LAN port.
		portText.setDocument(new IntegerDocument());
		portText.setText("9");

		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(applyButton);
		buttonPanel.add(cancelButton);
		buttonPanel.add(helpButton);

		int xSpacing = 5;
		// Finds the widest preferred label width. Each row's strut is then 5 minus its own label
		// width plus that maximum, so label plus strut is always maximum + 5 and the text fields
		// line up. Example: a 40 px label with a 60 px widest label gives a 25 px strut, and 40 +
		// 25 = 65 = 60 + 5.
		int largestLabel = hostLabel.getPreferredSize().width;
		largestLabel = Math.max(largestLabel,titleLabel.getPreferredSize().width);
		largestLabel = Math.max(largestLabel,macLabel.getPreferredSize().width);
		largestLabel = Math.max(largestLabel,portLabel.getPreferredSize().width);

		JPanel titlePanel = new JPanel(new BorderLayout());
		JPanel p4 = new JPanel(new FlowLayout(FlowLayout.CENTER));
		p4.add(titleLabel);
		p4.add(Box.createHorizontalStrut(xSpacing - titleLabel.getPreferredSize().width + largestLabel));
		p4.add(titleText);
		titlePanel.add(p4,BorderLayout.WEST);

		// Two equal grid rows: the buttons on top and the title row below them.
		JPanel topPanel = new JPanel(new GridLayout(2,1,5,0));
		topPanel.add(buttonPanel);
		topPanel.add(titlePanel);
		getContentPane().add(topPanel,BorderLayout.NORTH);
		//----------------------------------------------------------------------------------
		//----------------------------------------------------------------------------------
		JPanel p0 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p0.add(macLabel);
		p0.add(Box.createHorizontalStrut(xSpacing - macLabel.getPreferredSize().width + largestLabel));
		p0.add(macText);

		JPanel p1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p1.add(hostLabel);
		p1.add(Box.createHorizontalStrut(xSpacing - hostLabel.getPreferredSize().width + largestLabel));
		p1.add(hostText);

		JPanel p2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
		p2.add(portLabel);
		p2.add(Box.createHorizontalStrut(xSpacing - portLabel.getPreferredSize().width + largestLabel));
		p2.add(portText);

		// One grid row each for MAC, host and port, in that order.
		JPanel taskPanel = new JPanel(new GridLayout(3,1,5,0));
		taskPanel.add(p0);
		taskPanel.add(p1);
		taskPanel.add(p2);
		getContentPane().add(taskPanel,BorderLayout.CENTER);

		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);

		this.taskNum = taskNum;
		// This must run after all text fields exist, because it writes into them. When editing, it
		// replaces the default port 9 with the stored par3 text.
		parseEditParms();

		// pack() resizes to the preferred layout size, and centerMe then positions the dialog from
		// that final size.
		this.pack();
		UtilityMethodsGui.centerMe(this);
		this.show();
		// Sends the title-bar close through selectedCancel, so closing the window ends the same
		// way as the Cancel button.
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

			// Each cell is found by the column whose header matches the bundle text and read with
			// toString(), so a null cell would throw here.
			titleText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
			macText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
			hostText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
			portText.setText(Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());

		}//end if
	}

	//#############################################################################
	// ACTION LISTENERS
	//#############################################################################
	public void actionPerformed(ActionEvent e) {

		// Any exception from the handlers below is logged with Log.debug and swallowed, and the
		// dialog stays open.
		try {

			String command = e.getActionCommand();

			// A JButton's default action command is its label. These comparisons therefore match
			// only because the buttons were labelled with the same bundle keys.
			if (command.equals(messages.getString("cancel")))
				selectedCancel();
			else if (command.equals(messages.getString("save")))
				selectedSave();
			else if (command.equals(messages.getString("help")))
				HelpFile.helpFile(messages.getString("wakeupTask"));

		} catch (Exception err) {Log.debug(err);}

	}

	//----------------------------
	public void selectedCancel() {

		dispose();

	}

	//----------------------------
	public void selectedSave() {

		try {

			//first clear dataRow if called for the 2nd time
			for (int i=0; i < dataRow.length; i++)
				dataRow[i] = new String("");

			String whichTitle = titleText.getText();

			// Both validation failures return without disposing, so the user can correct the title
			// and click Save again.
			if (whichTitle.equals("")) {
				JOptionPane.showMessageDialog(null,  messages.getString("pleaseEnterTitle"), messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
				return;
			} else if (!UtilityMethodsGui.checkValidTitle(whichTitle,taskNum)) {
				JOptionPane.showMessageDialog(null,  messages.getString("selectUniqueTitle"), messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);
				return;
			} else {

				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = whichTitle;
				// The task column holds an image icon looked up by the task name, while taskType
				// holds that name as text.
				dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("wakeupTask"));
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("wakeupTask"));
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = macText.getText();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = hostText.getText();
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = portText.getText();

				// If updateTaskTable throws, the catch below logs it and dispose() is skipped, so
				// the entered values remain in the dialog.
				TaskTable.updateTaskTable(dataRow,taskNum);
				dispose();
				return;
			}//end if

		} catch (Exception err) {Log.debug(err);}

	}//end selectedSave


}//end Wakeup Class
