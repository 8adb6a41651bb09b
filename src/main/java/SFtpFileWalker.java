/*
 * Walks a remote SFTP directory tree and reports each regular file to the registered observers as
 * a "directory,filename" string. Notification is synchronous, so each observer's update has run
 * for every reported file before walk returns. A listing error is logged and ends only that
 * directory's walk; the parent level goes on with its remaining entries.
 */
import com.sshtools.sftp.SftpFile;
import com.sshtools.sftp.SftpClient;

import java.util.Observable;

class SFtpFileWalker extends Observable
{
    SftpClient sftpClient;

    public void walk(String path, boolean recursive, SftpClient sftpClientVal)
    {
        sftpClient = sftpClientVal;

        try
        {
            SftpFile[] sftpFiles = sftpClient.ls(path);

            for (int i = 0; i < sftpFiles.length; i++)
            {
                SftpFile sftpFile = sftpFiles[i];

                if (sftpFile.isDirectory() && recursive)
                {
                    // Skipping the self and parent entries keeps the recursion from looping. When
                    // recursive is false, directories fall into the else branch and are ignored
                    // because isFile is false.
                    if (sftpFile.getFilename().equals(".") == false && sftpFile.getFilename().equals("..") == false)
                        walk(path + "/" + sftpFile.getFilename(), recursive, sftpClient);
                }

                else
                {
                    if (sftpFile.isFile())
                    {
                        // The comma is the separator that observers split on to get the directory
                        // and the name back.
                        String tmpfile = path + "," + sftpFile.getFilename();
                        setChanged();
                        notifyObservers(tmpfile);
                    }
                }
            }

        }
        catch (Exception err)
        {
            Log.debug(err);
        }

    }
}
