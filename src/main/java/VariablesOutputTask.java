import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Background task that writes one variable's value into a file at positions chosen by the filing
 * option.
 */
public class VariablesOutputTask extends Thread {


	/*
	 * VARIABLES
	 */
	static ResourceBundle messages = Globals.messages;
	String header, taskTitle, taskType, optionValue, variableName, filePath, filingOption, addSepBefore, addSepAfter, addSepBeforeText, addSepAfterText;
	File taskLogFile;
	String[] par;
	int exitCode = 0;


	/*
	 * METHODS
	 */
	//run() is used to start the thread
	public void run() {VariablesOutputTask(par);}


	//used by threaded task to pass in the task parameters
	VariablesOutputTask(String[] par) {
		this.par = par;
	}


	/**
	 * Layout of par: 0 title, 1 variable, 2 path, 3 filing option, 4 option value, 5/6
	 * add-separator flags, 7/8 separator texts. Returns 100 when loading fails.
	 */
	int VariablesOutputTask(String[] par) {

		exitCode = 0;
		taskType = messages.getString("variablesOutputTask");
		taskTitle = par[0];
		header = taskType + " - " + taskTitle + " - ";
		// Each task also gets its own log file, named after its title, under TaskLogs.
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);

		//read in the task info
		exitCode = loadTaskData(par);
		// 100 means the parameters could not be read, so the file is left untouched.
		if (exitCode == 100) {return exitCode;}
		exitCode = outputVariable();

		return exitCode;
	}



	int loadTaskData(String[] par) {

		try {
			variableName = par[1];
			//insert variables and update on the actual string(s)
			filePath = GetVariables.parseVariables(par[2]);
			filingOption = par[3];
			//insert variables and update on the actual string(s)
			optionValue = GetVariables.parseVariables(par[4]);
			addSepBefore = par[5];
			addSepAfter = par[6];
			addSepBeforeText = par[7];
			addSepAfterText = par[8];
			// Maps the separator keywords to real text. "line" becomes Globals.line, so a stored
			// "line" entry writes a line break.
			if (addSepBeforeText.equals("line")) {addSepBeforeText = Globals.line;}
			if (addSepBeforeText.equals("space")) {addSepBeforeText = " ";}
			if (addSepBeforeText.equals("tab")) {addSepBeforeText = "\t";}
			if (addSepAfterText.equals("line")) {addSepAfterText = Globals.line;}
			if (addSepAfterText.equals("space")) {addSepAfterText = " ";}
			if (addSepAfterText.equals("tab")) {addSepAfterText = "\t";}

			return 0;

		} catch (Exception ex) {Log.debug(ex); return 100;}
	}



	void logResponseData(String message) {
		message = header + message;
		Log.log(Log.outputLogFile, message);
		Log.log(taskLogFile, message);
	}




	int outputVariable() {

		try {
			//get variable Value
			if (variableName.indexOf("$%") == -1) {variableName = "$%" + variableName + "%$";}
			String variableValue = GetVariables.parseVariables(variableName);
			logResponseData("variable = " + variableName +  " , value = " + variableValue);
			if (variableValue == null) {return 2;}  //error, result of expression should have been not null
			File writeFile = new File(filePath);
			ArrayList rows = getInsertLines(writeFile);

			if (rows.size() > 0) {
				logResponseData("Number of times variable value will be inserted = " + Integer.toString(rows.size()));
				return insertVariable(variableValue, rows, writeFile);
			} else {
				logResponseData("Search string was not found in file.  Variable will not be inserted into file");
				// Zero matches still counts as success (0).
				return 0;  //a search string that is not found does not constitute failure, it simply resolves to a NO
			}


		} catch (Exception ex) {
			Log.debug(ex);
			logResponseData(ex.getLocalizedMessage());
			return 1;
		}
	}



	/**
	 * Returns 0-based line indexes to insert at, or an empty list when there is no match.
	 * "Contain" options insert a whole line; "String" options later rewrite the matched line
	 * itself.
	 */
	ArrayList getInsertLines(File writeFile) {

		ArrayList rows = new ArrayList();

		try {
			String row = "";

			//create new file, if necessary
			if (filingOption.equals(messages.getString("createNewFile"))) {
				// createNewFile empties the file, and its single insertion point is line 0.
				writeFile.delete();
				writeFile.createNewFile();
				rows.add("0");
				return rows;
			}

			if (!writeFile.isFile()) {
				logResponseData("invalid local file: " + filePath);
				return null;  //return null if file doesn't exist
			}

			//read in the local file
			BufferedReader in = new BufferedReader(new FileReader(writeFile));
			ArrayList localFile = new ArrayList();

			while ((row=in.readLine()) != null) {
				localFile.add(row);
			}
			in.close();
			int numRows = localFile.size();

			if (filingOption.equals(messages.getString("insertStart"))) {
				rows.add("0");
				return rows;
			}

			if (filingOption.equals(messages.getString("appendEnd"))) {
				// Appending means inserting at index numRows, one past the last line. For a
				// 10-line file this is 10.
				rows.add(Integer.toString(numRows));
				return rows;
			}

			if (filingOption.equals(messages.getString("insertLineNum"))) {
				// The line number is taken from the option value as typed. insertVariable parses
				// it as an int.
				rows.add(optionValue);
				return rows;
			}

			if (filingOption.equals(messages.getString("beforeFirstContain")) || filingOption.equals(messages.getString("beforeFirstString"))) {
				int firstFound = -1;

				for (int i=0; i<numRows; i++) {
					int pos = localFile.get(i).toString().indexOf(optionValue);
					if (pos > -1) {
						firstFound = i;
						rows.add(Integer.toString(i));
						break;
					}
				}
				return rows;
			}

			if (filingOption.equals(messages.getString("afterFirstContain")) || filingOption.equals(messages.getString("afterFirstString"))) {
				int firstFound = -1;

				for (int i=0; i<numRows; i++) {
					int pos = localFile.get(i).toString().indexOf(optionValue);
					if (pos > -1) {
						firstFound = i;
						break;
					}
				}

				//if found, insert after the matching line for the line based option


				if (firstFound > -1) {
					// Only the line-based option moves past the match. A match on index 3 inserts
					// a new line at 4, while the string option stays on 3 to edit that line.
					if (filingOption.equals(messages.getString("afterFirstContain"))) {firstFound ++;}
					rows.add(Integer.toString(firstFound));
					return  rows;
				} else {
					return  rows;
				}
			}

			if (filingOption.equals(messages.getString("beforeLastContain")) || filingOption.equals(messages.getString("beforeLastString"))) {
				int lastFound = -1;
				int pos;

				for (int i=0; i<numRows; i++) {
					pos = localFile.get(i).toString().indexOf(optionValue);
					if (pos > -1) lastFound = i;
				}

				if (lastFound > -1) {
					rows.add(Integer.toString(lastFound));
					return rows;
				} else {
					return rows;
				}
			}

			if (filingOption.equals(messages.getString("afterLastContain")) || filingOption.equals(messages.getString("afterLastString"))) {
				int lastFound = -1;
				int pos;

				for (int i=0; i<numRows; i++) {
					pos = localFile.get(i).toString().indexOf(optionValue);
					if (pos > -1) {lastFound = i;}
				}

				if (lastFound > -1) {
					// Same shift as the first-match case, applied to the last matching line.
					if (filingOption.equals(messages.getString("afterLastContain"))) {lastFound ++;}
					rows.add(Integer.toString(lastFound));
				}

				return rows;
			}

			return rows; //if none of the filing options were found

		} catch (Exception ex) {
			Log.debug(ex);
			logResponseData(ex.getLocalizedMessage());
			return rows;
		}
	}



	/**
	 * Rewrites the whole file. It reads it into memory, inserts or edits the lines, then deletes
	 * the file and writes it again, ending each line with the platform separator.
	 */
	int insertVariable(String variableValue, ArrayList insertLines, File writeFile) {


		try {
			//read in the local file
			BufferedReader in = new BufferedReader(new FileReader(writeFile));
			ArrayList localFile = new ArrayList();
			String row = "";

			while ((row=in.readLine()) != null) {
				localFile.add(row);
			}
			in.close();

			//update the value of the string to be inserted adding any necessary separators
			for (int i=0; i<insertLines.size(); i++) {

				// Separators are added to variableValue itself, so each later entry in insertLines
				// gets them added again.
				if (addSepBefore.equals("true")) {
					variableValue = addSepBeforeText + variableValue;
				}

				if (addSepAfter.equals("true")) {
					variableValue = variableValue + addSepAfterText;
				}

				String insertedVariableValue = variableValue;
				int rowNum = Integer.parseInt(insertLines.get(i).toString());

				//if simple string search and replace, requires changes to the original line just read in from the local file
				if (filingOption.equals(messages.getString("beforeLastString")) || filingOption.equals(messages.getString("beforeFirstString")) || filingOption.equals(messages.getString("afterFirstString")) || filingOption.equals(messages.getString("afterLastString"))) {
					String line = localFile.get(rowNum).toString();

					//get original line and insert the variable value, keeping existing line before and after the search string
					int startPos = line.indexOf(optionValue);
					int endPos = startPos + optionValue.length();
					String firstPart = line.substring(0, startPos);
					String lastPart = line.substring(endPos);
					if (filingOption.equals(messages.getString("beforeLastString")) || filingOption.equals(messages.getString("beforeFirstString"))) {
						insertedVariableValue = firstPart + variableValue + optionValue + lastPart;
					} else {
						insertedVariableValue = firstPart + optionValue + variableValue + lastPart;
					}

					//remove the old row and add the new one
					localFile.remove(rowNum);
				}

				//insert the string in the temp local file
				localFile.add(rowNum, insertedVariableValue);
			}

			//delete the original file and re-write it using the array
			writeFile.delete();
			writeFile.createNewFile();
			BufferedWriter out = new BufferedWriter(new FileWriter(writeFile.getPath()));

			for (int i=0; i<localFile.size(); i++) {
				out.write(localFile.get(i).toString());
				out.newLine();
			}

			out.close();
			// On success this returns -100, not 0.
			return -100;


		} catch (Exception ex) {
			Log.debug(ex);
			logResponseData(ex.getLocalizedMessage());
			return 1;
		}
	}


}
