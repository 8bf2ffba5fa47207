package fi.pelnotia.tml.sip.stack.message;

import fi.pelnotia.tml.sip.stack.sdp.SdpMessage;

/**
    Class for representing the "application/sdp" message type. This class
    extends the SipMessage class.
*/
public class SipSdpMessage extends SipMessage {

  /** SdpMessage instance */
    private SdpMessage sdpMsg;

    public SipSdpMessage(String input) {
	super(input);
    }

    /** Sets the body to the specified SDP message. */
    public void setBody(SdpMessage newbody) {
	/* Set the havebody boolean */
	havebody = true;
	sdpMsg = newbody;
    }

    /** Returns the SDP body as a string */
    @Override
    public String messageBody() {
	return sdpMsg.message();
    }
    
    @Override
    public SdpMessage getSdpMsg() {
	return sdpMsg;
    }
}
