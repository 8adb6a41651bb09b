/*
 * Runs the DB select task and DBMetadataTask against a named in-memory H2 database, checking exit
 * codes and the report files they write. Each test first opens a connection to the shared
 * database, and the database is created and kept with DB_CLOSE_DELAY=-1. The test also uses that
 * connection to change the data behind the tasks' backs, which is how the change flag is forced.
 * DBMetadataTask gets its connection from the static Globals db fields rather than from
 * parameters, so the test sets those fields before each construction.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.Label;
import java.io.File;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;

/** DB select and DB metadata against an in-memory H2 database. */
class DatabaseTasksTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the in-memory database alive while the JVM runs, so tables made by
	 * one task run are still there for the next.
	 */
	static final String URL = "jdbc:h2:mem:tasks;DB_CLOSE_DELAY=-1";

	static Connection database() throws Exception {
		return DriverManager.getConnection(URL, "sa", "secret");
	}

	/** par1..par9 as the DB select dialog saves them. */
	static String[] selectPars(String sql, File dir, String password) {
		// Selects write their rows to report.txt and other statements write their update count to
		// update.txt, so the two never overwrite each other.
		String file = sql.startsWith("select") ? "report.txt" : "update.txt";
		return new String[] { sql, dir.getPath(), file, Globals.messages.getString("appendNone"), "org.h2.Driver",
				URL, Globals.messages.getString("true"), "sa", password };
	}

	@Test
	void dbSelectUpdatesThenReportsRowsAndFlagsChanges() throws Exception {
		try (Connection keepAlive = database()) {
			TaskFixture.start();
			File dir = TaskFixture.tempDir("db");
			File report = new File(dir, "report.txt");

			assertEquals(0, TaskFixture.run("dbSelectTask", "dbCreate",
					selectPars("create table jobs(id int, name varchar(20))", dir, "secret")));
			assertEquals(0, TaskFixture.run("dbSelectTask", "dbInsert",
					selectPars("insert into jobs values (1, 'backup'), (2, 'mail')", dir, "secret")));
			assertEquals("Rows updated/inserted/deleted = 2", Files.readString(new File(dir, "update.txt").toPath()));

			String[] select = selectPars("select id, name from jobs order by id", dir, "secret");
			assertEquals(0, TaskFixture.run("dbSelectTask", "dbSelect", select));
			assertEquals("1\tbackup" + Globals.line + "2\tmail" + Globals.line, Files.readString(report.toPath()));
			// A repeat of the same select returns 0 because its rows match the last report.
			assertEquals(0, TaskFixture.run("dbSelectTask", "dbSelectSame", select));

			keepAlive.createStatement().execute("update jobs set name = 'sync' where id = 2");
			// After the row changes outside the task, the same select returns -100 and rewrites
			// report.txt with the new rows.
			assertEquals(-100, TaskFixture.run("dbSelectTask", "dbSelectChanged", select));
			assertTrue(Files.readString(report.toPath()).contains("2\tsync"));
		}
	}

	@Test
	void dbSelectFailsOnBadLoginOrBadSql() throws Exception {
		try (Connection keepAlive = database()) {
			TaskFixture.start();
			File dir = TaskFixture.tempDir("dbBad");
			assertEquals(1, TaskFixture.run("dbSelectTask", "dbBadLogin", selectPars("select 1", dir, "wrong")));
			assertEquals(0, TaskFixture.run("dbSelectTask", "dbGoodSql", selectPars("select 1", dir, "secret")));
			// A bad login gives 1 and bad SQL gives 2. The "1" line left in the report comes from
			// the good select in between.
			assertEquals(2, TaskFixture.run("dbSelectTask", "dbBadSql", selectPars("select * from missing", dir, "secret")));
			// the failed select keeps the last report
			assertEquals("1" + Globals.line, Files.readString(new File(dir, "report.txt").toPath()));
		}
	}

	@Test
	void dbMetadataReportsTheDatabaseOrTheLoginError() throws Exception {
		try (Connection keepAlive = database()) {
			keepAlive.createStatement().execute("create table if not exists meta_jobs(id int)");
			TaskFixture.start();
			// settings as the DB metadata dialog saves them before it runs
			Globals.dbClass = "org.h2.Driver";
			Globals.dbUrl = URL;
			Globals.dbUsername = "sa";
			Globals.dbPassword = "secret";
			// DBMetadataTask writes to db_information in the working directory, and each run
			// replaces the previous content.
			File report = new File("db_information");

			new DBMetadataTask(1, new Label());
			String info = Files.readString(report.toPath());
			assertTrue(info.contains("Database Name = H2"));
			assertTrue(info.contains("Name = META_JOBS\t Type = BASE TABLE"));
			assertTrue(info.contains("META_JOBS\tID"));

			keepAlive.createStatement().execute("insert into meta_jobs values (7)");
			Globals.dbSql = "select id from meta_jobs";
			// Mode 2 runs Globals.dbSql and reports its rows in place of the metadata.
			new DBMetadataTask(2, new Label());
			assertEquals("7" + Globals.line, Files.readString(report.toPath()));

			Globals.dbPassword = "wrong";
			new DBMetadataTask(1, new Label());
			assertTrue(Files.readString(report.toPath()).contains("Wrong user name or password"));
		} finally {
			// Disposes every Frame still held by the JVM, so no window from these runs outlives
			// the test.
			for (Frame f : Frame.getFrames())
				f.dispose();
		}
	}
}
