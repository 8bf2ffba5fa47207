/*
 * Handles the answers to a CANCEL request. A 200 marks the call DEAD and detaches it from the
 * stack's request and response listeners. Any other code is passed to the shared redirect,
 * authorization and error handling in SipTransaction.
 */
package fi.pelnotia.tml.sip.stack.transaction;

import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipVia;
import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.connection.SipConnection;
import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;

import org.apache.log4j.Logger;

public class SipCancelTransaction extends SipTransaction implements SipResponseListener {
	private static final Logger logger = Logger.getLogger(SipCancelTransaction.class);

	public SipCancelTransaction(SipStack client_, SipCall call_,
			SipMessage msg, SipVia via) {
		super(client_, call_, msg, via);

	}

	public void incomingResponse(SipEvent evt) {
		SipMessage msg = evt.getMessage();
		logger.debug(msg.getStatus().getCode() + "-"
				+ msg.getStatus().getReasonPhrase() + ", message received");
		
		switch(msg.getStatus().getCode()) {
		case 200:
			logger.debug(msg.getStatus().getCode() + "-OK, message received");
			
			// CANCEL succeeded, call is ended
			logger.info("Cancel request succeeded");
			// Once the call is dead, removing its listeners keeps later messages from reaching it.
			call.setStatus(new SipStackEvent(call, SipConnection.DEAD));
			client.removeRequestListener(call);
			client.removeResponseListener(call);
			break;
		default:
			// Codes with no case here, such as 100 or 486, are logged again and handled by the
			// base class.
			super.incomingResponse(evt);
		}
	}
}
