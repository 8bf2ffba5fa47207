/*
 * Carries one received SIP message to request and response listeners; the source argument is not
 * stored.
 */
package fi.pelnotia.tml.sip.stack.event;

import fi.pelnotia.tml.sip.stack.SipMessage;

public class SipEvent {


	public SipEvent(Object source, SipMessage msg_) {
		msg = msg_;
	}
	
	public SipMessage getMessage() {
		return msg;
	}
	
	private SipMessage msg;


}
