import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ResourceBundle;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

public class Tasklog extends JDialog implements ActionListener
{
    /** the current language specific resource bundle.*/
    static ResourceBundle messages = Globals.messages;

    JButton cancelButton,applyButton;
    JList fileList;
    DefaultListModel fileModel;
    JScrollPane filePane;

    public Tasklog(Frame parentFrame)
    {
        // Non-modal, so the main window stays usable while the log list is open.
        super(parentFrame,"Tasklogs",false);
        setBounds(new Rectangle(0,0,450,350));

        //create the primary panel
        getContentPane().setLayout(new BorderLayout(10,10));

        //create the components
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton("view");

        // list of log files
        fileModel = new DefaultListModel();
        // list() gives null when the TaskLogs folder is missing; the null check leaves the list
        // empty.
        String[] files = new File("TaskLogs").list();
        if (files != null)
            for (int i = 0; i < files.length; i++)
                fileModel.addElement(files[i]);

        //list the files in the log directory
        fileList = new JList(fileModel);
        fileList.setVisibleRowCount(10);
        filePane = new JScrollPane(fileList);

        //create the button panel
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(applyButton);
        buttonPanel.add(cancelButton);
        getContentPane().add(buttonPanel,"North");

        //create the main panel (with the file list)
        JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        mainPanel.add(filePane);
        getContentPane().add(mainPanel,"Center");

        //add listeners
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);

        //display The GUI
        pack();
        UtilityMethodsGui.centerMe(this);
        show();
    }

    /**
     * Process the users action (button clicks).
     */
    public void actionPerformed(ActionEvent e)
    {
        String whichButton = e.getActionCommand();
        if (whichButton.equals(messages.getString("cancel")))
            selectedCancel();
        else if (whichButton.equals("view"))
            selectedLaunch();
    }

    /**
     * The user clicked the cancel button.
     * Cancel processing for the GUI.
     */
    void selectedCancel()
    {
        dispose();
    }

    /**
     * Process the users request to open the selected task logfile in the log viewer.
     */
    void selectedLaunch()
    {
        //get the file name
        String fileName = (String) fileList.getSelectedValue();

        //open the log viewer
        File logFile = new File("TaskLogs" + File.separator + fileName); 
        new LogViewer(logFile,logFile.getAbsolutePath());
        // The list closes as soon as a log viewer is launched.
        selectedCancel();
    }
}
