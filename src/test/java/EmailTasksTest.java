import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Date;
import java.util.Properties;

import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

/** Email, Bulk email, Check email and Email logs against greenmail (SMTP, POP3, IMAP) on 127.0.0.1. */
class EmailTasksTest {

	/**
	 * A new server for each test, so getReceivedMessages counts only that test's mail.
	 */
	GreenMail mail;
	GreenMailUser tester;

	@BeforeEach
	void startMailServer() {
		TaskFixture.start();
		// Port 0 lets each protocol take a free port, and the tests read the port back through
		// getSmtp, getPop3 and getImap.
		mail = new GreenMail(new ServerSetup[] { new ServerSetup(0, "127.0.0.1", "smtp"),
				new ServerSetup(0, "127.0.0.1", "pop3"), new ServerSetup(0, "127.0.0.1", "imap") });
		mail.start();
		// The login used by the SMTP-auth profiles and by Check email is tester with password
		// secret.
		tester = mail.setUser("tester@localhost", "tester", "secret");
		// server profiles as the Email profiles dialog saves them
		profile("plain", mail.getSmtp().getPort(), "authenticateNone", "");
		profile("auth", mail.getSmtp().getPort(), "authenticateSmtp", "secret");
		profile("authBad", mail.getSmtp().getPort(), "authenticateSmtp", "wrong");
	}

	@AfterEach
	void stopMailServer() {
		mail.stop();
	}

	static void profile(String name, int port, String authKey, String password) {
		EmailProfiles.addEmailProfile(name, "127.0.0.1", Integer.toString(port), "Scheduler", "sched@localhost",
				Globals.messages.getString(authKey), "", "tester", password);
	}

	/**
	 * label("toLabel", "to@localhost") gives the localized To label, then the address, then a
	 * comma, and recipient lists are made by joining such entries.
	 */
	static String label(String key, String address) {
		return Globals.messages.getString(key) + address + ",";
	}

	/** par1..par7 as the Email dialog saves them. */
	static String[] emailPars(String recipients, String attach, String body, String profile, String headers) {
		// The second slot is the subject, and the sixth is the date suffix, which is set to none.
		return new String[] { recipients, "nightly report", attach, body, profile,
				Globals.messages.getString("appendNone"), headers };
	}

	@Test
	void emailGoesToAllRecipientTypesWithBodyFileAttachmentAndHeader() throws Exception {
		File dir = TaskFixture.tempDir("mail");
		File body = new File(dir, "body.txt");
		Files.writeString(body.toPath(), "body from file\n");
		File notes = new File(dir, "notes.txt");
		Files.writeString(notes.toPath(), "attached notes");
		String recipients = label("toLabel", "to@localhost") + label("ccLabel", "cc@localhost")
				+ label("bccLabel", "bcc@localhost") + label("replyToLabel", "reply@localhost");

		// A body starting with $$$ names a file, whose text becomes the body; the seventh slot
		// adds the header X-Job with the value nightly.
		assertEquals(0, TaskFixture.run("emailTask", "emailPlain",
				emailPars(recipients, notes.getPath(), "$$$" + body.getPath(), "plain", "X-Job=nightly")));

		MimeMessage[] received = mail.getReceivedMessages();
		// GreenMail keeps one copy per delivered recipient: To, Cc and Bcc make three, while
		// Reply-To is only a header and not a recipient.
		assertEquals(3, received.length);
		MimeMessage m = received[0];
		assertEquals("nightly report", m.getSubject());
		assertEquals("Scheduler <sched@localhost>", m.getFrom()[0].toString());
		assertEquals("to@localhost", m.getRecipients(MimeMessage.RecipientType.TO)[0].toString());
		assertEquals("cc@localhost", m.getRecipients(MimeMessage.RecipientType.CC)[0].toString());
		assertEquals("reply@localhost", m.getReplyTo()[0].toString());
		assertEquals("nightly", m.getHeader("X-Job")[0]);
		Multipart parts = (Multipart) m.getContent();
		// The message is multipart, with the body as part 0 and the attachment, under its file
		// name, as part 1.
		assertTrue(parts.getBodyPart(0).getContent().toString().contains("body from file"));
		assertEquals("notes.txt", parts.getBodyPart(1).getFileName());
		assertEquals("attached notes", parts.getBodyPart(1).getContent().toString());
	}

	@Test
	void smtpAuthProfileSendsAndBadLoginOrRefusedConnectionFails() throws Exception {
		String to = label("toLabel", "to@localhost");
		assertEquals(0, TaskFixture.run("emailTask", "emailAuth", emailPars(to, "", "hello", "auth", "")));
		assertEquals(1, mail.getReceivedMessages().length);

		// A wrong SMTP password fails with 1, and a profile pointing at a closed port fails with 1
		// too; the count stays at the one message sent through auth.
		assertEquals(1, TaskFixture.run("emailTask", "emailBadLogin", emailPars(to, "", "hello", "authBad", "")));
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		profile("closed", closed, "authenticateNone", "");
		assertEquals(1, TaskFixture.run("emailTask", "emailRefused", emailPars(to, "", "hello", "closed", "")));
		assertEquals(1, mail.getReceivedMessages().length);
	}

	@Test
	void aMissingAttachmentFailsTheEmailAndSendsNothing() throws Exception {
		File missing = new File(TaskFixture.tempDir("mail"), "missing.txt");
		assertEquals(1, TaskFixture.run("emailTask", "emailMissingAttachment",
				emailPars(label("toLabel", "to@localhost"), missing.getPath(), "hello", "plain", "")));
		// The task fails before sending, so nothing arrives and its log never reaches "Finished
		// sending".
		assertFalse(TaskFixture.taskLog("emailMissingAttachment").contains("Finished sending"));
		assertEquals(0, mail.getReceivedMessages().length);
	}

	@Test
	void bulkEmailSendsOneMessagePerRecipientInTheFile() throws Exception {
		File list = new File(TaskFixture.tempDir("bulk"), "recipients.txt");
		Files.writeString(list.toPath(), "one@localhost\ntwo@localhost\n");
		// par1..par8 as the Bulk email dialog saves them; sent through the SMTP-auth profile
		assertEquals(0, TaskFixture.run("emailBulkTask", "emailBulk", list.getPath(), "news", "", "hello*EOL*all",
				"auth", Globals.messages.getString("appendNone"), "1", ""));
		// Each line of the recipients file gets its own message, in file order, so two lines give
		// two messages.
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(2, received.length);
		assertEquals("one@localhost", received[0].getRecipients(MimeMessage.RecipientType.TO)[0].toString());
		assertEquals("two@localhost", received[1].getRecipients(MimeMessage.RecipientType.TO)[0].toString());
	}

	@Test
	void bulkEmailWithAMissingAttachmentOrRecipientFileFailsAndSendsNothing() throws Exception {
		File dir = TaskFixture.tempDir("bulk");
		File list = new File(dir, "recipients.txt");
		Files.writeString(list.toPath(), "one@localhost\n");
		File missing = new File(dir, "missing.txt");
		String none = Globals.messages.getString("appendNone");
		assertEquals(1, TaskFixture.run("emailBulkTask", "emailBulkNoAttachment", list.getPath(), "news",
				missing.getPath(), "hello", "plain", none, "1", ""));
		// A missing recipient file returns 100 while a missing attachment returns 1, so the two
		// failures can be told apart by exit code.
		assertEquals(100, TaskFixture.run("emailBulkTask", "emailBulkNoList", missing.getPath(), "news", "", "hello",
				"plain", none, "1", ""));
		assertEquals(0, mail.getReceivedMessages().length);
	}

	@Test
	void emailLogsMailsTheOutputLog() throws Exception {
		assertEquals(0, TaskFixture.run("emailLogsTask", "emailLogs", "ops@localhost", "output", "plain"));
		MimeMessage[] received = mail.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("Log files attached", received[0].getSubject());
		// The output log is sent as the attachment outputLog.txt in part 1, with a fixed subject.
		assertEquals("outputLog.txt", ((Multipart) received[0].getContent()).getBodyPart(1).getFileName());
	}

	/**
	 * The message goes straight into the tester mailbox without passing through SMTP, and
	 * getReceivedMessages counts it as well.
	 */
	void deliver(String from, String subject) throws Exception {
		MimeMessage m = new MimeMessage(Session.getInstance(new Properties()));
		m.setFrom(from);
		m.setSubject(subject);
		m.setText("numbers inside");
		m.setSentDate(new Date());
		tester.deliver(m);
	}

	/** par1..par15 as the Check email dialog saves them; the second criterion is "sent within a day". */
	static String[] checkPars(String typeKey, String value, File dir, String protocol, int port, String password,
			String delete) {
		// The first criterion is the given field containing the value. The second is the sent date
		// being newer than 1 day, and "and" joins the two. The rest are the save folder, no date
		// suffix, the protocol, host, port, login, password and whether matched mail is deleted.
		return new String[] { Globals.messages.getString(typeKey), Globals.messages.getString("variables_contains"),
				value, Globals.messages.getString("emailCheck_date"), Globals.messages.getString("emailCheck_newer"),
				"1", "and", dir.getPath(), Globals.messages.getString("appendNone"), protocol, "127.0.0.1",
				Integer.toString(port), "tester", password, delete };
	}

	@Test
	void checkEmailPop3SavesAndDeletesMatchingMail() throws Exception {
		deliver("boss@example.org", "weekly report");
		deliver("friend@example.org", "lunch");
		File dir = TaskFixture.tempDir("pop3");

		// Finding matching mail returns -100; only the "report" subject matches, and it is saved
		// under the task title with _0_ added.
		assertEquals(-100, TaskFixture.run("emailCheckTask", "checkPop3",
				checkPars("emailCheck_subject", "report", dir, "POP3", mail.getPop3().getPort(), "secret", "true")));

		String saved = Files.readString(new File(dir, "checkPop3_0_").toPath());
		assertTrue(saved.contains("weekly report"));
		assertTrue(saved.contains("numbers inside"));
		// With delete on, the matched message is removed from the server, leaving only lunch.
		assertEquals(1, mail.getReceivedMessages().length);
		assertEquals("lunch", mail.getReceivedMessages()[0].getSubject());
	}

	@Test
	void checkEmailImapWithoutMatchingMailOrWithBadLogin() throws Exception {
		deliver("friend@example.org", "lunch");
		File dir = TaskFixture.tempDir("imap");
		int imap = mail.getImap().getPort();

		assertEquals(0, TaskFixture.run("emailCheckTask", "checkImapNone",
				checkPars("emailCheck_sender", "boss", dir, "IMAP", imap, "secret", "false")));
		// No sender contains "boss", so the task returns 0 and saves nothing.
		assertEquals(0, dir.list().length);
		// A wrong password returns 2, which is a different code from the 0 for no match.
		assertEquals(2, TaskFixture.run("emailCheckTask", "checkImapBadLogin",
				checkPars("emailCheck_sender", "friend", dir, "IMAP", imap, "wrong", "false")));
	}

	@Test
	void aManualRunWhoseExitCodeMeetsTheNotifyProfileSendsANotification() throws Exception {
		// as the Email notify dialog saves a profile: any exit code other than 0 of this task
		EmailNotify.addEmailNotifyProfile("onFailure", "true", "!=", "0", "notify me", "task", "ops@localhost",
				"Task_Title ended with Exit_Code", "", "[DEFAULT]", "plain");
		int closed;
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// Pinging a port nothing listens on makes the task end with 1, which meets the profile.
		TaskFixture.addTask("pingTask", "notify me", "127.0.0.1", Integer.toString(closed));
		RunTask.runTask("notify me");

		// Waits up to 15 seconds for the message rather than checking at once, then expects the
		// subject "notify me ended with 1".
		assertTrue(mail.waitForIncomingEmail(15000, 1));
		MimeMessage m = mail.getReceivedMessages()[0];
		assertEquals("notify me ended with 1", m.getSubject());
		assertEquals("ops@localhost", m.getRecipients(MimeMessage.RecipientType.TO)[0].toString());
	}
}
