/*
 * A dialog that creates or edits a task which launches Word with a document. It can optionally run
 * a named macro, and it kills Word after a set number of minutes. The constructor builds the form,
 * wires every button to actionPerformed, and calls parseEditParms to prefill the fields when
 * editing an existing row of Globals.taskModel. Save checks the title and both paths, then writes
 * the fields into dataRow under the columns taskTitle and par1 to par5. It passes that row to
 * TaskTable.updateTaskTable and closes the dialog. Cancel, and closing the window, just dispose
 * it.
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

/**
 *
 * New Launch Word Dialog
 * <P> Description:
 * This dialog allows a user to launch Word, optionally running a macro.
 * </P>
 *<P>Parameters
 * 1) The location of the word executable
 * 2) The location of the document to open.
 * 3) Boolean value whether or not there is a macro that needs to be run.
 * 4) if 3==true then the name of the macro: eg: Sub1
 * 5) The integer value of the number of minutes to wait before Word is terminated
 *
 * </P>
 */
public class MSWord extends JDialog implements ActionListener
{
	/**
	 * Every label, button text and column name is looked up through this shared bundle, so the
	 * column names used by save and edit must match the bundle's strings.
	 */
	static ResourceBundle messages = Globals.messages;
    //GUI components
    JButton   cancelButton, applyButton, helpButton, wordPathButton, docPathButton;
    JLabel    titleLabel, wordPathLabel, docPathLabel, terminateLabel;
    JTextField   titleText, wordPathText, docPathText, macroNameText, terminateText;
    JRadioButton noneRadio, macroRadio;
    ButtonGroup group;
    /**
     * A value above -1 is the row being edited in Globals.taskModel; -1 or less means a new task.
     * Both the uniqueness check and the table update receive it.
     */
    int taskNum;
    /**
     * Sized to the number of task columns. Every save resets it to empty strings, so any column
     * this dialog does not set is stored as an empty string.
     */
    Object []dataRow = new Object[Globals.taskColumnNames.length];


    /*
     * Constructor
    */
    public MSWord(Frame parent, int taskNum)
    {
        // The false argument makes the dialog non-modal, so the caller is not blocked while it is
        // open.
        super(parent, messages.getString("wordTask"), false);

        //////adjust the dimensions of this dialog based on the current screen resolution
        Toolkit toolKit = Toolkit.getDefaultToolkit();
        Dimension screenSize = toolKit.getScreenSize();
        // The size is taken as a share of the screen, for example 1920x1080 gives 1632
        // (1920*17/20) by 864 (1080*8/10).
        int width = (screenSize.width*17)/20;
        int height = (screenSize.height*8)/10;

        setBounds(new Rectangle(0,0,width,height));
        getContentPane().setLayout(new BorderLayout(5,5));

        //build the components of the GUI
        //buttons
        helpButton     = new JButton(messages.getString("help"));
        cancelButton   = new JButton(messages.getString("cancel"));
        applyButton    = new JButton(messages.getString("save"));
        // The icon path is relative, so it is resolved against the process's working directory.
        wordPathButton = new JButton(new ImageIcon("images" + File.separator +"folder.gif"));
        // The icon-only buttons get explicit command strings so that actionPerformed can tell the
        // two browse actions apart.
        wordPathButton.setActionCommand("wordPathBrowse");
        wordPathButton.setBorderPainted(false);
        docPathButton = new JButton(new ImageIcon("images" + File.separator +"folder.gif"));
        docPathButton.setActionCommand("docBrowse");
        docPathButton.setBorderPainted(false);
        //labels
        titleLabel     = new JLabel(messages.getString("taskTitle"), JLabel.RIGHT);
        wordPathLabel  = new JLabel(messages.getString("wordPath"), JLabel.RIGHT);
        docPathLabel   = new JLabel(messages.getString("docPath"), JLabel.RIGHT);
        terminateLabel = new JLabel(messages.getString("terminateLabel"), JLabel.RIGHT);
        //textfields
        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));
        wordPathText = new JTextField(40);
        wordPathText.addMouseListener(new CopyPasteDude(wordPathText));
        // Default executable path for a new task; parseEditParms overwrites it when editing.
        wordPathText.setText("c:\\program files\\microsoft office\\office\\winword.exe");
        docPathText = new JTextField(40);
        docPathText.addMouseListener(new CopyPasteDude(docPathText));
        macroNameText = new JTextField(12);
        macroNameText.addMouseListener(new CopyPasteDude(macroNameText));
        terminateText = new JTextField(5);
        // The document is installed before the default text is set, so the default of 5 minutes
        // passes through it too. This value is saved as par5.
        terminateText.setDocument(new IntegerDocument());
        terminateText.setText("5");
        //Radio Buttons
        noneRadio = new JRadioButton(messages.getString("noneRadio"));
        macroRadio= new JRadioButton(messages.getString("macroRadio"));
        group     = new ButtonGroup();
        group.add(noneRadio);
        group.add(macroRadio);
        // None is the default, so a new task saves par3 as "0" unless the macro option is chosen.
        noneRadio.setSelected(true);
        //panels
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        int gap = 5;
        // The width of the widest of the four labels. Each row pads its own label with a strut of
        // gap + maxLabelWidth - its width, so the fields after the labels line up.
        int maxLabelWidth = Math.max(Math.max(Math.max(docPathLabel.getPreferredSize().width, titleLabel.getPreferredSize().width),
                                             wordPathLabel.getPreferredSize().width), terminateLabel.getPreferredSize().width);
        JPanel titlePanel = new JPanel(new BorderLayout());
        JPanel tempPanel  = new JPanel(new FlowLayout(FlowLayout.CENTER));
        tempPanel.add(titleLabel);
        // For example, a 60 px title label with a 90 px widest label gets a 35 px strut. The label
        // plus strut then totals 95, the same as every other row.
        tempPanel.add(Box.createHorizontalStrut(gap - titleLabel.getPreferredSize().width + maxLabelWidth));
        tempPanel.add(titleText);
        titlePanel.add(tempPanel, BorderLayout.WEST);

        // Two rows: the Save/Cancel/Help buttons above the title field.
        JPanel northPanel = new JPanel(new GridLayout(2,1,5,0));
        northPanel.add(buttonPanel);
        northPanel.add(titlePanel);
        getContentPane().add(northPanel, BorderLayout.NORTH);

        JPanel wordPathPanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
        wordPathPanel.add(wordPathLabel);
        wordPathPanel.add(Box.createHorizontalStrut(gap- wordPathLabel.getPreferredSize().width + maxLabelWidth));
        wordPathPanel.add(wordPathText);
        wordPathPanel.add(wordPathButton);

        JPanel docPathPanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
        docPathPanel.add(docPathLabel);
        docPathPanel.add(Box.createHorizontalStrut(gap - docPathLabel.getPreferredSize().width + maxLabelWidth));
        docPathPanel.add(docPathText);
        docPathPanel.add(docPathButton);

        JPanel terminatePanel  = new JPanel(new FlowLayout(FlowLayout.LEFT));
        terminatePanel.add(terminateLabel);
        terminatePanel.add(Box.createHorizontalStrut(gap - terminateLabel.getPreferredSize().width + maxLabelWidth));
        terminatePanel.add(terminateText);

        // Three equal rows for the Word path, document path and terminate time.
        JPanel centerPanel = new JPanel(new GridLayout(3,1,5,0));
        centerPanel.add(wordPathPanel);
        centerPanel.add(docPathPanel);
        centerPanel.add(terminatePanel);

        getContentPane().add(centerPanel, BorderLayout.CENTER);

        JPanel noneRadioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        noneRadioPanel.add(noneRadio);

        JPanel macroRadioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        macroRadioPanel.add(macroRadio);
        macroRadioPanel.add(macroNameText);

        JPanel southPanel = new JPanel(new GridLayout(2,1,0,0));
        southPanel.add(noneRadioPanel);
        southPanel.add(macroRadioPanel);
        // The two radio buttons share one ButtonGroup, so exactly one option is selected at a
        // time.
        southPanel.setBorder(BorderFactory.createTitledBorder(" Options "));
        getContentPane().add(southPanel, BorderLayout.SOUTH);

        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        wordPathButton.addActionListener(this);
        docPathButton.addActionListener(this);

        // The task number must be stored before parseEditParms runs, because that method reads it
        // to decide whether to prefill.
        this.taskNum = taskNum;
        parseEditParms();

        // pack resizes the dialog to its preferred layout size, and it comes before centerMe so
        // the centering uses the final size.
        pack();
        UtilityMethodsGui.centerMe(this);
        show();

        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent e)
            {
                // Closing the window takes the same path as Cancel, so nothing is saved.
                selectedCancel();
            }
        });
    }

    //  This dialog can be launch in two ways
    //    Add - When this option is set we know it's a new task being generated with
    //          really nothing to take action on
    //    Edit-  The code sends the task number in the (data) field, we then decipher
    //           the right action by parsing the parameter fields of the
    //           task record.
    public void parseEditParms()
    {
		String option;
        //if it's an edit action then put in the data from the taskData record
        if (taskNum>-1)
        {
            // Each value is read from the taskModel column whose name matches the localized
            // header, converted with toString.
            titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
            wordPathText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString());
            docPathText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            macroNameText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString());
            terminateText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))).toString());
            // par3 holds "1" for run-a-macro and "0" for none. Any other value leaves the radio
            // selection as it was, which is None by default.
            option=Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString();
            if(option.equals("0")) noneRadio.setSelected(true);
            if(option.equals("1")) macroRadio.setSelected(true); 
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        try
        {
            String command = e.getActionCommand();
            // Buttons built with text use that text as their action command, so comparing with the
            // same bundle strings identifies Cancel, Save and Help.
            if(command.equals(messages.getString("cancel")))
            {
                selectedCancel();
            }
            //when the apply button is selected this method get invoked.
            else if(command.equals(messages.getString("save")))
            {
                selectedSave();
            }
            //this invokes our help document
            else if(command.equals(messages.getString("help")))
            {
                HelpFile.helpFile(messages.getString("wordTask"));
            }
            else if(command.equals("wordPathBrowse"))
            {
                selectedSourceBrowse();
            }
            else if(command.equals("docBrowse"))
            {
                selectedTargetBrowse();
            }
        }
        catch(Exception ex)
        {
            // Any exception from a handler is only logged, and the dialog stays open.
            Log.debug(ex);
        }
    }

    public void selectedCancel()
    {
        // Dispose closes the dialog without touching the task table.
        dispose();
    }

    //this method opens a standard file browse box and puts the path
    //  in the Word executable field
    public void selectedSourceBrowse()
    {
        JFileChooser fileGetter = new JFileChooser();
        // Only files can be picked. If the chooser is cancelled, the path field keeps its text.
        fileGetter.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int state = fileGetter.showOpenDialog(this);
        if(state == JFileChooser.APPROVE_OPTION)
        {
            String fileName = fileGetter.getSelectedFile().getPath();
            wordPathText.setText(fileName);
        }
    }
    //this method opens a standard file browse box and puts the path
    //  in the document field
    public void selectedTargetBrowse()
    {
        JFileChooser fileGetter = new JFileChooser();
        fileGetter.setFileSelectionMode(JFileChooser.FILES_ONLY);

        int state = fileGetter.showOpenDialog(this);
        if(state == JFileChooser.APPROVE_OPTION)
        {
            String fileName = fileGetter.getSelectedFile().getPath();
            docPathText.setText(fileName);
        }
    }
    public void selectedSave()
    {
        try
        {

            for(int i=0;i<dataRow.length;i++)
            {
                // Clearing the row first keeps values from an earlier save attempt out of this
                // one.
                dataRow[i] = new String("");
            }
            String check=titleText.getText();
            if(check.equals(""))
            {
                // Each failed check shows a message and returns with the dialog still open, so the
                // user can correct the input.
                JOptionPane.showMessageDialog(null, messages.getString("pleaseEnterTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            //we require the task to have a distinct name
            if(UtilityMethodsGui.checkValidTitle(check, taskNum))
            {
                // The title is stored only after the uniqueness check passes; the same text is
                // written again with the other fields below.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = (Object)check;  

                File testfile= new File(docPathText.getText());
                // The document must be an existing regular file; a folder or a missing path is
                // rejected. It is checked before the Word path, so only the first error found is
                // reported.
                if(!testfile.isFile())
                {
                    JOptionPane.showMessageDialog(null, messages.getString("invalidDocPath"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                File testfile1= new File(wordPathText.getText());
                // The Word path must also be an existing regular file before anything is written
                // to the table.
                if(!testfile1.isFile())
                {
                    JOptionPane.showMessageDialog(null, messages.getString("invalidWordPath"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // The task column gets the Word task icon, and taskType gets the localized Word
                // task name that marks the row's kind.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))]          = (Object)UtilityMethodsGui.getImageIcon(messages.getString("wordTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))]      = (Object)new String(messages.getString("wordTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))]	   = (Object)titleText.getText(); 
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))]          = (Object)wordPathText.getText();   		
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))]          = (Object)docPathText.getText();
                // The macro name is saved even when None is selected; par3 decides whether it is
                // used.
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))]          = (Object)macroNameText.getText();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))]          = (Object)terminateText.getText();
                String boolmac="0";
                // The radio choice is encoded as "1" when the macro option is selected and "0"
                // otherwise.
                if(macroRadio.isSelected()) boolmac="1";
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))]          = (Object)boolmac;

                // The row is passed with taskNum. The dialog is disposed only after this call
                // returns, so if it throws, the catch below logs it and the dialog stays open.
                TaskTable.updateTaskTable(dataRow,taskNum);
                dispose();
            }
            else
            {
                // The title clashes with another task, so nothing is stored.
                JOptionPane.showMessageDialog(null, messages.getString("selectUniqueTitle"), messages.getString("error"), JOptionPane.INFORMATION_MESSAGE);
                return;
            }


        }
        catch(Exception ex)
        {
            // Failures during save are only logged, and no message is shown to the user.
            Log.debug(ex);
        }

    }
}
