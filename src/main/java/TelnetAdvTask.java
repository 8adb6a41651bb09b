import org.apache.commons.net.SocketClient;
import org.apache.commons.net.telnet.TelnetClient;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * Runs one telnet task on its own thread. par holds the title and then the eleven parameters in
 * the order the dialog stores them. exitCode is 0 on success, 1 on a session error and 100 when
 * loading the parameters fails.
 */
public class TelnetAdvTask extends Thread

{
	// task variables

	static ResourceBundle messages = ResourceBundle.getBundle( "messages" );
	String header;
	String host, port, user, password, commands, telnetPrompt, loginPrompt;
	int loginTime, numLoginCommands, commandTime, pollingPeriod;
	int maxPromptChars = 10;
	public int exitCode;
	File taskLogFile;
	String taskTitle;

	TelnetClient telnet;
	InputStream remoteInput;
	OutputStream remoteOutput;
	// Set by getData when the server has closed the connection.
	boolean remoteClosed;
	String[] par;

	public void run()
	{
		runTask( par );
	}

	TelnetAdvTask( String par[] )
	{
		this.par = par;
	}

//	 Entry method for the task

	int runTask( String par[] )
	{

		exitCode = 0;

		String taskDescription = messages.getString( "telnetAdvTask" );

		// first parameter is the task title
		taskTitle = par[0];

		header = taskDescription + " - " + taskTitle + " - ";

		// The per-task log file is named after the title, under the TaskLogs directory.
		taskLogFile =
			new File( "TaskLogs" + File.separator + taskTitle );

		// load the task data (GetVariables.parseVariables is called in this
		// method)
		exitCode = loadTaskData( par );
		// 100 means the parameters could not be parsed; in that case no connection is attempted.
		if ( exitCode == 100 )
		{
			return exitCode;
		}

		// A command list beginning with CUSTOMLOGIN uses the scripted login instead of the fixed
		// user-then-password exchange.
		if ( commands.startsWith( "CUSTOMLOGIN" ) )
		{
			exitCode = telnetCustomLogin();
		}
		else
		{
			exitCode = telnet();
		}

		return exitCode;

	}

//	 Load the data for this task

	int loadTaskData( String par[] )
	{

		try
		{

			host = GetVariables.parseVariables( par[1] );
			port = par[2];
			user = GetVariables.parseVariables( par[3] );
			password = GetVariables.parseVariables( par[4] );
			// A password starting with "***" is taken as stored in encoded form, matching the
			// encryption option in the dialog.
			if ( password.startsWith( "***" ) )
			{
				password = UtilityMethods.decodePassword( password );
			}

			// Times are whole numbers. The login time is in seconds, the command time in minutes
			// and the polling period in seconds, as used by the wait loops.
			loginTime = Integer.parseInt( par[5] );
			loginPrompt = par[6];
			commandTime = Integer.parseInt( par[7] );
			pollingPeriod = Integer.parseInt( par[8] );
			telnetPrompt = par[9];
			maxPromptChars = Integer.parseInt( par[10] );

			commands = GetVariables.parseVariables( par[11] );

			return 0;

		}
		catch ( Exception e )
		{
			Log.debug( e );
			logResponseData( e.getLocalizedMessage() );
			return 100;
		}
	}

//	 Log certain data

	void logResponseData( String data )
	{

		String output = header + data;

		Log.log( Log.outputLogFile, output );

		Log.log( taskLogFile, output );

	}

//	Log in with user and password, then run the commands

	int telnet()
	{

		try
		{

			telnet = new TelnetClient();
			telnet.connect( host, Integer.parseInt( port ) );
			remoteInput = telnet.getInputStream();
			remoteOutput = telnet.getOutputStream();
			// A socket timeout just under one second keeps a blocking read in getData from
			// stalling a poll cycle. A timeout ends that read early with whatever has been
			// collected.
			telnet.setSoTimeout( 995 );

			String input, logInput;

			String temp = "";
			String data = "";
			String allData = "";
			int numResponses = 0;

			// login by sending user and password

			for ( int i = 0; i < 2; i++ )
			{

				// loop until prompt received, appending data until it does

				String output = "";
				String allOutput = "";
				long start = System.currentTimeMillis();
				while ( output.indexOf( loginPrompt ) == -1 )
				{
					String chunk = new String( getData() );
					output += chunk;
					if ( chunk.length() > 0 )
					{
						allOutput += chunk;
						logResponseData( chunk );
					}
					// Only the last maxPromptChars characters are kept for prompt matching. With a
					// limit of 10, the text received so far is cut to its final 10, so a prompt
					// earlier in a large chunk is not found.
					if ( output.length() > maxPromptChars )
					{
						output = output.substring( output.length() - maxPromptChars );
					}

					// check for login timeout
					if ( System.currentTimeMillis() - start > loginTime * 1000 )
					{
						logResponseData( "login time exceeded" );
						break;
					}

					Thread.sleep( 1000 );
				}

				// for now, send output to system variable
				numResponses++;
				// Each wait's full output is published as <title>::Response<n>, numbered across
				// login and commands, starting at 1.
				UtilityMethods.setDynamicVariable( taskTitle + "::Response" + Integer.toString( numResponses ), allOutput );

				// send in user name, then password
				if ( i == 0 )
				{
					logInput = user;
					input = user;
					logResponseData( "user = " + logInput );
				}
				else
				{
					logInput = password;
					input = password;
					logResponseData( "password = ***....." );
				}

				sendCommand( input );

			}

			ArrayList commandsList = UtilityMethods.getTokens( commands, "*EOL*" );
			int numCommands = commandsList.size();

			// drop a trailing empty entry
			if ( commandsList.get( numCommands - 1 ).equals( "" ) )
			{
				commandsList.remove( numCommands - 1 );
			}

			// One pass more than there are commands reads the output of the last command.
			for ( int j = 0; j <= commandsList.size(); j++ )
			{

				// loop until prompt received, appending data until it does

				String output = "";
				String allOutput = "";
				long start = System.currentTimeMillis();
				while ( output.indexOf( telnetPrompt ) == -1 )
				{
					String chunk = new String( getData() );
					output += chunk;
					if ( chunk.length() > 0 )
					{
						allOutput += chunk;
						logResponseData( chunk );
					}
					if ( output.length() > maxPromptChars )
					{
						output = output.substring( output.length() - maxPromptChars );
					}

					if ( remoteClosed )
					{
						break;
					}

					// check for command timeout
					if ( System.currentTimeMillis() - start > commandTime * 60 * 1000 )
					{
						logResponseData( "Command time exceeded" );
						break;
					}

					Thread.sleep( pollingPeriod * 1000 );
				}

				numResponses++;
				// for now, send output to system variable
				UtilityMethods.setDynamicVariable( taskTitle + "::Response" + Integer.toString( numResponses ), allOutput );

				if ( j == commandsList.size() )
				{
					break;
				}

				// send command
				input = commandsList.get( j ).toString().trim();
				logResponseData( "input = " + input );

				sendCommand( input );

			}

			telnet.disconnect();

			return 0;

		}
		catch ( Exception e )
		{
			Log.debug( e );
			logResponseData( e.getLocalizedMessage() );

			return 1;

		}
	}

	int telnetCustomLogin()
	{

		try
		{

			logResponseData( "Custom Login" );

			telnet = new TelnetClient();
			telnet.connect( host, Integer.parseInt( port ) );
			remoteInput = telnet.getInputStream();
			remoteOutput = telnet.getOutputStream();
			telnet.setSoTimeout( 995 );

			String temp = "";
			String data = "";
			String allData = "";
			int numResponses = 0;

			ArrayList commandsList = UtilityMethods.getTokens( commands, "*EOL*" );
			// The first token has the form CUSTOMLOGIN^<n>, where n is how many of the following
			// lines wait for the login prompt instead of the telnet prompt. A missing "^" part
			// throws and ends the task with 1.
			numLoginCommands = Integer.parseInt( UtilityMethods.getTokens( commandsList.get( 0 ).toString(), "^" ).get( 1 ).toString().trim() );

			// queue commands in list (first entry in list is telnet
			// information, so ignore)

			int loginCount = 0;

			if ( commandsList.get( commandsList.size() - 1 ).equals( "" ) )
			{
				commandsList.remove( commandsList.size() - 1 );
			}

			// Starts at 1 to skip the CUSTOMLOGIN header line.
			// One pass more than there are commands reads the output of the last command.
			for ( int j = 1; j <= commandsList.size(); j++ )
			{

				String input;

				// loop until prompt received, appending data until it does

				String output = "";
				String allOutput = "";

				loginCount++;

				// The first numLoginCommands lines are paced by the login prompt and login time.
				// The rest wait for the telnet prompt and command time.
				if ( loginCount <= numLoginCommands )
				{

					long start = System.currentTimeMillis();
					while ( output.indexOf( loginPrompt ) == -1 )
					{
						String chunk = new String( getData() );
						output += chunk;
						if ( chunk.length() > 0 )
						{
							allOutput += chunk;
							logResponseData( chunk );
						}
						if ( output.length() > maxPromptChars )
						{
							output = output.substring( output.length() - maxPromptChars );
						}

						if ( remoteClosed )
						{
							break;
						}

						// check for login timeout
						if ( System.currentTimeMillis() - start > loginTime * 1000 )
						{
							logResponseData( "login time exceeded" );
							break;
						}

						Thread.sleep( 1000 );
					}

					// for now, send output to system variable
					numResponses++;
					UtilityMethods.setDynamicVariable( taskTitle + "::Response" + Integer.toString( numResponses ), allOutput );

				}
				else
				{
					// loop until prompt received, appending data until it does

					long start = System.currentTimeMillis();
					while ( output.indexOf( telnetPrompt ) == -1 )
					{
						String chunk = new String( getData() );
						output += chunk;
						if ( chunk.length() > 0 )
						{
							allOutput += chunk;
							logResponseData( chunk );
						}
						if ( output.length() > maxPromptChars )
						{
							output = output.substring( output.length() - maxPromptChars );
						}

						if ( remoteClosed )
						{
							break;
						}

						// check for command timeout
						if ( System.currentTimeMillis() - start > commandTime * 60 * 1000 )
						{
							logResponseData( "Command time exceeded" );
							break;
						}

						Thread.sleep( pollingPeriod * 1000 );
					}

					numResponses++;
					// for now, send output to system variable
					UtilityMethods.setDynamicVariable( taskTitle + "::Response" + Integer.toString( numResponses ), allOutput );
				}

				if ( j == commandsList.size() )
				{
					break;
				}

				// send command
				input = commandsList.get( j ).toString().trim();
				logResponseData( "input = " + input );

				sendCommand( input );

			}

			telnet.disconnect();

			return 0;

		}
		catch ( Exception e )
		{
			Log.debug( e );
			logResponseData( e.getLocalizedMessage() );

			return 1;

		}
	}

	/**
	 * A write failure is logged but not rethrown, so the session continues with the next wait.
	 */
	void sendCommand( String input )
	{

		try
		{

			// add end of line character
			String command = input + Globals.line;
			// getBytes uses the platform default charset.
			byte[] bytes = command.getBytes();

			remoteOutput.write( bytes );
			remoteOutput.flush();

		}
		catch ( Exception e )
		{
			Log.debug( e );
			logResponseData( e.getLocalizedMessage() );
		}
	}

	/**
	 * Reads until no more bytes are immediately available, end of stream, or the socket timeout.
	 * Any exception, including the timeout, silently returns what was read so far, so an empty
	 * result means nothing arrived. Each byte is taken as one char, so multi-byte text is not
	 * decoded.
	 */
	StringBuffer getData()
	{
		StringBuffer receivedFromServer = new StringBuffer();
		int ch;
		int inNumber = 0;
		int timeouts = 0;
		try
		{
			while ( true )
			{
				if ( ( ch = remoteInput.read() ) > -1 )
				{
					inNumber = 0;
					timeouts = 0;
					receivedFromServer.append( ( char ) ch );
					if ( remoteInput.available() == 0 )
					{
						break;
					}
				}
				else
				{
					remoteClosed = true;
					break;
				}
			}
		}
		catch ( Exception e )
		{
		}
		return ( receivedFromServer );

	}

}
