/*
 * Builds a non-modal dialog for creating or editing an email task, and keeps a one-column address
 * book alongside it. The constructor first loads the address book file into the static addressData
 * array and then wraps it in the static addressModel for the table. It then lists server profiles
 * from the profiles properties file, and calls parseEditParms to fill the fields from the shared
 * task model when a row index is given. selectedSave checks the fields and packs them into the
 * static dataRow, which it passes to TaskTable.updateTaskTable. selectedExit then rewrites the
 * address book file from addressModel and closes the dialog. Because addressModel, addressData,
 * totalAddresses, taskNum and dataRow are static, every open Email dialog shares them, and the
 * latest dialog to be built replaces them.
 */
import java.awt.BorderLayout;
import java.awt.Container;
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
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ComboBoxEditor;
import javax.swing.ComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableModel;

public class Email extends JDialog implements ActionListener {
    /**
     * Localized strings come from the application-wide bundle, and the action, label and column
     * names below are all looked up through it.
     */
    static ResourceBundle messages = Globals.messages;

    JButton cancelButton;
    JButton applyButton;
    JButton helpButton;
    JButton addAttachButton;
    JButton createAddressButton;
    JButton deleteAddressButton;
    JButton addToListButton;
    JButton addRecipientButton;
    JButton deleteRecipientButton;

    JLabel titleLabel;
    JLabel recipientsLabel;
    JLabel subjectLabel;
    JLabel attachLabel;
    JLabel appendLabel;
    JLabel emailServerProfileLabel;
    JLabel headersLabel;

    JTextField titleText;
    JTextField subjectText;
    JTextField attachText;
    JTextField headersText;

    JComboBox recipientTypeBox;
    JComboBox recipientBox;
    JComboBox appendBox;
    JComboBox emailServerProfileBox;

    private ComboBoxEditor editor;
    private ComboBoxModel model;

    JTextArea messageArea;
    JScrollPane messagePane;
    JScrollPane addressPane;

    JTable addressTable;
    /**
     * The address book has a single column, so each row and each file line holds one address.
     */
    static Object[] addressBookColumns = {messages.getString("emailAddress")};
    /**
     * Number of lines read from the address book file. Zero means addressData holds only the
     * one-cell placeholder from seedEmailBook.
     */
    static int totalAddresses;
    /**
     * Static and replaced by each new dialog, so writeEmailBook always saves the table of the
     * dialog built most recently.
     */
    static DefaultTableModel addressModel;

    static int taskNum;

    /**
     * This dialog's own copy of the task index, used when checking the title and saving, so a
     * later dialog cannot change it.
     */
    private int editTaskNum;

    /**
     * Shared row buffer sized to the task table's columns. selectedSave resets every cell before
     * filling it.
     */
    static Object[] dataRow = new Object[Globals.taskColumnNames.length];

    static Object[] recipientTypeList = {messages.getString("toLabel"),
                                               messages.getString("ccLabel"),
                                               messages.getString("bccLabel"),
                                               messages.getString("replyToLabel")};

    /**
     * Row data for addressModel, sized totalAddresses by one by readEmailBook, or one by one when
     * seeded.
     */
    static Object[][] addressData;


    /**
     * appendBox is made editable, so the saved append value can be one of these three choices or
     * any typed text.
     */
    Object[] appendItems = {
        messages.getString("appendNone"),
        messages.getString("appendDate"),
        messages.getString("appendDateTime") };

    /**
     * Email task GUI
     *
     * @param parent a frame
     * @param taskNum '-1' is a new task, otherwise this is the current task being edited
     */
    public Email(Frame parent, int taskNum) {
        // The false argument makes the dialog non-modal, so the parent frame stays usable while it
        // is open.
        super(parent, Email.messages.getString("emailTask"), false);

        // The address data must be ready before addressModel is built further down. An existing
        // but empty file leaves totalAddresses at 0 and a zero-row array, so seeding swaps in the
        // one placeholder row that the removeRow(0) below expects.
        readEmailBook();
        if (totalAddresses == 0) {
            seedEmailBook();
        }

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Integer scaling to 85 percent, for example 1920 by 1080 gives 1632 by 918. The pack()
        // call further down then resizes the dialog to its preferred size.
        int screenWidth = screenSize.width * 17 / 20;
        int screenHeight = screenSize.height * 17 / 20;

        setBounds(new Rectangle(0, 0, screenWidth, screenHeight));

        getContentPane().setLayout(new BorderLayout(10, 5));

        helpButton = new JButton(messages.getString("help"));
        cancelButton = new JButton(messages.getString("cancel"));
        applyButton = new JButton(messages.getString("save"));

        // Icons are loaded from an images folder relative to the working directory.
        addAttachButton = new JButton(new ImageIcon("images"+File.separator+"folder.gif"));
        // Icon-only buttons have no text to serve as their action command, so explicit commands
        // are set for actionPerformed to match on.
        addAttachButton.setActionCommand("addAttach");
        addAttachButton.setBorderPainted(false);

        createAddressButton = new JButton(new ImageIcon("images"+File.separator+"new.gif"));
        createAddressButton.setToolTipText(messages.getString("createAddressTooltip"));
        createAddressButton.setActionCommand("createAddress");

        deleteAddressButton = new JButton(new ImageIcon("images"+File.separator+"cut.gif"));
        deleteAddressButton.setToolTipText(messages.getString("deleteAddressTooltip"));
        deleteAddressButton.setActionCommand("deleteAddress");

        addToListButton = new JButton(new ImageIcon("images"+File.separator+"paste.gif"));
        addToListButton.setActionCommand("addToList");
        addToListButton.setToolTipText(messages.getString("addToListTooltip"));

        titleLabel = new JLabel(messages.getString("taskTitle"), SwingConstants.RIGHT);

        addRecipientButton = new JButton(new ImageIcon("images"+File.separator+"new.gif"));
        addRecipientButton.setToolTipText(messages.getString("addRecipientTooltip"));
        // actionPerformed maps the "+" and "-" commands to addRecipient and deleteRecipient.
        addRecipientButton.setActionCommand("+");
        addRecipientButton.setBorderPainted(false);

        deleteRecipientButton = new JButton(new ImageIcon("images"+File.separator+"cut.gif"));
        deleteRecipientButton.setToolTipText(messages.getString("deleteRecipientTooltip"));
        deleteRecipientButton.setActionCommand("-");
        deleteRecipientButton.setBorderPainted(false);

        recipientsLabel = new JLabel("Recipients", SwingConstants.RIGHT);
        subjectLabel = new JLabel(messages.getString("subjectLabel"), SwingConstants.RIGHT);
        appendLabel = new JLabel(messages.getString("appendLabel"), SwingConstants.RIGHT);
        attachLabel = new JLabel(messages.getString("attachLabel"), SwingConstants.RIGHT);
        headersLabel = new JLabel(messages.getString("headersLabel"), SwingConstants.RIGHT);
        emailServerProfileLabel = new JLabel(messages.getString("emailProfileLabel"), SwingConstants.LEFT);

        titleText = new JTextField(10);
        titleText.setToolTipText(messages.getString("taskTitleToolTip"));

        subjectText = new JTextField(25);
        subjectText.addMouseListener(new CopyPasteDude(subjectText));

        attachText = new JTextField(20);
        attachText.addMouseListener(new CopyPasteDude(attachText));

        headersText = new JTextField(25);
        headersText.addMouseListener(new CopyPasteDude(headersText));

        recipientBox = new JComboBox();
        // addRecipient reads the typed text through this editor, which can hold text that is not
        // yet one of the items.
        editor = recipientBox.getEditor();
        model = recipientBox.getModel();	
        recipientBox.setEditable(true);

        recipientTypeBox = new JComboBox(recipientTypeList);
        emailServerProfileBox = new JComboBox();
        appendBox = new JComboBox(appendItems);
        appendBox.setEditable(true);
        appendBox.setToolTipText(messages.getString("appendToolTip"));

        messageArea = new JTextArea(6, 22);
        messagePane = new JScrollPane(messageArea);
        messagePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        messagePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        Container cmdPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        cmdPanel.add(applyButton);
        cmdPanel.add(cancelButton);
        cmdPanel.add(helpButton);

        int struts = 5;
        // Widest preferred width among the row labels and the add-recipient button. Each row's
        // strut below pads its label up to this width so the fields line up.
        int maximumWidth = Math.max(Math.max(Math.max(Math.max(Math.max(Math.max(subjectLabel.getPreferredSize().width,
            titleLabel.getPreferredSize().width),
            attachLabel.getPreferredSize().width),
            addRecipientButton.getPreferredSize().width),
            appendLabel.getPreferredSize().width),
            emailServerProfileLabel.getPreferredSize().width),
            headersLabel.getPreferredSize().width);

        Container topPanel = new JPanel(new BorderLayout());
        Container display1 = new JPanel(new FlowLayout(FlowLayout.CENTER));
        display1.add(titleLabel);
        display1.add(Box.createHorizontalStrut(struts));
        display1.add(titleText);

        JToolBar toolBarAddressBook = new JToolBar();
        toolBarAddressBook.setFloatable(false);
        toolBarAddressBook.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        toolBarAddressBook.add(new JLabel(messages.getString("addressBook")));
        toolBarAddressBook.add(createAddressButton);
        toolBarAddressBook.add(deleteAddressButton);
        toolBarAddressBook.add(addToListButton);


        topPanel.add(display1, BorderLayout.WEST);
        topPanel.add(toolBarAddressBook, BorderLayout.EAST);

        Container northPanel = new JPanel(new GridLayout(2, 1, 0, 0));
        northPanel.add(cmdPanel);
        northPanel.add(topPanel);
        getContentPane().add(northPanel, BorderLayout.NORTH);

        JToolBar toolBarRecipients = new JToolBar();
        toolBarRecipients.setFloatable(false);
        toolBarRecipients.putClientProperty("JToolBar.isRollover", Boolean.TRUE);
        toolBarRecipients.add(recipientsLabel);
        toolBarRecipients.add(deleteRecipientButton);
        toolBarRecipients.add(addRecipientButton);

        Container recipients = new JPanel(new FlowLayout(FlowLayout.LEFT));
        recipients.add(toolBarRecipients);
        recipients.add(recipientTypeBox);

        Container labelRecipient = new JPanel(new GridLayout(1, 1, 0, 0));
        labelRecipient.add(recipientBox);

        Container sub = new JPanel(new FlowLayout(FlowLayout.LEFT));
        sub.add(subjectLabel);
        // Strut width is struts minus this label's width plus maximumWidth. For example, a
        // 60-pixel label with a 100-pixel maximum gets a 45-pixel strut, so label plus strut is
        // 105 on every row.
        sub.add(Box.createHorizontalStrut(struts - subjectLabel.getPreferredSize().width + maximumWidth));
        sub.add(subjectText);
        sub.add(UtilityMethodsGui.getVariableLabel());
        Container atchPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        atchPanel.add(attachLabel);
        atchPanel.add(Box.createHorizontalStrut(struts - attachLabel.getPreferredSize().width + maximumWidth));
        atchPanel.add(attachText);
        atchPanel.add(UtilityMethodsGui.getVariableLabel());
        atchPanel.add(addAttachButton);

        Container appendPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        appendPanel.add(appendLabel);
        appendPanel.add(Box.createHorizontalStrut(struts - appendLabel.getPreferredSize().width + maximumWidth));
        appendPanel.add(appendBox);

        Container headersPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        headersPanel.add(headersLabel);
        headersPanel.add(Box.createHorizontalStrut(struts - headersLabel.getPreferredSize().width + maximumWidth));
        headersPanel.add(headersText);

        Container emailServerProfilePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        emailServerProfilePanel.add(emailServerProfileLabel);
        emailServerProfilePanel.add(Box.createHorizontalStrut(struts - emailServerProfileLabel.getPreferredSize().width + maximumWidth));
        emailServerProfilePanel.add(emailServerProfileBox);

        JLabel space = new JLabel("");

        // Eight grid rows, one for each component added below. The third row is the empty label,
        // used as a spacer.
        Container fieldsPanel = new JPanel(new GridLayout(8, 1, 0, 0));
        fieldsPanel.add(recipients);
        fieldsPanel.add(labelRecipient);
        fieldsPanel.add(space);
        fieldsPanel.add(sub);
        fieldsPanel.add(atchPanel);
        fieldsPanel.add(appendPanel);
        fieldsPanel.add(headersPanel);
        fieldsPanel.add(emailServerProfilePanel);

        getContentPane().add(fieldsPanel, BorderLayout.CENTER);

        // Built from the static addressData, so readEmailBook or seedEmailBook must have run
        // first.
        addressModel = new DefaultTableModel(addressData, addressBookColumns);
        addressTable = new JTable(addressModel);
        addressTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        addressTable.getTableHeader().setReorderingAllowed(false);

        // Removes the blank placeholder row that seedEmailBook added, leaving an empty table when
        // no addresses were read.
        if (totalAddresses == 0) {
            addressModel.removeRow(0);
        }
        ColumnWidths.setColumnWidths(addressTable, addressBookColumns);

        addressTable.setPreferredScrollableViewportSize(new Dimension(200, 100));
        addressPane = new JScrollPane(addressTable);
        Container eastPanel = new JPanel(new GridLayout(1, 1, 0, 0));
        eastPanel.add(addressPane);


        getContentPane().add(eastPanel, BorderLayout.EAST);
        getContentPane().add(messagePane, BorderLayout.SOUTH);
        helpButton.addActionListener(this);
        applyButton.addActionListener(this);
        cancelButton.addActionListener(this);
        addAttachButton.addActionListener(this);
        createAddressButton.addActionListener(this);
        deleteAddressButton.addActionListener(this);
        addToListButton.addActionListener(this);
        addRecipientButton.addActionListener(this);
        deleteRecipientButton.addActionListener(this);

        // The task index is static, so every Email dialog shares it; parseEditParms reads this
        // value, so it must be set before it runs. selectedSave uses this dialog's own copy.
        Email.taskNum = taskNum;
        editTaskNum = taskNum;
        // Default text for a new task. parseEditParms overwrites it when an existing task is
        // opened.
        messageArea.setText("Enter message here.  This field also supports dynamic variables $");
        // Profiles must be in the box before parseEditParms runs. setSelectedItem on a
        // non-editable combo box does not select a value that is not in its list.
        loadProfileList();
        parseEditParms();
        pack();
        UtilityMethodsGui.centerMe(this);
        // Because the dialog is non-modal, show() returns at once and the window listener below
        // still gets attached.
        show();

        this.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                // Closing the window takes the cancel path, so changes to the address book made in
                // this dialog are not written to the file.
                selectedCancel();
            }
        });
    }

    /**
     * parse task editor parms
     *
     */
    public void parseEditParms() {
        // Runs only when editing an existing row. Each field comes from the task model column
        // whose header matches the localized taskTitle or par1 to par7 name.
        if (taskNum > -1) {
            titleText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("taskTitle"))).toString());
            String sTo = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par1"))).toString();

            // Recipients are stored comma-separated with a trailing comma. StringTokenizer drops
            // the empty last token, so "A,B," becomes the two items A and B.
            StringTokenizer st = new StringTokenizer(sTo, ",");

            while (st.hasMoreTokens()) {
                recipientBox.addItem(st.nextToken());
            }


            subjectText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par2"))).toString());
            attachText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par3"))).toString());

            String message = Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par4"))).toString();

            // Turns the *EOL* markers written by selectedSave back into line breaks, so
            // "Hi*EOL*Bye" shows as two lines.
            message = UtilityMethods.replaceString(message, "*EOL*", "\n");
            messageArea.setText(message);

            // This only selects the stored profile if loadProfileList added a matching item.
            // appendBox is editable, so any stored append value is shown.
            emailServerProfileBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par5"))));
            appendBox.setSelectedItem(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par6"))));
            headersText.setText(Globals.taskModel.getValueAt(taskNum, UtilityMethods.getTaskColumn(messages.getString("par7"))).toString());


        }
    }

    /**
     * Load the list of email server profiles that have been defined by the user
     */
    private void loadProfileList() {
        try {
            // Takes a null default and is loaded again below when the file already exists.
            Properties profileProps =
                    UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);

            File profileFile = new File(Globals.emailServerProfilesFilePath);
            // createNewFile returns true only when it has just created the file. A new file is
            // empty, so there are no profiles to list.
            boolean bnew = profileFile.createNewFile();

            //if this is the first time running the application, then create the file
            if (bnew) {
                //do nothing
            } else {
                profileProps = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);

                // Properties gives its names in no fixed order, so profiles appear in whatever
                // order propertyNames yields.
                Enumeration en = profileProps.propertyNames();
                while (en.hasMoreElements()) {
                    String startString = "profile_";
                    String key = (String) en.nextElement();

                    if (key.startsWith(startString)) {
                        // The box shows the value stored under each profile_ key, not the key, and
                        // that value is what selectedSave stores as par5.
                        emailServerProfileBox.addItem((String) (profileProps.getProperty(key)));
                    }
                }
            }
        } catch (Exception e) {
            // Failures are only logged. The box may then stay empty, and selectedSave refuses to
            // save without a selected profile.
            Log.debug(e);
        }
    }

    /**
     * What to do if user takes actions in the email window
     * @param evt event that caused this to be called
     */
    public void actionPerformed(ActionEvent evt) {
       try {
           // Text buttons report their label as the action command, so they are matched against
           // the same localized strings. Icon buttons report the commands set in the constructor.
           String arg = evt.getActionCommand();
    
           if (arg.equals(messages.getString("cancel"))) {
               selectedCancel();
           } else if (arg.equals(messages.getString("save"))) {
               selectedSave();
           } else if (arg.equals(messages.getString("help"))) {
               HelpFile.helpFile(messages.getString("emailTask"));
           } else if (arg.equals("addAttach")) {
               addAttach();
           } else if (arg.equals("createAddress")) {
               createAddress();
           } else if (arg.equals("deleteAddress")) {
               deleteAddress();
           } else if (arg.equals("addToList")) {
               addToList();
           } else if (arg.equals("+")) {
               addRecipient();
           } else if (arg.equals("-")) {
               deleteRecipient();
           }
       } catch (Exception e) {
           // Any exception from a handler is logged and the dialog stays open.
           Log.debug(e);
       }
    }

    /**
     * What to do if user cancels from the email window
     *
     */
    public void selectedCancel() {
        // Closes without calling writeEmailBook, so address book edits from this session are not
        // written to the file.
        dispose();
    }

    /**
     * What to do if user quits from the email window
     *
     */
    public void selectedExit() {
        // The address book file is rewritten from addressModel only on this path, which
        // selectedSave reaches after a successful task update.
        writeEmailBook();
        dispose();
    }


    /**
     * gather up data from the email window
     *
     */
    public void selectedSave() {
        
    	try {
            // dataRow is static and reused, so each cell is reset to an empty string. Columns not
            // filled below are then blank rather than left over from an earlier save.
            for (int i = 0; i < dataRow.length; i++) {
                dataRow[i] = new String("");
            }
            String title = titleText.getText();
    
            if (title.equals("")) {
                JOptionPane.showMessageDialog(null,
                messages.getString("pleaseEnterTitle"),
                messages.getString("error"),
                JOptionPane.INFORMATION_MESSAGE);
    
                return;
    
            } else if (UtilityMethodsGui.checkValidTitle(title, editTaskNum) == false) {
                JOptionPane.showMessageDialog(null,
                messages.getString("selectUniqueTitle"),
                messages.getString("error"),
                JOptionPane.INFORMATION_MESSAGE);
    
                return;
    
            } else {
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = title;
    
                // Each validation failure shows a message and returns, leaving the dialog open
                // with its fields intact.
                if (recipientBox.getItemCount() == 0) {
                    JOptionPane.showMessageDialog(null,
                        "Please add a recipient to the recipient list",
                        messages.getString("error"),
                        JOptionPane.INFORMATION_MESSAGE);
    
                    return;
                }
    
                dataRow[UtilityMethods.getTaskColumn(messages.getString("task"))] = UtilityMethodsGui.getImageIcon(messages.getString("emailTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskType"))] = new String(messages.getString("emailTask"));
                dataRow[UtilityMethods.getTaskColumn(messages.getString("taskTitle"))] = titleText.getText();
                String recipients = "";
    
                // Joins the items with a trailing comma, for example A and B become "A,B,". This
                // is the form parseEditParms splits again.
                for (int i = 0; i < recipientBox.getItemCount(); i++) {
                   recipients = (recipients + recipientBox.getItemAt(i) + ",");
    
                }
    
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par1"))] = recipients;
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par2"))] = subjectText.getText();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par3"))] = attachText.getText();
    
                // Line breaks are stored as *EOL* so the message fits a single cell, for example
                // "Hi\nBye" becomes "Hi*EOL*Bye".
                String message = UtilityMethods.replaceString(messageArea.getText(), "\n", "*EOL*");
    
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par4"))] = message;
                // A server profile must be selected before the task can be saved.
                if (emailServerProfileBox.getSelectedItem() == null) {
                    JOptionPane.showMessageDialog(null,
                        "Please select an email server profile.",
                        messages.getString("error"),
                        JOptionPane.INFORMATION_MESSAGE);

                    return;
                }
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par5"))] = emailServerProfileBox.getSelectedItem().toString();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par6"))] = appendBox.getSelectedItem().toString();
                dataRow[UtilityMethods.getTaskColumn(messages.getString("par7"))] = headersText.getText();
    
                // editTaskNum is -1 for a new task, according to the constructor's documentation,
                // and otherwise the row being edited.
                TaskTable.updateTaskTable(dataRow, editTaskNum);
    
                // Reached only after updateTaskTable returns without an exception. A failure is
                // logged by the catch below and the dialog stays open.
                selectedExit();
            }
        } catch (Exception e) {
        	Log.debug(e);
        }
    }

    /**
     * called from the email window, used to define attachments
     *
     */
    public void addAttach() {
        // Each chosen path is appended with a trailing comma, so "a.txt," plus b.txt gives
        // "a.txt,b.txt,". Cancelling the chooser leaves the text unchanged.
        String origString = attachText.getText();
        JFileChooser chooser = new JFileChooser();

        int returnValue = chooser.showDialog(this, "Attach");

        if (returnValue == JFileChooser.APPROVE_OPTION) {
            String newString = chooser.getSelectedFile().getPath();
            origString = origString + newString + ",";
            attachText.setText(origString);
        }

    }

    /**
     * Add new recipient to recipient box based on the recipient type
     *
     */
    public void addRecipient() {
        //get what's in the recipientBox
        String recipient1 = (String)editor.getItem();

        // Keeps only the text after the last colon, so an entry typed as "label:name" adds just
        // "name". Text with no colon is kept whole, and empty text yields no tokens and stays
        // empty.
        StringTokenizer st = new StringTokenizer(recipient1, ":");

        while (st.hasMoreTokens()) {
            recipient1 = st.nextToken();
        }

        if (recipient1.equals("")) {
            JOptionPane.showMessageDialog(null,
                "Please enter email address to add",
                messages.getString("warning"),
                JOptionPane.INFORMATION_MESSAGE);
        } else {
            //get the type
            String recipientType = (String)recipientTypeBox.getSelectedItem().toString();
            // The recipient item is the selected type label followed by the address. The address
            // book below stores the address alone.
            String newRecipient = recipientType + recipient1;

            //add it to the recipient box
            recipientBox.addItem(newRecipient);
            //show the box
            recipientBox.setPopupVisible(true);

            //add recipient to the email address book if it isn't already there.
            boolean addNew = true;

            // Exact, case-sensitive match against column 0, so the address book gains each
            // distinct address only once.
            for (int i = 0; i < addressModel.getRowCount(); i++) {
                String strTable = addressModel.getValueAt(i, 0).toString();

                if (recipient1.equals(strTable)) {
                    addNew = false;
                    break;
                }
            }

            if (addNew) {
                Object[] objects = new Object[1];
                objects[0] = recipient1;
                // The new row reaches the file only when the task is saved through selectedExit.
                addressModel.addRow(objects);
            }
        }
    }

    /**
     * Delete recipient from the recipient box
     *
     */
    public void deleteRecipient() {
        // Removes the item equal to the currently selected value. If no item equals it, removeItem
        // finds nothing to remove.
        Object selectedItem = recipientBox.getSelectedItem();
        recipientBox.removeItem(selectedItem);
        recipientBox.setPopupVisible(true);
    }

    /**
     * Open a new row in the address book
     *
     */
    public void createAddress() {
        Object[] objects = new Object[1];
        objects[0] = new String("");

        // The first row of an empty book gets the text "email". Later rows start blank for the
        // user to type into.
        if (addressModel.getRowCount() == 0) {
            objects[0] = new String("email");
        }
        addressModel.addRow(objects);
    }

    /**
     * Delete the selected row in the address book
     *
     */
    public void deleteAddress() {
        // getSelectedRow returns -1 when no row is selected, and that case is answered with a
        // warning instead of a removal.
        int selectedRow = addressTable.getSelectedRow();

        if (selectedRow == -1) {
            JOptionPane.showMessageDialog(null,
                messages.getString("pleaseSelectAddressDel"),
                messages.getString("warning"),
                JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        addressModel.removeRow(selectedRow);
    }

    /**
     * Add the email address from the address book to the recipient box
     *
     */
    public void addToList() {
        int selectedRow = addressTable.getSelectedRow();

        if (selectedRow == -1) {
            JOptionPane.showMessageDialog(null,
                messages.getString("pleaseSelectAddressAdd"),
                messages.getString("warning"),
                JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // A row just created by createAddress stays empty until its cell edit is committed, so
        // empty text is answered with a message.
        String recipient1 = addressModel.getValueAt(addressTable.getSelectedRow(), 0).toString();

        if (recipient1.equals("")) {
            JOptionPane.showMessageDialog(null,
                messages.getString("pleaseHitEnter"),
                messages.getString("information"),
                JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        String recipientType = (String)recipientTypeBox.getSelectedItem().toString();
        // Prefixed with the selected type label, in the same form that addRecipient uses.
        recipient1 = recipientType + recipient1;
        recipientBox.addItem(recipient1);
        recipientBox.setPopupVisible(true);
    }

    /**
     * Read the email address book
     *
     */
    public static void readEmailBook() {
    	try {
            // The address book path is relative to the working directory, and writeEmailBook uses
            // the same path.
            String fileName = "inputs"+File.separator+"EmailBook.jsd";
            File aFile = new File(fileName);
            // A file created here is new and empty, so the book is seeded and reading is skipped.
            boolean bnew = aFile.createNewFile();
    
            if (bnew) {
                seedEmailBook();
                return;
            }
    
            BufferedReader in = new BufferedReader(new FileReader(fileName));
            totalAddresses = 0;
    	
		    // The first pass only counts lines so the array can be sized. The second pass opens
		    // the file again to read them.
		    while (in.readLine() != null) {
		    	totalAddresses++;
		        
		    }
		    
		    in.close();
		    
		    BufferedReader izt = new BufferedReader(new FileReader(fileName));
	
		    // With one column, row x holds line x, for example a three-line file gives a three by
		    // one array.
		    addressData = new Object[totalAddresses][addressBookColumns.length];
		    
		    String strTemp = "";
		    
		    for (int x = 0; x <totalAddresses; x++)
		    {
				for (int y = 0; y < addressBookColumns.length; y++)
				{
					strTemp = izt.readLine();
					// Guards against the file having fewer lines on the second pass than were
					// counted on the first.
					if (strTemp == null)
					{
						strTemp = new String("");
					}
					addressData[x][y] = strTemp;
				}
		    }
		
		    izt.close();
    	} catch (Exception e) {
    	    // Any read failure is logged and falls back to the empty seeded book.
    	    Log.debug(e);
    	    seedEmailBook();
    	}
    }


    /**
     * Seed the address book
     *
     */
    public static void seedEmailBook() {
        // Count zero with one blank cell. The constructor builds the table model from this cell
        // and then removes the row.
        totalAddresses = 0;
        addressData = new Object[1][1];
        addressData[0][0] = new String("");
    }

    /**
     * Write changes to the address book
     *
     */
    public static void writeEmailBook() {
    	
    	try {
            String fileName = "inputs"+File.separator+"EmailBook.jsd";
            File aFile = new File(fileName);
            // The FileWriter below truncates the file, so the whole book is rewritten from
            // addressModel each time.
            aFile.createNewFile();
            
                BufferedWriter out = new BufferedWriter(new FileWriter(fileName));
                
    
                // Writes one line per table row, so rows A and B become the two lines A and B,
                // which readEmailBook reads back as two addresses.
                for (int row = 0; row < addressModel.getRowCount(); row++)
                {
                    for (int col = 0; col < addressBookColumns.length; col++)
                    {
                        String str = addressModel.getValueAt(row, 0).toString();
                        out.write(str, 0, str.length());
                        out.newLine();
                    }
                }
                // Closing flushes the buffered lines to the file. Failures are only logged.
                out.close();
    	} catch (Exception e) {
    	    Log.debug(e);
    	}
    }

}
