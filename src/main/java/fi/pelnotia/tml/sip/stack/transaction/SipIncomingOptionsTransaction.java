/*
 * Answers a received OPTIONS request on construction with a 200 that carries no Contact and no SDP
 * body. Later responses use the shared options handling.
 */
package fi.pelnotia.tml.sip.stack.transaction;

import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;

/**
 * OPTIONS method from an incoming client
 *
 *
 */
public class SipIncomingOptionsTransaction extends SipOptionsTransaction implements SipResponseListener {
	public SipIncomingOptionsTransaction(SipStack client_, SipCall call_,
			SipMessage msg) {
		super(client_, call_, msg, msg.getVia(0));
		
		sendResponse(200, false, false);
	}
}
