/*
 * Drives the KeyGen window through its combo box and text fields, then waits for the dialog each
 * action shows by its title. The resulting key files are checked with the SSH library's key
 * parsers. One test generates a key, changes its passphrase and converts the public key both ways,
 * and the fingerprint must stay the same throughout. The other test checks that a wrong old
 * passphrase leaves the key file untouched.
 */
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import com.sshtools.publickey.SshPrivateKeyFileFactory;
import com.sshtools.publickey.SshPublicKeyFileFactory;

import org.junit.jupiter.api.Test;

/** KeyGen's own jobs through its window: generate, change passphrase, convert a public key. */
class KeyGenTest {

	/**
	 * Matches on the exact title, and only among dialogs that are showing, so a dialog that was
	 * already disposed is never returned.
	 */
	private static JDialog showingDialog(String title) {
		for (Window w : Window.getWindows())
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle()))
				return (JDialog) w;
		return null;
	}

	/** Runs one action (0 generate, 1 change passphrase, 2/3 convert) and waits for its dialog. */
	private static void run(int action, File in, File out, String oldPass, String newPass, String title)
			throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (CI runs under xvfb-run)");
		TaskFixture.start();
		// A one-element array, because the lambda run on the event thread cannot assign to a local
		// variable.
		KeyGen[] window = new KeyGen[1];
		// Swing components are built and filled in on the event dispatch thread, and invokeAndWait
		// returns only after doClick has been queued there.
		SwingUtilities.invokeAndWait(() -> {
			window[0] = new KeyGen();
			window[0].keygen.actionCombo.setSelectedIndex(action);
			window[0].keygen.inputText.setText(in == null ? "" : in.getPath());
			window[0].keygen.outputText.setText(out == null ? "" : out.getPath());
			window[0].keygen.oldPassphraseText.setText(oldPass);
			window[0].keygen.newPassphraseText.setText(newPass);
			window[0].generate.doClick();
		});
		JDialog done = null;
		// Polls for up to 60 seconds (600 × 100 ms), since generating the key can take a while.
		for (int i = 0; i < 600 && done == null; i++) {
			Thread.sleep(100);
			done = showingDialog(title);
		}
		assertNotNull(done, "no " + title + " dialog");
		// A final copy of done, so the lambda below can capture it.
		JDialog close = done;
		SwingUtilities.invokeAndWait(() -> {
			close.dispose();
			window[0].dispose();
		});
	}

	/**
	 * Decrypts the private key with the passphrase and returns the fingerprint of its public half;
	 * a wrong passphrase makes this throw instead.
	 */
	private static String privateKeyFingerprint(File key, String passphrase) throws Exception {
		return SshPrivateKeyFileFactory.parse(Files.readAllBytes(key.toPath())).toKeyPair(passphrase).getPublicKey()
				.getFingerprint();
	}

	@Test
	void changingThePassphraseAndConvertingKeepTheGeneratedKey() throws Exception {
		File dir = TaskFixture.tempDir("keygen");
		File key = new File(dir, "id_rsa");
		File pub = new File(dir, "id_rsa.pub");
		// Action 0 is given only an output path; the test then expects the public key beside it,
		// as id_rsa.pub.
		run(0, null, key, "", "old pass", "Complete");
		String pubText = Files.readString(pub.toPath());
		String fingerprint = SshPublicKeyFileFactory.parse(pubText.getBytes()).toPublicKey().getFingerprint();
		assertEquals(fingerprint, privateKeyFingerprint(key, "old pass"));

		run(1, key, null, "old pass", "new pass", "Passphrase changed");
		assertEquals(fingerprint, privateKeyFingerprint(key, "new pass"));
		// Changing the passphrase must rewrite only the private key file, so the public file's
		// text must be the same.
		assertEquals(pubText, Files.readString(pub.toPath()));

		File secsh = new File(dir, "id_rsa.secsh");
		File back = new File(dir, "back.pub");
		// Action 3 turns the OpenSSH public key into the SSH2 format, shown by its BEGIN header.
		run(3, pub, secsh, "", "", "Key converted");
		assertTrue(Files.readString(secsh.toPath()).startsWith("---- BEGIN SSH2 PUBLIC KEY ----"));
		// Action 2 converts back, and the fingerprint check below shows that the round trip kept
		// the same key.
		run(2, secsh, back, "", "", "Key converted");
		assertTrue(Files.readString(back.toPath()).startsWith("ssh-rsa "));
		assertEquals(fingerprint, SshPublicKeyFileFactory.parse(Files.readAllBytes(back.toPath())).toPublicKey()
				.getFingerprint());
	}

	@Test
	void aWrongOldPassphraseShowsTheErrorAndKeepsTheKeyFile() throws Exception {
		File key = new File(TaskFixture.tempDir("keygenWrong"), "id_rsa");
		run(0, null, key, "", "right", "Complete");
		byte[] before = Files.readAllBytes(key.toPath());
		run(1, key, null, "wrong", "new pass", "Error");
		// The bytes are compared to show that the failed change did not write over the key.
		assertArrayEquals(before, Files.readAllBytes(key.toPath()));
	}
}
