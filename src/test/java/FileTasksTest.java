/*
 * Runs the synchronize, zip, unzip, delete and text-search tasks through TaskFixture.run against
 * temporary folders, then checks the files, return codes and variables each run leaves behind.
 * Each test builds its trees with write, which can also set a file's modification time back, so
 * newer-or-older comparisons and age filters see known times. Task arguments are passed by
 * position, in the order each dialog saves them. Option words come from Globals.messages through
 * m, so they are in the bundle's wording.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.jupiter.api.Test;

/** Synchronize, Zip, Unzip, Delete and Text search tasks run through LaunchTask. */
class FileTasksTest {
	/**
	 * One hour in milliseconds. Tests scale it: for example, 3 * 24 * HOUR is three days, which
	 * passes the delete test's "older than 1 day" rule.
	 */
	static final long HOUR = 3600_000L;

	/**
	 * Looks up an option text, such as a sync mode or a date unit, in the message bundle so it can
	 * be passed as a task argument.
	 */
	static String m(String key) {
		return Globals.messages.getString(key);
	}

	/** Writes the file (making its folders) and sets its modification time to now minus age ms. */
	static File write(File dir, String path, String text, long age) throws Exception {
		File f = new File(dir, path);
		// Creates any missing parent folders so that nested paths like sub/d.txt can be written.
		// The parent is never null because the path is resolved against dir.
		f.getParentFile().mkdirs();
		Files.writeString(f.toPath(), text);
		// An age of 0 stamps the file as just written. HOUR makes it one hour older, which is how
		// the sync tests decide which side is newer.
		f.setLastModified(System.currentTimeMillis() - age);
		return f;
	}

	/**
	 * Reads the whole file as text using Files.readString's UTF-8 decoding.
	 */
	static String read(File dir, String path) throws Exception {
		return Files.readString(new File(dir, path).toPath());
	}

	@Test
	void oneWaySyncCopiesNewFilesThroughTheFileAndFolderFilters() throws Exception {
		// The file filter *.txt admits a.txt and sub/d.txt but not b.log. The folder filter
		// "!*skip*^*" excludes folders matching *skip* and accepts the rest, so skip/c.txt is
		// never reached. Without the trailing ^* that filter would accept nothing.
		File src = TaskFixture.tempDir("syncSrc"), tgt = TaskFixture.tempDir("syncTgt");
		write(src, "a.txt", "a", 0);
		write(src, "b.log", "b", 0);
		write(src, "sub/d.txt", "d", 0);
		write(src, "skip/c.txt", "c", 0);
		write(tgt, "only.txt", "kept", 0);

		assertEquals(0, TaskFixture.run("synchronizeTask", "sync one way", src.getPath(), tgt.getPath(),
				m("uniDirectional"), "true", "*.txt", "!*skip*^*"));

		assertEquals("a", read(tgt, "a.txt"));
		assertEquals("d", read(tgt, "sub/d.txt"));
		assertFalse(new File(tgt, "b.log").exists());
		assertFalse(new File(tgt, "skip/c.txt").exists());
		// One-way sync leaves the target's own file in place and never copies it back to the
		// source.
		assertEquals("kept", read(tgt, "only.txt"));
		assertFalse(new File(src, "only.txt").exists());
	}

	@Test
	void twoWaySyncCopiesTheNewerSideEachWay() throws Exception {
		File src = TaskFixture.tempDir("syncSrc"), tgt = TaskFixture.tempDir("syncTgt");
		// A file that exists on only one side is copied across. Where both sides have the file,
		// the copy written with age 0 is one hour newer and must win, in each direction.
		write(src, "fromSource.txt", "s", 0);
		write(tgt, "fromTarget.txt", "t", 0);
		write(src, "srcNewer.txt", "new", 0);
		write(tgt, "srcNewer.txt", "old", HOUR);
		write(src, "tgtNewer.txt", "old", HOUR);
		write(tgt, "tgtNewer.txt", "new", 0);

		assertEquals(0, TaskFixture.run("synchronizeTask", "sync two ways", src.getPath(), tgt.getPath(),
				m("biDirectional"), "false", "", ""));

		assertEquals("s", read(tgt, "fromSource.txt"));
		assertEquals("t", read(src, "fromTarget.txt"));
		assertEquals("new", read(tgt, "srcNewer.txt"));
		assertEquals("new", read(src, "tgtNewer.txt"));
	}

	@Test
	void mirrorMakesTheTargetEqualToTheSource() throws Exception {
		File src = TaskFixture.tempDir("syncSrc"), tgt = TaskFixture.tempDir("syncTgt");
		// Mirror ignores which copy is newer. The older source a.txt replaces the newer target
		// copy, and target-only files and nested folders are removed, so only a.txt remains.
		write(src, "a.txt", "source", HOUR);
		write(tgt, "a.txt", "newer target", 0);
		write(tgt, "extra.txt", "x", 0);
		write(tgt, "extraDir/deeper/x.txt", "x", 0);

		assertEquals(0, TaskFixture.run("synchronizeTask", "sync mirror", src.getPath(), tgt.getPath(), m("mirror"),
				"true", "", ""));

		assertEquals("source", read(tgt, "a.txt"));
		// tgt.list() has no guaranteed order, but with a single expected entry the array
		// comparison is exact.
		assertArrayEquals(new String[] { "a.txt" }, tgt.list());
	}

	@Test
	void mirrorKeepsTargetFilesInAFolderTheFolderFilterExcludes() throws Exception {
		File src = TaskFixture.tempDir("syncSrc"), tgt = TaskFixture.tempDir("syncTgt");
		write(src, "a.txt", "a", 0);
		write(tgt, "skip/keep.txt", "kept", 0);
		write(tgt, "extra.txt", "x", 0);

		assertEquals(0, TaskFixture.run("synchronizeTask", "sync mirror excluded", src.getPath(), tgt.getPath(),
				m("mirror"), "true", "", "!*skip*^*"));

		assertEquals("kept", read(tgt, "skip/keep.txt"));
		assertFalse(new File(tgt, "extra.txt").exists());
	}

	@Test
	void zipsTheMatchingFilesThenUnzipsThemIntoADatedSubdirectory() throws Exception {
		File src = TaskFixture.tempDir("zipSrc"), zipDir = TaskFixture.tempDir("zipOut"),
				out = TaskFixture.tempDir("unzipOut");
		write(src, "a.txt", "alpha", 0);
		write(src, "sub/b.txt", "beta", 0);
		write(src, "c.log", "gamma", 0);

		// par1..par11 as the Zip dialog saves them
		assertEquals(0, TaskFixture.run("zipTask", "zip test", src.getPath(), zipDir.getPath(), "out.zip", "*.txt",
				m("appendDate"), "true", "false", m("olderThan"), "1", m("day"), m("relPathNoSourceDir")));

		// With *.txt and relative paths, the archive holds a.txt and sub/b.txt, and c.log is left
		// out.
		String[] zips = zipDir.list();
		assertEquals(1, zips.length);
		// The date option inserts eight digits between the base name and the .zip extension.
		assertTrue(zips[0].matches("out\\d{8}\\.zip"), zips[0]);
		List<String> names = new ArrayList<>();
		try (ZipFile zip = new ZipFile(new File(zipDir, zips[0]))) {
			for (ZipEntry e : Collections.list(zip.entries()))
				names.add(e.getName());
		}
		// The order of entries in the archive is not relied on, so the names are sorted before
		// comparing.
		Collections.sort(names);
		assertEquals(List.of("a.txt", "sub/b.txt"), names);

		// Unzip reads every *.zip in zipDir. With the date option it extracts into a subfolder
		// named after the task title plus eight digits, keeping each entry's relative path.
		assertEquals(0, TaskFixture.run("unzipTask", "unzip test", zipDir.getPath(), "*.zip", out.getPath(),
				m("appendDate")));

		String[] sub = out.list();
		assertEquals(1, sub.length);
		assertTrue(sub[0].matches("unzip test\\d{8}"), sub[0]);
		assertEquals("alpha", read(out, sub[0] + "/a.txt"));
		assertEquals("beta", read(out, sub[0] + "/sub/b.txt"));

		// an archive that cannot be created fails the run
		assertEquals(1, TaskFixture.run("zipTask", "zip no archive", src.getPath(), zipDir.getPath(), "missing/out.zip",
				"*.txt", m("appendNone"), "true", "false", m("olderThan"), "1", m("day"), m("relPathNoSourceDir")));
	}

	@Test
	void deletesOldMatchingFilesAndEmptyFolders() throws Exception {
		File dir = TaskFixture.tempDir("delete");
		// old.txt, old.log and sub/old.txt are three days old, beyond the one-day limit. Only
		// *.txt files match, so old.log stays and new.txt is too young. After sub/old.txt is
		// removed, sub and the already empty folder go as empty folders.
		write(dir, "old.txt", "", 3 * 24 * HOUR);
		write(dir, "new.txt", "", 0);
		write(dir, "old.log", "", 3 * 24 * HOUR);
		write(dir, "sub/old.txt", "", 3 * 24 * HOUR);
		new File(dir, "empty").mkdir();

		// par1..par8 as the Delete dialog saves them
		assertEquals(0, TaskFixture.run("deleteFileTask", "delete test", dir.getPath(), "*.txt", "true",
				m("olderThan"), "1", m("day"), "true", "true"));

		List<String> left = new ArrayList<>(List.of(dir.list()));
		Collections.sort(left);
		assertEquals(List.of("new.txt", "old.log"), left);
	}

	@Test
	void searchWritesFindsWithTheirContextAndReplaces() throws Exception {
		File dir = TaskFixture.tempDir("search"), results = TaskFixture.tempDir("results");
		// a.txt holds the only match inside a *.txt file. c.log also contains alpha, but it is
		// outside the filter and must stay unchanged.
		write(dir, "a.txt", "one\nalpha two\nthree\nfour\n", 0);
		write(dir, "b.txt", "nothing\n", 0);
		write(dir, "c.log", "alpha\n", 0);

		// par1..par12 as the Text search dialog saves them: one line before and after each find
		assertEquals(-100, TaskFixture.run("textSearchTask", "search test", dir.getPath(), "*.txt", "alpha", "^", "1",
				"false", results.getPath(), "found.txt", m("appendNone"), "true", "omega", "false"));

		// The results file must contain the find with one line of context on each side. "four" is
		// two lines after the find, so it must not appear.
		String found = read(results, "found.txt");
		// Lines in the results are joined with Globals.line, not with the "\n" used in the source
		// file.
		assertTrue(found.contains("one" + Globals.line + "alpha two" + Globals.line + "three" + Globals.line), found);
		assertFalse(found.contains("four"));
		assertFalse(found.contains("c.log"));
		// The replacement rewrites the matching file in place, turning alpha into omega, and the
		// check reads it back line by line.
		assertEquals(List.of("one", "omega two", "three", "four"), Files.readAllLines(new File(dir, "a.txt").toPath()));
		assertEquals("alpha\n", read(dir, "c.log"));
		// The task stores the names of matching files under title::Filenames. Here that is a
		// single name prefixed with #, the exact-name form FilenameFilter accepts.
		assertEquals("#a.txt", GetVariables.getValue("search test::Filenames"));
	}
}
