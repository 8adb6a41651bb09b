import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

/**
 * Every help page HelpFile can name, every CLM help topic and the fixed help, tips and version
 * files exist in the run folder (the working directory).
 */
class HelpFilesTest {

	private static List<String> names(String javaFile, String regex) throws Exception {
		// surefire passes the project folder as basedir; the run folder is <project>/target/testrun
		Path src = Paths.get(System.getProperty("basedir", "../.."), "src", "main", "java", javaFile);
		Matcher m = Pattern.compile(regex).matcher(Files.readString(src));
		List<String> found = new ArrayList<>();
		while (m.find()) found.add(m.group(1));
		return found;
	}

	@Test
	void helpPagesClmTopicsAndTextFilesExist() throws Exception {
		File help = new File("Help", Globals.language);
		String index = Files.readString(new File(help, "Index.htm").toPath());

		List<String> pages = names("HelpFile.java", "filename = \"([A-Za-z0-9]+\\.htm)\"");
		assertEquals(79, pages.size());
		for (String page : pages) {
			assertTrue(new File(help, page).isFile(), page);
			assertTrue(page.equals("Index.htm") || index.contains("href=\"" + page + "\""), page);
		}

		List<String> topics = names("CLM.java", "helpFile = \"([a-z]+\\.txt)\"");
		assertEquals(6, topics.size());
		for (String topic : topics) assertTrue(new File(help, "CLM/" + topic).length() > 0, topic);

		for (String fixed : new String[] { "Help/Index.htm", "Help/English/Purchase.htm",
				"Help/English/NTService.htm", "Help/English/CLM/index.htm", "inputs/version_history.txt" })
			assertTrue(new File(fixed).isFile(), fixed);
		// Splash holds at most 100 tips
		assertTrue(Files.readAllLines(Paths.get("inputs", "tips.txt")).size() <= 100);
	}
}
