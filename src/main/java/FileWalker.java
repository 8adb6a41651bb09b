import java.io.File;
import java.util.Observable;

/**
 * This Class walks a local directory structure using a recursive
 * algorithm from a root and notifies observers of each file and
 * directory found - see method walk
 */
class FileWalker extends Observable {

	/*
	 * Walks the directory, optionally recursing into sub directories, and notifies
	 * observers with the File of every entry.
	 */
	public void walk(File dir, File baseDir, boolean recurse) {
		// listFiles returns null for a non-directory or an I/O error; such a directory is logged
		// and skipped, and the walk of its siblings goes on.
		File[] files = dir.listFiles();
		if (files == null) {
			Log.log(Log.debugLogFile, "Directory can not be listed: " + dir.getPath());
			return;
		}
		for (int i = 0; i < files.length; i++) {
			// Observable clears its changed flag after each notification, so without this call
			// observers would hear nothing.
			setChanged();
			notifyObservers(files[i]);
			// A directory is reported before its contents.
			if (recurse && files[i].isDirectory())
				walk(files[i], baseDir, recurse);
		}
	}
}
