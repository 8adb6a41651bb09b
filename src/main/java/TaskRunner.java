/*
 * Builds a small Swing window that turns the task chosen in a combo box into a command line for
 * launching it from outside the program. The constructor lays out a button row above three
 * label-and-field rows, registers the frame as its own action and item listener, and fills in the
 * command at once if any task is listed. Choosing another task or pressing the generate button
 * rebuilds the command from the Java home, the shared classpath string and the task name. The copy
 * button puts the text selected in either field on the system clipboard.
 */
import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * The frame is its own listener for every button and for the combo box, so any new control has to
 * be routed through actionPerformed or itemStateChanged.
 */
public class TaskRunner extends JFrame implements ActionListener,ClipboardOwner,ItemListener {
//This class generates the command line to run tasks from other programs

//Instance data
    static ResourceBundle messages = Globals.messages;
    JButton cancelButton;
    JButton copyButton;
    JButton helpButton;
    JButton codeButton;
    JLabel commandLabel;
    JLabel dirLabel;
    JLabel taskLabel;
    JTextField commandText;
    JTextField dirText;
    JComboBox taskCombo;


//Constructor method
    public TaskRunner(Frame parentWindow) {

        //Set up the frame window
        this.setTitle(messages.getString("taskRunners"));
        this.setBounds(new Rectangle(0,0,350,250));
        this.getContentPane().setLayout(new BorderLayout(5,5));

//Create components
        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        codeButton = new JButton(messages.getString("generateCode"));
        copyButton = new JButton(messages.getString("copyClipboard"));
        commandLabel = new JLabel(messages.getString("commandLabel"),JLabel.RIGHT);
        dirLabel = new JLabel(messages.getString("directoryLabel"),JLabel.RIGHT);
        taskLabel = new JLabel(messages.getString("taskLabel"),JLabel.RIGHT);
        taskCombo = UtilityMethodsGui.createComboBox();
        taskCombo.removeItemAt(0);
        commandText = new JTextField(40);
        commandText.addMouseListener(new CopyPasteDude(commandText));
        dirText = new JTextField(40);
        dirText.addMouseListener(new CopyPasteDude(dirText));

//Load the button panel
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(copyButton);
        buttonPanel.add(codeButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        this.getContentPane().add(buttonPanel,BorderLayout.NORTH);

//Pack the text panels
        int lWidth = 5;
        int temp = taskLabel.getPreferredSize().width;
        if (commandLabel.getPreferredSize().width > temp) {
            temp = commandLabel.getPreferredSize().width;
        }
        if (dirLabel.getPreferredSize().width > temp) {
            temp = dirLabel.getPreferredSize().width;
        }
        lWidth += temp;

        JPanel taskPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        taskPanel.add(taskLabel);
        taskPanel.add(Box.createHorizontalStrut(lWidth - taskLabel.getPreferredSize().width));
        taskPanel.add(taskCombo);

        JPanel dirPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        dirPanel.add(dirLabel);
        dirPanel.add(Box.createHorizontalStrut(lWidth - dirLabel.getPreferredSize().width));
        dirPanel.add(dirText);

        JPanel commandPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        commandPanel.add(commandLabel);
        commandPanel.add(Box.createHorizontalStrut(lWidth - commandLabel.getPreferredSize().width));
        commandPanel.add(commandText);

//Load the main panel
        JPanel mainPanel = new JPanel(new GridLayout(3,1,5,5));
        mainPanel.add(taskPanel);
        mainPanel.add(dirPanel);
        mainPanel.add(commandPanel);
        this.getContentPane().add(mainPanel,BorderLayout.CENTER);

//register the actionListeners
        helpButton.addActionListener(this);
        copyButton.addActionListener(this);
        codeButton.addActionListener(this);
        cancelButton.addActionListener(this);

//register the item listeners
        taskCombo.addItemListener(this);

//Final setup
        this.pack();
        UtilityMethodsGui.centerMe(this);
        this.setIconImage(Globals_GUI.getApplicationImage());
        this.show();
        // Selecting the first task and generating its code fills in the command on opening;
        // with no tasks the fields stay empty.
        if (taskCombo.getItemCount() > 0) {
            taskCombo.setSelectedIndex(0);
            selectedCode();
        }
    }

//Action listeners
    public void actionPerformed(ActionEvent e) {

        try {
            //Get the action type
            String temp = e.getActionCommand();

            //Divert to the processing routine of the selected action
            if (temp.equals(messages.getString("cancel"))) {
                selectedCancel();
            } else if (temp.equals(messages.getString("generateCode"))) {
                selectedCode();
            } else if (temp.equals(messages.getString("copyClipboard"))) {
                selectedCopy();
            } else if (temp.equals(messages.getString("help"))) {
                HelpFile.helpFile(messages.getString("taskRunners"));
            }

        } catch (Exception ex) {
            Log.debug(ex);
        }
    }

//Item listener
    public void itemStateChanged(ItemEvent ie) {
        // A combo change fires both a deselect and a select event, so this runs twice; each call
        // simply rewrites both fields from the current selection.
        selectedCode();
    }

//Action routines
    void selectedCancel() {
    //Get outta here
        this.dispose();
    }

    /**
     * Needed because the frame is passed as owner to setContents in selectedCopy; nothing has to
     * happen when another program takes the clipboard.
     */
    public void lostOwnership(Clipboard clipboard,Transferable contents) {
    //This method is used by the selectedCopy method
    }

    void selectedCopy() {
        try {
            //Get selected text
            String sText = commandText.getSelectedText();
            // A selection in the command field wins; the directory field is used only when the
            // command field has nothing selected.
            if (sText == null) {
                sText = dirText.getSelectedText();
            }
            if (sText == null) {
                JOptionPane.showMessageDialog(null,
                    "Nothing selected",
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
                    return;
                }
                StringSelection selectedText = new StringSelection(sText);
                //Copy to the system clipboard
                this.getToolkit().getSystemClipboard().setContents(selectedText,this);
        } catch (Exception err) {
        Log.debug(err);
        }
    }

    void selectedCode() {
        //transfer the code to the appropriate text areas
        try {

            //Determine the name of the selected task
            String taskName = taskCombo.getSelectedItem().toString();

            //Get the java path
            String javaPath = System.getProperty("java.home");
            String removePath = System.getProperty("user.dir");
            String dirSeparator = File.separator;
            String jRunTime = "java";
            // Any os.name containing "win" selects javaw.exe, and the path is then quoted if it
            // has a space, e.g. a java.home of C:\My Apps\jre gives "C:\My Apps\jre\bin\javaw.exe"
            // in quotes; elsewhere the plain java launcher is used unquoted.
            String sToUpper = System.getProperty("os.name").toLowerCase();
            if (sToUpper.indexOf("win") > -1) {
                jRunTime = "javaw.exe";
            }
            javaPath = javaPath + dirSeparator + "bin" + dirSeparator + jRunTime;
            if (sToUpper.indexOf("win") > -1) {
                if (javaPath.indexOf(" ") > -1) {
                    javaPath = "\"" + javaPath + "\"";
                }
            }

            //Get the classpath
            String classPath = Globals.classpath;

            //Construct the run parameters
            String arguments = " RunTask \"" + taskName + "\"";

            //Load the code text area
            String code = javaPath + classPath + arguments;
            commandText.setText(code);

            //Load the directory text area
            dirText.setText(removePath);

        } catch (Exception ex) {
            Log.debug(ex);
        }
    }
}
