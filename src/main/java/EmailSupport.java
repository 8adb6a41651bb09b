/*
 * Builds a non-modal dialog where a user writes a support request, picks an email server profile
 * and chooses task logs, then either only zips support files into the home directory or zips and
 * mails them. The constructor lays out the form, fills the subject with a time-based ID and the
 * profile box from the profiles properties file, and shows the window. actionPerformed routes each
 * button to selectedZip, selectedEmail or the log picker. selectedEmail checks the form, runs
 * selectedZip and then sendEmail, which reads the chosen profile's settings and attaches the zips
 * just written. The static tasks field carries the log list from selectedZip to sendEmail, so
 * zipping must run before mailing.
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
import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

public class EmailSupport
    extends JDialog
    implements ActionListener

{
    /**
     * Shared localized strings; the help button's label and the text actionPerformed matches for
     * help both come from the "help" key, so they always agree.
     */
    ResourceBundle messages = Globals.messages;
    JButton emailButton, zipButton, helpButton, taskListButton;

    JLabel infoLabel1, infoLabel2, taskLabel, subjectLabel, replyToLabel, messageLabel, profileLabel;
    JTextField titleText, subjectText, replyToText, attachText, taskListText;
    JTextArea messageArea;
    JComboBox profileBox;
    JScrollPane messagePane;
    final String zipAction = "Create Zip File";
    final String emailAction = "Send Email";
    /**
     * Tells selectedZip which button started it: only the zip button makes it show a result
     * dialog, and a zip run as part of sending email stays silent.
     */
    String selectedAction = zipAction;
    /**
     * Static, so the values outlive the dialog and are shared by every instance; tasks is written
     * by selectedZip and read by sendEmail to decide whether the task log zip is attached.
     */
    public static String username, password, tasks;


    public EmailSupport(JFrame jFrame)
    {
        // Non-modal, so the parent frame stays usable while the dialog is open.
        super(jFrame, "", false);

        setTitle("Acme Tools - Automated Support Email Generator");

        // setup the window size
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        // Starting size is 85% of the screen each way, e.g. 1700 x 935 on a 2000 x 1100 screen;
        // pack() below then resizes the dialog to its preferred size.
        int width = screenSize.width*17/20, height = screenSize.height*17/20;
        setBounds(new Rectangle(0, 0, width, height));

        getContentPane().setLayout(new BorderLayout(10,5));

        // BUTTONS
        emailButton = new JButton(emailAction);
        zipButton = new JButton(zipAction);

        helpButton = new JButton(messages.getString("help"));

        // The icon path is relative, so it resolves against the working directory.
        taskListButton = new JButton(new ImageIcon(
                new StringBuffer().
                append("images").
                append(File.separator).
                append("message.gif").toString()));
        taskListButton.setBorderPainted(false);
        // An icon-only button has no text to serve as its command, so an explicit one is set for
        // actionPerformed to match.
        taskListButton.setActionCommand("TASKLIST");

        // LABELS
        subjectLabel = new JLabel(messages.getString("subjectLabel"),SwingConstants.RIGHT);
        replyToLabel = new JLabel("Reply-To: Email",SwingConstants.RIGHT);
        taskLabel = new JLabel("Additional log(s) to attach");
        profileLabel = new JLabel(messages.getString("emailProfileLabel"),SwingConstants.LEFT);

        // TEXTFIELDS AND TEXTAREAS
        titleText = new JTextField(10);

        subjectText = new JTextField(35);
        subjectText.addMouseListener(new CopyPasteDude(subjectText));

        replyToText = new JTextField(35);
        replyToText.addMouseListener(new CopyPasteDude(replyToText));

        profileBox = new JComboBox();

        String defaultText =
                "Please enter your support request here" +
                Globals.line +
                "Specify the issue very clearly.  PLEASE review what you write to ensure that it is very clear"+
                Globals.line+
                "Indicate Task Title and Task run time." +
                Globals.line +
                "If applicable, specify an example filename which has this issue, or log entry time." +
                Globals.line +
                "Also, select the task logs to attach, using the button next to the 'Logs' field above." +
                Globals.line +
                "In the ensuing Task list window, you can select multiple logs using the CTRL key" +
                Globals.line +
                "It takes about 30-45 seconds to Zip and Email the support files." +
                Globals.line +
                "Please delete these instructions before sending the Email";

        // Seven rows by 22 columns is only the preferred size; word-boundary wrapping keeps long
        // lines inside the visible width.
        messageArea = new JTextArea(defaultText,7,22);
        messageArea.setLineWrap(true);
        messageArea.setWrapStyleWord(true);

        messagePane = new JScrollPane(messageArea);
        messagePane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
        messagePane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

        taskListText = new JTextField(35);

        // PLACE COMPONENTS IN layoutManagers
        // BUTTON PANEL
        JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        buttonPanel.add(zipButton);
        buttonPanel.add(emailButton);
        buttonPanel.add(helpButton);
        JPanel top = new JPanel(new GridLayout(1,1,5,0));
        top.add(buttonPanel);

        getContentPane().add(top,BorderLayout.NORTH);

        // MAIN LAYOUT
        int strut = 5;
        // width2 is the widest of the reply-to, subject and task labels; each row pads its label
        // with a strut of strut + width2 - labelWidth so the fields line up, e.g. labels 60, 80
        // and 150 px wide give width2 150 and the subject row a strut of 5 + 150 - 60 = 95 px.
        int subjectWidth = Math.max(subjectLabel.getPreferredSize().width, replyToLabel.getPreferredSize().width);
        int width2 = Math.max(taskLabel.getPreferredSize().width,subjectWidth);

        JPanel line1 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        line1.add(replyToLabel);
        line1.add(Box.createHorizontalStrut(strut-replyToLabel.getPreferredSize().width+width2));
        line1.add(replyToText);

        JPanel line2 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        line2.add(subjectLabel);
        line2.add(Box.createHorizontalStrut(strut-subjectLabel.getPreferredSize().width+width2));
        line2.add(subjectText);

        JPanel line4 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        line4.add(taskLabel);
        line4.add(Box.createHorizontalStrut(strut-taskLabel.getPreferredSize().width+width2));
        line4.add(taskListText);
        line4.add(taskListButton);

        JPanel line5 = new JPanel(new FlowLayout(FlowLayout.LEFT));
        line5.add(profileLabel);
        line5.add(Box.createHorizontalStrut(strut-profileLabel.getPreferredSize().width+width2));
        line5.add(profileBox);

        // Five equal rows: profile, subject, reply-to and logs, with a blank spacer label filling
        // the fifth.
        JPanel controlPanel = new JPanel(new GridLayout(5,1,5,0));
        controlPanel.add(line5);
        controlPanel.add(line2);
        controlPanel.add(line1);
        controlPanel.add(line4);

        JLabel spacer = new JLabel("   ");
        controlPanel.add(spacer);

        // GridLayout gives both cells the same height, so the message area gets half of the center
        // space.
        JPanel main = new JPanel(new GridLayout(2,1,5,5));
        main.add(controlPanel);
        main.add(messagePane);

        getContentPane().add(main,BorderLayout.CENTER);

        zipButton.addActionListener(this);
        emailButton.addActionListener(this);
        helpButton.addActionListener(this);
        taskListButton.addActionListener(this);

        // create a default subject
        Calendar cal = new GregorianCalendar();

        // Builds an ID in the order month, day, year, hour, minute from local time, padding
        // one-digit parts with a zero; month 3, day 5, hour 9 and minute 7 become 03, 05, 09 and
        // 07 around the four-digit year.
        String year = Integer.toString(cal.get(Calendar.YEAR)),
                month, hour, day, minute;

        String temp = Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
        if(temp.length()==1)
            day = new StringBuffer().append("0").append(temp).toString();
        else
            day = temp;

        // Calendar.MONTH counts from 0, hence the +1.
        temp = Integer.toString(cal.get(Calendar.MONTH)+1);
        if(temp.length()==1)
            month = new StringBuffer().append("0").append(temp).toString();
        else
            month = temp;

        // HOUR_OF_DAY is the 0 to 23 clock, so afternoon hours stay distinct from morning ones.
        temp = Integer.toString(cal.get(Calendar.HOUR_OF_DAY));
        if(temp.length()==1)
            hour = new StringBuffer().append("0").append(temp).toString();
        else
            hour = temp;

        temp = Integer.toString(cal.get(Calendar.MINUTE));
        if(temp.length()==1)
            minute = new StringBuffer().append("0").append(temp).toString();
        else
            minute = temp;

        String messageId = new StringBuffer().
                append(month).
                append(day).
                append(year).
                append(hour).
                append(minute).
                toString();
        subjectText.setText(new StringBuffer().
                append(Globals.program).
                append(" Support Request. ").
                append("ID = ").
                append(messageId).toString());
        // Filled before pack() so the combo box is sized with the profile names already in it.
        loadProfileList();

        replyToText.setText(Globals.emailAddress);

        pack();

        UtilityMethodsGui.centerMe(this);

        // Because the dialog is non-modal, the constructor continues past this call at once.
        show();

        toFront();

        // allow exit
        addWindowListener(new WindowAdapter()
        {
            public void windowClosing(WindowEvent evt)
            {
                // Closing the window only disposes this dialog; the application keeps running.
                dispose();
            }
        });
    }

    /**
     * Dispatches on the action command: the zip and email buttons use their label text, the log
     * picker uses TASKLIST and help uses the localized help label. An exception from any handler
     * is only written to the debug log.
     */
    public void actionPerformed(ActionEvent ae)
    {
        try
        {
            String arg = ae.getActionCommand();

            if(arg.equals(zipAction))
            {
                // Set before the call so selectedZip shows the zip result dialog.
                selectedAction = zipAction;
                selectedZip();
            }

            else if(arg.equals(emailAction))
            {
                selectedAction = emailAction;
                selectedEmail();
            }

            else if(arg.equals("TASKLIST"))
                taskListButton();

            else if(arg.equals(messages.getString("help")))

                HelpFile.helpFile("emailSupport");
        }
        catch(Exception e)
        {
            Log.debug(e);
        }
    }

    /**
     * Appends to the combo box the value of every property whose key starts with profile_; a
     * profile's own parameter keys, such as name_senderName, are skipped. Entries come in
     * Properties enumeration order, not sorted, and are never cleared, which is why sendEmail only
     * reloads when the box is empty.
     */
    private void loadProfileList()
    {
        try
        {
            UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath,null);

            File s = new File(Globals.emailServerProfilesFilePath);

            // If the profiles file did not exist it is created empty here and the box stays empty.
            if(s.createNewFile()) ;
            else
            {
                Properties p = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath,null);

                for(Enumeration m = p.propertyNames();m.hasMoreElements();)
                {
                    String key = (String)m.nextElement();

                    if(key.startsWith("profile_"))
                    {
                        profileBox.addItem(p.getProperty(key));
                    }
                }
            }
        }
        catch(Exception e)
        {
            Log.debug(e);
        }
    }

    /**
     * Writes system properties to inputs/systemProps.jsd, asks the engine server to write its own
     * to inputs/systemPropsEngine.jsd, then zips the inputs directory into support.zip in the
     * user's home and, when the log field is not empty, the TaskLogs directory into
     * support_tasklogs.zip.
     */
    void selectedZip()
    {
        try
        {
            sysProperties();

            String filePath = new StringBuffer().append(System.getProperty("user.dir")).append(File.separator).append("inputs").append(File.separator).append("systemPropsEngine.jsd").toString();

            UtilityMethods.sendEngineServerMsg(new StringBuffer().
                    append("GenerateSystemProperties^").
                    append(filePath).toString());

            // A fixed three-second pause gives the engine time to write its file before the inputs
            // directory is zipped.
            Thread.sleep(3000);

            // zip support files
            String zipFile = new StringBuffer().append(System.getProperty("user.home")).append(File.separator).append("support.zip").toString();

            String sourceDir = new StringBuffer().append(System.getProperty("user.dir")).append(File.separator).append("inputs").toString();

            ZipDirTree z = new ZipDirTree(
                    sourceDir,
                    messages.getString("relPathSourceDir"),
                    zipFile,
                    "",
                    false,
                    false,
                    "",
                    "",
                    "",
                    null);

            // zip task logs
            String zipFile2 = new StringBuffer().append(System.getProperty("user.home")).append(File.separator).append("support_tasklogs.zip").toString();

            // Commas from the picker become ^ for use as the zip filter, e.g. "taskA,taskB"
            // becomes "taskA^taskB".
            tasks = taskListText.getText();

            tasks = tasks.replace(',','^');

            // With an empty log field no task log zip is made here, and sendEmail attaches only
            // support.zip.
            if(tasks.length()>0)
            {
                String filterString = tasks;

                // All_Tasks, in any letter case, maps to an empty filter, the same value used for
                // the inputs zip above.
                if(tasks.equalsIgnoreCase("All_Tasks"))
                    filterString = "";

                String sourceDir2 = new StringBuffer().append(System.getProperty("user.dir")).append(File.separator).append("TaskLogs").toString();

                ZipDirTree z2 = new ZipDirTree(
                        sourceDir2,
                        messages.getString("relPathSourceDir"),
                        zipFile2,
                        filterString,
                        false,
                        false,
                        "",
                        "",
                        "",
                        null);
            }

            // notify selected action
            if(selectedAction.equals(zipAction))
            {
                // The dialog lists one path, or both when task logs were zipped.
                if(tasks.length()==0)
                    JOptionPane.showMessageDialog(null, new StringBuffer().append("Zip file = ").append(zipFile).append(Globals.line).append("Please email this file with support request.").toString(),"Zip file created in users home directory",JOptionPane.INFORMATION_MESSAGE);
                else
                    JOptionPane.showMessageDialog(null, new StringBuffer().append("Zip files = ").append(zipFile).append(Globals.line).append(zipFile2).append(Globals.line).append("Please email these files with support request.").toString(),"Zip file created in users home directory",JOptionPane.INFORMATION_MESSAGE);
            }
        }
        catch(Exception e)
        {
            Log.debug(e);
        }
    }

    void selectedExit()
    {
        dispose();
    }

    /**
     * Needs a message and a reply-to before doing anything; only an exact empty string is
     * rejected, so the default instructions text counts as a message.
     */
    void selectedEmail()
    {
        try
        {
            //------ error checking
            if(messageArea.getText().equals("") || replyToText.getText().equals(""))
            {
                JOptionPane.showMessageDialog(null,"Technical Support request and Reply-To email are required fields","ERROR",JOptionPane.INFORMATION_MESSAGE);
                return;
            }

            // zip files
            selectedZip();

            sendEmail();
        }
        catch(Exception e)
        {
            Log.debug(e);
        }
    }


    /**
     * Reloads profiles if the box is empty and, if there are still none, opens the profile editor
     * instead of sending. Otherwise it reads the selected profile's host, POP host, port,
     * authentication type, credentials and sender, and mails the form with the zips to the fixed
     * support recipient.
     */
    int sendEmail()
    {
        try
        {
            if(profileBox.getItemCount()==0)
                loadProfileList();
            if(profileBox.getItemCount()==0)
            {
                // Returns 1 without sending; the user has to press send again after creating a
                // profile.
                new EmailProfiles(null);
                return 1;
            }
            //----------- create Email profiles
            String profileName = profileBox.getSelectedItem().toString();

            String host = EmailProfiles.getProfileParameter(profileName,"_host");

            String popHost = EmailProfiles.getProfileParameter(profileName,"_popHostName");

            String port = EmailProfiles.getProfileParameter(profileName,"_port");

            String authenticateType = EmailProfiles.getProfileParameter(profileName,"_authenticateType");

            username = EmailProfiles.getProfileParameter(profileName,"_username");

            password = EmailProfiles.getProfileParameter(profileName,"_password");

            // decrypt password
            if(password.startsWith("***"))
                password = UtilityMethods.decodePassword(password);
            // end

            String senderEmail = EmailProfiles.getProfileParameter(profileName,"_senderEmail");

            String sender = EmailProfiles.getProfileParameter(profileName,"_senderName");

            //--------- create recipient list
            ArrayList recipient = new ArrayList();

            recipient.add("support@acmetools.example");

            // recipient and recipientType are parallel lists: the entry at each index of one pairs
            // with the same index of the other.
            ArrayList recipientType = new ArrayList();

            recipientType.add(messages.getString("toLabel"));

            String replyTo = replyToText.getText();

            // A reply-to of two characters or fewer is left out, so only the support recipient
            // gets the message.
            if(replyTo.length()>2)
            {
                recipient.add(replyTo);

                recipientType.add(messages.getString("replyToLabel"));
            }
            //-------------------------------------
            String subject = subjectText.getText();

            // The body is the software type on its own line followed by the user's text.
            String softwareHeader = new StringBuffer().append(Globals.softwareType).append(Globals.line).toString();

            String message = new StringBuffer().
                    append(softwareHeader).
                    append(messageArea.getText()).
                    toString();

            ArrayList attachments = new ArrayList();

            // support zip file
            attachments.add(new StringBuffer().append(System.getProperty("user.home")).append(File.separator).append("support.zip").toString());

            // task log zip file
            if(tasks.length()>0)
                attachments.add(new StringBuffer().append(System.getProperty("user.home")).append(File.separator).append("support_tasklogs.zip").toString());

            String headers = "";

            Log.log(Log.outputLogFile,"Email Support Generator running");

            // The last argument is null here, where EmailTask passes its task log file.
            int exitCode = EmailApi.emailApi(recipient,recipientType,subject,message,attachments,headers,host,port,authenticateType,popHost,sender,senderEmail,username,password,null);

            // Both a zero and a nonzero exit code are reported to the user. The method returns 0
            // only when the message was sent.
            if(exitCode == 0)
            {
                Log.log(Log.outputLogFile,"Email Support Generator: Message sent to Acme Tools");

                JOptionPane.showMessageDialog(null,"Message sent to Acme Tools","Message Sent",JOptionPane.INFORMATION_MESSAGE);
            }
            else
            {
                Log.log(Log.outputLogFile,new StringBuffer().append("Email Support Generator: Message not sent, exit code ").append(exitCode).toString());

                JOptionPane.showMessageDialog(null,new StringBuffer().append("Message not sent, exit code ").append(exitCode).toString(),"ERROR",JOptionPane.INFORMATION_MESSAGE);

                return 1;
            }

            return 0;
        }
        catch(Exception e)
        {
            Log.debug(e);

            // The exception's message goes both to the output log and to an error dialog.
            String error = e.getLocalizedMessage();

            Log.log(Log.outputLogFile,new StringBuffer().append("Email Support Generator: ").append(error).toString());

            JOptionPane.showMessageDialog(null,error,"ERROR",JOptionPane.INFORMATION_MESSAGE);

            return 1;
        }
    }

    /**
     * Writes the current system properties to inputs/systemProps.jsd, the file that is zipped with
     * the rest of inputs.
     */
    static void sysProperties()
    {
        try
        {
            String filePath = new StringBuffer().append(System.getProperty("user.dir")).append(File.separator).append("inputs").append(File.separator).append("systemProps.jsd").toString();

            UtilityMethods.utilSysProperties(new File(filePath));
        }
        catch(Exception e)
        {
            Log.debug(e);
        }
    }

    /**
     * Splits the log field on commas to preselect items, opens the task picker with them, and
     * copies the picker's result string back only when its static saveData flag is set.
     */
    private void taskListButton()
    {
        try
        {
            String currList = taskListText.getText();

            StringTokenizer st = new StringTokenizer(currList,",");
            ArrayList current = new ArrayList();

            for(int i=0;st.hasMoreTokens();i++)
                current.add(st.nextToken());

            SelectItems s = new SelectItems(this,"tasks",current);

            if(SelectItems.saveData)
                taskListText.setText(SelectItems.itemsString);
        }
        catch(Exception e)
        {
            Log.debug(e);
        }
    }
}
// ---------------------- End of EmailSupport class
