import java.io.InputStream;
import java.util.Date;

import javax.mail.Address;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;

/**
 * Reads every message in one mailbox folder over POP3 and prints its headers and content; nothing
 * is deleted, and both closes pass false, so nothing is expunged.
 */
public class InvoiceFulfillSMTPSrv {

  public static void main(String[] args) {
    String protocol = "pop3s";
    String host = "mail.example";
    String user = "mailuser";
    String password ="YOUR_PASSWORD";
    String folderName = "INBOX"; //input folder
    
    Session session; 
    Store store;
    Folder inboxFolder;

    int totalMessages = 0;
    int totalNew = 0;
    
    try {
      //connect to a POP3 Server over SSL and get the INBOX folder
      session = Session.getInstance(System.getProperties(), null); 
      store  = session.getStore(protocol);
      // A port of -1 makes JavaMail use the protocol's default port.
      store.connect(host, -1, user, password);

      // get the default folder
      inboxFolder = store.getDefaultFolder();
      if (inboxFolder == null) {
        System.out.println("No default folder");
        System.exit(1);

      }

      // get input folder and try to open it
      inboxFolder = inboxFolder.getFolder(folderName);
      if (inboxFolder == null) {
        System.out.println("Invalid " + folderName + " folder");
        System.exit(1);
      
      }

      // try to open read/write and get messages
      try {
        // Read/write is tried first; if the server refuses it, the folder is reopened read-only,
        // and a failure there goes to the outer catch.
        inboxFolder.open(Folder.READ_WRITE);
      }
      catch (MessagingException ex) {
        inboxFolder.open(Folder.READ_ONLY);
      }

      totalMessages = inboxFolder.getMessageCount();

      // An empty folder closes the folder and store and exits with status 1, the same status as an
      // error.
      if (totalMessages == 0) {
        System.out.println("No SOAP Messages in Mailbox. Try Later.");
        inboxFolder.close(false);
        store.close();
        System.exit(1);
      }

      totalNew = inboxFolder.getNewMessageCount();
      System.out.print("Total SOAP Messages = " + totalMessages
          + ", ");
      System.out.println("New SOAP Messages = " + totalNew);
    
      // get the messages from the server
      Message[] msgs = inboxFolder.getMessages();

      // Messages are printed numbered from 1 while the array index starts at 0.
      for (int mNbr = 0; mNbr < msgs.length; mNbr++) {
        System.out.print("\n***** Message Number: " + (mNbr + 1));
        mShowPart(msgs[mNbr]);
        
      }

      // end the session
      inboxFolder.close(false);
      store.close();
    
    }
    catch (Exception ex) {
      // Any exception, including one thrown while printing a nested part, ends the whole run with
      // status 1 and the remaining messages are not shown.
      System.out.println("Error..." + ex.getMessage());
      ex.printStackTrace();
      System.exit(1);
    
    }

    // all done, it worked!
    System.exit(0);

  } // end main


 
  /**
   * Prints one part and recurses into its children, so the recursion depth follows the MIME
   * nesting depth. A Message gets its header printed first; multipart content recurses into each
   * body part; any other type is printed by the class of its content.
   */
  public static void mShowPart(Part msgPart)  
      throws Exception {
    
    String fileName;
    Message intMsg;
    Multipart mp;
    Object MsgObj;
    InputStream MsgStream;
    int c;

    // if part is message, show its header information
    if (msgPart instanceof Message) {
     intMsg = (Message)msgPart;
     mShowHeader(intMsg);
    }

    // Show message content type
    System.out.println("Content-Type: "  
      + msgPart.getContentType());

    // if there is a file name, show it
    fileName = msgPart.getFileName();
    if (fileName != null) {
     System.out.println("Filename: " + fileName);
    }

    // if plain text show the message type and content
    if (msgPart.isMimeType("text/plain")) {
      System.out.println("\n***** SOAP Message With XML in Body as Text *****");
      // The cast relies on JavaMail returning a String for text/plain content.
      System.out.println((String)msgPart.getContent()); 
    }

    // if a multi-part, get each part recursively
    else if (msgPart.isMimeType("multipart/*")) {
      System.out.println("***** SOAP Message is Multipart *****");
      mp = (Multipart)msgPart.getContent();
      int inParts = mp.getCount();
      for (int ix = 0; ix < inParts; ix++) {
        mShowPart(mp.getBodyPart(ix)); 
      }
      return;
    } 

    // if message, show it
    else if (msgPart.isMimeType("message/rfc822")) {
       System.out.println("***** SOAP Message is Nested *****"); 
       // The enclosed message is itself a Message, so the recursive call prints its header too.
       mShowPart((Part)msgPart.getContent()); 
    }

    // does not appear to be plain or multi-part
    // get the message object and try to show it
    else {
      MsgObj = msgPart.getContent();

      // if a string, show it
      if (MsgObj instanceof String) {
        System.out.println("This is a string");
        System.out.println("---------------------------");
        System.out.println(MsgObj);
      }

      // if an input stream, get stream and show its content
      else if (MsgObj instanceof InputStream) {
        System.out.println("This is just an input stream");
        System.out.println("---------------------------");
        MsgStream = (InputStream)MsgObj;
        // Copies the stream one byte at a time to standard output until read returns -1.
        while ((c = MsgStream.read()) != -1) {
          System.out.write(c);
        }
        System.out.flush();
      }
      else {
        System.out.println("This is an unknown type");
        System.out.println("---------------------------");
        System.out.println(MsgObj.toString());
      }
    }

  } // end mShowPart

  

  /**
   * A missing From or TO list is skipped without output, and a missing sent date prints a fixed
   * text instead.
   */
  public static void mShowHeader(Message showMsg) 
      throws Exception {
  
    Address[] addrs;
    Date sendDate;

    System.out.println(" Message Header Information Next *****");
    
    // get the sent from address and print it
    if ((addrs = showMsg.getFrom()) != null) {
      for (int ix=0; ix < addrs.length; ix++) {
        System.out.println("From: " +  addrs[ix].toString());
      }
    }

    // get the sent to addresses and print them
    if ((addrs = showMsg.getRecipients(Message.RecipientType.TO)) != null) {
      for (int ix=0; ix < addrs.length; ix++) {
        System.out.println("To: " +  addrs[ix].toString());
      }
    }
 
    // get and print the message subject
    System.out.println("Subject: " + showMsg.getSubject());
 
    // get and print the date the message was sent
    sendDate = showMsg.getSentDate();
    System.out.println("Date Message Sent: " + ((sendDate != null) 
        ? sendDate.toString() : "Date Cannot Be Shown"));
    
  } // end mShowHeader

} // end InvoiceFulfillSMTPSrv
