/*
 * Appends timestamped lines and exception traces to up to three log files in the inputs folder,
 * which configuration flags can fold onto one file. initialize must run before any write, because
 * the static File fields are null until it sets them. Each write checks the file's size against
 * Globals.maxLogSize. For output and activity logs, the older half is handed to rotateLogs, which
 * shifts numbered archives _1 to _4. Every method is synchronized on the class, so concurrent task
 * threads append whole entries. Write failures fall back from log to log2 and from debug to
 * debugLog2.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.util.Date;
import java.util.ResourceBundle;

public class Log
{
    static ResourceBundle messages = Globals.messages;
    public static File outputLogFile;
    public static File activityLogFile;
    public static File debugLogFile;    
    /**
     * Last message written to the output or activity log. Writes to other files never change it.
     */
    private static String lastMessage = "";
    /**
     * Becomes true when any combine flag merged two or more logs. Only then are repeated messages
     * suppressed.
     */
    private static boolean consolidate = false;
    private static Exception lastException = new Exception();
    /**
     * Set while debugLog2 falls back to log2, so a failure inside that fallback cannot start the
     * debug chain over again.
     */
    private static boolean inDebugFallback = false;
    
    public static void initialize()
    {
        int i = 0;
        try
        {
            // createNewFile leaves an existing file untouched, so logs from earlier runs are kept
            // and appended to.
            debugLogFile = new File("inputs" + File.separator + "debugLog.jsd");
            debugLogFile.createNewFile();
            
            activityLogFile = new File("inputs" + File.separator + "activityLog.jsd");
            activityLogFile.createNewFile();
            
            outputLogFile = new File("inputs" + File.separator + "outputLog.jsd");
            outputLogFile.createNewFile();
            
            // The flags are applied in order, and later ones can redirect earlier results. With
            // combineOutAct and combineActErr both set, the debug log ends up on the output file,
            // because activity already points there. combineAll puts all three on the output file,
            // whatever else is set.
            if (Globals.combineOutAct) {
              activityLogFile = outputLogFile;
              consolidate = true;
            }
            if (Globals.combineOutErr) {
              debugLogFile = outputLogFile;
              consolidate = true;
            }
            if (Globals.combineActErr) {
              debugLogFile = activityLogFile;
              consolidate = true;
            }
            if (Globals.combineAll) {
              activityLogFile = outputLogFile;
              debugLogFile = outputLogFile;
              consolidate = true;
            }
            
        }
        catch(Exception e)
        {
            Log.debug(e);
        }
    }
    
    /**
     * Appends one formatted entry, then trims the file if it is over the size limit. Entries for
     * the output and activity logs also update lastMessage, which drives the duplicate check.
     */
    public static synchronized void log(File logFile, String message)
    {
        if (consolidate) {
          // With logs combined, writing "Start" to the activity log and then "Start" to the output
          // log (the same file) keeps only the first copy. Any other file is never skipped.
          if (Log.lastMessage.equals(message) && (logFile == outputLogFile || logFile == activityLogFile))
          {
              return;
          }
        }
        if (logFile == outputLogFile || logFile == activityLogFile)
        {
            Log.lastMessage = message;
        }
        try
        {

            // Each entry is built as beforeLine, timestamp, afterLine, message, then Globals.line.
            // By default this gives the timestamp and message on one line, separated by five
            // spaces. insertLine adds a leading separator, and clearing sameLine puts the message
            // on its own line.
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            Date now = new Date();
            String line = Globals.line;
            String beforeLine = "";
            String afterLine = "     ";
            if (Globals.insertLine)
            {
                beforeLine = line;
            }
            if (!Globals.sameLine)
            {
                afterLine = line;
            }
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            message = beforeLine + dateFormat.format(now) + afterLine + message + line;
            BufferedWriter out = new BufferedWriter(
                    new FileWriter(logFile.toString(), true));
            out.write(message);
            out.close();
            // Trimming re-reads the file line by line and rejoins the lines with Globals.line. It
            // then splits the text at its character midpoint, which can fall inside a line. For
            // 1,200 characters, the last 600 are rewritten as the file and the first 600 go to
            // rotateLogs.
            if(logFile.length() > Globals.maxLogSize)
            {
                StringBuffer buffer = new StringBuffer();
                BufferedReader in = new BufferedReader( new FileReader(logFile) );
                String s;
                while((s = in.readLine()) != null)
                {
                    buffer.append(s);
                    buffer.append(line);
                }

                in.close();
                message = new String(buffer);
                int len = message.length();
                String message2 = message.substring(len/2);
                String message1 = message.substring(0, len/2);
                logFile.delete();
                logFile.createNewFile();
                out = new BufferedWriter(new FileWriter(logFile.toString()));
                out.write(message2);
                out.close();
                rotateLogs(logFile, message1);
            }
        }
        catch (Exception e)
        {
            // After a 200 ms pause, the exception is recorded and the entry is retried through
            // log2. That path appends with no duplicate check, trimming or rotation.
            try { Thread.sleep(200); } catch(Exception e2) {}
            Log.debug(e);
            Log.log2(logFile, message);
        }
    }


    /**
     * Plain append of one formatted entry, using the same layout as log, with no duplicate check
     * and no size limit. Its own failures go to debug.
     */
    public static synchronized void log2(File logFile, String message)
    {
        try
        {
            DateFormat dateFormat = DateFormat.getDateTimeInstance();
            Date now = new Date();
            String line = Globals.line;
            String beforeLine = "";
            String afterLine = "     ";
            if (Globals.insertLine)
            {
                beforeLine = line;
            }
            if (!Globals.sameLine)
            {
                afterLine = line;
            }
            if (!logFile.exists()) {
                logFile.createNewFile();
            }
            message = beforeLine + dateFormat.format(now) + afterLine + message + line;
            BufferedWriter out = new BufferedWriter(
                    new FileWriter(logFile.toString(), true));
             out.write(message);
             out.close();

        }
        catch (Exception e)
        {
            Log.debug(e);
        }
    }

    /**
     * Appends the exception's timestamp and full stack trace to whichever file debugLogFile points
     * at. When that file exceeds the limit, only its newer half is kept and the older half is
     * discarded rather than archived.
     */
    public static synchronized void debug(Exception e)
    {
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        Date now = new Date();
        String line = Globals.line;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String message = dateFormat.format(now) + line + sw.toString() + line;
        // With combining on, this path can be the output or activity file. Trimming here then also
        // drops their older half without going through rotateLogs.
        String debugLog = debugLogFile.getPath();
        try
        {
            File file = new File(debugLog);
            if (!file.exists())
                file.createNewFile();
            BufferedWriter out = new BufferedWriter(
                    new FileWriter(debugLog, true));
            out.write(message);
            out.close();
            if(file.length() > Globals.maxLogSize)
            {
                String message2 = "";
                StringBuffer buffer = new StringBuffer();
                BufferedReader in = new BufferedReader( new FileReader(file) );
                String s;
                while((s = in.readLine()) != null)
                {
                    buffer.append(s);
                    buffer.append(line);
                }

                in.close();
                message2 = new String(buffer);
                int len = message2.length();
                message2 = message2.substring(len/2);
                file.delete();
                file.createNewFile();
                out = new BufferedWriter(new FileWriter(file));
                out.write(message2);
                out.close();
            }
        }
        catch (Exception e2)
        {
            // A failed debug write waits 200 ms and retries once through debugLog2, which does not
            // trim.
            try { Thread.sleep(200); } catch(Exception e3) {}
            Log.debugLog2(e);
        }
    }

    /**
     * Last-resort stack trace writer. If even this append fails, only the exception's message is
     * sent to the output log through log2.
     */
    public static synchronized void debugLog2(Exception e)
    {
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        Date now = new Date();
        String line = Globals.line;
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        String message = dateFormat.format(now) + line + sw.toString() + line;
        String debugLog = debugLogFile.getPath();
        try
        {
            File file = new File(debugLog);
            if (!file.exists())
                file.createNewFile();
            BufferedWriter out = new BufferedWriter(
                    new FileWriter(debugLog, true));
            out.write(message);
            out.close();
        }
        catch (Exception e2)
        {
            // log2 failing calls debug, which can call debugLog2 again. The flag makes that nested
            // call skip this branch, so the chain ends after one round.
            if (!inDebugFallback)
            {
                inDebugFallback = true;
                try
                {
                    Log.log2(Log.outputLogFile,e.getMessage());
                }
                finally
                {
                    inDebugFallback = false;
                }
            }
        }
    }
    
    /**
     * Keeps up to four archives named after the log's file name, with a suffix _1 to _4 before
     * ".jsd", always in the inputs folder. _1 gets the text just trimmed off, and older archives
     * move up one number.
     */
    public static synchronized void rotateLogs(File currentFile, String message)
    {
        try
        {
            String extension = ".jsd";
            String filename = currentFile.getName();
            // A file whose name lacks the ".jsd" extension gets no archive, so the text trimmed
            // from it is dropped. A per-task log named by a plain title is one example.
            if (!filename.endsWith(extension))
                return;
            filename = filename.substring(0, filename.length() - extension.length());
            /* archive old logs */
            File archiveFile4 = new File("inputs" + File.separator + filename + "_4" + extension);
            // _4 is deleted and recreated empty before _3's content is copied onto it, so the
            // oldest archive is discarded at each rotation.
            archiveFile4.delete();
            archiveFile4.createNewFile();
            File archiveFile3 = new File("inputs" + File.separator + filename + "_3" + extension);
            // createNewFile makes any missing archive exist as an empty file, so on the first
            // rotations the copies move empty files instead of failing.
            archiveFile3.createNewFile();
            CopyFile.copyFile(archiveFile3.getPath(), archiveFile4.getPath());
            archiveFile3.delete();
            File archiveFile2 = new File("inputs" + File.separator + filename + "_2" + extension);
            archiveFile2.createNewFile();
            CopyFile.copyFile(archiveFile2.getPath(), archiveFile3.getPath());
            archiveFile2.delete();
            File archiveFile1 = new File("inputs" + File.separator + filename + "_1" + extension);
            archiveFile1.createNewFile();
            CopyFile.copyFile(archiveFile1.getPath(), archiveFile2.getPath());
            archiveFile1.delete();
            // _1 is recreated empty and written without append, so it holds only the older half
            // from this trim.
            archiveFile1.createNewFile();
            BufferedWriter out = new BufferedWriter(new FileWriter(archiveFile1.toString()));
            out.write(message);
            out.close();
        }
        catch (Exception e)
        {
            Log.debug(e);
        }
    }
    
}
