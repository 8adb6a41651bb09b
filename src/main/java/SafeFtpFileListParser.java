import org.apache.commons.net.ftp.FTPFile;

import java.util.Calendar;

/**
 * This class safely parses a list of files returned from a DIR of an FTP site
 * If the files are listed in a particular way that the  FtpFileParser cannot handle
 * This method will still create usable names for them
 *
 */
public class SafeFtpFileListParser {
    
    /**
     * No listing format is parsed. Every name becomes a regular file of size 1 stamped with the
     * current time. A null array ends in the catch and returns null.
     */
    public static FTPFile[] parseFileList(String filenames[]){
        try{
            FTPFile files[]=new FTPFile[filenames.length];            
            for(int i=0;i<filenames.length;i++){
                FTPFile file=new FTPFile(); 
                file.setTimestamp(Calendar.getInstance());               
                file.setType(FTPFile.FILE_TYPE);
                file.setSize(1);
                file.setName(filenames[i]);
                files[i]=file;
            }//end for each item in array
            return files; 
        }//end try
        catch(Exception e){
            Log.debug(e);
            return null;            
        }//end catch
    }//end parseFileList
}//end SafeFtpFileListParser
