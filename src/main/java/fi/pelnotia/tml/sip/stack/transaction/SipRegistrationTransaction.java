/*
 * Tracks a REGISTER request. Responses are only logged and passed to the base handler, which
 * resends with credentials on a first 401 and resends to the Contact target on a redirect.
 */
package fi.pelnotia.tml.sip.stack.transaction;

import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;

/**
 * REGISTER method
 * 
 * 
 */
public class SipRegistrationTransaction extends SipTransaction implements SipResponseListener {

	public SipRegistrationTransaction(SipStack client_, SipCall call_, SipMessage msg) {
		// Uses the three-argument base constructor, so the Via comes only from the request's own
		// Via list and stays null when that list is empty.
		super(client_,call_,msg);
	}

	public void incomingResponse(SipEvent evt) {
		SipMessage msg = evt.getMessage();
		logger.debug(msg.getStatus().getCode() + "-"
				+ msg.getStatus().getReasonPhrase() + ", message received");

		switch(msg.getStatus().getCode()) {
		default:
			super.incomingResponse(evt);
		}
	}
}
