import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.ResourceBundle;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//<P><strong>Text search task</strong>
//<br>This task searches one or more text files for a predetermined text.  The
//"source directory" parm is the directory where the text files are which you
//want to search.  The file filter parm controls which files in this directory to search.
//<p>Search terms(s): The text to search for.  If searching for more than one term, separate 
//the terms with the character in the "Separator" field.
//<p>The "Number of lines before and after a find" field allows you to capture 
//some context-related information before and after the text is found in a line.  
//The default is 0 which means only the line which has the search term will be written to the 
//results file.  If value > 0, then lines immediately before and after the line 
//where the search term is found will be included in the results file.
//<p>The "Case sensitive search" field is self-explanatory.
//<p>The "Output results to directory" parm sets the path where the results file will be saved.
//<p>The "Results filename" field is an optional filename parameter which will be given 
//to the results file.  If left blank, then the task title will be 
//used as the filename instead.
//<p>The "Append to filename" field is passed on to AppendFilenameCode to adjust the 
//results filename.
//<p>If "Replace found search term(s) with replace term(s)" field is checked, 
//then the word or term that is found 
//will be replaced with the replace terms in the file(s) that were searched. 
//The replace terms are separated with the character in the "Separator" field.
//<p>Set the field "Include directories in list of files that can be searched" 
//to allow directories to be read when searching for files.
//<p><b>Task return codes:  -100 if a search term was found.  0 if nothing was found.
//Returns 100 if task data is invalid.  1 to 5 for other failures.</b>
public class TextSearchTask extends Thread 
{
     static ResourceBundle messages = Globals.messages;
     String header;
     String taskTitle;
     String taskType;
     String sourceDir;
     String resultsDir;
     String fileFilter;
     String sep;
     String searchTerm;
     String replaceTerm;
     String resultsOutputFile;
     String foundFiles;
     String resultsFile;
	 String appendToFilename = "None";
     String caseSensitive;
     String includeDirs;
     String replace;
     File taskLogFile;
     File[] fileList;
     int numSurround;
     int filesSearched;
     int totalFound;
     int totalFilesFoundIn;
     int totalTermsFound;
     int lastLineNum;
	 boolean searchTermFound;
     boolean foundInFile;
     String[] par;
     int exitCode = 0;
     
     public void run()
     {
          TextSearchTask(par);
     }
     //=================================
     TextSearchTask(String[] taskParameters)
     {
          par = taskParameters;
     }
   //=================================
     int TextSearchTask(String[] tParms)
     {
          exitCode = 0;
          numSurround = 0;
          caseSensitive = "false";
          replace = "false";
          includeDirs = "false";
          foundFiles = "";
          taskType = messages.getString("textSearchTask");
          taskTitle = tParms[0];
          header = new String(taskType + " - " + taskTitle + " - ");
          // Each task title gets its own log file under TaskLogs, so two tasks with the same title
          // share one log.
          taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
          // Only 100 stops the task here; loadTaskData returns either 0 or 100.
          if ((exitCode = loadTaskData(tParms)) == 100)
          {
               return exitCode;
          }
          exitCode = TextSearchFiles();
          return exitCode;
     }
     //=================================
     int loadTaskData(String[] params)
     {
     	try
         {
     		// Any missing index or a non-numeric params[5] throws and is reported as 100, so every
     		// one of params[1] to params[12] must be present.
     		sourceDir = params[1];
			fileFilter = GetVariables.parseVariables(params[2]);
            searchTerm = GetVariables.parseVariables(params[3]);
            sep = params[4];
            numSurround = Integer.parseInt(params[5]);
            caseSensitive = params[6];
            resultsDir = params[7];
            resultsFile = GetVariables.parseVariables(params[8]);
            // An empty results filename falls back to the task title, which is set before this
            // method runs.
            if (resultsFile.equals(""))
            {
                resultsFile = taskTitle;
            }
            appendToFilename = GetVariables.parseVariables(params[9]);
            replace = params[10];
            replaceTerm = params[11];
            includeDirs = params[12];
            return 0;
         }
         catch (Exception e) 
         {
			// The exception is only sent to the debug log; the caller sees nothing but the code
			// 100.
			Log.debug(e);
			return 100;
         }
     }
	//=================================
     void logResponseData(String response)
     {
          // Each message goes to both the shared output log and this task's own log file.
          Log.log(Log.outputLogFile, response);
          Log.log(taskLogFile, response);
     }
     //=================================
     int TextSearchFiles()
     {
          try
          {
               // The results file is created and emptied before the source directory is checked,
               // so return code 3 still leaves an empty results file behind.
               if ((exitCode = createResultsFile()) != 0)
               {
                    return exitCode;
               }
               File dir = new File(sourceDir);
               if (!dir.isDirectory())    // check source directory
               {
                    return 3;
               }
               //clear file names that a previous search may have set
               String filenamesVariable = taskTitle + "::Filenames";
               // Clears the list from an earlier run of this task, so a run that finds nothing
               // publishes an empty list.
               UtilityMethods.setDynamicVariable(filenamesVariable , "");
               // Any value of includeDirs other than "true" (ignoring case) turns into false.
               fileList = UtilityMethods.listFiles(dir, new Boolean(includeDirs));
               filesSearched = 0;
               totalFound = 0;
               totalFilesFoundIn = 0;
               totalTermsFound = 0;
               // This is a starting value, not a real line number. If no term is found it is
               // published unchanged.
               lastLineNum = 1000000;
               for (int i=0; i<fileList.length; i++) // extract text from each file
               {
                    // Directories can be in the list when includeDirs is true, but only regular
                    // files are searched.
                    if (fileList[i].isFile())
                    {
						if (FilenameFilter.accept(fileList[i].getName(), fileFilter))
                        {
         				    filesSearched++;
                            foundInFile = false;
                            String textifiedFile = fileList[i].getPath();
                            logResponseData("Searching File: " + textifiedFile);
                            // The terms are split again for every file. The results do not change,
                            // so moving this above the loop would not change behaviour.
                            ArrayList terms = UtilityMethods.getTokens(searchTerm, sep);
                            // When replace is on, each search term is paired with the replace term
                            // at the same index. A shorter replace list throws inside the loop and
                            // the task returns 1.
                            ArrayList rterms = UtilityMethods.getTokens(replaceTerm, sep);
                            for (int j=0; j<terms.size(); j++)
                            {
                       			String st = terms.get(j).toString();
                                String rt = "";
                            	if (replace.equals("true"))
                            	{
                       				rt = rterms.get(j).toString();
                            	}
                            	// The file is read again for each term because outputSearchData
                            	// may have rewritten it. A later term then sees the replacements
                            	// made for an earlier term.
                            	ArrayList textLinesInFile = getTextLines(textifiedFile);
                                if (textLinesInFile == null)
                                {
                                    // A file that cannot be read stops the whole task. Files later
                                    // in the list are not searched and no summary is written.
                                    return 4;
                                }
                                if (outputSearchData(st, replace, rt, textifiedFile, textLinesInFile) == 5)
                                {
                                    return 5;
                                }
                                // searchTermFound is set by outputSearchData for this term only,
                                // so totalTermsFound counts matching (file, term) pairs, not
                                // single hits.
                                if (searchTermFound)
                                {
                                    foundInFile = true;
                                    totalTermsFound += 1;
                                    if (foundFiles.length() == 0)
                                    {
                                        // The entries have the form #name and are joined with ^. A
                                        // file name is added once for every term found in it, so
                                        // the same name can appear more than once.
                                        foundFiles = "#" + new File(textifiedFile).getName();
                                    }
                                    else
                                    {
                                        foundFiles += "^" + "#" + new File(textifiedFile).getName();
                                    }
                                }
                            }
                            // Counted once per file, however many terms matched.
                            if (foundInFile)
                            {
                                totalFilesFoundIn += 1;
                            }
  						}
                    }
               }
               String line = Globals.line;
               String results = "Text search summary:" + line + 
               					"Total files searched = " + Integer.toString(filesSearched) + line + 
	               				"Total number of files search term(s) were found = " + Integer.toString(totalFilesFoundIn) + line +
		          				"Total number of times search term(s) were found = " + Integer.toString(totalFound) + line + 
						        "Total number of search term(s) found = " + Integer.toString(totalTermsFound) + line +
						        "Last line number where a search term was found = " + Integer.toString(lastLineNum) + line +
					    	    "Results file = " + resultsOutputFile;

               // The summary is written only when every file was processed; the early returns 3, 4
               // and 5 skip it and the dynamic variables below.
               logResponseData(results); 
               UtilityMethods.setDynamicVariable(taskTitle + "::FilesSearched", Integer.toString(filesSearched));
               UtilityMethods.setDynamicVariable(taskTitle + "::FilesFound", Integer.toString(totalFilesFoundIn));
               UtilityMethods.setDynamicVariable(taskTitle + "::TotalTermsFound", Integer.toString(totalTermsFound));
               UtilityMethods.setDynamicVariable(taskTitle + "::TotalFound", Integer.toString(totalFound));
               UtilityMethods.setDynamicVariable(taskTitle + "::ResultsFile", resultsOutputFile);
               UtilityMethods.setDynamicVariable(taskTitle + "::LastLineNumber", Integer.toString(lastLineNum));
               UtilityMethods.setDynamicVariable(taskTitle + "::Filenames", foundFiles);
          }
          catch (Exception e) 
          {
             Log.debug(e);
               logResponseData(e.getLocalizedMessage());
               return 1;
          }
          // exitCode is -100 if any line matched in any file, otherwise 0.
          return exitCode;
     }
     //=================================
     int createResultsFile()
     {
          try
          {
                File dir = new File(resultsDir);
                if (!dir.isDirectory())          // check results directory
                {
                     return 2;
                }
				// The suffix is applied on every run. The new name is stored back in resultsFile,
				// so running the same instance again would apply it a second time.
				resultsFile = AppendFilenameCode.appendToFilename(resultsFile, appendToFilename);
                resultsOutputFile = resultsDir + File.separator + resultsFile;
                File f = new File(resultsOutputFile);
                // Deleting and recreating the file gives each run an empty results file;
                // outputSearchData then appends to it.
                f.delete();                      // prepare the output file
                f.createNewFile();
          }
          catch (Exception e) 
          {
             Log.debug(e);
               logResponseData(e.getLocalizedMessage());
               return 1;
          }
          return 0;
     }
     //=================================
     ArrayList getTextLines(String fileName)
     {
     	// Line terminators are removed by readLine, and Globals.line is added back when the file
     	// is rewritten.
     	ArrayList textLinesArray = new ArrayList();
          try
          {    
               BufferedReader reader = new BufferedReader(new FileReader(fileName));
               String line;
               while ((line = reader.readLine()) != null)
               {
					textLinesArray.add(line);
               }
               reader.close();
               return textLinesArray;
          }
          catch (Exception e) 
          {
             Log.debug(e);
               logResponseData(e.getLocalizedMessage());
               // null tells the caller that the file could not be read; an empty file returns an
               // empty list.
               return null;
          }
     }
     //=================================
     int outputSearchData(String st, String replace, String rt, String textifiedFile, ArrayList textLinesInFile)
     {
     	int i, k;
        String line = Globals.line;
        int numLines = textLinesInFile.size();
        // Reset for each call, so the value only reflects the term passed in.
        searchTermFound = false;
        try
        {
            // Opened in append mode so that results for all files and terms build up in the single
            // file created by createResultsFile.
            BufferedWriter resultsFileOut = new BufferedWriter(new FileWriter(resultsOutputFile, true));
            for (i=0; i<textLinesInFile.size(); i++)
            {
                String textline = (String)textLinesInFile.get(i);
                String terms = st;
                // For a case-insensitive search both the line and the term are lowercased. Only
                // this copy is changed; the stored line keeps its case.
                if (caseSensitive.equals("false"))
                {
                    textline = textline.toLowerCase();
                    terms = terms.toLowerCase();
                 }
                 if (textline.indexOf(terms) > -1)
                 {
                    totalFound += 1;
					searchTermFound = true;
                    // lastLineNum is 1-based and is overwritten on every hit, so it ends up
                    // holding the last match of the last file and term searched.
                    lastLineNum = i + 1;
                    // The line number in this message is the 0-based index i.
                    String foundLine = "Found '" + terms + "' at line " + Integer.toString(i) + "  in " + textifiedFile;
                    String hdr = line + "***********************************" + line + foundLine + line +
                                     "***********************************" + line;
                    resultsFileOut.write(hdr);
                                     
                    logResponseData(foundLine);
                    // Any single hit sets the task result to -100; later calls return this same
                    // value.
                    exitCode = -100;
                    if (numSurround == 0)
                    {
                        // Reload the line so its original case is written, not the lowercased copy
                        // used for matching.
                        textline = (String)textLinesInFile.get(i);
                        resultsFileOut.write(textline + line);
                    }
                    else
                    {
                        // The window is clamped to the list bounds. For example, with numSurround
                        // 2 and a hit at index 1, start becomes 0 and stop (exclusive) becomes 4.
                        int start = i - numSurround;
                        int stop = i + numSurround + 1;
                        if (start < 0)
                        {
                            start = 0;
                        }
                        if (stop > numLines)
                        {
                            stop = numLines;
                        }
                        for (k=start; k<stop; k++)
                        {
                            textline = (String)textLinesInFile.get(k);
                            resultsFileOut.write(textline + line);
                        }
                    }
                    if (replace.equals("true")) 
                    {
                      // The replacement is made on the stored line, so context lines written later
                      // for following hits show the replaced text.
                      // An empty term (e.g. after a trailing separator) is left to replaceString,
                      // which leaves the line unchanged; the pattern would match between every
                      // character.
                      if (caseSensitive.equals("false") && terms.length() > 0)
                      {
                          textline = Pattern.compile(Pattern.quote(terms), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE)
                                     .matcher((String)textLinesInFile.get(i)).replaceAll(Matcher.quoteReplacement(rt));
                      }
                      else
                      {
                          textline = UtilityMethods.replaceString((String)textLinesInFile.get(i), terms, rt);
                      }
                      textLinesInFile.set(i, textline);
                    }
                 }
            }        
            resultsFileOut.close();
            // The source file is overwritten with every line, changed or not. This happens even
            // when nothing matched.
            if (replace.equals("true")) 
            {
               BufferedWriter textFileOut = new BufferedWriter(new FileWriter(textifiedFile, false));
               for (i=0; i<textLinesInFile.size(); i++)
               {
                    textFileOut.write((String)textLinesInFile.get(i) + Globals.line);
               }
               textFileOut.close();
            }
        }
        catch (Exception e) 
        {
             Log.debug(e);
             logResponseData(e.getLocalizedMessage());
             // Any write failure returns 5, and the caller then stops the whole task.
             return 5;
        }
        return exitCode;
     }
}
//====================================
