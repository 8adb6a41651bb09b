import com.sshtools.ssh.SshClient;
import com.sshtools.ssh.SshSession;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.ResourceBundle;

/**
 * <br>
 * <br>SSH2Task Methods:<br>
 * run - manage task<br>
 * runSSH2 - run ssh2 task<br>
 * loadTaskData - load task data<br>
 * sendCommand - send command<br>
 * getData - receive output data from session<br>
 * logResponseData - log response data<br>
 * loadProfileData - load profile data<br>
 * 
 */
public class SSH2Task extends Thread {
	ResourceBundle messages = ResourceBundle.getBundle("messages");
	String header;
	String profile;
	String host;
	String port;
	String user;
	String password;
	String commands;
	String sshPrompt;
	String usePvtKey;
	String pvtKeyFile;
	int loginTime;
	int numLoginCommands;
	int commandTime;
	int pollingPeriod;
	int maxPromptChars = 10;
	File taskLogFile;
	String taskTitle;
	InputStream remoteInput;
	OutputStream remoteOutput;
	public int exitCode;
	String[] par;

	/**
	 * <br>
	 * <br>run the task
	 */
	public void run() {
		runSSH2(par);
	}

	/**
	 * <br>
	 * <br>ssh2 task class
	 * 
	 * @param par[]
	 *            - task parameters
	 */
	public SSH2Task(String[] par) {
		this.par = par;
		if (!SSH2MethodsEngine.registeredLicense) {
			SSH2MethodsEngine.addMavSSHLicense();
		}
	}

	/**
	 * <br>
	 * <br><b>Function:</b> runSSH2 - run the task
	 * <br>
	 * <br><b>Arguments:</b> par - (String)  - parameter array
	 * <b>[0]</b> task name
	 * <b>[1]</b> profile name
	 * <b>[2]</b> command time
	 * <b>[3]</b> polling period
	 * <b>[4]</b> ssh prompt
	 * <b>[5]</b> maximum prompt chars
	 * <b>[6]</b> command list
	 */
	int runSSH2(String[] par) {
		exitCode = 0;
		String ssh2Task = messages.getString("ssh2Task"); // ssh2 task
		taskTitle = par[0];
		header = ssh2Task + " - " + taskTitle + "  -  ";
		taskLogFile = new File("TaskLogs" + File.separator + taskTitle);
		// loadTaskData returns 100 on any missing or unparsable parameter; the task stops here
		// without ever connecting.
		if ((exitCode = loadTaskData(par)) == 100) {
			return exitCode;
		}
		exitCode = runSSH2();
		return exitCode;
	}

	/**
	 * loadTaskData - load data for log in
	 * 
	 * @param par[]
	 *            - task parameters
	 * @return int - 100 - error in loading parameters
	 *         0 - success
	 */
	int loadTaskData(String[] par) {
		// par must hold at least seven entries; a shorter array throws, is logged and yields 100.
		try {
			profile = par[1];
			loadProfileData(profile);
			commandTime = Integer.parseInt(par[2]);
			pollingPeriod = Integer.parseInt(par[3]);
			sshPrompt = par[4];
			// Replaces the default of 10 that the field starts with.
			maxPromptChars = Integer.parseInt(par[5]);
			commands = GetVariables.parseVariables(par[6]);
			return 0;
		} catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 100;
		} // end catch
	} // end loadTaskData

	/**
	 * logResponseData - log data to the task log file
	 * 
	 * @param String
	 *            outstr - output string to be logged
	 */
	void logResponseData(String outstr) {
		// Each line is written both to the shared output log and to this task's own log under
		// TaskLogs, prefixed by the task header.
		String out1 = header + outstr;
		Log.log(Log.outputLogFile, out1);
		Log.log(taskLogFile, out1);
	} // end logResponseData

	/**
	 * run SSH2 task
	 * 
	 * @param void
	 * @return int - 1 - error in running commands 0 - success
	 */
	int runSSH2() {
		try {
			// SSH Connect
			SshClient ssh = (new SSH2Connect()).connect(host, port, user,
					password, usePvtKey, pvtKeyFile);
			// A null client and an unauthenticated one both end the task with 1 before any session
			// is opened.
			if (ssh == null) {
				exitCode = 1;
				return 1;
			}
			if (!ssh.isAuthenticated()) {
				exitCode = 1;
				return 1;
			}
			SshSession session = ssh.openSessionChannel();
			logResponseData("ssh session initiated");
			// Pseudo terminal and shell failures are only logged; the run carries on with the
			// streams either way.
			if (session.requestPseudoTerminal("vt100", 80, 24, 0, 0))
				logResponseData("Obtained Pseudo Terminal");
			else
				logResponseData("Failed to obtain Pseudo Terminal");
			if (session.startShell())
				logResponseData("user shell started");
			else
				logResponseData("failed to start user shell");
			remoteInput = session.getInputStream();
			remoteOutput = session.getOutputStream();
			logResponseData("ssh streams initiated"); // got shell stream
			boolean flag = false;
			long tm1;
			// Commands are separated by *EOL*, so "ls*EOL*pwd*EOL*" yields "ls", "pwd" and a
			// trailing empty entry that is dropped below.
			ArrayList list1 = UtilityMethods.getTokens(commands, "*EOL*");
			// remove trailing empty command
			if (list1.get(list1.size() - 1).equals(""))
				list1.remove(list1.size() - 1);
			String token = "";
			String response = "";
			String data, full;
			int count = 0;
			for (int i = 0; i <= list1.size(); i++) // each token is a command
			{
				data = "";
				full = "";
				tm1 = System.currentTimeMillis();
				// The prompt is awaited before each command is sent and once more after the last,
				// so Response1 holds the login output and Response n+1 the output of command n.
				while (data.indexOf(sshPrompt) == -1) {
					String chunk = new String(getData()); // getData returns StringBuffer
					data = data + chunk;
					if (chunk.length() > 0) {
						full = full + chunk;
						logResponseData(chunk);
					} else // getData blocks until data arrives, so nothing read means the shell has ended
						break;
					// keep only the tail for prompt detection
					if (data.length() > maxPromptChars)
						data = data.substring(data.length()
								- maxPromptChars);
					// check for ssh command timer
					if ((System.currentTimeMillis() - tm1) > (60 * commandTime * 1000)) // milliseconds
					{
						logResponseData("Command time exceeded");
						break;
					}
					// pollingPeriod is in seconds, so 3 sleeps 3000 ms between reads.
					Thread.sleep(pollingPeriod * 1000);
				} // wait for prompt response
				count++;
				response = full;
				// For a task titled Backup, the first command's output is stored as
				// Backup::Response2.
				String varname = taskTitle + "::Response" + Integer.toString(count);
				UtilityMethods.setDynamicVariable(varname, response);
				if (i < list1.size())
					sendCommand(list1.get(i).toString().trim());
			} // loop
			session.close();
			ssh.disconnect();
			exitCode=0;
			return 0;
		} // end try
		catch (Exception e) {
			Log.debug(e);
			logResponseData("SSH2 task error");
			logResponseData(e.getLocalizedMessage());
			exitCode=1;
			return 1;
		} // end catch
	} // end runSSH2

	/**
	 * sendCommand - send a command to the server
	 * 
	 * @param String
	 *            token - command to be sent
	 */
	void sendCommand(String token) {
		try {
			String out1;
			// Each command is terminated with Globals.line. Write errors are logged but not passed
			// back, so the loop continues.
			out1 = token + Globals.line;
			byte buffer[] = out1.getBytes();
			remoteOutput.write(buffer);
			remoteOutput.flush();
		} // end try
		catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
		} // end catch
	} // end sendCommand

	/**
	 * <br>
	 * <br><b>Function:</b> getData - get response data from the ssh server
	 * 
	 * @return StringBuffer - response data
	 */
	StringBuffer getData() {
		boolean avail = false;
		int ch = 0;
		int i = 0;
		StringBuffer str = new StringBuffer();
		try {
			// Returns as soon as no more bytes are immediately available. read() blocks while the
			// stream is empty, and any exception yields whatever was read so far.
			while ((ch = remoteInput.read()) > -1) {
				str.append((char) ch);
				i++;
				if (remoteInput.available() == 0)
					return str;
			} // end while
		} // end try
		catch (Exception e) {
		}
		return str;
	} // end getData

	/**
	 * <br>
	 * <br><b>Function:</b> loadProfileData - load ssh profile data
	 * 
	 * @param String
	 *            profile - profile name
	 */
	private void loadProfileData(String profile) {
		try {
			// Any failure here is only logged; fields not yet read stay null and surface later at
			// connect time.
			Properties props = UtilityMethods.loadProperties(
					Globals.ssh2ProfilesFilePath, null);
			host = props.getProperty(profile + "_host");
			port = props.getProperty(profile + "_port");
			user = props.getProperty(profile + "_username");
			password = props.getProperty(profile + "_password");
			// A password beginning with "***" is stored encoded and is decoded before use.
			if (password.startsWith("***"))
				password = UtilityMethods.decodePassword(password);
			usePvtKey = props.getProperty(profile + "_usePvtKey");
			pvtKeyFile = props.getProperty(profile + "_pvtKeyFile");
		} // end try
		catch (Exception e) {
			Log.debug(e);
		} // end catch
	} // end loadProfileData
} // end SSH2Task
