/*
 * Chooses the SipMessage subclass for raw text by the value of its first Content-Type header: no
 * header gives a plain SipMessage, application/sdp a SipSdpMessage, text/plain a SipMsgMessage,
 * and any other type null. Failures that throw NumberFormatException or IndexOutOfBoundsException
 * also yield null.
 */
package fi.pelnotia.tml.sip.stack.message;

/** 
    Class for creating SipMessage objects.

    @see fi.pelnotia.tml.sip.stack.message.SipMessage
*/
public class SipMessageFactory {

    /** 
        Creates a new SipMessage object.
    */
    public SipMessage parseSipMessage(String input) {
        try {
            int contType = input.toLowerCase().indexOf("content-type:");
            if (contType == -1)
                return new SipMessage(input);
            else {
                int end = input.indexOf("\n", contType);
                if (end == -1)
                    end = input.length();
                // The mixed-case literal has the same length as the lowercase search text; trim
                // removes a trailing '\r'; the value is compared exactly, so parameters give null.
                String contentType = input.substring(contType + "Content-type:".length(), end).trim();
                if (contentType.equals("application/sdp")) {
                    return new SipSdpMessage(input);
                } else if (contentType.equals("application/cpim-pidf+xml")) {
                    return null;
                } else if (contentType.equals("text/plain")) {
                    return new SipMsgMessage(input);
                } else
                    return null;
            }
        } catch (NumberFormatException e) {
            return null;
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    public SipMessage createRequest() {
        return null;
    }

    public SipMessage createResponse() {
        return null;
    }
}
