/*
 * Dialog for creating or editing an FTP command task, holding the host, port, password and a
 * multi-line command script in task-table columns par1 to par4 along with the title and task type.
 * The constructor lays out the fields, records the target row and, for an existing row, loads its
 * values. Save checks the title, builds a full row and passes it with the row index to the task
 * table. The dialog is non-modal, and the row buffer and taskNum are static, so they are shared by
 * every open instance.
 */
import java.awt.BorderLayout;
import java.awt.Container;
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
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

public class FtpCommand extends JDialog implements ActionListener
	{
	static ResourceBundle messages=Globals.messages;
	JButton cancelButton,applyButton,helpButton;
	JLabel titleLabel,commandLabel,hostLabel,portLabel,passwordLabel;
	JTextField titleText,hostText,portText;
	JPasswordField passwordText;
	JTextArea commandArea;
	JScrollPane commandPane;
	/**
	 * Static, so a second open dialog overwrites it; each dialog saves with its own editRow.
	 */
	public static int taskNum;
	/**
	 * Row given to the constructor; parseEditParms loads values only when the row is above -1, and
	 * the same value goes to checkValidTitle and updateTaskTable on save.
	 */
	private int editRow;
	/**
	 * One slot per task column, reset to empty strings at the start of each save before being
	 * filled.
	 */
	public static Object[] dataRow=new Object[Globals.taskColumnNames.length];

	public FtpCommand(Frame parent,int row)
		{
		// The false argument makes the dialog non-modal.
		super(parent,messages.getString("ftpCommandTask"),false);
		this.setBounds(new Rectangle(0, 0, 350, 250));
		this.getContentPane().setLayout(new BorderLayout(10,5));

		helpButton=new JButton(messages.getString("help"));
		cancelButton=new JButton(messages.getString("cancel"));
    	applyButton=new JButton(messages.getString("save"));

		titleLabel=new JLabel(messages.getString("taskTitle"),JLabel.RIGHT);
		hostLabel=new JLabel(messages.getString("hostLabel"),JLabel.RIGHT);
		portLabel=new JLabel(messages.getString("portLabel"),JLabel.RIGHT);
		passwordLabel=new JLabel(messages.getString("passwordLabel"),JLabel.RIGHT);
		commandLabel=new JLabel(messages.getString("ftpCommandsLabel"),JLabel.RIGHT);

		titleText=new JTextField(10);
		titleText.setToolTipText(messages.getString("taskTitleToolTip"));

		hostText=new JTextField(25);
		hostText.addMouseListener(new CopyPasteDude(hostText));

		portText=new JTextField(5);
		portText.setDocument(new IntegerDocument());

		passwordText=new JPasswordField(15);

		commandArea=new JTextArea(15,40);
		commandArea.setEditable(true);
		commandPane=new JScrollPane(commandArea);

		//-------------------------------------------- CONTROL BUTTONS
		Container controlPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
		controlPanel.add(applyButton);
		controlPanel.add(cancelButton);
		controlPanel.add(helpButton);

		//-------------------------------------------- GET ALIGNED
        int gap=5;

    	// Widest of the title, host and password labels; the port label follows the host field
    	// with a fixed gap, so it is not included.
    	int labelSize=Math.max(
    		Math.max(hostLabel.getPreferredSize().width,titleLabel.getPreferredSize().width),
    		passwordLabel.getPreferredSize().width);

		Container titlePanel=new JPanel(new FlowLayout(FlowLayout.LEFT));
    	titlePanel.add(titleLabel);
    	titlePanel.add(Box.createHorizontalStrut(gap-titleLabel.getPreferredSize().width+labelSize));
		titlePanel.add(titleText);

		Container topPanel=new JPanel(new GridLayout(2,1,10,5));
		topPanel.add(controlPanel);
		topPanel.add(titlePanel);

    	this.getContentPane().add(topPanel,BorderLayout.NORTH);


		Container sp=new JPanel(new FlowLayout(FlowLayout.LEFT));
		Container pp=new JPanel(new FlowLayout(FlowLayout.LEFT));

    	sp.add(hostLabel);
    	sp.add(Box.createHorizontalStrut(gap-hostLabel.getPreferredSize().width+labelSize));
		sp.add(hostText);
		sp.add(UtilityMethodsGui.getVariableLabel());   // host var
		sp.add(Box.createHorizontalStrut(gap));
    	sp.add(portLabel);
    	sp.add(Box.createHorizontalStrut(gap));
		sp.add(portText);

    	pp.add(passwordLabel);
    	pp.add(Box.createHorizontalStrut(gap-passwordLabel.getPreferredSize().width+labelSize));
		pp.add(passwordText);

		Container cp=new JPanel(new FlowLayout(FlowLayout.CENTER));
		cp.add(commandLabel);
		cp.add(UtilityMethodsGui.getVariableLabel());  // command var


		Container bigPanel=new JPanel(new GridLayout(3,1,5,5));
		bigPanel.add(sp);
		bigPanel.add(pp);
		bigPanel.add(cp);

    	this.getContentPane().add(bigPanel,BorderLayout.CENTER);
    	
    	Container jp=new JPanel(new FlowLayout(FlowLayout.CENTER));
		jp.add(commandPane);
		this.getContentPane().add(jp,BorderLayout.SOUTH);


		helpButton.addActionListener(this);
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);

		taskNum=row;
		editRow=row;

		// Port 21 is shown for a new task; parseEditParms overwrites it when editing an existing
		// row.
		portText.setText("21");  // default

		parseEditParms();

		this.pack();
		UtilityMethodsGui.centerMe(this);
		this.show();
		}


	public void parseEditParms()
		{
		if(taskNum > -1)
			{
			titleText.setText(Globals.taskModel.
				getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());

			hostText.setText(Globals.taskModel.
				getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());

			portText.setText(Globals.taskModel.
				getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());

			passwordText.setText(Globals.taskModel.
				getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());

			String s=Globals.taskModel.
				getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();
			// Commands are stored on one line with "*EOL*" for each newline, so a stored "cd
			// /tmp*EOL*ls" appears here as two lines.
			s=UtilityMethods.replaceString(s,"*EOL*","\n");
			commandArea.setText(s);

			}

		}


    public void finalize() throws Throwable
    	{
    	this.dispose();
    	}


	public void actionPerformed(ActionEvent e)
		{
		try
			{
			String s=e.getActionCommand();

			if (s.equals(messages.getString("cancel")))
				{
				selectedCancel();
				}
			else if (s.equals(messages.getString("save")))
				{
				selectedSave();
				}
			else if (s.equals(messages.getString("help")))
				{
				HelpFile.helpFile(messages.getString("ftpCommandTask"));
				}
			}
		catch(Exception ex)
			{
	    	Log.debug(ex);
	 	    }
		}


	public void selectedCancel()
		{
		this.dispose();
		}

	public void selectedSave()
		{
		try
			{
			// Columns not set below stay as empty strings instead of keeping values from an
			// earlier save.
			for(int i=0;i<dataRow.length;i++)
				{
				dataRow[i]=new String("");
				}

			String title=titleText.getText();
			// An empty title shows a message and leaves the dialog open with its input.
			if(title.equals(""))
				{
				JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),messages.getString("error"),JOptionPane.INFORMATION_MESSAGE);		
				return;
				}
			if(UtilityMethodsGui.checkValidTitle(title,editRow))
				{
				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))]=title;

				dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))]=
					UtilityMethodsGui.getImageIcon(messages.getString("ftpCommandTask"));

				dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))]=
					new String(messages.getString("ftpCommandTask"));

				dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))]=
					new String(hostText.getText());

				dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))]=
					new String(portText.getText());

				String pwString=new String(passwordText.getPassword());
				// The password is encrypted only when the setting is exactly "yes"; otherwise it
				// is stored as typed.
				if(Globals.encryptPasswords.equals("yes"))
					{
					pwString=UtilityMethods.encryptPassword(pwString);
					}
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))]=pwString;

				// Reverses the encoding used when loading, turning each newline back into "*EOL*".
				String s=UtilityMethods.replaceString(commandArea.getText(),"\n","*EOL*");
				dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))]=new String(s);

				// The dialog is disposed only after the update returns; if anything throws, the
				// exception is logged and the dialog stays open.
				TaskTable.updateTaskTable(dataRow,editRow);

				this.dispose();
				}
			else
				{
				// A title rejected by checkValidTitle leaves the dialog open so the user can
				// choose another.
				JOptionPane.showMessageDialog(null,
					 messages.getString("selectUniqueTitle"),
					 messages.getString("error"),
					 JOptionPane.INFORMATION_MESSAGE);
				return;
				}

			}
		catch(Exception e)
			{
	    	Log.debug(e);
	 	    }
		}


	}
