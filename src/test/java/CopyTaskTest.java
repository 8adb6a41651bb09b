/*
 * Runs the copy task with copy, move and rename actions on temporary folders, then checks which
 * files reach the target and which stay in the source. Every run starts from copyPars, which fills
 * all fourteen parameters in the order the Copy dialog saves them, and a test overwrites single
 * slots to turn on file renaming, dated subfolders or the age criterion. The results are read
 * straight from the file system after TaskFixture.run returns.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class CopyTaskTest {

	/**
	 * Slots the tests change: 3 is the suffix added to file names, 5 the naming of the target
	 * subfolder, 6 turns on the age criterion (older than 1 day in slots 7 to 9), 11 is the
	 * replacement name part, 12 the action and 13 the deletion of emptied source folders.
	 */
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

		// The filter *.txt with subfolders on copies a.txt and sub/c.txt, keeps the tree shape in
		// the target, skips b.log and leaves the source untouched.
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

	@Test
	void renameAppendsTheDateAndFilesIntoADatedSubdirectory() throws Exception {
		File source = TaskFixture.tempDir("renameSource");
		File target = TaskFixture.tempDir("renameTarget");
		Files.writeString(new File(source, "old_a.txt").toPath(), "alpha");
		Files.writeString(new File(source, "other.txt").toPath(), "beta");
		// The filter "old" picks old_a.txt but not other.txt, and slot 11 swaps "old" for "new" in
		// the name.
		String[] pars = copyPars(source, target, "old", false, Copy.renameAction);
		pars[3] = Globals.messages.getString("appendDate");
		pars[5] = Globals.messages.getString("appendDate");
		pars[11] = "new";

		TaskFixture.run("copyTask", "rename test", pars);

		String[] sub = target.list();
		assertEquals(1, sub.length);
		// With the subfolder setting at appendDate, the target gets one folder named after the
		// task title followed by eight digits.
		assertTrue(sub[0].matches("rename test\\d{8}"), sub[0]);
		String[] renamed = new File(target, sub[0]).list();
		assertEquals(1, renamed.length);
		// The date suffix goes before the extension, so old_a.txt becomes new_a plus eight digits
		// plus .txt, and the rename moves the file out of the source.
		assertTrue(renamed[0].matches("new_a\\d{8}\\.txt"), renamed[0]);
		assertFalse(new File(source, "old_a.txt").exists());
		assertTrue(new File(source, "other.txt").exists());
	}

	@Test
	void moveByDateCriterionDeletesTheEmptiedSourceFolders() throws Exception {
		File source = TaskFixture.tempDir("moveSource");
		File target = TaskFixture.tempDir("moveTarget");
		new File(source, "sub").mkdir();
		new File(source, "keep").mkdir();
		new File(source, "empty").mkdir();
		File old = new File(source, "sub/old.txt");
		Files.writeString(old.toPath(), "old");
		// The file is set two days back, so it passes the "older than 1 day" criterion while
		// keep/new.txt, written just now, does not.
		old.setLastModified(System.currentTimeMillis() - 2 * 24 * 3600_000L);
		Files.writeString(new File(source, "keep/new.txt").toPath(), "new");
		String[] pars = copyPars(source, target, "*", true, Copy.moveAction);
		pars[6] = "true";
		pars[13] = "true";

		TaskFixture.run("copyTask", "move old test", pars);

		assertEquals("old", Files.readString(new File(target, "sub/old.txt").toPath()));
		assertFalse(new File(target, "keep/new.txt").exists());
		// Once sub/old.txt is moved, sub is empty and gets removed, and the already-empty folder
		// goes too; keep still holds a file and stays.
		assertFalse(new File(source, "sub").exists());
		assertFalse(new File(source, "empty").exists());
		assertTrue(new File(source, "keep/new.txt").exists());
	}
}
