import java.io.File;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ResourceBundle;

///////////////////////////////////////////////////////////////////////////////
//
//task.java code-structure is very similar.
//within each task class, write code only for its particular requirements.
//where possible, use methods from UtilityMethods for common requirements
//
//task.java is a thread, runs concurrently
//
///////////////////////////////////////////////////////////////////////////////
public class WakeupTask extends Thread {

	/**<PRE>
	 * Wakeup task (Wake-on-LAN):
	 * sends one UDP datagram holding the magic packet, 6 bytes 0xFF followed by
	 * the 6-byte MAC address repeated 16 times (102 bytes).
	 *
	 * par0 = taskTitle
	 * par1 = MAC address, 12 hex digits, ':' or '-' separators allowed
	 * par2 = broadcast address or host
	 * par3 = UDP port (blank = 9)
	 *
	 * exit codes:  0==Sent, 1==Failure (unknown host, I/O), 100==Bad parameters
	 * </PRE>
	 */

	static ResourceBundle messages = Globals.messages;
	String header;
	String mac;
	String host;
	int port;
	byte[] macBytes;
	File taskLogFile;
	String taskTitle, taskType;
	String[] par;
	int exitCode = 0;

	public void run() {
		// The result goes only into exitCode; run() returns nothing.
		WakeupTask(par);
	}

	WakeupTask(String[] par) {
		this.par = par;
	}

	/**
	 * This has a return type, so it is a method sharing the class's name, not a constructor. run()
	 * calls it with the stored par.
	 */
	int WakeupTask(String[] par) {

		// Reset so that a repeated call starts from success.
		exitCode = 0;

		taskType = messages.getString("wakeupTask");
		taskTitle = par[0];
		header = taskType + " - " + taskTitle + " - ";

		//------------------------------
		//TaskLogFile
		//------------------------------
		taskLogFile = new File("TaskLogs"+File.separator+taskTitle);

		// Must come after header and taskLogFile are set, since every logResponseData message uses
		// both. loadTaskData returns only 0 or 100.
		if ( (exitCode = loadTaskData(par)) == 100) return exitCode;

		exitCode = wakeup();

		return exitCode;
	}

	//------------------------------------------------------------------------------
	int loadTaskData(String[] par) {
		try {
			// A missing or null entry in par throws here, and the catch below turns that into exit
			// code 100.
			mac = par[1].trim();
			host = par[2].trim();
			String portText = par[3].trim();

			// Separators are dropped, so 00:11:22:33:44:55, 00-11-22-33-44-55 and 001122334455
			// are all the same address.
			String hex = mac.replace(":", "").replace("-", "");
			if (hex.length() != 12) {
				logResponseData("Invalid MAC address: " + mac);
				return 100;
			}
			macBytes = new byte[6];
			for (int i = 0; i < 6; i++) {
				// Character.digit gives -1 for a non-hex character such as 'G'.
				int hi = Character.digit(hex.charAt(i*2), 16);
				int lo = Character.digit(hex.charAt(i*2 + 1), 16);
				if (hi < 0 || lo < 0) {
					logResponseData("Invalid MAC address: " + mac);
					return 100;
				}
				// hi 1 and lo 10 (from "1A") give 0x1A, which is 26.
				macBytes[i] = (byte) ((hi << 4) | lo);
			}

			if (host.equals("")) {
				logResponseData("No broadcast address or host entered");
				return 100;
			}

			// More digits than an int can hold make parseInt throw, which also ends in 100.
			// "70000" parses but fails the range check.
			port = portText.equals("") ? 9 : Integer.parseInt(portText);
			if (port < 1 || port > 65535) {
				logResponseData("Invalid port: " + portText);
				return 100;
			}
			return 0;
		} catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 100;
		}
	}
	//------------------------------------------------------------------------------

	//------------------------------------------------------------------------------
	void logResponseData(String message) {
		String fullMessage = header + message;
		Log.log(Log.outputLogFile, fullMessage);
		Log.log(taskLogFile, fullMessage);
	}
	//------------------------------------------------------------------------------

	//------------------------------------------------------------------------------
	int wakeup() {

		DatagramSocket socket = null;
		try {
			// Magic packet: 6 x 0xFF, then the MAC 16 times.
			byte[] packet = new byte[6 + 16 * 6];
			for (int i = 0; i < 6; i++)
				packet[i] = (byte) 0xff;
			// Copies start at 6, 12, ..., 96, and the sixteenth ends at byte 102.
			for (int i = 6; i < packet.length; i += 6)
				System.arraycopy(macBytes, 0, packet, i, 6);

			InetAddress address;
			try {
				address = InetAddress.getByName(host);
			} catch (UnknownHostException e) {
				Log.debug(e);
				logResponseData("IP address of the host could not be determined :: " + e.getLocalizedMessage());
				return 1;
			}

			socket = new DatagramSocket();
			// Lets par2 be a broadcast address such as 255.255.255.255.
			socket.setBroadcast(true);
			socket.send(new DatagramPacket(packet, packet.length, address, port));

			logResponseData("Wakeup packet sent to " + mac + " via " + host + "-" + port);
			return 0;

		} catch (Exception e) {
			Log.debug(e);
			logResponseData(e.getLocalizedMessage());
			return 1;
		} finally {
			// socket is still null when the host lookup fails, hence the check.
			if (socket != null)
				socket.close();
		}
	}
	//------------------------------------------------------------------------------

}
