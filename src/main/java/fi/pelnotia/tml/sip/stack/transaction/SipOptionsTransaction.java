/*
 * Response handling shared by incoming and outgoing OPTIONS transactions. It only logs each
 * response and passes it to SipTransaction.incomingResponse, so no status code has
 * options-specific behaviour.
 */
package fi.pelnotia.tml.sip.stack.transaction;

import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipVia;
import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;

/**
 *  SIP OPTIONS method
 *  Shared between incoming and outgoing options transactions
 * 
 */
public class SipOptionsTransaction extends SipTransaction implements SipResponseListener {
	public SipOptionsTransaction(SipStack client_, SipCall call_,
			SipMessage msg, SipVia via) {
		super(client_, call_, msg, via);
	}
	
	public void incomingResponse(SipEvent evt) {
		SipMessage msg = evt.getMessage();
		// This logger is the static one inherited from SipTransaction, since this class declares
		// none.
		logger.debug(msg.getStatus().getCode() + "-"
				+ msg.getStatus().getReasonPhrase() + ", message received");
		
		// The switch has only a default branch, so every status, including 200, reaches the base
		// handler.
		switch(msg.getStatus().getCode()) {
		default:
			super.incomingResponse(evt);
		}
	}
}
