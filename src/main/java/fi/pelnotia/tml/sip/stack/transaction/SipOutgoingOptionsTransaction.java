/*
 * Sends a locally built OPTIONS request from its constructor with no explicit Via. Its responses
 * pass unchanged through SipOptionsTransaction to the base handling.
 */
package fi.pelnotia.tml.sip.stack.transaction;

import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;

/**
 * OPTIONS method from local client
 *
 * 
 */
public class SipOutgoingOptionsTransaction extends SipOptionsTransaction implements SipResponseListener {
	public SipOutgoingOptionsTransaction(SipStack client_, SipCall call_,
			SipMessage msg) {
		super(client_, call_, msg, null);
		
		client.sendMessage(msg);
	}
}
