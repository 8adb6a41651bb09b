import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.ResourceBundle;

import javax.mail.Address;
import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Service;
import javax.mail.Session;
import javax.mail.Store;

/**
 * Wraps a JavaMail store session behind static methods. All connection state and the last error
 * text live in static fields, so every instance and every caller shares one store, one folder and
 * one outputMessage.
 */
public class EmailCheckCode {

    static ResourceBundle messages = Globals.messages;

    static String protocol = null;
    static String host = null;
    static String port = null;
    static String user = null;
    static String password = null;
    static String mbox = "INBOX";
    static String url = null;
    static boolean verbose = false;
    static boolean debug = false;
    static boolean showStructure = false;  // show mime types only?
    static Store store = null;
    static Folder folder = null;
    static int level = 0;
    static String outputMessage = "";

    /**
     * The constructor only overwrites the shared static connection settings. A later instance
     * replaces them for everyone.
     */
    EmailCheckCode(String prot, String ht, String prt, String usr, String pwd) {
        protocol = prot;
        host = ht;
        port = prt;
        user = usr;
        password = pwd;
    }

    /* Connect to the POP3/IMAP Mail Server */
    public static boolean connectToStore()  {

        boolean isConnected = false;

        try {
            // getDefaultInstance returns the process-wide session, so properties passed on a later
            // call do not change an already created session.
            Session session = Session.getDefaultInstance(System.getProperties(), null);
            session.setDebug(debug);

            store = session.getStore(protocol);
            // The port must be a decimal string. A non-numeric port throws NumberFormatException,
            // which this catch does not handle, so it escapes to the caller.
            store.connect(host, Integer.parseInt(port), user, password);

            isConnected = store.isConnected();

        } catch (MessagingException ex) {
            Log.debug(ex);
            // On failure outputMessage keeps the exception text so the task can log why the
            // connect failed.
            outputMessage = ex.getMessage();

            // return false
            return false;
        }

        // return status
        return isConnected;

    }

    /* Get a handle to the Mail Store */
    public static Store getStore() {
        // fetch the message store
        return store;
    }

    /* Get the INBOX folder from the Store */
    public static Folder getFolder(Store store) {

        // Any failure yields null rather than a closed folder, and callers test for null.
        try {

            // get handle to the root folder
            folder = store.getDefaultFolder();
            // get inbox from root
            folder = folder.getFolder(mbox);
            // open for reading and writing
            folder.open(Folder.READ_WRITE);
            // return folder handle
            return folder;

        } catch (MessagingException ex) {
            // log exception
            Log.debug(ex);
            outputMessage = ex.getMessage();
            // return null folder
            return null;
        }

    }

    /* Get total count of the Messages in the INBOX */
    public static int getMessageCount(Folder folder)  {

        try {

            // A failure reads as 0 messages, which the task cannot tell apart from an empty
            // folder.
            return folder.getMessageCount();

        } catch (MessagingException ex) {
            // log exception
            Log.debug(ex);
            outputMessage = ex.getMessage();
            // return 0
            return 0;

        }

    }

    /* Get New Message count from the INBOX folder */
    public static int getNewMessageCount(Folder folder)  {

        try {
            // A failure reads as 0 new messages, which the caller cannot tell apart from having
            // none.
            return folder.getNewMessageCount();
        } catch (MessagingException ex) {
            // log exception
            Log.debug(ex);
            outputMessage = ex.getMessage();
            // return 0
            return 0;
        }

    }

    /* Get an array of all the messages in the folder */
    public static javax.mail.Message[] getAllMessages(Folder folder) {

        try {
            // get array of all messages
            javax.mail.Message msgs[] = folder.getMessages();

            // create fetch profile to include headers
            FetchProfile fp = new FetchProfile();
            // Prefetching envelope, flags and this header in one round trip avoids a server
            // request per message when the conditions read sender, subject and date.
            fp.add(FetchProfile.Item.ENVELOPE);
            fp.add(FetchProfile.Item.FLAGS);
            fp.add("X-Mailer");

            // fetch the message headers
            folder.fetch(msgs, fp);

            // return message array
            return msgs;

        } catch (MessagingException ex) {
            // log exception
            Log.debug(ex);
            outputMessage = ex.getMessage();
            // return null array of messages
            return null;
        }

    }

    /* Get Message array based on the specified check criterion */
    public static ArrayList getConditionMessages(javax.mail.Message[] messages, String parm1, String value1, String crit) {

        // Matches are stored as array indexes in string form, such as "0" and "3".
        // messagesToDownload compares them with equals, and the task parses them back with
        // Integer.parseInt.
        ArrayList conditionMessages = new ArrayList();

        // parm1 is compared with localized labels, so it must come from the same resource bundle.
        // A value matching no label returns an empty list.
        try {
            // sender
            if (parm1.equals(EmailCheckCode.messages.getString("emailCheck_sender"))) {
                // A message with several From addresses that match is added once per matching
                // address, so an index can appear more than once.
                for (int i=0; i<messages.length; i++) {
                    Address[] sender = messages[i].getFrom();
                    if (sender != null) {
                        for (int j=0; j<sender.length; j++) {
                            if (doStringComparison(sender[j].toString(), value1, crit)) {
                                conditionMessages.add(Integer.toString(i));
                            }
                        }
                    }
                }
            }
            // subject
            if (parm1.equals(EmailCheckCode.messages.getString("emailCheck_subject"))) {
                for (int i=0; i<messages.length; i++) {
                    String subject = messages[i].getSubject();
                    if (subject != null) {
                        if (doStringComparison(subject, value1, crit)) {
                            conditionMessages.add(Integer.toString(i));
                        }
                    }
                }
            }
            // date_sent
            if (parm1.equals(EmailCheckCode.messages.getString("emailCheck_date"))) {
                for (int i=0; i<messages.length; i++) {
                    Date date = messages[i].getSentDate();
                    if (date != null) {
                        if (doDateComparison(date, value1, crit)) {
                            conditionMessages.add(Integer.toString(i));
                        }
                    }
                }
            }

            return conditionMessages;

        } catch (MessagingException ex) {
            // log exception
            Log.debug(ex);
            outputMessage = ex.getMessage();
            // return the matches found so far
            return conditionMessages;
        } catch (Exception ex) {
            // log exception
            Log.debug(ex);
            outputMessage = ex.getMessage();
            // return the matches found so far
            return conditionMessages;
        }

    }

    /* Perform string comparison */
    public static boolean doStringComparison(String parm, String value, String action) {

        try {

            // equal to
            if (action.equals(messages.getString("variables_equals"))) {
                if (parm.equals(value)) {
                    return true;
                }
            }

            // contains
            if (action.equals(messages.getString("variables_contains"))) {
                // An empty value matches every parm under contains, starts with and ends with.
                if (parm.indexOf(value) > -1) {
                    return true;
                }
            }

            // starts with
            if (action.equals(messages.getString("variables_starts"))) {
                if (parm.startsWith(value)) {
                    return true;
                }
            }

            // ends with
            if (action.equals(messages.getString("variables_ends"))) {
                if (parm.endsWith(value)) {
                    return true;
                }
            }

            return false;

        } catch (Exception ex) {

            // log exception
            Log.debug(ex);
            outputMessage = ex.getMessage();
            return false;

        }

    }

    /* Perform date comparison */
    public static boolean doDateComparison(Date date, String value, String action) {

        try {

            // current date
            GregorianCalendar currentDate = new GregorianCalendar();
            // email date
            GregorianCalendar emailDate = new GregorianCalendar();
            // A sent date is shifted forward by value units and then compared with now. Newer
            // means sent less than value units ago. For example, mail sent 2 days ago with value 3
            // lands 1 day ahead of now, so it counts as newer.
            emailDate.setTime(date);

            // newer than (in days)
            if (action.equals(messages.getString("emailCheck_newer"))) {
                emailDate.add(GregorianCalendar.DATE, Integer.parseInt(value));
                if (emailDate.after(currentDate)) {
                    return true;
                } else {
                    return false;
                }
            }

            // older than (in days)
            if (action.equals(messages.getString("emailCheck_older"))) {
                // Older means sent more than value units ago. A non-numeric value throws, and the
                // catch turns that into false.
                emailDate.add(GregorianCalendar.DATE, Integer.parseInt(value));
                if (emailDate.before(currentDate)) {
                    return true;
                } else {
                    return false;
                }
            }

            // newer than (in hours)
            if (action.equals(messages.getString("emailCheck_newer_hr"))) {
                // HOUR and HOUR_OF_DAY add the same when added, so this shifts by whole hours.
                emailDate.add(GregorianCalendar.HOUR, Integer.parseInt(value));
                if (emailDate.after(currentDate)) {
                    return true;
                } else {
                    return false;
                }
            }

            // older than (in hours)
            if (action.equals(messages.getString("emailCheck_older_hr"))) {
                emailDate.add(GregorianCalendar.HOUR, Integer.parseInt(value));
                if (emailDate.before(currentDate)) {
                    return true;
                } else {
                    return false;
                }
            }

            // newer than (in minutes)
            if (action.equals(messages.getString("emailCheck_newer_min"))) {
                emailDate.add(GregorianCalendar.MINUTE, Integer.parseInt(value));
                if (emailDate.after(currentDate)) {
                    return true;
                } else {
                    return false;
                }
            }

            // older than (in minutes)
            if (action.equals(messages.getString("emailCheck_older_min"))) {
                emailDate.add(GregorianCalendar.MINUTE, Integer.parseInt(value));
                if (emailDate.before(currentDate)) {
                    return true;
                } else {
                    return false;
                }
            }

            return false;

        } catch (Exception ex) {

            // log exception
            Log.debug(ex);
            outputMessage = ex.getMessage();

            // return false
            return false;

        }

    }

    /* Get an array of the messages which satisfy the check criteria */
    public static ArrayList messagesToDownload(ArrayList condition1, ArrayList condition2, String rule) {

        // condition1 and condition2 hold index strings. With no second list, condition1 itself is
        // returned, not a copy.
        ArrayList downloadList = new ArrayList();

        // there are no other conditions, everything in list 1 is downloaded
        if (condition2 == null) {
            return condition1;
        }

        // AND parms
        if (rule.equals("and")) {
            // for every msg in list 1
            for (int i=0; i<condition1.size(); i++) {
                // for every msg in list 2
                for (int j=0; j<condition2.size(); j++) {
                    // The AND result keeps the order of list 1. Duplicates in either list repeat
                    // the entry in the result.
                    if (condition1.get(i).equals(condition2.get(j))) {
                        downloadList.add(condition1.get(i));
                    }
                }
            }
        }

        // OR parms
        if (rule.equals("or")) {
            // start with a copy of list 2, then add every msg of list 1 not already in it
            downloadList = new ArrayList(condition2);
            for (int i=0; i<condition1.size(); i++) {
                boolean alreadyInList2 = false;
                // for every msg in list 2
                for (int j=0; j<condition2.size(); j++) {
                    if (condition1.get(i).equals(condition2.get(j))) {
                        alreadyInList2 = true;
                    }
                }
                if (!alreadyInList2) {
                    downloadList.add(condition1.get(i));
                }
            }
        }

       return downloadList;

    }

    /* Download the specified message and all of its parts */
    public static boolean downloadMessage(javax.mail.Message msg, String dir, String fileName, String append) {

        try {

            // append any additional info to the filename
            String updatedFilename = AppendFilenameCode.appendToFilename(fileName, append);

            // specify the file to save the info to
            String filePath = dir + File.separator + updatedFilename;

            // save message envelope to file
            File emailFile = new File(filePath);
            // FileWriter truncates the file, so any existing file with this name is overwritten.
            emailFile.createNewFile();
            BufferedWriter out = new BufferedWriter(new FileWriter(emailFile));
            out.write(dumpEnvelope(msg));
            out.close();

            // recurse down the message parts and save each to the same file
            dumpPart(msg, dir, filePath, append);

            // return success
            return true;

        } catch (Exception ex) {
            // log exception
            Log.debug(ex);
            outputMessage = ex.getMessage();
            // return false
            return false;
        }

    }

    /* Dump the message header envelope information */
    public static String dumpEnvelope(javax.mail.Message msg) {

        // Headers are joined with the platform line separator from Globals.
        String line = Globals.line;

        try {

            // create string for the envelope info
            String envelopeInfo = "";

            // loop through each envelope header
            Enumeration headers = msg.getAllHeaders();
            while (headers.hasMoreElements()) {
                // get next element
                Header header = (Header) headers.nextElement();
                // append info to dump
                envelopeInfo = envelopeInfo.concat(header.getName() + " : " + header.getValue() + line);
            }

            // add footer
            envelopeInfo = envelopeInfo.concat("_______________________________________________" + line + line);
            // return envelope information
            return envelopeInfo;

        } catch (Exception ex) {

            // log exception
            Log.debug(ex);

            // if there's a problem, return error string
            String errorString = "Problem getting envelope information for message" + line;
            outputMessage = ex.getMessage();
            return errorString;
        }

    }

    /* Save attachments and append the body text of the part to the message file */
    public static void dumpPart(Part p, String dir, String filePath, String append) {

        String text = "";
        String line = Globals.line;

        try {

            // A part with a file name is always saved as an attachment, even if it is multipart.
            String nameAttachment = p.getFileName();

            // check to see if message part is an attachment
            if (nameAttachment != null) {
                // attachment, download it to the specified directory
                downloadAttachment(p, nameAttachment, dir, append);
            } else if (p.isMimeType("multipart/*")) {
                // mulitpart, recurse down
                Multipart mp = (Multipart)p.getContent();
                level++;
                int count = mp.getCount();
                for (int i = 0; i < count; i++) {
                    dumpPart(mp.getBodyPart(i), dir, filePath, append);
                }
                level--;
            } else if (p.isMimeType("message/rfc822")) {
                // rfc822 message, recurse down
                level++;
                dumpPart((Part)p.getContent(), dir, filePath, append);
                level--;
            } else if (!showStructure) {
                // normal content, add to filetext
                Object o = p.getContent();
                if (o instanceof String) {
                    text = text.concat((String)o);
                } else if (o instanceof InputStream) {
                    InputStream is = (InputStream)o;
                    // available() may report fewer bytes than the stream holds, so only what is
                    // available now gets copied. The bytes are decoded with the platform charset.
                    int available = is.available();
                    byte[] b = new byte[available];
                    is.read(b, 0, available);
                    String bString = new String(b);
                    text = text.concat(bString + line);
                } else {
                    text = text.concat(o.toString() + line);
                }
            }
            // write body text to file
            BufferedWriter out = new BufferedWriter(new FileWriter(filePath, true));
            out.write(text + line);
            out.close();

        } catch (Exception ex) {

            // log exception
            outputMessage = ex.getMessage();
            Log.debug(ex);

        }

    }

    /* Download the attached file */
    public static boolean downloadAttachment(Part p, String fileName, String dir, String append) {

        try {

            // append any additional info to the filename
            String updatedFilename = AppendFilenameCode.appendToFilename(new File(fileName).getName(), append);

            // specify the file to save the info to
            String filePath = dir + File.separator + updatedFilename;

            // save attachment to file
            File attchFile = new File(filePath);
            attchFile.createNewFile();
            FileOutputStream fileOut = new FileOutputStream(attchFile);
            BufferedOutputStream bufOut = new BufferedOutputStream(fileOut);
            BufferedInputStream bufIn = new BufferedInputStream(p.getInputStream());
            int i;
            // Copies one byte at a time. The buffered streams keep this from making one system
            // call per byte.
            while ((i = bufIn.read()) != -1) {
                bufOut.write(i);
            }
            bufOut.flush();
            bufOut.close();
            bufIn.close();

            // return success
            return true;

        } catch (Exception ex) {

            // log exception
            Log.debug(ex);
            outputMessage = ex.getMessage();
            // return false
            return false;

        }

    }

}
