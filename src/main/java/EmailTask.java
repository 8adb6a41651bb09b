/*
 * Runs one scheduled email task on its own thread: run hands the constructor's argument array to
 * the method named EmailTask, which loads settings through loadTaskData and sends through
 * EmailApi. By index the array holds the task name, recipient list, subject, attachment list,
 * message, profile name, append mode and headers; subject, attachments and message go through
 * variable substitution. Attachments may be single files or [DIR]...[FILE]... entries that expand
 * to matching files in a folder, and a message starting with $$$ is replaced by the contents of
 * the named file. Progress and errors go to both the output log and the task's own log.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

public class EmailTask extends Thread
{
    static ResourceBundle messages = Globals.messages;
    int numRecipients;
    File taskLogFile;
    String recipients, append;
    String sender = "";
    String authenticateType = "none";
    String host = "";
    String popHost = "";
    String port = "", header, headers;
    String username = "";
    String password = "";
    String subject = "";
    String senderEmail = "";
    String message = "";
    ArrayList recipient, recipientType, attachments;
    String[] par;
    /**
     * 100 when task data could not be loaded, 1 after an exception while sending, otherwise the
     * send code from EmailApi.
     */
    int exitCode = 0;

    public void run()
    {
        // Calls the method named like the class, not the constructor.
        EmailTask(par);
    }

    EmailTask(String[] p)
    {
        this.par = p;
    }

    /**
     * Returns 100 without sending when loadTaskData fails; otherwise stores and returns EmailApi's
     * exit code.
     */
    int EmailTask(String[] p)
    {
        try
        {
            exitCode = 0;

            append = messages.getString("appendNone");
            int order = 1;

            String taskType = messages.getString("emailTask");

            String taskName = p[0];

            header = new StringBuffer().append(taskType).append(" - ").append(taskName).append(" - ").toString();

            // Task log path is relative to the working directory: TaskLogs followed by the task
            // name.
            taskLogFile = new File(new StringBuffer().append("TaskLogs").append(File.separator).append(taskName).toString());

            if((exitCode = loadTaskData(p)) == 100)
                return exitCode;
            //------------ send email
            int sendCode;
            // Locked on the EmailApi class because the result is read from its static exitCode;
            // without the lock another task thread could overwrite that value between the call and
            // the read.
            synchronized(EmailApi.class)
            {
                EmailApi.emailApi(recipient,recipientType,subject,message,attachments,headers,host,port,authenticateType,popHost,sender,senderEmail,username,password,taskLogFile);
                sendCode = EmailApi.exitCode;
            }

            if(sendCode== 0)
            {
                String msg2 = new StringBuffer().append(header).append("Finished sending email").toString();

                Log.log(Log.outputLogFile,msg2);
                Log.log(taskLogFile,msg2);
            }

            // A nonzero send code is returned without any log line from this method.
            return exitCode = sendCode;
        }

        catch(Exception e)
        {
            Log.debug(e);

            exitCode = 1;

            String error = new StringBuffer().append(header).append(e.getLocalizedMessage()).toString();

            Log.log(Log.outputLogFile,error);
            Log.log(taskLogFile,error);

            return 0;
        }
    }

    /**
     * Reads the task fields from fixed indexes 1 to 7 and resolves the profile's server, sender
     * and login settings. A short array, a missing profile value or a recipient without a colon
     * throws, which logs the error and returns 100.
     */
    int loadTaskData(String[] args)
    {
        try
        {
            recipients = args[1];

            subject = GetVariables.parseVariables(args[2]);

            // attachments
            String files = GetVariables.parseVariables(args[3]);

            attachments = getAttachments(files,taskLogFile);

            //-------------- Handle MESSAGE 4
            message = GetVariables.parseVariables(args[4]);
            //-------------- Handle PROFILE 5
            String profile = args[5];
            //-------------- Handle APPEND 6
            append = args[6];
            //-------------- Handle HEADERS 7
            headers = args[7];

            String eol = Globals.line;

            // Each *EOL* marker becomes Globals.line, e.g. "Hi*EOL*Bye" becomes two lines.
            message = UtilityMethods.replaceString(message,"*EOL*",eol);

            if(message.startsWith("$$$"))
            {
                message = parseMessageFile(message,taskLogFile);
            }
            Properties p = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath,null);

            host = EmailProfiles.getProfileParameter(profile,"_host");

            port = EmailProfiles.getProfileParameter(profile,"_port");

            // Sender name and address are read straight from the properties with the key profile +
            // suffix, e.g. profile main reads main_senderName.
            sender = p.getProperty(new StringBuffer().append(profile).append("_senderName").toString());

            senderEmail = p.getProperty(new StringBuffer().append(profile).append("_senderEmail").toString());

            // deal with auth
            authenticateType = EmailProfiles.getProfileParameter(profile,"_authenticateType");

            username = EmailProfiles.getProfileParameter(profile,"_username");

            password = EmailProfiles.getProfileParameter(profile,"_password");

            // decrypt password
            if(password.startsWith("***"))
                password = UtilityMethods.decodePassword(password);
            // end

            // deal with pop
            popHost = EmailProfiles.getProfileParameter(profile,"_popHostName");

            // Recipients are comma-separated type:address pairs; e.g. "To:addr1,Cc:addr2" gives
            // types "To:" and "Cc:" with addresses addr1 and addr2, the colon being put back on
            // each type.
            StringTokenizer st = new StringTokenizer(recipients,",");

            numRecipients = st.countTokens();

            recipient = new ArrayList(); recipientType = new ArrayList();

            for(int i=0;i< numRecipients;i++)
            {
                String recipientInfo = st.nextToken();

                StringTokenizer st2 = new StringTokenizer(recipientInfo,":");

                recipientType.add(new StringBuffer().append(st2.nextToken().trim()).append(":").toString());

                recipient.add(st2.nextToken().trim());
            }
            //----------

            return 0;
        }
        catch(Exception e)
        {
            Log.debug(e);
            String error = new StringBuffer().append(header).append(e.getLocalizedMessage()).toString();
            exitCode = 100;
            Log.log(Log.outputLogFile,error);
            Log.log(taskLogFile,error);
            return exitCode;
        }
    }

    /**
     * Drops one trailing comma, splits on commas and trims each entry; input of length 0 or 1
     * gives an empty list. Entries starting with [DIR] expand to the files they match, others are
     * kept as written, e.g. "a.txt, [DIR]logs[FILE]x" gives a.txt plus each file in logs that
     * FilenameFilter accepts for x.
     */
    public static ArrayList getAttachments(String aIn,File taskLogFile)
    {
        ArrayList attachments = new ArrayList();

        try
        {
            if(aIn.length()>1)
            {
                if(aIn.endsWith(","))
                    aIn = aIn.substring(0,aIn.length()-1);
                StringTokenizer t1 = new StringTokenizer(aIn,",");
                while(t1.hasMoreTokens())
                {
                    String attach = t1.nextToken().trim();
                    if(attach.startsWith("[DIR]"))
                    {
                        ArrayList c = getSubAttachments(attach,taskLogFile);
                        for(int i=0;i<c.size();i++)
                            attachments.add(c.get(i).toString());
                    }
                    else
                        attachments.add(attach);
                }
                return attachments;
            }
            return attachments;
        }
        catch(Exception e)
        {
            Log.debug(e);
            String error = e.getLocalizedMessage();
            Log.log(Log.outputLogFile,error);
            Log.log(taskLogFile,error);
            return attachments;
        }
    }

    /**
     * The folder is the text between the five-character [DIR] prefix and the [FILE] tag, and the
     * filter is what follows the six-character tag. Only regular files directly in the folder are
     * tested, not subfolders. A missing tag or an unreadable folder throws, which is logged and
     * returns the matches found so far.
     */
    static ArrayList getSubAttachments(String str,File taskLogFile)
    {
        ArrayList attachments = new ArrayList();

        try
        {
            String folderName = str.substring(5,str.indexOf("[FILE]"));
            String fileNameFilter = str.substring(str.indexOf("[FILE]")+6);

            File attachmentFile = new File(folderName.trim());
            File []ff = attachmentFile.listFiles();
            for(int i=0;i<ff.length;i++)
            {
                if(ff[i].isFile())
                {
                    if(FilenameFilter.accept(ff[i].getName(),fileNameFilter.trim()))
                        attachments.add(ff[i].getPath());
                }
            }
            return attachments;
        }
        catch(Exception e)
        {
            Log.debug(e);
            String error = e.getLocalizedMessage();
            Log.log(Log.outputLogFile,error);
            Log.log(taskLogFile,error);
        }
        return attachments;
    }

    /**
     * Trims, strips the three-character $$$ prefix and returns the file's lines, each followed by
     * Globals.line. A path that is not a file returns an "Invalid file" text, which then becomes
     * the message body; a read error returns the lines read before it.
     */
    public static String parseMessageFile(String mess,File taskLogFile)
    {
        String message = "";
        try
        {
            mess = mess.trim();
            String fileName = mess.substring(3);
            String l = "";
            File f = new File(fileName);
            if(!f.isFile())
            {
                String msg1 = new StringBuffer().append("Invalid file: ").append(fileName).toString();
                Log.log(Log.outputLogFile,msg1);
                Log.log(taskLogFile,msg1);
                return msg1;
            }

            BufferedReader in = new BufferedReader(new FileReader(fileName));
            while((l=in.readLine())!=null)
            {
                message = new StringBuffer().append(message).append(l).append(Globals.line).toString();
            }
            in.close();

            String msg2 = new StringBuffer().append("Added message body from file: ").append(fileName).toString();
            Log.log(Log.outputLogFile,msg2);
            Log.log(taskLogFile,msg2);

            return message;
        }
        catch(Exception e)
        {
            Log.debug(e);
            String error = e.getLocalizedMessage();
            Log.log(Log.outputLogFile,error);
            Log.log(taskLogFile,error);
        }
        return message;
    }
}
// --------------------------------- end of EmailTask.class
