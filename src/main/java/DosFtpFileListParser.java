/*
 * Turns the lines of a DOS-style FTP directory listing into FTPFile objects for Commons Net's
 * FTPFileListParser interface. The encoding overload ignores its argument and reads with the
 * platform default charset. Each line is split on spaces into date, time, a size-or-directory
 * token and a name, giving one entry per line. Any parse failure on any line is logged and the
 * call returns null instead of a partial array.
 */
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPFileListParser;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.StringTokenizer;

public class DosFtpFileListParser implements FTPFileListParser {

	public FTPFile[] parseFileList(InputStream stream, String encoding) {
		return parseFileList(stream);
	}

	public FTPFile[] parseFileList(InputStream stream) {

		try {

			String curLine;

			/* Create a BufferedReader from the input stream so we can read in */
			/* each line. Add each line to our list */
			/******************************************************************/

			BufferedReader br = new BufferedReader(new InputStreamReader(stream));

			ArrayList fileTextList = new ArrayList();

			while ((curLine = br.readLine()) != null) {
				fileTextList.add(curLine);
			}

			br.close();

			// One entry per line, so every line must parse; a blank or short line makes nextToken
			// throw and the whole result becomes null.
			FTPFile[] ftpFileList = new FTPFile[fileTextList.size()];

			/* Loop through our list and parse each file */
			/********************************************/

			for (int i = 0; i < fileTextList.size(); i++) {

				String text = fileTextList.get(i).toString();

				FTPFile file = new FTPFile();

				StringTokenizer tokenizer = new StringTokenizer(text, " ");

				String dateStr = tokenizer.nextToken();
				String timeStr = tokenizer.nextToken();
				String dir = tokenizer.nextToken().toLowerCase();
				String name = tokenizer.nextToken();

				// Remaining tokens are rejoined with single spaces, so runs of spaces inside a
				// name shrink to one.
				while (tokenizer.hasMoreTokens()) {
					name = name + " " + tokenizer.nextToken();
				}

				StringTokenizer dateTokenizer = new StringTokenizer(dateStr, "-");

				Calendar time = Calendar.getInstance();

				// The date is month-day-year split on hyphens; the month is lowered by one because
				// Calendar months start at zero.
				time.set(Calendar.MONTH, Integer.parseInt(dateTokenizer.nextToken()) - 1);
				time.set(Calendar.DATE, Integer.parseInt(dateTokenizer.nextToken()));

				int tempYear = Integer.parseInt(dateTokenizer.nextToken());
				int year = 0;
				// Two-digit year window: 76 to 99 become 1976 to 1999, and 0 to 75 become 2000 to
				// 2075, e.g. "03" gives 2003.
				if (tempYear > 75) {
					year = 1900 + tempYear;
				} else {
					year = 2000 + tempYear;
				}
				time.set(Calendar.YEAR, year);

				StringTokenizer timeTokenizer = new StringTokenizer(timeStr, ":");

				// 12 o'clock maps to hour 0 of the AM/PM half
				time.set(Calendar.HOUR, Integer.parseInt(timeTokenizer.nextToken()) % 12);
				String tempStr = timeTokenizer.nextToken();
				// The second time token carries the minutes and the marker together, e.g.
				// "10:45PM" gives hour 10, minute 45 and PM.
				time.set(Calendar.MINUTE, Integer.parseInt(tempStr.substring(0, 2)));
				time.set(Calendar.SECOND, 0);

				if (tempStr.substring(2, 4).equalsIgnoreCase("am")) {
					time.set(Calendar.AM_PM, 0); // set to AM
				} else if (tempStr.substring(2, 4).equalsIgnoreCase("pm")) {
					time.set(Calendar.AM_PM, 1); // set to PM
				} else {
					// Without a marker, AM_PM keeps the value from the current time that
					// Calendar.getInstance started with.
					Log.log(
						Log.outputLogFile,
						"invalid or no am/pm information specified by ftp server");
				}

				file.setTimestamp(time);

				// The lowercased third token is checked for "dir", e.g. "<DIR>"; any other value
				// must be a plain byte count or parseLong throws.
				int type = dir.indexOf("dir");
				if (type > -1) {
					file.setType(FTPFile.DIRECTORY_TYPE);
				} // end if (type > -1) 
				else {
					file.setType(FTPFile.FILE_TYPE);
					file.setSize(Long.parseLong(dir));
				} // end else

				file.setName(name);
				ftpFileList[i] = file;
			} //end for (int i = 0; i < fileTextList.size(); i++)

			return ftpFileList;

		} //end try
		catch (Exception e) {
			Log.debug(e);
		}

		return null;

	} //end parseFileList()

}
