/*
 * Builds a window that composes a command line for running the SetParameter class against a chosen
 * task and parameter number, so the user can copy it and run it elsewhere. The constructor lays
 * out the controls, shows the window, and fills the fields once through selectedCode. After that,
 * a change in either combo box calls selectedCode again through itemStateChanged. All four buttons
 * route to actionPerformed, which tells them apart by their localized labels. selectedCopy puts
 * the selected text of either field on the system clipboard, with this window as the clipboard
 * owner.
 */
import java.awt.BorderLayout;
import java.awt.Container;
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
 * Opens a Set Parameters dialog to allow the user to test the SetParameters java
 * command shell on a task parameter.
 */



public class SetParametersDialog extends JFrame implements ActionListener,ClipboardOwner,
ItemListener {

    //============================================================================
    // Data or Variables
    //============================================================================
    static ResourceBundle messages = Globals.messages;
    
    JButton cancelButton,copyButton,helpButton,codeButton;
    JLabel commandLabel,dirLabel,taskLabel,parNumLabel;
    JTextField commandText,dirText;
    /**
     * The selected items of both combos are turned to strings and written unchanged into the
     * command as the task title and the parameter number.
     */
    JComboBox taskCombo,parNumCombo;
    /**
      Create an instance of Set Parameters Dialog.
    */
    public SetParametersDialog(Frame parent) {
        super();
        setTitle(messages.getString("setParameters"));
        setBounds(new Rectangle(0, 0, 350, 250));
        getContentPane().setLayout(new BorderLayout(5, 5));
        helpButton=new JButton(messages.getString("help"));
        cancelButton=new JButton(messages.getString("cancel"));
        codeButton=new JButton(messages.getString("generateCode"));
        copyButton=new JButton(messages.getString("copyClipboard"));
        commandLabel=new JLabel(messages.getString("commandLabel"),JLabel.RIGHT);
        dirLabel=new JLabel(messages.getString("directoryLabel"),JLabel.RIGHT);
        parNumLabel=new JLabel(messages.getString("parNumLabel"),JLabel.RIGHT);
        taskLabel=new JLabel(messages.getString("taskTitle"),JLabel.RIGHT);
        taskCombo=UtilityMethodsGui.createComboBox();
        // Drops the first entry that createComboBox supplies, so index 0 later refers to the first
        // remaining entry; the combo needs at least one item at this point or removeItemAt throws.
        taskCombo.removeItemAt(0);
        commandText = new JTextField(40);
        // Each text field gets its own CopyPasteDude mouse listener, bound to that field.
        commandText.addMouseListener(new CopyPasteDude(commandText));
        dirText = new JTextField(40);
        dirText.addMouseListener(new CopyPasteDude(dirText));
        parNumCombo=new JComboBox();
        // Offers parameter numbers 1 through 50 as strings, so selectedCode can append the
        // selected item as it is.
        for(int i=1;i<51;i++){
        	parNumCombo.addItem(Integer.toString(i));
        }
        //--------------------Button Panel-----------------//
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(copyButton);
        buttonPanel.add(codeButton);
        buttonPanel.add(cancelButton);
        buttonPanel.add(helpButton);
        getContentPane().add(buttonPanel, BorderLayout.NORTH);

        //------------------- Create Content Panel---------//
        int strutWidth=5;
        // This is the widest of the four left labels. Each row adds a strut of strutWidth minus
        // its own label width plus this value, so every control starts at the same x. Example:
        // labels 60 and 80 wide get struts 25 and 5, and both rows reach 85.
        int leftLabelWidth=
            Math.max(taskLabel.getPreferredSize().width,
                Math.max( commandLabel.getPreferredSize().width,dirLabel.getPreferredSize().width));
            leftLabelWidth=Math.max(leftLabelWidth, parNumLabel.getPreferredSize().width);
            JPanel taskPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            taskPanel.add(taskLabel);
            taskPanel.add(Box.createHorizontalStrut(strutWidth -
                taskLabel.getPreferredSize().width +
                leftLabelWidth));
            taskPanel.add(taskCombo);
            
            JPanel numberPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            numberPanel.add(parNumLabel);
            numberPanel.add(Box.createHorizontalStrut(strutWidth -
                parNumLabel.getPreferredSize().width +
                leftLabelWidth));
            numberPanel.add(parNumCombo);
            
            JPanel userPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            userPanel.add(dirLabel);
            userPanel.add(Box.createHorizontalStrut(strutWidth -
                dirLabel.getPreferredSize().width +
                leftLabelWidth));
            userPanel.add(dirText);
            // passwordPanel holds the command row; the grid stacks the rows top to bottom in the
            // order they are added.
            JPanel passwordPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            passwordPanel.add(commandLabel);
            passwordPanel.add(Box.createHorizontalStrut(strutWidth -
                commandLabel.getPreferredSize().width +
                leftLabelWidth));
            passwordPanel.add(commandText);
            
            JPanel contentPanel = new JPanel(new GridLayout(4, 1, 5, 5));
            contentPanel.add(taskPanel);
            contentPanel.add(numberPanel);
            contentPanel.add(userPanel);
            contentPanel.add(passwordPanel);
            getContentPane().add(contentPanel, BorderLayout.CENTER);

            //------------------- Listeners---------//
            helpButton.addActionListener(this);
            copyButton.addActionListener(this);
            codeButton.addActionListener(this);
            cancelButton.addActionListener(this);
            // Both combos run selectedCode on each selection change. Swing fires a deselect and a
            // select event for one switch, so the command is rebuilt twice with the same result.
            taskCombo.addItemListener(this);
            parNumCombo.addItemListener(this);
            
            //------------------- Display dialog---------//
            pack();
            UtilityMethodsGui.centerMe(this);
            this.setIconImage(Globals_GUI.getApplicationImage());
            show();
            // Selecting index 0 and generating its code fills the command and directory fields on
            // first display; with no tasks the fields stay empty.
            if (taskCombo.getItemCount()>0){
            	taskCombo.setSelectedIndex(0);
            	selectedCode();
            	}
        
    }

    //============================================================================
    // Methods
    //============================================================================


    //Invoked when an action occurs.
    public void actionPerformed(ActionEvent e) {
        // A button's action command defaults to its text, so each branch matches the label given
        // to that button in the constructor. Any exception is only logged.
        try {
            String ac=e.getActionCommand();
            if(ac.equals(messages.getString("cancel"))){
                selectedCancel();
            }else if(ac.equals(messages.getString("generateCode"))){
                selectedCode();
            }else if(ac.equals(messages.getString("copyClipboard"))){
                selectedCopy();
            }else if(ac.equals(messages.getString("help"))){
                HelpFile.helpFile(messages.getString("setParameters"));
            }
        } catch (Exception ex) {
            Log.debug(ex);
        }
    }
    public void itemStateChanged(ItemEvent ie){
    	selectedCode();
    }
    void selectedCancel() {
        dispose();
    }
    //---------------Used by copy-----------------//
    public void lostOwnership(Clipboard clip,Transferable trans){    }
    
    /**
     * Method selectedCopy.
     */
    void selectedCopy() {
        try {
            // Text selected in the command field takes precedence, and the directory field is used
            // only when nothing is selected there. With neither selected, a message is shown and
            // the clipboard is left as it was.
            String data=commandText.getSelectedText();
            if (data==null){
                data=dirText.getSelectedText();
                if (data==null){
                    JOptionPane.showMessageDialog(null,
                        "Nothing selected","Error",JOptionPane.OK_OPTION);
                        return;
                }
            }
            StringSelection ss=new StringSelection(data);
            Clipboard cb=this.getToolkit().getSystemClipboard();
            // Passing this window as owner makes the empty lostOwnership the callback when another
            // program replaces the clipboard contents.
            cb.setContents(ss,this);
        } catch (Exception ex) {
            Log.debug(ex);
        }

    }
    /**
      Method selectedCode.
    */
    void selectedCode(){
        try{
            // getSelectedItem returns null for an empty combo, so toString throws here; the catch
            // logs it and both fields keep their old text.
            String taskNum=taskCombo.getSelectedItem().toString();
            String parNum=parNumCombo.getSelectedItem().toString();
            String homeDir = System.getProperty("java.home");
            String runDir= System.getProperty("user.dir");
            String sep = File.separator;
            String program="java";
            String os = (System.getProperty("os.name")).toLowerCase();
            // Any os.name containing "win" selects javaw.exe; otherwise the plain java launcher is
            // used.
            if (os.indexOf("win")>-1){
                program="javaw.exe";            }
            StringBuffer setParameter=new StringBuffer(homeDir);
            setParameter.append(sep).append("bin").append(sep).append(program);
            setParameter=new StringBuffer(setParameter.toString());
            // On Windows, a launcher path containing a space is wrapped in double quotes so the
            // shell treats it as one argument.
            if (os.indexOf("win")>-1 &&
                    setParameter.toString().indexOf(" ")>-1){
                setParameter=new StringBuffer().append("\"").
                    append(setParameter.toString()).append("\"");
            }
            String classpath=Globals.classpath;
            // Globals.classpath is appended directly after the launcher, and no separator is added
            // here.
            setParameter.append(classpath);
            //---------Add the parameters for the calling program----//
            setParameter.append(" SetParameter \"").
            append(taskNum).append("\" ").append(parNum).append(" parameter_value");
            commandText.setText(setParameter.toString());
            // The directory field shows user.dir, the working directory of this program.
            dirText.setText(runDir);
        }catch(Exception ex){
            Log.debug(ex);
        }

    }

}
