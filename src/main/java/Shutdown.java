/*
 * Provides a non-modal dialog for creating or editing a shutdown task, made of a title, a shutdown
 * option and a system family; both choices are localized labels. When the given row number is zero
 * or more, parseEditParms copies that row's title, par1 and par2 values from Globals.taskModel
 * into the controls before the dialog is shown. Saving fills a full row array, checks the title,
 * and hands the row and the row number to TaskTable.updateTaskTable. Cancelling, or closing the
 * window, disposes the dialog without saving.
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
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
This class configures a Shutdown task.  System options cover the
Windows 9x and NT families.
*/


public class Shutdown extends JDialog implements ActionListener{

    //============================================================================
    // Data Members
    //============================================================================

    static ResourceBundle messages = Globals.messages;
    JButton cancelButton,applyButton,helpButton;
    JLabel titleLabel,optionLabel,systemLabel;
    JTextField titleText;
    JComboBox systemBox,optionBox;
    int taskNum;
    /**
     * Holds one slot per task table column; selectedSave finds each slot through
     * UtilityMethods.getTaskColumn using the localized column name.
     */
    Object[] dataRow=new Object[Globals.taskColumnNames.length];
    /**
     * The chosen label itself is stored in the task row. ShutdownTask compares it against these
     * same message keys to pick its digits, so the two lists must stay in step.
     */
    Object[] optionItems={
        messages.getString("logoff"),
        messages.getString("reboot"),
        messages.getString("shutdown"),
        messages.getString("poweroff")
    };
    Object[] systemItems={
        messages.getString("win95fam"),
        messages.getString("winntfam")
    };
    /**
    Creates an instance of Shutdown dialog.  When number is greater
    than -1 the dialog is filled with that task's values so that
    they can be edited.
    @param parent parent frame
    @param number defines the specific instance of this
    object type.
    */
    public Shutdown(Frame parent,int number){
        super(parent,messages.getString("shutdownTask"),false);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        int y=8;
        int x=17;
        // The size is a fraction of the screen: 17/20 of the width and 8/10 of the height.
        // Example: a 1280x1024 screen gives 1088x819. pack() below then resizes the dialog to the
        // preferred size of its content.
        int width=screenSize.width*x/20;
        int height=screenSize.height*y/10;
        this.setBounds(new Rectangle(0, 0, width, height ));
        getContentPane().setLayout(new BorderLayout(10, 5));
        helpButton=new JButton(messages.getString("help"));
        cancelButton=new JButton(messages.getString("cancel"));
        applyButton=new JButton(messages.getString("save"));
//-----------------creating labels------------------------------------//
        titleLabel=new JLabel(messages.getString("taskTitle"),JLabel.RIGHT);
        systemLabel=new JLabel(messages.getString("system"),JLabel.RIGHT);
        optionLabel=new JLabel(messages.getString("shutdownOption"),JLabel.RIGHT);
        titleText = new JTextField(10);
        titleText.
        setToolTipText(messages.getString("taskTitleToolTip"));
        optionBox =new JComboBox(optionItems);
        systemBox=new JComboBox(systemItems);
//----------------Create Button panel --------------//
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        //-----------------Get the greatest width for the left label ------//
        int strutWidth=5;
        // Finds the widest left label so the title, system and option controls line up. Each strut
        // is strutWidth minus its own label width plus this value.
        int leftLabelWidth=Math.max(systemLabel.getPreferredSize().width, titleLabel.getPreferredSize().width);
        leftLabelWidth=Math.max(leftLabelWidth,optionLabel.getPreferredSize().width );
//-----------------Build Title and Task Panels------------------------//
        JPanel titlePanel = new JPanel(new BorderLayout());
        JPanel panel2 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        panel2.add(titleLabel);
        panel2.add(Box.createHorizontalStrut(strutWidth -
            titleLabel.getPreferredSize().width +
            leftLabelWidth));
        panel2.add(titleText);
        // Placing the title row at WEST keeps it at its preferred width on the left instead of
        // stretching across the dialog.
        titlePanel.add(panel2,BorderLayout.WEST);
        JPanel NorthPanel = new JPanel(new GridLayout(2, 1, 5, 0));
        NorthPanel.add(buttonPanel);
        NorthPanel.add(titlePanel);
        getContentPane().add(NorthPanel, BorderLayout.NORTH);
//-------------------------setting panel-------------------------//
        JPanel panel6 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel6.add(systemLabel);
        panel6.add(Box.createHorizontalStrut(strutWidth -
            systemLabel.getPreferredSize().width +
            leftLabelWidth));
        panel6.add(systemBox);
        JPanel panel7 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        panel7.add(optionLabel);
        panel7.add(Box.createHorizontalStrut(strutWidth -
            optionLabel.getPreferredSize().width +
            leftLabelWidth));
        panel7.add(optionBox);
//-----------------------------Content and Listeners------------------//
        JPanel CenterPanel = new JPanel(new GridLayout(2, 1, 5, 0));
        // The option row is added before the system row, so it appears on top even though it is
        // built second.
        CenterPanel.add(panel7);
        CenterPanel.add(panel6);
        getContentPane().add(CenterPanel, BorderLayout.CENTER);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);
        // taskNum must be set before parseEditParms runs, because that method reads it to decide
        // whether to load a row.
        this.taskNum=number;
        parseEditParms();
        pack();
        UtilityMethodsGui.centerMe(this);
        show();
        //---------------Listener for pressing window x button on frame-----//
        this.addWindowListener(
            new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    selectedCancel();
                }
            }
        );
    }
    /**
    Method parseEditParms.
    */
    public void parseEditParms(){
        // A value of -1 means a new task: the title stays empty and both combos keep their first
        // item.
        if (taskNum>-1){
          String title = Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString();
          titleText.setText(title);
          //-----------------------------------------------
          String val = Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();
          // setSelectedItem on a non-editable combo ignores a value that is not in its list, so a
          // stored value that does not match a label leaves the current selection in place.
          optionBox.setSelectedItem(val);

          //-----------------------------------------------
          val = Globals.taskModel.getValueAt(taskNum,UtilityMethods.getTaskColumn(messages.getString("par2"))).toString();
          systemBox.setSelectedItem(val);

        }
    }

//============================================================================
// Methods
//============================================================================
/**
Action listener.  Listens for pushed buttons.
@param e action event - passed to this method
*/
public void actionPerformed(ActionEvent e) {
    try {
        String ac=e.getActionCommand();
        if(ac.equals(messages.getString("cancel"))){
            selectedCancel();
        }else if(ac.equals(messages.getString("save"))){
            selectedSave();
        }else if(ac.equals(messages.getString("help"))){
            HelpFile.helpFile(messages.getString("shutdownTask"));
        }
    } catch (Exception ex) {
        Log.debug(ex);
    }
}
public void selectedCancel() {
    dispose();
}
public void selectedSave() {
    try {
        // Every slot starts as an empty string, so columns this task does not use are saved blank
        // rather than left null.
        for (int i = 0; i < dataRow.length; i++) {
            dataRow[i] = new String("");
        }
        String taskTitle = titleText.getText();
        // An empty title is rejected first, then a title that fails the uniqueness check. In both
        // cases the method returns with the dialog still open so the user can correct it.
        if (taskTitle.equals("")) {
            JOptionPane.showMessageDialog(null,
                messages.getString("pleaseEnterTitle"),
                messages.getString("error"),
                JOptionPane.INFORMATION_MESSAGE);
                return;
        }

// checkValidTitle also receives taskNum, the row being edited, or -1 for a new task.
if (UtilityMethodsGui.checkValidTitle(taskTitle, taskNum)) {
    dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = taskTitle;
} else {
    JOptionPane.showMessageDialog(null,
        messages.getString("selectUniqueTitle"),
        messages.getString("error"),
        JOptionPane.INFORMATION_MESSAGE);
        return;
}
//-----Add Task type and task title-----------//
dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("shutdownTask"));
dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("shutdownTask"));
dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();

//-------------------parse data-----------------------//
String val = optionBox.getSelectedItem().toString();
dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = val;
val = systemBox.getSelectedItem().toString();
dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = val;
// The row is passed on with the same taskNum that chose the edited row, and the dialog closes only
// after the handover succeeds.
TaskTable.updateTaskTable(dataRow, taskNum);
dispose();
} catch (Exception ex) {
    Log.debug(ex);
}
}

}
