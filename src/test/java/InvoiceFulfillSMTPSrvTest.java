import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;
import java.io.File;
import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The mailbox reader against a real POP3 server over SSL on mail.example's default port. */
public class InvoiceFulfillSMTPSrvTest {

  private GreenMail pop3Server;
  private GreenMailUser mailUser;
  private final Session session = Session.getInstance(System.getProperties());
  /**
   * Path of the one JKS store, set in makeKeyStore before any test runs. The server reads it as
   * its key store and the child JVM receives it as javax.net.ssl.trustStore.
   */
  private static String trustStore;
  /**
   * A class rule keeps the folder alive across all tests, so the path held in trustStore stays
   * valid until the class ends.
   */
  @ClassRule public static TemporaryFolder temp = new TemporaryFolder();

  /** GreenMail reads its keystore once per JVM, so one store serves every test here. */
  @BeforeClass
  public static void makeKeyStore() throws Exception {
    // ProgramRun.keytool adds the store type JKS and the store password changeit. The key password
    // is the same, so one password opens both.
    ProgramRun.keytool(temp.getRoot(), "-genkeypair", "-alias", "mailserver", "-keyalg", "RSA",
        "-dname", "CN=mail.example", "-keypass", "changeit", "-keystore", "mail.jks");
    trustStore = new File(temp.getRoot(), "mail.jks").getPath();
    // This must be set before the first GreenMail instance starts, because the store is read only
    // once per JVM.
    System.setProperty("greenmail.tls.keystore.file", trustStore);
  }

  @Before
  public void startServer() {
    // A new server per test is what makes emptyMailboxExitsWithStatusOne see no messages, even
    // though the other test delivers two.
    pop3Server = new GreenMail(new ServerSetup(995, "127.0.0.1", "pop3s"));
    pop3Server.start();
    // The mailbox that deliver below writes straight into, with no SMTP session involved.
    mailUser = pop3Server.setUser("mailuser@mail.example", "mailuser", "YOUR_PASSWORD");
  }

  @After
  public void stopServer() {
    pop3Server.stop();
  }

  /**
   * Every message gets the same sender and recipient, so the single From and To checks hold for
   * whichever message prints them.
   */
  private MimeMessage message(String subject) throws Exception {
    MimeMessage message = new MimeMessage(session);
    message.setFrom(new InternetAddress("sender@example.com"));
    message.setRecipient(Message.RecipientType.TO, new InternetAddress("mailuser@mail.example"));
    message.setSubject(subject);
    return message;
  }

  @Test
  public void printsTextAndMultipartMessages() throws Exception {
    // Message 1 is a plain text body whose XML must appear verbatim in the output.
    MimeMessage text = message("Invoice text");
    text.setText("<InvoiceAdd><InvoiceID>1</InvoiceID></InvoiceAdd>");
    mailUser.deliver(text);

    // Message 2 has three parts: a text body, a nested rfc822 message and a named attachment.
    // Together they drive the Multipart, Nested and Filename lines expected below.
    MimeMultipart parts = new MimeMultipart();
    MimeBodyPart body = new MimeBodyPart();
    body.setText("See the attached invoice");
    parts.addBodyPart(body);
    MimeMessage inner = message("Invoice nested");
    inner.setText("Nested invoice body");
    MimeBodyPart nested = new MimeBodyPart();
    nested.setContent(inner, "message/rfc822");
    parts.addBodyPart(nested);
    MimeBodyPart attachment = new MimeBodyPart();
    // With the octet-stream type, JavaMail returns the content as an InputStream rather than a
    // String. That is the case behind the "This is just an input stream" line.
    attachment.setDataHandler(new DataHandler(
        new ByteArrayDataSource("<Invoice>2</Invoice>".getBytes(), "application/octet-stream")));
    attachment.setFileName("invoice2.xml");
    parts.addBodyPart(attachment);
    MimeMessage multipart = message("Invoice multipart");
    multipart.setContent(parts);
    mailUser.deliver(multipart);

    // The run comes after both deliveries, so the mailbox holds exactly 2 messages. This gives
    // "Total SOAP Messages = 2" and a "Message Number: 2" header.
    ProgramRun run = new ProgramRun(new File("."), "InvoiceFulfillSMTPSrv",
        "-Djavax.net.ssl.trustStore=" + trustStore);
    // The child's whole output is the failure message, so a bad exit shows what it printed.
    assertEquals(run.output, 0, run.exitCode);
    for (String expected : new String[] {"Total SOAP Messages = 2",
        "***** Message Number: 2 Message Header Information Next *****",
        "From: sender@example.com", "To: mailuser@mail.example", "Subject: Invoice text",
        "Subject: Invoice multipart", "Subject: Invoice nested",
        "<InvoiceAdd><InvoiceID>1</InvoiceID></InvoiceAdd>", "See the attached invoice",
        "Filename: invoice2.xml", "This is just an input stream", "<Invoice>2</Invoice>",
        "***** SOAP Message is Multipart *****", "***** SOAP Message is Nested *****",
        "Nested invoice body"}) {
      // Only presence is checked, not order, so the lines may come in any sequence.
      assertTrue(expected + " missing from:\n" + run.output, run.output.contains(expected));
    }
  }

  @Test
  public void emptyMailboxExitsWithStatusOne() throws Exception {
    // Nothing is delivered here, so the program must report the empty mailbox and exit with 1.
    ProgramRun run = new ProgramRun(new File("."), "InvoiceFulfillSMTPSrv",
        "-Djavax.net.ssl.trustStore=" + trustStore);
    assertEquals(run.output, 1, run.exitCode);
    assertTrue(run.output, run.output.contains("No SOAP Messages in Mailbox. Try Later."));
  }
}
