/*
 * Decides, after a task ends, whether a notification profile in the email notify properties file
 * matches the task and its exit code, and if so emails that profile's recipients. emailNotify
 * scans property names ending in _enableNotify and takes each prefix as a profile name. It then
 * checks the profile's task list with satisfyTaskCrit and its exit code rule with
 * satisfyExitCodeCrit. For the first profile that passes both, sendEmail reloads that file and the
 * server profiles file, builds the subject, body and attachment list, and hands them to
 * EmailApi.emailApi.
 */
import java.io.File;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;

public class EmailNotifyCode {

	/***************************************************************************************/
	/******************************* PUBLIC METHODS ****************************************/
	/***************************************************************************************/
	
	
	//***************************************************************************
	/**
	* This method sends a email notification.
	*/
	//***************************************************************************
	public static synchronized int emailNotify(
		String taskType,
		String taskTitle,
		int exitCode)
	{
	   try{
	      String profileName = "";
	      ArrayList taskList = new ArrayList();
	      String comparisonCrit = "";
	      String comparisonVal = "";
	      String sectionTitle = "";


	      // Every setting for a profile is keyed as profileName plus a suffix such as _taskList or
	      // _comparisonVal.
	      Properties p = UtilityMethods.loadProperties(Globals.emailNotifyFilePath, null);

	      // Profiles are visited in the Properties enumeration order, which is hash order rather
	      // than file order, so which match comes first is not fixed by the file layout.
	      Enumeration e = p.propertyNames();
	      while(e.hasMoreElements()){
	          String propName = (String)e.nextElement();
	          if(propName.endsWith("_enableNotify")){
	             // Strips the suffix, so a key "nightly_enableNotify" yields the profile name
	             // "nightly".
	             profileName = propName.substring(0, propName.length() - "_enableNotify".length());   
	             String propVal = p.getProperty(propName);
	             // Only the exact lowercase "true" enables a profile; "TRUE" or "yes" leaves it
	             // skipped.
	             if(propVal.equals("true")){
	                 String taskListCSV = p.getProperty(profileName + "_taskList");
	                 comparisonCrit = p.getProperty(profileName + "_comparisonCrit");
	                 comparisonVal = p.getProperty(profileName + "_comparisonVal");
	                 // A profile with no _taskList entry passes null here, which satisfyTaskCrit
	                 // turns into false through its catch.
	                 if(satisfyTaskCrit(taskTitle, taskListCSV)){
	                     if(satisfyExitCodeCrit(exitCode, comparisonCrit, comparisonVal)){
	                         Log.log(Log.outputLogFile, "Email Notification satisfied for profile = " + profileName);
	                         boolean sendSuccess = sendEmail(profileName, exitCode, taskTitle, taskType);
	                         // Stops at the first matching profile, so later profiles are never
	                         // mailed in the same call, and 0 is returned whatever sendEmail
	                         // reported.
	                         return 0;
	                     }
	                 }
	             }
	          }
	      }     
	   }catch(Exception e){
	        Log.debug(e);
	        // Any exception escaping the loop, such as a failed properties load, yields 1.
	        return 1;
	    }
	    // Also reached when no profile is enabled or none matches.
	    return 0;
	}
	
	/**
	 * Splits the list on commas and compares each token exactly, so "Backup, Cleanup" does not
	 * match "Cleanup" because of the space. The token "All_Tasks" matches any title:
	 * "Backup,All_Tasks" accepts "Report".
	 */
	public static boolean satisfyTaskCrit(String taskTitle, String taskListCSV){
	    try{
	        StringTokenizer st = new StringTokenizer(taskListCSV,",");
	        while(st.hasMoreTokens()){
	            String t = st.nextToken();
	            if(t.equals(taskTitle) || t.equals("All_Tasks")){
	                return true;
	            }   
	        }
	        return false;
	    }catch(Exception e){
	        Log.debug(e);
	        return false;
	    }
	}

	/**
	 * The operator must be exactly "=", ">", "<" or "!="; any other operator gives false. With ">"
	 * and "0", exit code 2 passes and 0 fails. A non-numeric value or a null operator throws and
	 * also gives false.
	 */
	static boolean satisfyExitCodeCrit(int exitCode, String comparisonCrit, String comparisonVal){
	    try{
	        int comVal = Integer.parseInt(comparisonVal);
	        if(comparisonCrit.equals("=") && exitCode == comVal){
	            return true;
	        }
	        if(comparisonCrit.equals(">") && exitCode > comVal){
	            return true;
	        }
	        if(comparisonCrit.equals("<") && exitCode < comVal){
	            return true;
	        }
	        if(comparisonCrit.equals("!=") && exitCode != comVal){
	            return true;
	        }
	        return false;
	    }catch(Exception e){
	        Log.debug(e);
	        return false;
	    }
	}
        
        
        //**************************************************************************
	/**
	* To send email with the specified arguments
	*/
	//**************************************************************************    
        static boolean sendEmail(
                String profileName, 
                int exitCode, 
                String taskTitle,
                String taskType) 
        {
            
        try {
            
            
                // Settings are reread from the file rather than passed in from emailNotify.
                Properties p = UtilityMethods.loadProperties(Globals.emailNotifyFilePath, null);
                String logsToSend = p.getProperty(profileName + "_logList");
                String recipients = p.getProperty(profileName + "_recipients");
                
                String subject = p.getProperty(profileName + "_subject");
                String headers = p.getProperty(profileName + "_headers");
                String message = p.getProperty(profileName + "_message");

		// The profile names a server profile, whose settings are looked up by that name in a
		// second file.
		String smtpProfile = p.getProperty(profileName + "_emailServerProfile");
                Properties smtpProps = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);

                String host = smtpProps.getProperty(smtpProfile + "_host");

		String port = smtpProps.getProperty(smtpProfile + "_port");
                
		String username = smtpProps.getProperty(smtpProfile + "_username");

		String password = smtpProps.getProperty(smtpProfile + "_password");

		String authenticateType = smtpProps.getProperty(smtpProfile + "_authenticateType");

		String popHostName = smtpProps.getProperty(smtpProfile + "_popHostName");

		String senderName = smtpProps.getProperty(smtpProfile + "_senderName");

		String senderEmail = smtpProps.getProperty(smtpProfile + "_senderEmail");

		// These stay "unknown" if the local host lookup fails; they appear only in the default
		// message body.
		String ipAddress = "unknown";
		String hostName = "unknown";
		
		try{
			InetAddress localaddr = InetAddress.getLocalHost();
			ipAddress = localaddr.getHostAddress();
			hostName = localaddr.getHostName();
		}catch(Exception e){
			Log.debug(e);
		}
                
                //replace Exit Code, Task Title, Task Type variables in subject and message
                if(subject.startsWith("[DEFAULT]")){
                    // A subject starting with [DEFAULT] is replaced entirely, so any placeholders
                    // after that prefix are dropped.
                    subject = "Task notification";   
                }else{
                    // Task_Title, Task_Type and Exit_Code are substituted first, and the result
                    // then goes through GetVariables.parseVariables.
                    subject = UtilityMethods.replaceString(subject, "Task_Title", taskTitle);
                    subject = UtilityMethods.replaceString(subject, "Task_Type", taskType);
                    subject = UtilityMethods.replaceString(subject, "Exit_Code", Integer.toString(exitCode));
                    subject = GetVariables.parseVariables(subject);
                }
                
                if(message.startsWith("[DEFAULT]")){
                    // The default body has one field per line, joined with Globals.line.
                    message = "Ip Address = " + ipAddress + Globals.line
                            + "Host Name = " + hostName + Globals.line
                            + "Task Type = " + taskType + Globals.line
                            + "Task Title = " + taskTitle + Globals.line
                            + "Exit Code = " + Integer.toString(exitCode);
                }else{
                    message = UtilityMethods.replaceString(message, "Task_Title", taskTitle);
                    message = UtilityMethods.replaceString(message, "Task_Type", taskType);
                    message = UtilityMethods.replaceString(message, "Exit_Code", Integer.toString(exitCode));
                    message = GetVariables.parseVariables(message);
                }
	
		// Every comma-separated recipient goes to the To list; ccAddrs is passed on empty.
		StringTokenizer recipientsTokenizer = new StringTokenizer(recipients,",");
			
		ArrayList toAddrs = new ArrayList();
		ArrayList ccAddrs = new ArrayList();
			
		while (recipientsTokenizer.hasMoreTokens()){
			String recipient = recipientsTokenizer.nextToken();
			toAddrs.add(recipient);
		}

		ArrayList fileNamesList = new ArrayList();
		// Matching is by substring anywhere in the log list, so "output,task" attaches the output
		// log and the task log.
		if(logsToSend.indexOf("output") > -1){
			fileNamesList.add("inputs" + File.separator + "outputLog.jsd");
		}
                if(logsToSend.indexOf("activity") > -1){
                    fileNamesList.add("inputs" + File.separator + "activityLog.jsd");
                }
                if(logsToSend.indexOf("debug") > -1){
                    fileNamesList.add("inputs" + File.separator + "debugLog.jsd");
                }
                if(logsToSend.indexOf("task") > -1){
                    // The task log is found by using the task title as a file name under TaskLogs.
                    fileNamesList.add("TaskLogs" + File.separator  + taskTitle);
                }

                 int success = EmailApi.emailApi(
                         toAddrs, 
                         ccAddrs, 
                         subject, 
                         message, 
                         fileNamesList, 
                         headers, 
                         host, 
                         port, 
                         authenticateType, 
                         popHostName, 
                         senderName, 
                         senderEmail, 
                         username, 
                         password, 
                         null);
                
                // A nonzero result from emailApi only skips this log line.
                if(success == 0){
                    String m = "Finished sending task exit code notification message for task = " + taskTitle;
                    Log.log(Log.outputLogFile, m);
                }
            // Returns true whenever no exception occurred, whatever emailApi returned.
            return true;
            
        } catch (Exception e) {
        // A missing setting such as _subject or _recipients leads to a null dereference above and
        // ends here with false.
        Log.debug(e);
        return false;
        }
            
        }     
}
