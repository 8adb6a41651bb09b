/*
 * Builds and sends one MIME email through JavaMail: it sets SMTP properties, picks a session by
 * authentication mode, then adds recipients, reply-to addresses, extra headers, a text body and
 * file attachments, and sends. Credentials are copied into static fields that
 * EmailApiAuthenticator reads. When debug is on, System.out is briefly redirected into a buffer so
 * the session trace can be written to the debug log. Progress goes to the output log and, if
 * given, to a per-call log file. The result is 1 when an exception escapes or an attachment is
 * missing, otherwise 0.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailApi {

	
static ResourceBundle messages = Globals.messages;
static String username = "";
static String password = "";
static int exitCode = 0;


	/**
	 * Synchronized because it writes the shared static credentials and exitCode and swaps
	 * System.out, so a concurrent call would see or overwrite these values.
	 */
	public static synchronized int emailApi(ArrayList to, ArrayList toTypes,String subject, String body, ArrayList attach,String headNew, 
			String smtp, String port, String auth, String popHost, String fromName, 
			String fromAddress, String user, String pass,File logFile)
	{
	exitCode = 0;
	
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
	PrintStream ps = new PrintStream(baos);
 	PrintStream old = new PrintStream(baos);
			// With debug on, ps replaces System.out so the trace lands in baos, and old keeps the
			// real stream so each exit path can restore it.
			if (Globals.emailDebug) {
				old = System.out;
				System.setOut(ps);
			}
	
	try {
	// Set before any session is built, because in the Java-authenticator mode
	// EmailApiAuthenticator reads these fields when JavaMail asks for credentials.
	EmailApi.username = user;
	EmailApi.password = pass;
	
	Properties props = System.getProperties();
	props.put("mail.smtp.host", smtp);
	props.put("mail.smtp.port",port);
	// With sendpartial, JavaMail still delivers to the accepted addresses when some recipients are
	// rejected.
	props.put("mail.smtp.sendpartial", "true");
	Session session = null;
	String host = null;
	
	if (auth.equals(messages.getString("authenticateNone"))) {
	props.put("mail.smtp.auth","false");
	session = Session.getDefaultInstance(props,null);
	}
	else if (auth.equals(messages.getString("authenticateSmtp"))) {
	props.put("mail.smtp.auth","true");
	session = Session.getDefaultInstance(props,null);
	Transport transport = session.getTransport("smtp");
	transport.connect(smtp, Integer.parseInt(port), 
		user,
		pass);
	}
	
	else if (auth.equals(messages.getString("authenticateJava"))) {
	props.put("mail.smtp.auth","true");
	EmailApiAuthenticator authenticator = new EmailApiAuthenticator();
	session = Session.getInstance(props,
	authenticator);
	}
	
	else if (auth.equals(messages.getString("authenticatePop"))) {
	props.put("mail.smtp.auth","false");
	session = Session.getDefaultInstance(props,null);
	// POP mode logs in to the POP3 host and closes the store before sending, with SMTP auth turned
	// off.
	Store store = session.getStore("pop3");
			
	
	store.connect(popHost, user, pass);
	store.close();
	}
	
	// If auth matches none of the four localized labels, session is still null here, so this call
	// throws and the outer catch returns 1.
	session.setDebug(Globals.emailDebug);
	
	MimeMessage message = new MimeMessage(session);
	String fromOut = fromAddress;
	// A name N with address A gives "N <A>"; an empty name leaves the bare address.
	if (! fromName.equals(""))
		fromOut = fromName + " <" + fromAddress +  ">";
	message.setFrom(new InternetAddress(fromOut));
	ArrayList replyAdds = new ArrayList();
		// Types pair with addresses by index, and missing trailing types default to the To label
		// by padding the caller's list; three addresses with one type get two To entries appended.
		if (toTypes.size() < to.size()) {
			for (int x = toTypes.size(); x < to.size(); x++) {
				toTypes.add(messages.getString("toLabel"));
			}
		}
	for (int x= 0; x < to.size(); x++) {
		InternetAddress add = new InternetAddress(to.get(x).toString());	
		// A type matching none of the four labels adds the address nowhere, yet it is still logged
		// below.
		if (toTypes.get(x).toString().equals(messages.getString("toLabel")))
		message.addRecipient(Message.RecipientType.TO,add);
				
		if (toTypes.get(x).toString().equals(messages.getString("ccLabel")))
		message.addRecipient(Message.RecipientType.CC,add);
				
		if (toTypes.get(x).toString().equals(messages.getString("bccLabel")))
		message.addRecipient(Message.RecipientType.BCC,add);
		if (toTypes.get(x).toString().equals(messages.getString("replyToLabel")))
			replyAdds.add(add);
					
					
		Log.log(Log.outputLogFile,"Added Recipient: "+ toTypes.get(x).toString() + ":" + to.get(x).toString());
		if (logFile != null)
			Log.log(logFile,"Added Recipient: "+ toTypes.get(x).toString()+":" + to.get(x).toString());
	}
				int lengthReply = replyAdds.size();
				if (lengthReply > 0) {
					Address[] replyAdd = new Address[lengthReply];
					for (int x = 0; x < lengthReply; x++)
						replyAdd[x] = (Address) replyAdds.get(x);
					message.setReplyTo(replyAdd);
				}
	message.setSubject(subject);
				
				try {
					// Headers arrive as name=value pairs joined by ^, so "X-A=1^X-B=2" adds two
					// headers. Only the first two =-separated pieces of a pair are used. A pair
					// without = throws, and the catch logs it and sets exitCode while building
					// goes on.
					StringTokenizer headTok = new StringTokenizer(headNew, "^");
					while (headTok.hasMoreTokens()) {
						String curTok = headTok.nextToken();
						StringTokenizer headRow = new StringTokenizer(curTok, "=");
						String name = headRow.nextToken();
						String value = headRow.nextToken();
						message.addHeader(name,value);
						Log.log(Log.outputLogFile,"Added Header - " + name + ": " + value);
						if (logFile != null)
						Log.log(logFile,"Added Header - " + name + ": " + value);
					}
				}
				catch (Exception e) {
				Log.debug(e);
				exitCode = 1;
				
					Log.log(Log.outputLogFile,"Invalid header format entered, please see help file");
					if (logFile != null)
					Log.log(logFile,"Invalid header format entered, please see help file");
				}
	MimeBodyPart mbp1 = new MimeBodyPart();
	mbp1.setText(body);
	Multipart mp = new MimeMultipart();
	mp.addBodyPart(mbp1);
	for (int x = 0; x < attach.size(); x++) {
		String curFile = attach.get(x).toString();
		File check = new File(curFile);
		// A missing attachment stops the send; System.out is restored first because the cleanup at
		// the end is skipped.
		if (! check.isFile()) {
			Log.log(Log.outputLogFile,"File does not exist: " + curFile);
			if (logFile != null)
			Log.log(logFile,"File does not exist: " + curFile);
				if (Globals.emailDebug)
					System.setOut(old);
				return exitCode = 1;
		}
		
		Log.log(Log.outputLogFile,"Adding Attachment: " + curFile);
		if (logFile != null)
		Log.log(logFile,"Adding Attachment: " + curFile);
		MimeBodyPart fileBody = new MimeBodyPart();
		FileDataSource fds = new FileDataSource(curFile);
		fileBody.setDataHandler(new DataHandler(fds));
		String fileNew = new File(curFile).getName();
		// A .jsd file is attached under a .txt name, while its data is still read from the
		// original path.
		if (fileNew.endsWith(".jsd"))
			fileNew = UtilityMethods.replaceString(fileNew,".jsd", ".txt");
		fileBody.setFileName(fileNew);
		mp.addBodyPart(fileBody);
	}
	message.setContent(mp);
	message.setSentDate(new Date());
	message.saveChanges();
	
				// Only SMTP mode passes credentials to send; the other modes rely on the session's
				// properties or authenticator.
				if (auth.equals(messages.getString("authenticateSmtp"))) {
				
				
					Transport.send(message, user, pass);
	
	}
				else {
				Transport.send(message);
				}
	
	}
	
	catch (Exception e) 
	{
	
		Log.debug(e);
		exitCode = 1;
	String excep = e.getLocalizedMessage();
	Log.log(Log.outputLogFile,excep);
	exitCode = 1;
	// This return skips the cleanup below, so when debug is on, System.out is restored here first.
	if (Globals.emailDebug)
		System.setOut(old);
	return 1;
	}
	
		try {
			if (Globals.emailDebug) {
				// The captured trace is logged before System.out is restored.
				Log.log(Log.debugLogFile,baos.toString());
				System.setOut(old);
			}
			baos.close();
			ps.close();
			// When debug is on, old is the real System.out, so that stream is left open.
			if (! Globals.emailDebug)
				old.close();
		} 
		catch (Exception e) {
			Log.debug(e);
		}
		return 0;
	}
	}
