import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.sshtools.ssh.SshClient;

import org.junit.jupiter.api.Test;

/** A key pair made with KeyGen's Generate button logs in through an SSH profile. */
class KeyGenTest {

	private static JDialog showingDialog(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
				return (JDialog) w;
		return null;
	}

	@Test
	void generatedKeyLogsIn() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (CI runs under xvfb-run)");
		TaskFixture.start();
		File dir = TaskFixture.tempDir("keygen");
		File key = new File(dir, "id_rsa");
		String passphrase = "open sesame";

		KeyGen[] window = new KeyGen[1];
		SwingUtilities.invokeAndWait(() -> {
			window[0] = new KeyGen();
			window[0].keygen.outputText.setText(key.getPath());
			window[0].keygen.newPassphraseText.setText(passphrase);
			window[0].generate.doClick();
		});
		// KeyGen reports "Complete" once both files are written
		JDialog done = null;
		for (int i = 0; i < 600 && done == null; i++) {
			Thread.sleep(100);
			done = showingDialog("Complete");
		}
		assertNotNull(done, "no Complete dialog");
		JDialog close = done;
		SwingUtilities.invokeAndWait(() -> {
			close.dispose();
			window[0].dispose();
		});
		assertTrue(key.length() > 0 && new File(key.getPath() + ".pub").length() > 0);

		SshTestServer server = new SshTestServer();
		server.start(dir);
		try {
			server.acceptPublicKey(new File(key.getPath() + ".pub"));
			server.saveProfile("keyLogin", SshTestServer.USER, passphrase, key.getPath());
			SshClient ssh = new SSH2Connect().connect("keyLogin");
			assertNotNull(ssh);
			assertTrue(ssh.isAuthenticated());
			ssh.disconnect();
		} finally {
			server.stop();
		}
	}
}
