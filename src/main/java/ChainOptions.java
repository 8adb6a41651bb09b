/*
 * Modal dialog that edits the options of one chain step, kept in a row array supplied by the
 * caller. The constructor builds the form, fills it from the row through displaySelectedTaskData,
 * then shows it; because the dialog is modal, the constructor does not return until the dialog is
 * closed. Save runs updateTask, which checks lengths, applies defaults and writes each control's
 * value back into that same array as strings, so the caller sees the edits in its own row. Cancel
 * only disposes the dialog and leaves the row as it was. Column 2 holds the termination time,
 * columns 3 to 6 the skip-to-step settings, columns 7 to 11 the rerun settings and column 12 the
 * stop-here flag.
 */
import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ResourceBundle;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/*
 This class is the dialog selecting chain options
 */
class ChainOptions extends JDialog implements ActionListener
{

    /**
     * The localized button labels fetched from this bundle also serve as the action commands that
     * actionPerformed compares against.
     */
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton;
    JButton applyButton;
    JButton addButton;
    JButton updateButton;
    JCheckBox rerunCheck, skipToStepCheck, exitCheck;
    JTextField titleText, terminationTimeText, delayText;
    JTextField skipToStepText;
    JLabel rerunLabel;
    JLabel helpLabel;
    JLabel titleLabel;
    JLabel skipToStepLabel;
    JLabel terminationLabel, rerunCountLabel, delayLabel, minLabel, stopChainLabel;
    JComboBox rerunCountBox;
    JComboBox rerunECBox, skipToStepECBox;
    JTextField rerunECText, skipToStepECText;
    /**
     * The four comparison operators shared by both exit-code combo boxes; ChainTask's
     * parseSkipCrit and parseRerunCrit match these exact strings, so changing one here means
     * changing it there too.
     */
    Object exitCodeItems[] =
	{
	"=",
	"!=",
	">",
	"<"};

    // This stores an array of the data in the current row
    // construct with an array big enough to accomodate all of the columns.
    Object chainDataRow[] = new Object[ Chain.chainListColumns.length];

//*****************************************************************************
    public ChainOptions(JDialog parent, Object[] int_chainDataRow)
	{
	super(parent, "Step Options", true);
	// The placeholder array is replaced by the caller's own array, so every write in updateTask
	// changes the caller's row directly.
	chainDataRow = int_chainDataRow;
	Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
	// The window starts at 85% of the screen width and 80% of its height, for example 1632x864 on
	// a 1920x1080 screen, but pack() below resizes it to the preferred size before it is shown.
	int width = dim.width * 17 / 20;
	int height = dim.height * 8 / 10;
	this.setBounds(new Rectangle(0, 0, width, height));
	this.getContentPane().setLayout(new BorderLayout(10, 5));
	applyButton = new JButton(messages.getString("save"));
	cancelButton = new JButton(messages.getString("cancel"));
	terminationLabel = new JLabel(messages.getString("terminationTimeLabel"));
	stopChainLabel = new JLabel(messages.getString("stopChainLabel"), SwingConstants.RIGHT);
	helpLabel = new JLabel(" ");

	terminationTimeText = new JTextField(3);
	terminationTimeText.setDocument(new IntegerDocument());
	minLabel = new JLabel(messages.getString("minute"));
	delayLabel = new JLabel(messages.getString("rerunDelayLabel"));
	rerunCheck = new JCheckBox(messages.getString("rerunCheck"), false);
	exitCheck = new JCheckBox(messages.getString("exitCheck"), false);

	rerunECBox = new JComboBox(exitCodeItems);
	rerunECText = new JTextField(3);
	//Documents restrict the data entered into some objects
	rerunECText.setDocument(new IntegerDocument(true));

	rerunCountLabel = new JLabel(messages.getString("rerunCountLabel"));
	rerunCountBox = new JComboBox();
	//add numbers from 1 to 99 to rerun times box
	for (int ii = 1; ii < 100; ii++)
	    {
	    // The items are the strings "1" to "99", so displaySelectedTaskData must select with a
	    // String; a stored count outside that range leaves the current selection unchanged.
	    rerunCountBox.addItem(Integer.toString(ii));
	    }
	delayText = new JTextField(3);
	delayText.setDocument(new IntegerDocument());

	skipToStepCheck = new JCheckBox(messages.getString("skipToStepCheck"), false);
	skipToStepECBox = new JComboBox(exitCodeItems);
	skipToStepECText = new JTextField(3);
	skipToStepECText.setDocument(new IntegerDocument(true));
	skipToStepLabel = new JLabel(messages.getString("skipToStepLabel"));
	// No integer document is set here because the skip target may be a 1-based step number or a
	// task title, optionally followed by '&' and further titles, as ChainTask reads it.
	skipToStepText = new JTextField(20);

	//add buttons to panel first
	JPanel buttonPanel = new JPanel(new FlowLayout());
	buttonPanel.add(applyButton);
	buttonPanel.add(cancelButton);
	this.getContentPane().add(buttonPanel, BorderLayout.NORTH);

	JPanel terminationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	terminationPanel.add(terminationLabel);
	terminationPanel.add(terminationTimeText);
	terminationPanel.add(minLabel);

	JPanel skipToStepPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	skipToStepPanel.add(skipToStepCheck);
	skipToStepPanel.add(skipToStepECBox);
	skipToStepPanel.add(skipToStepECText);
	skipToStepPanel.add(skipToStepLabel);
	skipToStepPanel.add(skipToStepText);

	JPanel stopChainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	stopChainPanel.add(stopChainLabel);

	JPanel option1Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	option1Panel.add(rerunCheck);
	option1Panel.add(rerunECBox);
	option1Panel.add(rerunECText);

	JPanel option2Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	option2Panel.add(rerunCountLabel);
	option2Panel.add(rerunCountBox);

	JPanel option3Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	option3Panel.add(delayLabel);
	option3Panel.add(delayText);

	JPanel option4Panel = new JPanel(new FlowLayout(FlowLayout.LEFT));
	option4Panel.add(exitCheck);

	// Seven equal-height rows, one for each option panel added below, in the order shown.
	JPanel optionsPanel = new JPanel(new GridLayout(7, 1, 0, 0));

	optionsPanel.add(terminationPanel);
	optionsPanel.add(skipToStepPanel);
	optionsPanel.add(stopChainPanel);
	optionsPanel.add(option1Panel);
	optionsPanel.add(option2Panel);
	optionsPanel.add(option3Panel);
	optionsPanel.add(option4Panel);

	optionsPanel.setBorder(BorderFactory.createTitledBorder(""));

	this.getContentPane().add(optionsPanel, BorderLayout.CENTER);
	this.getContentPane().add(helpLabel, BorderLayout.SOUTH);

	cancelButton.addActionListener(this);
	applyButton.addActionListener(this);

	// These defaults stay visible when the row lacks these cells, because displaySelectedTaskData
	// overwrites them only when loading succeeds.
	terminationTimeText.setText("5");
	delayText.setText("1");

	displaySelectedTaskData();
	//display the panel
	this.pack();
	UtilityMethodsGui.centerMe(this);
	// For this modal dialog, show() blocks until dispose() is called from Cancel or from a
	// successful Save.
	this.show();

	//closing the window acts like cancel
	this.addWindowListener(new WindowAdapter()
	    {

		public void windowClosing(WindowEvent e)
		    {
		    selectedCancel();
		    }
	    }
	);
	}
//*****************************************************************************

    //*****************************************************************************
    public void actionPerformed(ActionEvent e)
	{
	try
	    {
	    String command = e.getActionCommand();
	    // A JButton's default action command is its label text, so comparing it with the same
	    // localized strings tells the two buttons apart.
	    if (command.equals(messages.getString("cancel")))
		{
		selectedCancel();
		}
	    else if (command.equals(messages.getString("save")))
		{
		updateTask();
		}

	    }
	catch (Exception er)
	    {
	    // Any failure while saving is only logged, and the dialog stays open.
	    Log.debug(er);
	    }
	}

//*****************************************************************************
    final void selectedCancel()
	{
	this.dispose();
	}

//*****************************************************************************
    private void displaySelectedTaskData()
	{
	try
	    {
	    // Cells are read in column order; a null cell or a short array throws, and every field
	    // after that point keeps its default.
	    terminationTimeText.setText(chainDataRow[ 2].toString()
		    );

	      // Flags are stored as the strings "true" and "false"; any other value leaves the box
	      // unchecked.
	      if (chainDataRow[ 3].toString().equals("true"))
		{
		skipToStepCheck.setSelected(true);
		}
	    else
		{
		skipToStepCheck.setSelected(false);
		    }            
	        
	    // The stored object is passed unconverted; it selects an operator only if it equals one of
	    // the exitCodeItems strings.
	    skipToStepECBox.setSelectedItem(chainDataRow[ 4]);
	    skipToStepECText.setText(chainDataRow[ 5].toString());
	    skipToStepText.setText(chainDataRow[ 6].toString());

		if (chainDataRow[ 7].toString().equals("true"))
		    {
		    rerunCheck.setSelected(true);
		    }
		else
		    {
		    rerunCheck.setSelected(false);
			}

	    rerunECBox.setSelectedItem(
		    chainDataRow[ 8].toString()
		    );
	    rerunECText.setText(
		    chainDataRow[ 9].toString()
		    );                                          
	    rerunCountBox.setSelectedItem(
		    chainDataRow[ 10].toString()
		    );
	    delayText.setText(
		    chainDataRow[ 11].toString()
		    );
	    if (chainDataRow[ 12].toString().equals("true"))
		{
		exitCheck.setSelected(true);
		}
	    else
		{
		exitCheck.setSelected(false);
		    }
	    }
	catch (Exception ee)
	    {
	    Log.debug(ee);
	    // Tells the user that only part of the row reached the form.
	    helpLabel.setText(messages.getString("notAllDataLoaded"));
	    }
	}

//*****************************************************************************
    private void updateTask()
	{
	/* some of this logic is parsed in chainTask:runTasks()
	 */
	try
	    {
	    // More than four characters is refused, which caps the time at 9999 minutes; returning
	    // here keeps the dialog open and the row unchanged.
	    if (terminationTimeText.getText().length() > 4)
		{
		JOptionPane.showMessageDialog(null, messages.getString("maxTermTimeInfo"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
		return;
		}
	    if (delayText.getText().length() > 2)
		{
		JOptionPane.showMessageDialog(null, messages.getString("maxDelayTimeInfo"), messages.getString("warning"), JOptionPane.INFORMATION_MESSAGE);
		return;
		}
	    chainDataRow[ 2] = terminationTimeText.getText();
	    // A blank value or one below 1 becomes "5", so "0" is saved as 5 minutes. Text that
	    // parseInt cannot read throws and is caught below, by which point column 2 has already
	    // been overwritten.
	    if ((terminationTimeText.getText().length() == 0) || (Integer.parseInt(terminationTimeText.getText()) < 1))
		{
		chainDataRow[ 2] = "5";
		}
	          
	    if (skipToStepCheck.isSelected())
		{
		chainDataRow[ 3] = "true";
		}
	    else
		{
		chainDataRow[ 3] = "false";
		    }

	    // The operator symbol itself is stored, for ChainTask to compare as a string.
	    chainDataRow[ 4] = skipToStepECBox.getSelectedItem().toString();

	    chainDataRow[ 5] = skipToStepECText.getText();
	    // default a blank value
	    if (chainDataRow[5].toString().length() == 0 ) {chainDataRow[5] = "0";}

	    // A blank target becomes "100", which ChainTask reads as step index 99; in a chain shorter
	    // than 100 steps that lies past the end, so a skip that fires stops the chain.
	    chainDataRow[ 6] = skipToStepText.getText();
	    // default a blank value
	    if (chainDataRow[6].toString().length() == 0 ) {chainDataRow[6] = "100";}
	          
		  if (rerunCheck.isSelected())
		      {
		      chainDataRow[ 7] = "true";
		      }
		  else
		      {
		      chainDataRow[ 7] = "false";
		      }

	    chainDataRow[ 8] = rerunECBox.getSelectedItem().toString();

	    chainDataRow[ 9] = rerunECText.getText();
	    // default a blank value
	    if (chainDataRow[9].toString().length() == 0 ) {chainDataRow[9] = "0";}

	    // Always a string from "1" to "99", the maximum number of reruns.
	    chainDataRow[ 10] = rerunCountBox.getSelectedItem().toString();
	    chainDataRow[ 11] = delayText.getText();
	    // More than 2 digits was rejected above, so the stored delay stays between 1 and 99 minutes.
            if ((chainDataRow[11].toString().length() == 0) || (Integer.parseInt(chainDataRow[11].toString()) < 1))
	      
		{
		chainDataRow[11] = "1";
		}
	      if (exitCheck.isSelected())
		  {
		  chainDataRow[12] = "true";
		  }
	      else
		  {
		  chainDataRow[12] = "false";            
		  }    
              // The dialog closes only after every column has been written, so an exception on the
              // way leaves it open with the row partly updated.
              this.dispose();
	    }
	catch (Exception ee)
	    {
	    Log.debug(ee);
	    }
	}
    }
