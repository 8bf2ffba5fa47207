package fi.pelnotia.tml.sip.stack.message;

/**
    Class for representing the "text/plain" message. This class
    extends the SipMessage class.
*/
public class SipMsgMessage extends SipMessage {

    private String messagebody;

    public SipMsgMessage(String input) {
        int wherecrlfcrlf = input.indexOf("\r\n\r");
        super.parseMessage(input.substring(0, wherecrlfcrlf).trim());

        setBody(input.substring(wherecrlfcrlf + 1).trim());
    }

    /** Returns the message body */
    @Override
    public String messageBody() {
        return messagebody;
    }

    /** Sets the body string to the specified value. */
    public void setBody(String body) {
        /* Set the havebody boolean */
        havebody = true;
        messagebody = body;
    }

}
