/*
 * Builds a non-modal Swing dialog that collects the settings for a telnet task and saves them as
 * one row of the shared task table. The settings are host, port, user, password, login and command
 * timing, the two prompts and a multi-line command list. The constructor lays out the fields,
 * fills defaults, then calls parseEditParms to overwrite them from an existing row when editing,
 * and shows the dialog. Button clicks come back through actionPerformed. Save validates the
 * fields, fills the static dataRow by looking up each column through its localized name, and
 * passes it to TaskTable.updateTaskTable.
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
import javax.swing.SwingConstants;

/**
 * The dialog is its own listener for all three buttons; actionPerformed tells them apart by the
 * action command, which is the button's localized label text.
 */
public class TelnetAdv extends JDialog
	implements ActionListener
{

	// task variables
	static ResourceBundle messages = Globals.messages;
	JButton cancelButton, applyButton, helpButton;
	JLabel titleLabel, commandLabel, hostLabel, portLabel, maxLogLabel;
	JTextField titleText, hostText, portText, maxLogText;
	JLabel userLabel, passwordLabel, promptLabel, maxCommWaitLabel, pollingLabel, loginPromptLabel, maxCharsLabel;
	JTextField userText, promptText, maxCommWaitText, pollingText, loginPromptText, maxCharsText;
	JPasswordField passwordText;
	/**
	 * Holds one command per line; the newlines become "*EOL*" markers when saved and are turned
	 * back into newlines when editing.
	 */
	JTextArea commandArea;
	JScrollPane commandPane;

	// task row number (-1 for new task, > -1 for edit task)
	public static int taskNum;

	// task row number of this dialog, kept per instance
	private int thisTaskNum;

	// table row data array
	public static Object[] dataRow = new Object[Globals.taskColumnNames.length];

	/**
	 * num is the task table row being edited, or -1 for a new task; the false argument makes the
	 * dialog non-modal, so other windows stay usable while it is open.
	 */
	public TelnetAdv( Frame parent, int num )
	{
		super( parent, messages.getString( "telnetAdvTask" ), false );

		// These bounds are replaced by pack below; the final position comes from centerMe.
		setBounds( new Rectangle( 0, 0, 350, 250 ) );
		getContentPane().setLayout( new BorderLayout( 10, 5 ) );

		helpButton = new JButton( messages.getString( "help" ) );
		cancelButton = new JButton( messages.getString( "cancel" ) );
		applyButton = new JButton( messages.getString( "save" ) );

		titleLabel = new JLabel( messages.getString( "taskTitle" ), SwingConstants.RIGHT );
		hostLabel = new JLabel( messages.getString( "hostLabel" ), SwingConstants.RIGHT );
		portLabel = new JLabel( messages.getString( "portLabel" ), SwingConstants.RIGHT );
		maxLogLabel = new JLabel( messages.getString( "maxLoginTime" ), SwingConstants.RIGHT );
		userLabel = new JLabel( messages.getString( "userLabel" ), SwingConstants.RIGHT );
		passwordLabel = new JLabel( messages.getString( "passwordLabel" ), SwingConstants.RIGHT );
		promptLabel = new JLabel( messages.getString( "telnetPrompt" ), SwingConstants.RIGHT );
		maxCommWaitLabel = new JLabel( messages.getString( "maxCommandTime" ), SwingConstants.RIGHT );
		maxCharsLabel = new JLabel( messages.getString( "maxPromptCharacters" ), SwingConstants.RIGHT );
		pollingLabel = new JLabel( messages.getString( "pollingPeriod" ), SwingConstants.RIGHT );
		loginPromptLabel = new JLabel( messages.getString( "loginPrompt" ), SwingConstants.RIGHT );
		commandLabel = new JLabel( messages.getString( "telnetCommandsLabel" ), SwingConstants.RIGHT );

		titleText = new JTextField( 10 );
		titleText.setToolTipText( messages.getString( "taskTitleToolTip" ) );
		hostText = new JTextField( 25 );
		hostText.addMouseListener( new CopyPasteDude( hostText ) );

		portText = new JTextField( 10 );
		// Each numeric field gets an IntegerDocument before any text is put in it, so the defaults
		// and edit values set later go into that document.
		portText.setDocument( new IntegerDocument() );
		maxLogText = new JTextField( 10 );
		maxLogText.setDocument( new IntegerDocument() );
		userText = new JTextField( 10 );
		passwordText = new JPasswordField( 10 );
		promptText = new JTextField( 10 );
		maxCommWaitText = new JTextField( 10 );
		maxCommWaitText.setDocument( new IntegerDocument() );
		pollingText = new JTextField( 10 );
		pollingText.setDocument( new IntegerDocument() );
		loginPromptText = new JTextField( 10 );
		maxCharsText = new JTextField( 10 );
		maxCharsText.setDocument( new IntegerDocument() );
		commandArea = new JTextArea( 10, 40 );
		commandArea.setEditable( true );
		commandPane = new JScrollPane( commandArea );

		// top panel with top buttons and title in it
		JPanel topButtonPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		topButtonPanel.add( applyButton );
		topButtonPanel.add( cancelButton );
		topButtonPanel.add( helpButton );

		int space = 5;
		// Label plus strut must be equal in width on the title and host rows so their text fields
		// line up; each strut is space minus its own label's width plus the wider label. Example:
		// host label 60, title label 40 gives a max of 60, a title strut of 25 and a host strut of
		// 5, so both fields start at 65.
		int localMaxLabelSize = Math.max( hostLabel.getPreferredSize().width, titleLabel.getPreferredSize().width );
		
		JPanel titlePanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		titlePanel.add( titleLabel );
		titlePanel.add( Box.createHorizontalStrut( space - titleLabel.getPreferredSize().width + localMaxLabelSize ) );
		titlePanel.add( titleText );
		
		// Two equal-height rows: the buttons above the title line.
		JPanel topPanel = new JPanel( new GridLayout( 2, 1, 10, 5 ) );	//buttons and title
		topPanel.add( topButtonPanel );
		topPanel.add( titlePanel );
		
		getContentPane().add( topPanel, BorderLayout.NORTH );

		// mid panel, grid layout with main stuff (host, user, login,
		// command and polling settings, commands label)
		
		int localMaxLoginLabelSize;
		
		JPanel hostPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		hostPanel.add( hostLabel );
		hostPanel.add( Box.createHorizontalStrut( space - hostLabel.getPreferredSize().width + localMaxLabelSize ) );
		hostPanel.add( hostText );
		hostPanel.add( UtilityMethodsGui.getVariableLabel() );
		hostPanel.add( Box.createHorizontalStrut( 5 ) );
		hostPanel.add( portLabel );
		hostPanel.add( Box.createHorizontalStrut( 5 ) );
		hostPanel.add( portText );
		
		JPanel maxLogPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		JPanel maxCommWaitPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		JPanel pollingPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		JPanel userPanel = new JPanel( new FlowLayout( FlowLayout.LEFT ) );
		
		// The four left-hand labels of the login rows are aligned the same way, using the widest
		// of them; the labels on the right side of these rows get no alignment struts.
		localMaxLoginLabelSize = Math.max( userLabel.getPreferredSize().width, maxCommWaitLabel.getPreferredSize().width );
		localMaxLoginLabelSize = Math.max( maxLogLabel.getPreferredSize().width, localMaxLoginLabelSize );
		localMaxLoginLabelSize = Math.max( pollingLabel.getPreferredSize().width, localMaxLoginLabelSize );
		
		userPanel.add( userLabel );
		userPanel.add( Box.createHorizontalStrut( space - userLabel.getPreferredSize().width + localMaxLoginLabelSize ) );
		userPanel.add( userText );
		userPanel.add( UtilityMethodsGui.getVariableLabel() );
		userPanel.add( Box.createHorizontalStrut( 5 ) );
		userPanel.add( passwordLabel );
		userPanel.add( passwordText );
		userPanel.add( UtilityMethodsGui.getVariableLabel() );

		maxLogPanel.add( maxLogLabel );
		maxLogPanel.add( Box.createHorizontalStrut( space - maxLogLabel.getPreferredSize().width + localMaxLoginLabelSize ) );
		maxLogPanel.add( maxLogText );
		maxLogPanel.add( Box.createHorizontalStrut( 5 ) );
		maxLogPanel.add( loginPromptLabel );
		maxLogPanel.add( loginPromptText );
		
		
		maxCommWaitPanel.add( maxCommWaitLabel );
		maxCommWaitPanel.add( Box.createHorizontalStrut( space - maxCommWaitLabel.getPreferredSize().width
			+ localMaxLoginLabelSize ) );
		maxCommWaitPanel.add( maxCommWaitText );
		maxCommWaitPanel.add( Box.createHorizontalStrut( 5 ) );
		maxCommWaitPanel.add( promptLabel );
		maxCommWaitPanel.add( promptText );
		
		pollingPanel.add( pollingLabel );
		pollingPanel.add( Box.createHorizontalStrut( space - pollingLabel.getPreferredSize().width + localMaxLoginLabelSize ) );
		pollingPanel.add( pollingText );
		pollingPanel.add( Box.createHorizontalStrut( 5 ) );
		pollingPanel.add( maxCharsLabel );
		pollingPanel.add( maxCharsText );
		
		JPanel commandLabelPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		commandLabelPanel.add( commandLabel );
		commandLabelPanel.add( UtilityMethodsGui.getVariableLabel() );
		
		// Six equal-height rows: five settings rows and the label over the command area, which
		// itself sits in the SOUTH region.
		JPanel gridPanel = new JPanel( new GridLayout( 6, 1, 5, 5 ) );
		gridPanel.add( hostPanel );
		gridPanel.add( userPanel );
		gridPanel.add( maxLogPanel );
		gridPanel.add( maxCommWaitPanel );
		gridPanel.add( pollingPanel );

		gridPanel.add( commandLabelPanel );

		getContentPane().add( gridPanel, BorderLayout.CENTER );

		// bottom command panel
		JPanel commandPanel = new JPanel( new FlowLayout( FlowLayout.CENTER ) );
		commandPanel.add( commandPane );
		getContentPane().add( commandPanel, BorderLayout.SOUTH );

		helpButton.addActionListener( this );
		applyButton.addActionListener( this );
		cancelButton.addActionListener( this );

		// taskNum is static and shared by all dialogs, so each dialog keeps its own row and
		// restores it before saving.
		taskNum = num;
		// Kept so selectedSave can restore the shared static taskNum to this dialog's own row.
		thisTaskNum = num;

		// Defaults for a new task, set before parseEditParms so an edited task overwrites them.
		// TelnetAdvTask reads login time and polling period as seconds and command time as
		// minutes, so these mean 30 s login, 5 min per command and 15 s polling.
		portText.setText( "23" );
		maxLogText.setText( "30" );
		maxCommWaitText.setText( "5" );
		pollingText.setText( "15" );
		promptText.setText( "$" );
		loginPromptText.setText( ":" );
		maxCharsText.setText( "10" );

		// if editing a task, prefill the variables based on what the task
		// contains
		parseEditParms();

		// Packing after all fields are filled sizes the dialog to the preferred sizes of the
		// finished layout.
		this.pack();

		// centers this window on the screen
		UtilityMethodsGui.centerMe( this );

		this.show();
	}

	/**
	 * Reads the static taskNum, which the constructor has just set. Each cell is found by
	 * localized column name, with par1 to par11 holding host, port, user, password, login time,
	 * login prompt, command time, polling, telnet prompt, max prompt characters and commands,
	 * matching the order selectedSave writes them. Each of these cells is read through toString,
	 * so each must be non-null.
	 */
	public void parseEditParms()
	{

		// if taskNum > -1, we are editing a task
		if ( taskNum > -1 )
		{
			titleText.setText( Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn( messages.getString( "taskTitle" ) ) ).toString() );
			hostText.setText( Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn( messages.getString( "par1" ) ) ).toString() );
			portText.setText( Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn( messages.getString( "par2" ) ) ).toString() );
			userText.setText( Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn( messages.getString( "par3" ) ) ).toString() );
			passwordText.setText( Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn( messages.getString( "par4" ) ) ).toString() );
			maxLogText.setText( Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn( messages.getString( "par5" ) ) ).toString() );
			loginPromptText.setText( Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn( messages.getString( "par6" ) ) ).toString() );
			maxCommWaitText.setText( Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn( messages.getString( "par7" ) ) ).toString() );
			pollingText.setText( Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn( messages.getString( "par8" ) ) ).toString() );
			promptText.setText( Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn( messages.getString( "par9" ) ) ).toString() );
			maxCharsText.setText( Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn( messages.getString( "par10" ) ) ).toString() );
			// Inverse of the join in selectedSave: each "*EOL*" marker becomes a newline, so
			// "ls*EOL*pwd" shows as two lines.
			String commands = UtilityMethods.replaceString( Globals.taskModel.getValueAt( taskNum, UtilityMethods.getTaskColumn( messages.getString( "par11" ) ) ).toString(),
				"*EOL*", "\n" );
			commandArea.setText( commands );

		}
	}

	/**
	 * Any exception from a handler is logged through Log.debug and swallowed, so the dialog stays
	 * open.
	 */
	public void actionPerformed( ActionEvent e )
	{
		try
		{

			String arg = e.getActionCommand();

			if ( arg.equals( messages.getString( "cancel" ) ) )
			{
				selectedCancel();
			}
			else if ( arg.equals( messages.getString( "save" ) ) )
			{
				selectedSave();
			}
			else if ( arg.equals( messages.getString( "help" ) ) )
			{
				// The help topic is keyed by the same localized task name used as the dialog
				// title.
				HelpFile.helpFile( messages.getString( "telnetAdvTask" ) );
			}

		}
		catch ( Exception ex )
		{
			Log.debug( ex );
		}
	}

	/**
	 * Closes without touching dataRow or the task table.
	 */
	public void selectedCancel()
	{
		dispose();
	}

	public void selectedSave()
	{

		try
		{
			// The title uniqueness check and the table update below both use this row number.
			taskNum = thisTaskNum;

			// clear out data row
			for ( int i = 0; i < dataRow.length; i++ )
			{
				// Because dataRow is static, every cell is reset first so columns this task type
				// does not set are empty and no value from an earlier save carries over.
				dataRow[i] = new String( "" );
			}

			String title = titleText.getText();

			// Checks run in order: title present, title unique, both prompts present, all numeric
			// fields present. The first failure shows a message and returns with the dialog still
			// open. Host, user, password and commands may be empty.
			if ( title.equals( "" ) )
			{
				JOptionPane.showMessageDialog( null, messages.getString( "pleaseEnterTitle" ), messages.getString( "error" ),
					JOptionPane.INFORMATION_MESSAGE );
			}
			else if ( !UtilityMethodsGui.checkValidTitle( title, taskNum ) )
			{
				JOptionPane.showMessageDialog( null, messages.getString( "selectUniqueTitle" ), messages.getString( "error" ),
					JOptionPane.INFORMATION_MESSAGE );
			}
			else
			{
				// The title is written before the remaining checks; if one of them fails, it stays
				// in dataRow until the next save clears the array.
				dataRow[UtilityMethods.getTaskColumn( messages.getString( "taskTitle" ) )] = title;

				if ( loginPromptText.getText().equals( "" ) || promptText.getText().equals( "" ) )
				{
					JOptionPane
						.showMessageDialog( null, "Login prompt and telnet prompt are required fields", messages.getString( "error" ), JOptionPane.INFORMATION_MESSAGE );
				}
				else if ( maxLogText.getText().equals( "" ) || maxCommWaitText.getText().equals( "" ) || pollingText.getText().equals( "" )
					|| portText.getText().equals( "" ) || maxCharsText.getText().equals( "" ) )
				{
					// Emptiness is the only check here; the numbers are parsed later by
					// TelnetAdvTask, which ends with exit code 100 if parsing fails.
					JOptionPane.showMessageDialog( null, "Port, login time, polling period, command time, and max prompt characters are required fields", messages.getString( "error" ), JOptionPane.INFORMATION_MESSAGE );
				}
				else
				{
					// The task column holds an icon rather than text, and the task type column
					// holds the localized task name.
					dataRow[UtilityMethods.getTaskColumn( messages.getString( "task" ) )] =
						UtilityMethodsGui.getImageIcon( messages.getString( "telnetAdvTask" ) );
					dataRow[UtilityMethods.getTaskColumn( messages.getString( "taskType" ) )] =
						new String( messages.getString( "telnetAdvTask" ) );
					dataRow[UtilityMethods.getTaskColumn( messages.getString( "par1" ) )] = new String( hostText.getText() );

					dataRow[UtilityMethods.getTaskColumn( messages.getString( "par2" ) )] = new String( portText.getText() );
					dataRow[UtilityMethods.getTaskColumn( messages.getString( "par3" ) )] = new String( userText.getText() );
					// getPassword returns a char array, which is turned into a String for storage.
					String pass = new String( passwordText.getPassword() );
					// The password is encrypted only when the global setting is exactly "yes";
					// otherwise it is stored as typed.
					if ( Globals.encryptPasswords.equals( "yes" ) )
					{
						pass = UtilityMethods.encryptPassword( pass );
					}
					dataRow[UtilityMethods.getTaskColumn( messages.getString( "par4" ) )] = pass;
					dataRow[UtilityMethods.getTaskColumn( messages.getString( "par5" ) )] =
						new String( maxLogText.getText() );
					dataRow[UtilityMethods.getTaskColumn( messages.getString( "par6" ) )] =
						new String( loginPromptText.getText() );
					dataRow[UtilityMethods.getTaskColumn( messages.getString( "par7" ) )] =
						new String( maxCommWaitText.getText() );
					dataRow[UtilityMethods.getTaskColumn( messages.getString( "par8" ) )] =
						new String( pollingText.getText() );
					dataRow[UtilityMethods.getTaskColumn( messages.getString( "par9" ) )] =
						promptText.getText();
					dataRow[UtilityMethods.getTaskColumn( messages.getString( "par10" ) )] =
						maxCharsText.getText();
					// Newlines become "*EOL*" markers so the whole command list fits in one cell.
					// For example, "ls\npwd" becomes "ls*EOL*pwd", and TelnetAdvTask splits on the
					// same marker. A first line that starts with CUSTOMLOGIN switches the task to
					// its custom login path.
					String commands = UtilityMethods.replaceString( commandArea.getText(), "\n", "*EOL*" );
					dataRow[UtilityMethods.getTaskColumn( messages.getString( "par11" ) )] = new String( commands );

					// taskNum is -1 for a new task or the row being edited; the dialog is disposed
					// only after the table update returns without throwing.
					TaskTable.updateTaskTable( dataRow, taskNum );
					dispose();
				}
			}

		}
		catch ( Exception ex )
		{
			// On any exception the dialog stays open with its fields intact, and dataRow keeps
			// whatever was written before the failure.
			Log.debug( ex );
		}

	}
}
