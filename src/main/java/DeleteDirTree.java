/*
 * Deletes files under a start directory that pass a name filter and an optional date test, and can
 * also prune folders left empty. The constructor runs the first walk at once: a FileWalker reports
 * each visited File to update, which in mode 0 deletes matching files and counts them.
 * deleteEmptyFolders switches mode to 1 and walks again, so update instead removes empty folders
 * upward toward the start directory. Result lines collect in message, and outputData writes them
 * to the output log and the task log.
 */
import java.io.File;
import java.util.Observable;
import java.util.Observer;
import java.util.ResourceBundle;

class DeleteDirTree implements Observer {
	static ResourceBundle messages = Globals.messages;
	String fileFilter, sourceDir, fileDateCrit1, fileDateCrit2, fileDateCheck, includeDirs, deleteEmpty;
    String fileDateValue;
	StringBuffer message = new StringBuffer();
	String line = Globals.line;
	/**
	 * Counts of files seen, files passing the filter, files passing the date test and files
	 * actually deleted. Only mode 0 changes them.
	 */
	int totalFiles = 0, passFileFilter = 0, passDateCheck = 0, filesDeleted = 0;
	File taskLogFile;
	// 0 = deleting matching files, 1 = removing empty folders
	int mode = 0;

	DeleteDirTree(String sourceDirIn, String fileFilterIn, String fileDateCheckIn, String fileDateCrit1In, String fileDateValueIn, String fileDateCrit2In, String includeDirsIn, 
			      String deleteEmptyIn, File taskLogFile) {
		sourceDir = sourceDirIn;
		fileFilter = fileFilterIn;
		fileDateCheck = fileDateCheckIn;
		fileDateCrit1 = fileDateCrit1In;
		fileDateCrit2 = fileDateCrit2In;
        fileDateValue = fileDateValueIn;
        
		includeDirs = includeDirsIn;
		deleteEmpty = deleteEmptyIn;
		this.taskLogFile = taskLogFile;
		try {
			FileWalker fileWalker = new FileWalker();
			fileWalker.addObserver(this);
			boolean incDirs = false;
			// Only the exact string "true" enables including directories in the walk.
			if(includeDirs.equals("true")) incDirs = true;
			fileWalker.walk(new File(sourceDir), new File(sourceDir), incDirs);
		} catch (Exception e) {
			Log.debug(e);
			 String savemsg = e.getLocalizedMessage();		
			 Log.log(Log.outputLogFile, savemsg);	
		}
	}
	
	// ------------------------------------------------------------
	void deleteEmptyFolders() {
		mode = 1;
		try {
			FileWalker fileWalker = new FileWalker();
			fileWalker.addObserver(this);
			boolean incDirs = false;
			if(includeDirs.equals("true")) incDirs = true;
			fileWalker.walk(new File(sourceDir), new File(sourceDir), incDirs);
		} catch (Exception e) {
			Log.debug(e);
			String savemsg = e.getLocalizedMessage();		
			Log.log(Log.outputLogFile, savemsg);	
		}
	}

	/*
	 * The File object is passed to this method by the FileWalker walk
	 * implementation.
	 */
	// ------------------------------------------------------------
	public void update(Observable obs, Object obj) {
		File fodir = (File) obj;
		
		try {
			// In mode 0, directories are skipped. In mode 1, every visited entry takes this
			// branch, and it does nothing unless deleteEmpty is "true".
			if (fodir.isDirectory() || mode != 0) {
				if(!deleteEmpty.equals("true")) return;
				if(mode == 0) return;
				if(fodir.equals(new File(sourceDir))) {
					return;
				}
				// Climbs from the entry toward the start directory, deleting each empty folder. It
				// stops at the first non-empty folder, a failed delete, or the start directory.
				// For example, with root/a/b where b is empty and a holds only b, visiting b
				// deletes b, then a, then stops at root.
				File fd = fodir;
				File ptr = fd.getParentFile();
				while(ptr != null) {
					if(fd.equals(new File(sourceDir))) {
						return;
					}
					String[] list = fd.list();
					String path = fd.getPath(); 
					// A file (list is null) is no empty folder: nothing to prune from it.
					if(list != null && list.length == 0) {
						message.append("Deleting empty folder: " + path + line);
						if (!fd.delete()) {
							message.append("Failed to delete folder: " + path + line);
							return;
						}
					}
					else return;
					
					fd = ptr;
					ptr = ptr.getParentFile();
				}
				return;
			}
			totalFiles++;
			String fileName = fodir.getName();
			String filePath = fodir.getParentFile().getPath();
			if (!FilenameFilter.accept(fileName, fileFilter))
				return;
			passFileFilter++;
			if (fileDateCheck.equals("true")) {
				if (!UtilityMethods.acceptDate(new File(new StringBuffer().append(filePath).append(File.separator).append(fileName).toString()), fileDateCrit1, fileDateValue, fileDateCrit2))
					return;
			}
			passDateCheck++;
			String responseFile = new StringBuffer().append(filePath).append(File.separator).append(fileName).toString();
			if (deleteFile(responseFile)) {
				filesDeleted++;
				message.append(new StringBuffer().append((String) messages.getString("delete_Pass")).append(responseFile).append(line).toString());
			} else {
				message.append(new StringBuffer().append((String) messages.getString("delete_Fail")).append(responseFile).append(line).toString());
			}
			// Flushes once the buffer passes 5000 characters, so large runs are written in chunks.
			// Lines from mode 1 are written only when outputData is called.
			if (message.length() > 5000) {
				outputData();
			}
		}
		catch (Exception e) {
			Log.debug(e);
			 String savemsg = e.getLocalizedMessage();		
			 Log.log(Log.outputLogFile, savemsg);	
		}
	}

	// ------------------------------------------------------------
	public void outputData() {
		try {
			String msg = message.toString();
			Log.log(Log.outputLogFile, msg);
			Log.log(taskLogFile, msg);
			// Clearing the buffer after writing keeps the next flush from repeating lines.
			message.delete(0, message.length());
		} catch (Exception e) {
			Log.debug(e);
		}
	}

	// ------------------------------------------------------------
	public boolean deleteFile(String path) {
		try {
			File f = new File(path);
			// Returns the result of File.delete. An exception, such as a security error, also
			// counts as a failure.
			return f.delete();
		}
		catch(Exception e) {
			Log.debug(e);
			return false;
		}
	}
}
