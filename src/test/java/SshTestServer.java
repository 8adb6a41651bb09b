import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Properties;

import org.apache.sshd.common.NamedFactory;
import org.apache.sshd.common.cipher.BuiltinCiphers;
import org.apache.sshd.common.cipher.Cipher;
import org.apache.sshd.common.config.keys.KeyUtils;
import org.apache.sshd.common.config.keys.PublicKeyEntry;
import org.apache.sshd.common.config.keys.PublicKeyEntryResolver;
import org.apache.sshd.common.file.virtualfs.VirtualFileSystemFactory;
import org.apache.sshd.common.kex.BuiltinDHFactories;
import org.apache.sshd.common.mac.BuiltinMacs;
import org.apache.sshd.common.mac.Mac;
import org.apache.sshd.common.signature.BuiltinSignatures;
import org.apache.sshd.common.signature.Signature;
import org.apache.sshd.common.util.buffer.ByteArrayBuffer;
import org.apache.sshd.server.Environment;
import org.apache.sshd.server.ExitCallback;
import org.apache.sshd.server.ServerBuilder;
import org.apache.sshd.server.SshServer;
import org.apache.sshd.server.channel.ChannelSession;
import org.apache.sshd.server.command.Command;
import org.apache.sshd.server.keyprovider.SimpleGeneratorHostKeyProvider;
import org.apache.sshd.sftp.server.SftpSubsystemFactory;

/**
 * Test helper: an in-process SSH-2 server on 127.0.0.1 (free port) with password and optional
 * public-key login, an SFTP subsystem rooted in a given folder, and a small shell that prints the
 * prompt {@link #PROMPT} and answers "echo ...", "pwd" and "exit". Its algorithm lists are ones
 * the program's older SSH client also speaks.
 */
class SshTestServer {
	static final String USER = "tester";
	static final String PASSWORD = "secret";
	static final String PROMPT = "$ ";

	private SshServer sshd;
	private PublicKey acceptedKey;
	int port;

	/** Starts the server with its SFTP root in rootDir; returns the port. */
	int start(File rootDir) throws Exception {
		sshd = SshServer.setUpDefaultServer();
		sshd.setHost("127.0.0.1");
		// Port 0 lets the system pick a free port; the real port is read after start, and
		// saveProfile records it.
		sshd.setPort(0);
		SimpleGeneratorHostKeyProvider hostKey = new SimpleGeneratorHostKeyProvider();
		hostKey.setAlgorithm(KeyUtils.RSA_ALGORITHM);
		hostKey.setKeySize(2048);
		sshd.setKeyPairProvider(hostKey);
		// The client must share at least one entry in each of these lists with the server, or the
		// handshake fails.
		sshd.setKeyExchangeFactories(NamedFactory.setUpTransformedFactories(false,
				Arrays.asList(BuiltinDHFactories.dhg14, BuiltinDHFactories.dhg1), ServerBuilder.DH2KEX));
		sshd.setSignatureFactories(Arrays.<NamedFactory<Signature>>asList(BuiltinSignatures.rsa,
				BuiltinSignatures.dsa, BuiltinSignatures.nistp256));
		sshd.setCipherFactories(Arrays.<NamedFactory<Cipher>>asList(BuiltinCiphers.aes128ctr,
				BuiltinCiphers.aes128cbc));
		sshd.setMacFactories(Arrays.<NamedFactory<Mac>>asList(BuiltinMacs.hmacsha1));
		// Only this exact user and password pair logs in; the sshBadPassword profile relies on
		// every other password failing.
		sshd.setPasswordAuthenticator((user, password, session) -> USER.equals(user) && PASSWORD.equals(password));
		// acceptedKey is read at each login attempt, which is why acceptPublicKey can be called
		// after start. While it is null, key login always fails.
		sshd.setPublickeyAuthenticator((user, key, session) -> USER.equals(user) && acceptedKey != null
				&& KeyUtils.compareKeys(acceptedKey, key));
		// The SFTP "/" maps onto rootDir, so the remote path "/get" is root/get.
		sshd.setFileSystemFactory(new VirtualFileSystemFactory(rootDir.getAbsoluteFile().toPath()));
		sshd.setSubsystemFactories(Collections.singletonList(new SftpSubsystemFactory()));
		sshd.setShellFactory(channel -> new PromptShell());
		sshd.start();
		port = sshd.getPort();
		return port;
	}

	/**
	 * Also accepts public-key login for USER with the key in this file (OpenSSH one-line format or
	 * an SSH2/SECSH "BEGIN SSH2 PUBLIC KEY" block). May be called before or after start.
	 */
	void acceptPublicKey(File publicKeyFile) throws Exception {
		String text = new String(Files.readAllBytes(publicKeyFile.toPath()), StandardCharsets.UTF_8).trim();
		if (text.contains("BEGIN SSH2 PUBLIC KEY")) {
			StringBuilder b64 = new StringBuilder();
			boolean continued = false;
			for (String line : text.split("\\r?\\n")) {
				line = line.trim();
				// Header lines are the "----" markers, "Name: value" lines, and any line that
				// follows a header ending in a backslash. All remaining lines make up the base64
				// key body.
				boolean header = continued || line.startsWith("----") || line.contains(":");
				continued = header && line.endsWith("\\");
				if (!header)
					b64.append(line);
			}
			// The decoded body is the key in SSH wire format.
			acceptedKey = new ByteArrayBuffer(Base64.getDecoder().decode(b64.toString())).getRawPublicKey();
		} else {
			// Only the first line of an OpenSSH key file is read.
			acceptedKey = PublicKeyEntry.parsePublicKeyEntry(text.split("\\r?\\n")[0])
					.resolvePublicKey(null, Collections.emptyMap(), PublicKeyEntryResolver.FAILING);
		}
	}

	/** Number of client connections the server has open. */
	int sessions() {
		return sshd.getActiveSessions().size();
	}

	void stop() throws Exception {
		// If start never ran, stop does nothing.
		if (sshd != null)
			sshd.stop(true);
	}

	/**
	 * Saves an SSH profile for this server into inputs/sshProfiles.jsd as SFtpProfiles does
	 * (password in clear; pvtKeyFile null means password login).
	 */
	void saveProfile(String name, String user, String password, String pvtKeyFile) throws Exception {
		File file = new File(Globals.ssh2ProfilesFilePath);
		Properties p = new Properties();
		// Existing profiles are loaded first so that saving one profile keeps the others.
		if (file.exists())
			try (InputStream in = new FileInputStream(file)) {
				p.load(in);
			}
		// The profile_<name> entry lists the profile; its settings are keyed by the name as a
		// prefix.
		p.put("profile_" + name, name);
		p.put(name + "_host", "127.0.0.1");
		p.put(name + "_port", Integer.toString(port));
		p.put(name + "_username", user);
		p.put(name + "_password", password);
		p.put(name + "_usePvtKey", Boolean.toString(pvtKeyFile != null));
		p.put(name + "_pvtKeyFile", pvtKeyFile == null ? "" : pvtKeyFile);
		try (OutputStream out = new FileOutputStream(file)) {
			p.store(out, "Host_Data");
		}
	}

	/** Line-based shell: prompt, then "echo x" prints x, "pwd" prints /, "exit" ends. */
	static class PromptShell implements Command, Runnable {
		private InputStream in;
		private OutputStream out;
		private ExitCallback exit;
		private Thread thread;

		public void setInputStream(InputStream in) { this.in = in; }
		public void setOutputStream(OutputStream out) { this.out = out; }
		public void setErrorStream(OutputStream err) { }
		public void setExitCallback(ExitCallback exit) { this.exit = exit; }

		public void start(ChannelSession channel, Environment env) {
			thread = new Thread(this, "test-shell");
			// It is a daemon thread, so a shell still blocked on read does not keep the JVM alive.
			thread.setDaemon(true);
			thread.start();
		}

		public void destroy(ChannelSession channel) {
			thread.interrupt();
		}

		public void run() {
			try {
				write("Welcome" + "\r\n" + PROMPT);
				StringBuilder line = new StringBuilder();
				int c, last = -1;
				while ((c = in.read()) != -1) {
					// "\r\n" counts as one line end: the "\r" ends the line and the following "\n"
					// is skipped. A lone "\r" or "\n" also ends a line, so "pwd\r\n" runs one
					// command.
					boolean crlf = c == '\n' && last == '\r';
					last = c;
					if (crlf)
						continue;
					if (c != '\r' && c != '\n') {
						line.append((char) c);
						continue;
					}
					String cmd = line.toString().trim();
					line.setLength(0);
					if (cmd.equals("exit"))
						break;
					if (cmd.startsWith("echo "))
						write(cmd.substring(5) + "\r\n");
					else if (cmd.equals("pwd"))
						write("/\r\n");
					else if (cmd.length() > 0)
						write("sh: " + cmd + ": not found\r\n");
					write(PROMPT);
				}
			} catch (IOException e) {
				// channel closed
			}
			// This is reached on "exit", at end of input, or when the channel fails; it always
			// reports status 0.
			exit.onExit(0);
		}

		private void write(String s) throws IOException {
			out.write(s.getBytes(StandardCharsets.UTF_8));
			out.flush();
		}
	}
}
