/*
 * Asks HelpFile for the help of the SFTP task type, then polls the open frames until a visible
 * Online viewer shows a page. It checks that the page is the language-specific Sftp.htm under
 * Help.
 */
import static org.junit.jupiter.api.Assertions.*;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.net.URL;

import org.junit.jupiter.api.Test;

/** Needs a display (CI runs it under xvfb-run); skipped when headless. */
class HelpFilesTest {

	@Test
	void helpForATaskTypeOpensItsPageInTheViewer() throws Exception {
		assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
		TaskFixture.start();

		HelpFile.helpFile(Globals.messages.getString("sftpTask"));

		URL page = null;
		// Polls 100 times at 50 ms, giving the viewer up to about 5 seconds to appear and load its
		// page.
		for (int i = 0; i < 100 && page == null; i++) {
			Thread.sleep(50);
			for (Frame f : Frame.getFrames())
				if (f instanceof Online && f.isVisible())
					page = ((Online) f).htmlPane.getPage();
		}
		assertEquals(new File("Help/" + Globals.language + "/Sftp.htm").toURI().toURL(), page);
		// Disposes every frame so the viewer does not outlive the test.
		for (Frame f : Frame.getFrames())
			f.dispose();
	}
}
