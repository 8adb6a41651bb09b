/*
 * Sends one prepared email, with a text body and file attachments, separately to each line of a
 * recipient file, as a thread that pauses between sends. The constructor only stores the parameter
 * array, and run hands it to the worker method. The worker first calls loadTaskData to fill the
 * shared fields (server, credentials, subject, body, attachments, recipients, delay). It then
 * opens a mail session for the profile's authentication type and reuses one message, changing only
 * its TO address on each send. Progress goes to the general output log and a per-command task log,
 * and the final counts are stored as dynamic variables named after the command.
 */
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Multipart;
import javax.mail.Service;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailBulkTask extends Thread{
	
	/**
	 * Resource keys from this bundle supply log text and the four authentication type names that
	 * authenticateType is compared with.
	 */
	static ResourceBundle messages = Globals.messages;
	String header ;
	/**
	 * Extra headers as '^'-separated key=value pairs; the empty default adds none.
	 */
	String headers = "";
	String username = "";
	String password = "";
	/**
	 * After loading, numRecipients equals the number of lines in the recipient file and the length
	 * of Recipient.
	 */
	int numRecipients = 0, numAttachments ;

	File taskLogFile ;
	String recipientFilePath, append,sender = "", authenticateType ="none", 
					host = "", popHost = "", port = "", subject = "", senderEmail = "", message = "";
	String[] Recipient, RecipType ;
	/**
	 * Seconds to wait after each successful send; loadTaskData turns a blank or below-1 value into
	 * 5.
	 */
	int successEmail, failEmail, delay = 5 ;
	/**
	 * Attachment paths from EmailTask.getAttachments; each element's toString is used as the file
	 * path.
	 */
	ArrayList Attachments ;
	String[] par ;
	/**
	 * Shared result: 0 when every step succeeds, 1 after any header, attachment or send error, 100
	 * when loadTaskData fails.
	 */
	int exitCode = 0 ;

					
	/**
	 * The int result is dropped here, so a caller of the thread can only read it from exitCode.
	 */
	public void run(){
		EmailBulkTask(par);
	}

	/**
	 * Nothing is loaded or validated until run is called.
	 */
	EmailBulkTask(String[] param)
	{	
		par = param ;	

	}
	
	/**
	 * This is a method, not a constructor, because it has a return type; parameter holds command,
	 * recipient file, subject, attachments, body, profile, append code, delay and headers at
	 * indexes 0 to 8.
	 */
	int EmailBulkTask(String[] parameter)
	{
		 try
		{

			// This default is replaced by parameter[6] once loadTaskData succeeds.
			append = messages.getString("appendNone");

			//----------------------------------------------------------------------
			// Initialise Variables
			//----------------------------------------------------------------------

			exitCode = 0;
			successEmail = 0;
			failEmail = 0;
			
			String title = messages.getString("emailBulkTask");
			String command = parameter[0];
			
			header = title + " - " + command + " - " ;

			// The task log path is relative to the working directory, e.g. TaskLogs/Mail1 for
			// command Mail1.
			taskLogFile = new File("TaskLogs" + File.separator + command);
			
			//----------------------------------------------------------------------
			// Load Task Data from Command String into Variables
			//----------------------------------------------------------------------
			
			if ((exitCode = loadTaskData(parameter)) == 100)
				return exitCode;

			//----------------------------------------------------------------------

			Properties props = new Properties(System.getProperties());

			props.put("mail.smtp.host", host);
			props.put("mail.smtp.port", port);
			// sendpartial lets JavaMail send to valid addresses even when some addresses are
			// rejected.
			props.put("mail.smtp.sendpartial", "true");

			// If authenticateType matches none of the four keys, session stays null.
			Session session = null;
			Service store = null ;
			// If no authentication, login to mail server without using username and password
			if (authenticateType.equals( messages.getString("authenticateNone")))
			{
				props.put("mail.smtp.auth", "false");
				session = Session.getInstance(props, null);
			}
			else if (authenticateType.equals( messages.getString("authenticateSmtp")))
			// login with username and password
			{
				props.put("mail.smtp.auth", "true");
				session = Session.getInstance(props, null);
				Transport transport = session.getTransport("smtp");
				// Connecting here checks the credentials once, before any message is built; a
				// rejected login lands in the outer catch with exitCode 1.
				transport.connect(host, Integer.parseInt(port), username, password);
			}
			else if (authenticateType.equals( messages.getString("authenticateJava")))
			// login with username and password
			{
				props.put("mail.smtp.auth", "true");
				// The authenticator is handed this task so it can supply credentials when the
				// session asks for them.
				session = Session.getInstance(props,
						new emailBulkAuthenticator(this));
			}
			else if (authenticateType.equals( messages.getString("authenticatePop")))
			// login to pop server with username and password
			{
				// POP login is done once and closed straight away; SMTP itself then runs without
				// authentication.
				props.put("mail.smtp.auth", "false");
				session = Session.getInstance(props, null);
				store = session.getStore("pop3");
				store.connect(popHost,  username, password);
				store.close();
			}
			
			// Define message
			MimeMessage message = new MimeMessage(session);
			String name = senderEmail;
			if (!sender.equals(""))
				name = sender + " <" + name + ">";
			message.setFrom(new InternetAddress(name));
			message.setSubject(subject);

//--------------------------------------------------------------------------
			// Extra headers are given as key=value pairs separated by '^'
			try
			{
				// E.g. "X-A=1^X-B=2" adds two headers; "K=a=b" gives value "a", since only the
				// text up to the next '=' is kept.
				StringTokenizer st = new StringTokenizer(headers, "^");

				while (st.hasMoreTokens())
				{
					String head = st.nextToken();
					StringTokenizer st2 = new StringTokenizer(head, "=");

					String key = st2.nextToken();
					String value = st2.nextToken();
					message.addHeader(key, value);
					Log.log(Log.outputLogFile, "Added Header - " + key + ": " + value);
				}
			}
			catch (Exception e1)
			{
				Log.debug(e1);
				// A token without '=' makes the second nextToken throw; headers already added
				// stay, and sending still goes ahead with exitCode 1.
				exitCode = 1;
				String errorMessage = "Invalid header format entered, please see help file" ;
				Log.log(Log.outputLogFile, errorMessage);
				Log.log(taskLogFile, errorMessage);
			}

//--------------------------------------------------------------------------

			// create the message part 
			MimeBodyPart messageBodyPart = new MimeBodyPart();

			//fill message
			messageBodyPart.setText(this.message);

			Multipart multipart = new MimeMultipart();
			// The text body is the first part, and attachments follow in list order.
			multipart.addBodyPart(messageBodyPart);

			for (int i=0; i < Attachments.size(); i++)
			{
				String filename = Attachments.get(i).toString();
				File checkFile = new File(filename);
				
				if (checkFile.isFile() != true)
				{
					String message2 = "File does not exist: " + filename;
					Log.log(Log.outputLogFile, message2);
					Log.log(taskLogFile, message2);
					// A single missing attachment stops the task before any email is sent, and no
					// counts are stored.
					return exitCode = 1; 
				}

				String message2 = "Adding Attachment: " + filename;
				Log.log(Log.outputLogFile, message2);
				Log.log(taskLogFile, message2);				
				messageBodyPart = new MimeBodyPart();				
				

				FileDataSource source = new FileDataSource(filename);
				messageBodyPart.setDataHandler(new DataHandler(source));

				// Only the file's base name, changed by the append code, is shown to recipients,
				// not its directory.
				messageBodyPart.setFileName(AppendFilenameCode.appendToFilename(new File(filename).getName(), append));
				multipart.addBodyPart(messageBodyPart);

			}//for
			
			message.setContent(multipart);
			
			Date theDate = new Date() ;
			message.setSentDate(theDate);
			// Headers are fixed once here; the loop below changes only the TO recipient.
			message.saveChanges();
					
			for (int i = 0; i<numRecipients; i++)
			{
				try
				{
					// An unparsable address is caught below, counted as a failure, and the loop
					// moves to the next recipient.
					InternetAddress toAddress = new InternetAddress(Recipient[i]);
					message.setRecipient(javax.mail.Message.RecipientType.TO, toAddress);
					

					// Only the SMTP-auth type passes credentials on each send; the others rely on
					// the session settings.
					if (authenticateType.equals( messages.getString("authenticateSmtp")))
						Transport.send(message, username, password);
					else
						Transport.send(message);
					
					String message2 = Integer.toString(i+1) + ", Recipient: " + Recipient[i] + " , From: " + name ;
					Log.log(Log.outputLogFile, message2);
					Log.log(taskLogFile,message2);
		
					successEmail = successEmail + 1;
					// Seconds become milliseconds, e.g. 5 gives 5000; failed sends skip the pause.
					int Delay = delay * 1000 ;
					sleep(Delay);
				}
				catch (Exception e)
				{
					Log.debug(e);
					String message2 = header + e.getLocalizedMessage();
					failEmail = failEmail + 1;
					exitCode = 1;
					Log.log(Log.outputLogFile, "Error: Recipient = " + Recipient[i] + "   From: " + name + Globals.line + message2 );
					Log.log(taskLogFile, "Error: Recipient = " + Recipient[i] + "   From: " + name + Globals.line + message2 );				
				}					

			}

			String message2 = "Number of successfull emails = " + Integer.toString(successEmail) + Globals.line 
							+ "Number of failed emails = " + Integer.toString(failEmail) + Globals.line + messages.getString("finishSendEmail");

			Log.log(Log.outputLogFile, message2);				
			Log.log(taskLogFile,message2 );				
			
			// E.g. command Mail1 with 8 sent and 2 failed sets Mail1::Successful=8,
			// Mail1::Failed=2 and Mail1::Total=10.
			UtilityMethods.setDynamicVariable(command+"::Successful", Integer.toString(successEmail));
			UtilityMethods.setDynamicVariable(command+"::Failed", Integer.toString(failEmail));
			UtilityMethods.setDynamicVariable(command+"::Total", Integer.toString(failEmail + successEmail));
				
		}
		catch (Exception e)
		{
			Log.debug(e);
			// Any error not handled above, such as a bad sender address or login failure, ends the
			// task with exitCode 1.
			exitCode = 1;			 		
			String message = header + e.getLocalizedMessage();
			Log.log(Log.outputLogFile, message );
			Log.log(taskLogFile, message);
		}


		return exitCode; 

	}

	/**
	 * Loads Task Data from Task String and saves each parameter to a variable. 
	 * 
	 * @param parameter String contains the Command and its parameters.
	 * @return 0 on success or 100 on failure.
	 * 
	 */	
	int loadTaskData(String[] parameter)
	{
		 try
		{
			String  delayParm ;
			
			recipientFilePath = parameter[1];
			// Subject, attachment list and body go through variable substitution, but the
			// recipient path, profile and headers do not.
			subject = GetVariables.parseVariables(parameter[2]);

			String strAttachments = parameter[3];
			strAttachments = GetVariables.parseVariables(strAttachments);
			
			Attachments = EmailTask.getAttachments(strAttachments, taskLogFile);
			message = parameter[4];
			String profile = parameter[5];
			append = parameter[6];
			delayParm = parameter[7];
			headers = parameter[8];
			message = GetVariables.parseVariables(message);

			String line = Globals.line;
			// Each "*EOL*" marker in the body becomes Globals.line.
			message = UtilityMethods.replaceString(message, "*EOL*", line); 
			
			// A body starting with "$$$" is replaced via EmailTask.parseMessageFile, after
			// substitution and EOL replacement.
			if (message.startsWith("$$$"))
			{
				message = EmailTask.parseMessageFile(message, taskLogFile);
			}
			
			Properties emailProfile = UtilityMethods.loadProperties(Globals.emailServerProfilesFilePath, null);
			host = EmailProfiles.getProfileParameter(profile, "_host");
			port = EmailProfiles.getProfileParameter(profile, "_port");
			// Sender name and address are read straight from the profile properties file, while
			// the other settings come from EmailProfiles.
			sender = emailProfile.getProperty(profile+"_senderName");					
			senderEmail = emailProfile.getProperty(profile+"_senderEmail");
			authenticateType = EmailProfiles.getProfileParameter(profile, "_authenticateType");
			
			username = EmailProfiles.getProfileParameter(profile, "_username" );
			password = EmailProfiles.getProfileParameter(profile, "_password" );
			
			// if the password is stored encoded then decode it
			if (password.startsWith("***"))
			{
				password = UtilityMethods.decodePassword(password);
			}
			
			popHost = EmailProfiles.getProfileParameter(profile, "_popHostName" );
			
			if (delayParm.equals(""))
				delayParm = "5";

			// A non-numeric delay throws here and makes loadTaskData return 100; "0" or "-3"
			// becomes 5.
			delay = Integer.parseInt(delayParm);
			
			if (delay < 1)
				delay = 5;
			
			 // load recipients text file to local array 
			 try 
			 {

				 // The file is read twice, first to count lines and size the array, then to fill
				 // it; blank lines are kept as empty entries.
				 numRecipients = 0 ;
				 BufferedReader in = new BufferedReader(new FileReader(recipientFilePath));
				 String str;
				 while ((str = in.readLine()) != null) 
				 {					
						numRecipients ++ ;						
				 }
				 in.close();
				 
				 Recipient = new String[numRecipients];				
				 in = new BufferedReader(new FileReader(recipientFilePath));
				 numRecipients = 0 ;
								
				 while ((str = in.readLine()) != null) 
				 {					
						Recipient[numRecipients] = str.trim();
						numRecipients ++ ;						
				 }
				 
				 in.close(); 

			}//try 
			catch (FileNotFoundException e) 
			{
					// A missing or unreadable recipient file is passed on to the outer catch, so
					// the task sends nothing and returns 100 from here.
					Log.debug(e);			
					throw e;
			} 
			catch (IOException e) 
			{
					Log.debug(e);
					throw e;
			}				

		}//try
		catch (Exception e)
		{
				Log.debug(e);
				 
				String message = header + e.getLocalizedMessage();
				Log.log(Log.outputLogFile, message);
				Log.log(taskLogFile, message);
				// Returning 100 makes the worker stop before any session is opened.
				exitCode = 100; 		
				return exitCode;
		}
		
		return 0 ;
		
	}


}
