/*
 * Stand-in for the Microsoft SOAP server's InvoiceSubmit.asp page, which the three invoice
 * clients call and which can't be had here. It answers the RPC-style SOAP 1.1 call InvoiceAdd,
 * keeps the invoices in memory while it runs and prints each one. JDK classes only:
 *
 *   java stubs/InvoiceSubmitServer.java PORT [USER:PASSWORD [KEYSTORE]]
 *
 * With USER:PASSWORD every request needs those HTTP Basic credentials; with KEYSTORE (JKS, store
 * password changeit) it serves HTTPS.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.FileInputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class InvoiceSubmitServer {

  static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";
  static final String[] PARAMETERS = {"InvoiceID", "CustomerID", "InvoiceDate", "Notes",
      "DeliveryAddress", "PaymentTerms", "Paid"};

  static final Map<Long, Map<String, String>> invoices = new LinkedHashMap<>();
  static String credentials;

  public static void main(String[] args) throws Exception {
    InetSocketAddress address = new InetSocketAddress(Integer.parseInt(args[0]));
    HttpServer server;
    if (args.length > 2) {
      char[] storePassword = "changeit".toCharArray();
      KeyStore keyStore = KeyStore.getInstance("JKS");
      try (FileInputStream in = new FileInputStream(args[2])) {
        keyStore.load(in, storePassword);
      }
      KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
      keys.init(keyStore, storePassword);
      SSLContext ssl = SSLContext.getInstance("TLS");
      ssl.init(keys.getKeyManagers(), null, null);
      HttpsServer https = HttpsServer.create(address, 0);
      https.setHttpsConfigurator(new HttpsConfigurator(ssl));
      server = https;
    } else {
      server = HttpServer.create(address, 0);
    }
    if (args.length > 1) {
      credentials = "Basic " + Base64.getEncoder().encodeToString(args[1].getBytes(StandardCharsets.UTF_8));
    }
    server.createContext("/", InvoiceSubmitServer::handle);
    server.start();
    System.out.println("InvoiceSubmit stand-in listening on port " + args[0]);
  }

  static synchronized void handle(HttpExchange exchange) throws java.io.IOException {
    String reply;
    int status = 200;
    if (!exchange.getRequestMethod().equals("POST")
        || !exchange.getRequestURI().getPath().equalsIgnoreCase("/soap/InvoiceSubmit.asp")) {
      send(exchange, 404, "text/html", "<html><body>Not Found</body></html>");
      return;
    }
    if (credentials != null
        && !credentials.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
      exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"InvoiceSubmit\"");
      send(exchange, 401, "text/html", "<html><body>Access Denied</body></html>");
      return;
    }
    try {
      reply = "<m:InvoiceAddResponse xmlns:m=\"http://localhost/soap/InvoiceSubmit.xsd\"><Result>"
          + escape(addInvoice(exchange)) + "</Result></m:InvoiceAddResponse>";
    } catch (Exception e) {
      status = 500;
      reply = "<SOAP-ENV:Fault><faultcode>SOAP-ENV:Client</faultcode><faultstring>"
          + escape(e.getMessage()) + "</faultstring></SOAP-ENV:Fault>";
    }
    send(exchange, status, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
        + "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + SOAP_ENV + "\" SOAP-ENV:encodingStyle="
        + "\"http://schemas.xmlsoap.org/soap/encoding/\"><SOAP-ENV:Body>" + reply
        + "</SOAP-ENV:Body></SOAP-ENV:Envelope>");
  }

  /** Reads the InvoiceAdd call from the request, keeps the invoice and returns the Result text. */
  static String addInvoice(HttpExchange exchange) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
    Element call = firstElement(envelope.getElementsByTagNameNS(SOAP_ENV, "Body").item(0));
    if (call == null || !"InvoiceAdd".equals(call.getLocalName())) {
      throw new Exception("Unknown method: " + (call == null ? "none" : call.getLocalName()));
    }
    Map<String, String> invoice = new LinkedHashMap<>();
    for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n instanceof Element) {
        invoice.put(n.getLocalName(), n.getTextContent());
      }
    }
    for (String name : PARAMETERS) {
      if (!invoice.containsKey(name)) {
        throw new Exception("Missing parameter: " + name);
      }
    }
    long invoiceId = wholeNumber(invoice, "InvoiceID");
    long customerId = wholeNumber(invoice, "CustomerID");
    if (invoices.containsKey(invoiceId)) {
      throw new Exception("Invoice " + invoiceId + " already added");
    }
    invoices.put(invoiceId, invoice);
    System.out.println("Invoice added: " + invoice);
    return "Invoice " + invoiceId + " added for customer " + customerId;
  }

  static Element firstElement(Node parent) {
    Node n = parent == null ? null : parent.getFirstChild();
    while (n != null && !(n instanceof Element)) {
      n = n.getNextSibling();
    }
    return (Element) n;
  }

  static long wholeNumber(Map<String, String> invoice, String name) throws Exception {
    try {
      return Long.parseLong(invoice.get(name).trim());
    } catch (NumberFormatException e) {
      throw new Exception(name + " is not a whole number: " + invoice.get(name));
    }
  }

  static String escape(String text) {
    return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
  }

  static void send(HttpExchange exchange, int status, String type, String text) throws java.io.IOException {
    byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, bytes.length);
    exchange.getResponseBody().write(bytes);
    exchange.close();
  }
}
