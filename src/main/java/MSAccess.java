/*
 * Dialog that lets a user create or edit one task that launches Microsoft Access on a database,
 * optionally running a macro or compacting or repairing it. The constructor builds the controls,
 * wires every button to actionPerformed and, when given a task row index, preloads the fields from
 * Globals.taskModel through parseEditParms. Saving validates the title and both file paths. It
 * then fills dataRow with one value per task column, finding each column by its localized name
 * through UtilityMethods.getTaskColumn, and hands the row with taskNum to
 * TaskTable.updateTaskTable. The option radios map to the codes 0 to 3 stored in the par3 column.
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
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;


/*
 * *************************************************************************
 * 
 * 
 *	GUI Class to build a MSAccess Tasks.
 * 	Tasks run MSAccess commands
 * 
 *  If a Constructor is passed a task #, the task data is already in the tasktable
 * 	and will be edited versus creating a new task
 * 
 * 
 * *************************************************************************
 */


public class MSAccess extends JDialog implements ActionListener {

	static ResourceBundle messages = Globals.messages;
	JButton cancelButton; 
	JButton applyButton;
	JButton helpButton;
	JButton accessPathButton;
	JButton dbPathButton;

	JLabel titleLabel;
	JLabel accessPathLabel;
	JLabel dbPathLabel;
	JLabel terminateLabel;

	JTextField titleText;
	JTextField accessPathText;
	JTextField dbPathText;
	JTextField macroNameText;
	JTextField terminateText;

	JRadioButton noneRadio;
	JRadioButton macroRadio;
	JRadioButton compactRadio;
	JRadioButton repairRadio;
	
	ButtonGroup group;

	/**
	 * Row index of the task being edited in Globals.taskModel; any value above -1 makes
	 * parseEditParms load that row, and the value is also passed to the title check and to
	 * TaskTable.updateTaskTable.
	 */
	int taskNum;
	/**
	 * One cell per task column, sized from Globals.taskColumnNames; selectedSave refills it on
	 * each attempt, so columns this dialog does not set are saved as empty strings.
	 */
	Object[] dataRow;




	public MSAccess(Frame owner, int tasknum ) {

		// The false flag makes the dialog modeless, so the owner frame stays usable while it is
		// open.
		super (owner, Globals.messages.getString("accessTask"), false);		

		this.dataRow = new Object[Globals.taskColumnNames.length] ;

		Dimension res = Toolkit.getDefaultToolkit().getScreenSize ();
		int x = res.width * 17/20;
		int y = res.height * 8/10;
		this.setBounds (new Rectangle (0, 0, x, y));
		this.getContentPane ().setLayout (new BorderLayout (5,5));



		//************************//
		//	Create Controls		 //
		// ***********************//
		this.helpButton = new JButton(messages.getString("help"));
		this.cancelButton = new JButton(messages.getString("cancel")); 
		this.applyButton = new JButton(messages.getString("save"));	

		this.accessPathButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		// Icon-only buttons have no text to serve as their action command, so a fixed command is
		// set for actionPerformed to match.
		this.accessPathButton.setActionCommand("accessPathBrowse");						
		this.accessPathButton.setBorderPainted(false);	
		
		this.dbPathButton = new JButton(new ImageIcon("images" + File.separator + "folder.gif"));
		this.dbPathButton.setActionCommand("accessDBBrowse");					
		this.dbPathButton.setBorderPainted(false);

		this.titleLabel = new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
		this.accessPathLabel = new JLabel(messages.getString("accessPath"), JLabel.RIGHT);
		this.dbPathLabel = new JLabel(messages.getString("accessDBPath"), JLabel.RIGHT);
		this.terminateLabel= new JLabel(messages.getString("terminateLabel"), JLabel.RIGHT);
		
		this.titleText = new JTextField(10);		
		this.titleText.setToolTipText(messages.getString("taskTitleToolTip"));

		
		this.accessPathText = new JTextField(40);
		this.accessPathText.addMouseListener(new CopyPasteDude(accessPathText));	
		// Default executable path for a new task; parseEditParms replaces it when an existing task
		// is edited.
		this.accessPathText.setText("c:\\program files\\microsoft office\\office\\msaccess.exe");

		this.dbPathText= new JTextField(40);
		this.dbPathText.addMouseListener(new CopyPasteDude(dbPathText));
		
		this.macroNameText = new JTextField(12);
		this.macroNameText.addMouseListener(new CopyPasteDude(macroNameText));

		this.terminateText = new JTextField(5);	
		// The IntegerDocument is installed before the default text is set, so the default goes
		// through the same document that later typing does; the value is saved to the par5 column.
		terminateText.setDocument(new IntegerDocument());			
		this.terminateText.setText("5");
		
		this.noneRadio = new JRadioButton(messages.getString("noneRadio"));
		this.macroRadio = new JRadioButton(messages.getString("macroRadio"));
		this.compactRadio= new JRadioButton(messages.getString("compactRadio"));
		this.repairRadio = new JRadioButton(messages.getString("repairRadio"));

		// The group keeps at most one option selected; None is the default, and selectedSave maps
		// None, Macro, Compact and Repair to the codes 0, 1, 2 and 3.
		this.group = new ButtonGroup();
		this.group.add(noneRadio);
		this.group.add(macroRadio);
		this.group.add(compactRadio);
		this.group.add(repairRadio);
		noneRadio.setSelected(true);

		
		
		
		//CENTER THE LABEL SPACING FROM NORTH TO SOUTH
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
		buttonPanel.add(this.applyButton);
		buttonPanel.add(this.cancelButton);
		buttonPanel.add(this.helpButton);

		int spacer = 5;
		// Width of the widest of the four right-aligned labels; each row below pads its label up
		// to this width so the fields line up.
		int left = Math.max(
				Math.max(
						Math.max(this.dbPathLabel.getPreferredSize().width, 
								this.titleLabel.getPreferredSize().width),
								this.accessPathLabel.getPreferredSize().width),
								this.terminateLabel.getPreferredSize().width);		


		// (NORTH)
		JPanel tper = new JPanel(new BorderLayout());								// the whole row
		JPanel leftrowper = new JPanel(new FlowLayout(FlowLayout.CENTER));			// the "title" portion of row
		leftrowper.add(this.titleLabel);		
		// Strut width is spacer minus this label's width plus left, so label plus strut totals
		// left + 5 in every row; for example, with left 120 and a label 80 wide, the strut is 45
		// and the field starts 125 pixels into the row.
		leftrowper.add(Box.createHorizontalStrut((spacer - this.titleLabel.getPreferredSize().width) + left));
		leftrowper.add(this.titleText);		
		tper.add(leftrowper, BorderLayout.WEST);		

		JPanel topPanel = new JPanel(new GridLayout(2, 1, 5,0));
		topPanel.add(buttonPanel);
		topPanel.add(tper);

		this.getContentPane().add(topPanel, BorderLayout.NORTH);


		// (CENTER)
		JPanel fileper = new JPanel(new FlowLayout(FlowLayout.LEFT));
		fileper.add(this.accessPathLabel);		
		fileper.add(Box.createHorizontalStrut((spacer - this.accessPathLabel.getPreferredSize().width) + left));
		fileper.add(this.accessPathText);
		fileper.add(this.accessPathButton);

		JPanel filter = new JPanel(new FlowLayout(FlowLayout.LEFT));
		filter.add(this.dbPathLabel);		
		filter.add(Box.createHorizontalStrut((spacer - this.dbPathLabel.getPreferredSize().width) + left));
		filter.add(this.dbPathText);		
		filter.add(this.dbPathButton);
		
		JPanel terminateper = new JPanel(new FlowLayout(FlowLayout.LEFT));
		terminateper.add(this.terminateLabel);		
		terminateper.add(Box.createHorizontalStrut((spacer - this.terminateLabel.getPreferredSize().width) + left));
		terminateper.add(this.terminateText);		


		JPanel centerPanel = new JPanel(new GridLayout(3, 1, 5,0));
		centerPanel.add(fileper);
		centerPanel.add(filter);
		centerPanel.add(terminateper);
		
		this.getContentPane().add(centerPanel, BorderLayout.CENTER);


		// (SOUTH)
		JPanel nonePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		nonePanel.add(this.noneRadio);		

		JPanel macroPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		macroPanel.add(this.macroRadio);
		macroPanel.add(this.macroNameText);

		JPanel compactPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		compactPanel.add(this.compactRadio);

		JPanel repairPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		repairPanel.add(this.repairRadio);

		JPanel bot = new JPanel(new GridLayout(4, 1, 0, 0));
		bot.add(nonePanel);
		bot.add(macroPanel);
		bot.add(compactPanel);
		bot.add(repairPanel);
		bot.setBorder(BorderFactory.createTitledBorder(" Options "));
		
		this.getContentPane().add(bot, BorderLayout.SOUTH);




		//****************//
		//	Add Listeners //
		// **************//
		this.applyButton.addActionListener(this);
		this.cancelButton.addActionListener(this);	
		this.helpButton.addActionListener(this);		
		this.accessPathButton.addActionListener(this);
		this.dbPathButton.addActionListener(this);

		// taskNum must be assigned before parseEditParms runs, because that method reads it to
		// decide whether to load an existing row.
		this.taskNum = tasknum;		
		this.parseEditParms();				
		

		

		// pack sizes the dialog to its laid-out contents before it is centered and shown.
		this.pack();	
		UtilityMethodsGui.centerMe(this);		
		this.show();

		//ANONYMOUS INNERCLASS TO OVERRIDE W.A.D
		this.addWindowListener(new WindowAdapter(){
			// Closing the window from its title bar takes the same path as the Cancel button,
			// discarding any edits.
			public void windowClosing(WindowEvent we){selectedCancel();}			
		});

	}

	




	/**
	 * Fills the controls from row taskNum of Globals.taskModel, finding each column by its
	 * localized header name; for a negative taskNum it does nothing, leaving the constructor
	 * defaults.
	 */
	public void parseEditParms() {

		if (taskNum > -1) {

			this.titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
			this.accessPathText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
			this.dbPathText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());		
			this.macroNameText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
			this.terminateText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
			
			String option = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
			// Maps the stored option code back to a radio; a value outside 0 to 3 matches none of
			// the tests and leaves None, the constructor default, selected.
			if (option.equals("0"))
				this.noneRadio.setSelected(true);
			if (option.equals("1"))
				this.macroRadio.setSelected(true);
			if (option.equals("2"))
				this.compactRadio.setSelected(true);				
			if (option.equals("3"))
				this.repairRadio.setSelected(true);				

		}				
	}



	/**
	 * Routes button clicks by action command. The text buttons carry their label as command, so
	 * they are matched against the same localized strings they were created with, while the two
	 * browse buttons use the fixed commands set in the constructor. Any exception is logged
	 * through Log.debug and the dialog stays open.
	 */
	public void actionPerformed(ActionEvent e) {
		try {
			String a = e.getActionCommand();

			if (a.equals(messages.getString("cancel")))
				selectedCancel();
			
			else if(a.equals(messages.getString("save")))	
				selectedSave();

			else if (a.equals(messages.getString("help")))
				HelpFile.helpFile(messages.getString("accessTask"));

			else if (a.equals("accessPathBrowse"))
				selectedSourceBrowse();		

			else if (a.equals("accessDBBrowse"))
				selectedTargetBrowse();		

		}catch(Exception ex){Log.debug(ex);}
	}






	/**
	 * Closes the dialog without writing anything to the task table.
	 */
	public void selectedCancel() {
		this.dispose();
	}

	
	/**
	 * Lets the user pick the Access executable; cancelling the chooser leaves the current text
	 * untouched.
	 */
	public void selectedSourceBrowse() {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String path = fc.getSelectedFile().getPath();
			this.accessPathText.setText(path);			
		}
	}
	
	
	/**
	 * Same as selectedSourceBrowse but fills the database path field.
	 */
	public void selectedTargetBrowse() {
		JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		int returnVal = fc.showOpenDialog(this);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String path = fc.getSelectedFile().getPath();
			this.dbPathText.setText(path);			
		}
	}
	




	/**
	 * Validates the form, builds the task row and saves it; each failed check shows a message and
	 * returns early with the dialog still open, so the user can correct the field.
	 */
	public void selectedSave() {
		try {		

			// Clears every cell first, so values from an earlier rejected attempt cannot leak into
			// this save.
			for (int i=0; i<this.dataRow.length; i++) 	
				this.dataRow[i] = new String("");

			String title = this.titleText.getText();
			if (title.equals("")) {
				JOptionPane.showMessageDialog(null,messages.getString("pleaseEnterTitle"),messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);				
				return;
			}	

			//TITLE MUST BE UNQUIE
			if (UtilityMethodsGui.checkValidTitle(title, this.taskNum)) 
				this.dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
			else {
				// A title rejected by UtilityMethodsGui.checkValidTitle, which also receives
				// taskNum, stops the save here.
				JOptionPane.showMessageDialog(null,messages.getString("selectUniqueTitle"),messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);				
				return;
			}	


			File dbfile = new File(this.dbPathText.getText());
			// isFile is false both for a missing path and for a directory, so only an existing
			// regular file passes; the database is checked before the Access executable.
			if (!dbfile.isFile()) {
				JOptionPane.showMessageDialog(null,messages.getString("invalidAccessDB"),messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);				
				return;
			}
			
			File pathfile = new File(this.accessPathText.getText());
			if (!pathfile.isFile()) {
				JOptionPane.showMessageDialog(null,messages.getString("invalidAccessPath"),messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);				
				return;
			}

										
			//****************//
			//	Set File Fields
			// ***************//
			this.dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon( messages.getString("accessTask"));	
			this.dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("accessTask"));
			this.dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = this.titleText.getText();		
			this.dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = this.accessPathText.getText();
			this.dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = this.dbPathText.getText();
			this.dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = this.macroNameText.getText();
			this.dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = this.terminateText.getText();

			// Starts at 0 for None; the later tests override it, and since the group allows one
			// selection, at most one of them applies.
			String option = "0";
			if (this.macroRadio.isSelected())
				option = "1";
			if (this.compactRadio.isSelected())
				option = "2";				
			if (this.repairRadio.isSelected())
				option = "3";				
				
			this.dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = option;


			// The dialog is disposed only after the table update returns without throwing; an
			// exception here is logged and leaves the dialog open.
			TaskTable.updateTaskTable(this.dataRow, this.taskNum);
			this.dispose();

		}catch(Exception ex){Log.debug(ex);}
	}


}	// *******************//
// ******* END ******** //
// *******************//
