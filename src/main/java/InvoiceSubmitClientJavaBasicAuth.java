/*
 * Sends one invoice as a SOAP RPC call over HTTP with a user name and password, then prints the
 * reply. main sets up the connection first, including the credentials, then builds the call with a
 * string deserializer for the Result element and seven named invoice parameters, and invokes it
 * once. Output is the return value, the fault code and string sent by the server, or the fault
 * code and message of a SOAPException if the call cannot complete.
 */
import java.net.URL;
import java.util.Vector;

import org.apache.soap.Fault;
import org.apache.soap.SOAPException;
import org.apache.soap.encoding.SOAPMappingRegistry;
import org.apache.soap.encoding.soapenc.StringDeserializer;
import org.apache.soap.rpc.Call;
import org.apache.soap.rpc.Parameter;
import org.apache.soap.rpc.Response;
import org.apache.soap.transport.http.SOAPHTTPConnection;
import org.apache.soap.util.xml.QName;

public class InvoiceSubmitClientJavaBasicAuth{

public static void main(String[] args) throws Exception {

      // set connection values

      String    Endpoint = "http://localhost/soap/InvoiceSubmit.asp";
      String    MethodName = "InvoiceAdd";
      String    TargetObjectURI = "http://localhost/soap/InvoiceSubmit.xsd";
      String    EncodingStyleURI = "http://schemas.xmlsoap.org/soap/encoding/";
      String    ProxyHost = null;
      String    UserName = new String("invoiceuser");
      String    Password = new String("YOUR_PASSWORD");
      int       ProxyPort=  -1;
      
      // prepare the SOAP client connection
      SOAPHTTPConnection SOAPConnection = new SOAPHTTPConnection();
      
      // ProxyHost is null here, so the proxy settings are applied only if a host is filled in, and
      // ProxyPort is used only together with it.
      if (ProxyHost != null) {
        SOAPConnection.setProxyHost(ProxyHost);
        SOAPConnection.setProxyPort(ProxyPort);
						      }
      
      // The credentials are stored on the connection that is handed to the call below, so requests
      // sent through this transport carry them as HTTP basic authentication. They must be set
      // before invoke runs.
      SOAPConnection.setUserName(UserName);
      SOAPConnection.setPassword(Password);
      
      // set invoice values
      
      Integer   InvoiceID = new Integer(1);
      Integer   CustomerID = new Integer(1);
      String    InvoiceDate =   new String("2001-01-25T00:00:00");
      String    Notes =   new String("This is an invoice submitted via the Java client");
      String    DeliveryAddress = new String("1234 Java Street, Some City, AZ 00000");
      String    PaymentTerms = new String("Net 120 days");
      String    Paid = new String("N");
      
      Call call = new Call();
      call.setSOAPTransport(SOAPConnection);
      
      SOAPMappingRegistry mreg = new SOAPMappingRegistry();
      StringDeserializer bs = new StringDeserializer();
      // Registers only a deserializer, with a null Java type and serializer, so a reply element
      // named Result in the SOAP encoding style is read back as a String.
      mreg.mapTypes(EncodingStyleURI, new QName("", "Result"), null, null, bs);
      call.setSOAPMappingRegistry(mreg);
      
      // set the SOAP communication parameters
      
      call.setEncodingStyleURI(EncodingStyleURI);
      call.setTargetObjectURI(TargetObjectURI);
      call.setMethodName(MethodName);
      
      // create the parameter list values
      
      Vector ParamList = new Vector();
      // Each Parameter carries the element name, Java type, value and encoding style, and they are
      // listed in the order they are added here.
      ParamList.addElement(new Parameter("InvoiceID", Integer.class, InvoiceID, EncodingStyleURI));
      ParamList.addElement(new Parameter("CustomerID", Integer.class, CustomerID, EncodingStyleURI));
      ParamList.addElement(new Parameter("InvoiceDate", String.class, InvoiceDate, EncodingStyleURI));
      ParamList.addElement(new Parameter("Notes", String.class, Notes, EncodingStyleURI));
      ParamList.addElement(new Parameter("DeliveryAddress", String.class, DeliveryAddress, EncodingStyleURI));
      ParamList.addElement(new Parameter("PaymentTerms", String.class, PaymentTerms, EncodingStyleURI));
      ParamList.addElement(new Parameter("Paid", String.class, Paid, EncodingStyleURI));
      call.setParams(ParamList);
      
      // open the connection and process the request/response

      Response response = null;

      System.out.println("\n\nSOAP Client Using Java \n");
      System.out.println("Invoice Submitted to Microsoft SOAP Server at ");
      System.out.println("\t" + Endpoint + "\n");
      System.out.println("Reply from Microsoft SOAP Server:\n");

      try {
        // The endpoint string is also passed as the SOAPAction value. A SOAPException, for example
        // when the credentials are refused or the server cannot be reached, is printed, and main
        // returns before response is used.
        URL url = new URL(Endpoint);
        response = call.invoke(url, Endpoint);
      }
      catch (SOAPException e) {
        System.out.println("The SOAPException is: (" +  e.getFaultCode() + "): " + e.getMessage());
        return;
      }

      
      // check for error and show the results

      if (!response.generatedFault()) {
        // Reached only when the server answered without a fault; the value is a String because of
        // the Result mapping above.
        Parameter result = response.getReturnValue();
        Object tObject = result.getValue();
        System.out.println(tObject);
        
      }
      else {
        // A fault sent by the server arrives inside a normal Response, so it is handled here
        // rather than caught as an exception.
        Fault Fault = response.getFault();
        System.out.println("The system fault is: ");
        System.out.println("  Fault Code   = " + Fault.getFaultCode());
        System.out.println("  Fault String = " + Fault.getFaultString());
      }                        

    } // end main
    
} // end InvoiceSubmitClientJavaBasicAuth
