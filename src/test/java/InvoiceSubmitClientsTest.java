/*
 * Launches stubs/InvoiceSubmitServer.java as a child process with a port, optional USER:PASSWORD
 * and optional keystore. It then runs each invoice client's main through ProgramRun and looks in
 * its output for the result text, a SOAP fault or a SOAPException. startServer blocks until the
 * server prints its "listening" line, so each client runs only after the port is bound. The @After
 * hook destroys the server and waits for it to exit. The server keeps invoices in memory for its
 * lifetime, which the duplicate-invoice test relies on.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The three invoice clients against the InvoiceSubmit.asp stand-in on the ports their URLs name. */
public class InvoiceSubmitClientsTest {

  /**
   * The Result text the server returns for InvoiceID 1 and CustomerID 1.
   */
  private static final String RESULT = "Invoice 1 added for customer 1";
  private Process server;
  @Rule public TemporaryFolder temp = new TemporaryFolder();

  /**
   * workDir becomes the server's working directory, so a keystore argument given as a bare file
   * name resolves inside it.
   */
  private void startServer(File workDir, String... args) throws Exception {
    List<String> command = new ArrayList<>(List.of(ProgramRun.JAVA_BIN + "java",
        new File("stubs/InvoiceSubmitServer.java").getAbsolutePath()));
    command.addAll(Arrays.asList(args));
    server = new ProcessBuilder(command).directory(workDir).redirectErrorStream(true).start();
    // Merged stderr means a startup failure becomes this first line and shows in the assertion
    // message. A process that exits silently gives null, which also fails the check.
    String line = new BufferedReader(new InputStreamReader(server.getInputStream())).readLine();
    assertTrue(line, line != null && line.contains("listening"));
  }

  @After
  public void stopServer() throws Exception {
    // The server is null when the test never started one, as in
    // plainClientWithoutServerPrintsSOAPException.
    if (server != null) {
      server.destroy();
      // Waiting for exit frees the port before the next startServer tries to bind it again.
      server.waitFor();
    }
  }

  @Test
  public void plainClientPrintsResultThenFaultForSameInvoice() throws Exception {
    // Both client runs hit the same server process. The second send of InvoiceID 1 therefore finds
    // it already stored and gets a fault instead of a result.
    startServer(new File("."), "80");
    ProgramRun first = new ProgramRun(new File("."), "InvoiceSubmitClientJava");
    assertTrue(first.output, first.output.contains(RESULT));
    ProgramRun again = new ProgramRun(new File("."), "InvoiceSubmitClientJava");
    assertTrue(again.output, again.output.contains("The system fault is:"));
    assertTrue(again.output, again.output.contains("Fault String = Invoice 1 already added"));
  }

  @Test
  public void plainClientWithoutServerPrintsSOAPException() throws Exception {
    // With no server listening, the connection fails and the client reports a SOAPException.
    ProgramRun run = new ProgramRun(new File("."), "InvoiceSubmitClientJava");
    assertTrue(run.output, run.output.contains("The SOAPException is:"));
  }

  @Test
  public void basicAuthClientIsAcceptedOnlyWithItsPassword() throws Exception {
    // The server compares the whole Authorization header against "Basic " plus the Base64 of this
    // pair, so any other password gets a 401.
    startServer(new File("."), "80", "invoiceuser:YOUR_PASSWORD");
    ProgramRun accepted = new ProgramRun(new File("."), "InvoiceSubmitClientJavaBasicAuth");
    assertTrue(accepted.output, accepted.output.contains(RESULT));
    // Credentials are fixed when the server starts, so changing them needs a restart. The restart
    // also empties the invoice map, which makes the refusal below come from the 401 rather than
    // from a duplicate invoice.
    stopServer();
    startServer(new File("."), "80", "invoiceuser:another");
    ProgramRun refused = new ProgramRun(new File("."), "InvoiceSubmitClientJavaBasicAuth");
    assertTrue(refused.output, refused.output.contains("The SOAPException is:"));
  }

  @Test
  public void sslClientPrintsResultOverHttps() throws Exception {
    // A new folder per test, from the @Rule, holds the server's key store and exported
    // certificate.
    File dir = temp.newFolder();
    ProgramRun.keytool(dir, "-genkeypair", "-alias", "soapserver", "-keyalg", "RSA",
        "-dname", "CN=soapserver.example", "-keypass", "changeit", "-keystore", "soapserver.jks");
    ProgramRun.keytool(dir, "-exportcert", "-alias", "soapserver", "-keystore", "soapserver.jks",
        "-file", "soapserver.cer");
    ProgramRun.keytool(dir, "-importcert", "-alias", "soapserver", "-file", "soapserver.cer",
        "-keystore", "E:\\jdk1.3\\jre\\lib\\security\\cacerts");
    // The keystore argument is a bare name, read relative to dir, which is the server's working
    // directory.
    startServer(dir, "443", "invoiceuser:YOUR_PASSWORD", "soapserver.jks");
    ProgramRun run = new ProgramRun(dir, "InvoiceSubmitClientJavaBasicAuthSSL");
    assertTrue(run.output, run.output.contains(RESULT));
  }
}
