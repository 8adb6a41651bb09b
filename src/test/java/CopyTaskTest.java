import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CopyTaskTest {

	private static String[] copyPars(File source, File target, String filter, boolean subdirs, String action) {
		// par1..par14 as the Copy dialog saves them
		return new String[] { source.getPath(), target.getPath(), filter, Globals.messages.getString("appendNone"),
				Boolean.toString(subdirs), Globals.messages.getString("noSubdirectory"), "false",
				Globals.messages.getString("olderThan"), "1", Globals.messages.getString("day"), "false", "", action,
				"false" };
	}

	@Test
	void copiesTheFilesMatchingTheFilterWithSubdirectories() throws Exception {
		File source = TaskFixture.tempDir("copySource");
		File target = TaskFixture.tempDir("copyTarget");
		Files.writeString(new File(source, "a.txt").toPath(), "alpha");
		Files.writeString(new File(source, "b.log").toPath(), "beta");
		new File(source, "sub").mkdir();
		Files.writeString(new File(source, "sub/c.txt").toPath(), "gamma");

		TaskFixture.run("copyTask", "copy test", copyPars(source, target, "*.txt", true, Copy.copyAction));

		assertEquals("alpha", Files.readString(new File(target, "a.txt").toPath()));
		assertEquals("gamma", Files.readString(new File(target, "sub/c.txt").toPath()));
		assertFalse(new File(target, "b.log").exists());
		assertTrue(new File(source, "a.txt").exists());
	}

	@Test
	void moveRemovesTheSource() throws Exception {
		File source = TaskFixture.tempDir("moveSource");
		File target = TaskFixture.tempDir("moveTarget");
		Files.writeString(new File(source, "a.txt").toPath(), "alpha");

		TaskFixture.run("copyTask", "move test", copyPars(source, target, "*", false, Copy.moveAction));

		assertTrue(new File(target, "a.txt").exists());
		assertFalse(new File(source, "a.txt").exists());
	}
}
