/*
 * Walks a remote SFTP tree with SFtpFileWalker and adds up matching files without transferring
 * anything. The constructor starts the walk, and each reported file triggers update. update
 * fetches the file's entry through getSFtpFile, which caches one directory listing, and adds the
 * entry to files and size.
 */
import com.sshtools.sftp.SftpFile;
import com.sshtools.sftp.SftpSubsystemChannel;
import com.sshtools.ssh.SshClient;
import com.sshtools.sftp.SftpClient;

import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

/**
 * Counts the files that pass the filter and adds up their byte size in a remote tree; the totals
 * are complete once the constructor returns.
 */
class SFtpListRemDirTree implements Observer
{
    static ResourceBundle messages = Globals.messages;
    String localDir, remoteDir, fileFilter, appendToFilename, listStyle;
    boolean updateStatus;
    int files;
    /**
     * Running total in bytes; a long, so totals above the int range still fit.
     */
    long size;

    SshClient sshClient;
    SftpClient sftp;
    SftpSubsystemChannel sftpChannel;
    SftpFile[] cacheDirListing;
    /**
     * Starts as a name that differs from the first directory walked, so the first lookup always
     * reads a listing.
     */
    String cacheDirName = "initialInvalidDirectoryName";

    /**
     * All the counting happens here: the walk is synchronous, so files and size hold the final
     * totals when the constructor returns. subDirs controls whether the walk descends below
     * remoteDir.
     */
    SFtpListRemDirTree(SftpClient sftpClient, String localDir, String remoteDir, String fileFilter, String appendToFilename, boolean subDirs, boolean updateStatus, String listStyle)
    {
        this.fileFilter = fileFilter;
        this.updateStatus = updateStatus;
        this.appendToFilename = appendToFilename;
        this.localDir = localDir;
        this.remoteDir = remoteDir;
        files = 0;
        size = 0;
        sftp = sftpClient;
        this.listStyle = listStyle;

        try
        {
            SFtpFileWalker fileWalker = new SFtpFileWalker();
            fileWalker.addObserver(this);
            fileWalker.walk(remoteDir, subDirs, sftp);
        }
        catch (Exception err)
        {
            Log.debug(err);
            String eoo = err.getLocalizedMessage();
            Log.log(Log.outputLogFile, eoo);
        }
    }

    /**
     * Skips directories and names rejected by fileFilter. Example: passing files of 100 and 250
     * bytes give files 2 and size 350. If getSFtpFile returns null, the call throws, the catch
     * logs it, and the file is left out of both totals.
     */
    public void update(Observable obj, Object o)
    {
        try
        {
            StringTokenizer itd = new StringTokenizer(o.toString(), ",");

            String dirName = (String) itd.nextToken();
            String attachmentName = (String) itd.nextToken();

            SftpFile sFtpFile = getSFtpFile(dirName, attachmentName);

            if(sFtpFile.isDirectory())
                return;
            if(!FilenameFilter.accept(attachmentName, fileFilter))
                return;

            files++;
            size += (sFtpFile.getAttributes()).getSize().longValue();
        }

        catch (Exception err)
        {
            Log.debug(err);
            String eoo = err.getLocalizedMessage();
            Log.log(Log.outputLogFile, eoo);
        }
    }


    /**
     * Uses the same single-directory cache as SFtpGetDirTree.getftpFile, but lists through
     * SSH2MethodsEngine.getRemoteDirList on an SftpFile built from the path. Returns null, after
     * logging, when the name is not in the listing or the listing fails.
     */
    public SftpFile getSFtpFile(String dirName, String attachmentName)
    {
        try
        {
            SftpFile[] sftpFile;

            if (dirName.equals(cacheDirName))
                sftpFile = cacheDirListing;
            else
            {
                SftpFile dirst = new SftpFile(dirName, null);
                sftpFile = SSH2MethodsEngine.getRemoteDirList(sftp, dirst);
                cacheDirListing = sftpFile;
                cacheDirName = dirName;
            }

            for (int i = 0; i < sftpFile.length; i++)
            {
                if(sftpFile[i].getFilename().equals(attachmentName))
                    return sftpFile[i];
            }
        }
        catch(Exception err)
        {
            Log.debug(err);
            String eoo = err.getLocalizedMessage();
            Log.log(Log.outputLogFile, eoo);
        }

        Log.log(Log.outputLogFile, "No file information available for: " + attachmentName);
        return null;
    }





}
