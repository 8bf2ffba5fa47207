/*
 * Starts a locally requested BYE. The request is sent as soon as the transaction is built, and the
 * call is marked DEAD without waiting for the answer.
 */
package fi.pelnotia.tml.sip.stack.transaction;

import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.connection.SipConnection;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;

/**
 * A bye request coming from the local client
 *
 *
 */
public class SipOutgoingByeTransaction extends SipByeTransaction implements SipResponseListener {
	public SipOutgoingByeTransaction(SipStack client_, SipCall call_,
			SipMessage msg) {
		// No Via is passed here; the base constructor takes the request's first Via if the request
		// has one.
		super(client_, call_, msg, null);

		client.sendMessage(msg);
		
		// call ended
		call.setStatus(new SipStackEvent(call, SipConnection.DEAD));
	}
}
