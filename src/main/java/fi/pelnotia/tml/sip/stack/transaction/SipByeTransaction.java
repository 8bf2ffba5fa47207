/*
 * Handles the answers to a BYE request. A 200 ends the call: it is marked DEAD and removed as a
 * request and response listener from the stack. Every other status code goes to the shared
 * handling in SipTransaction, which covers redirects, authorization challenges and failures.
 */
package fi.pelnotia.tml.sip.stack.transaction;

import fi.pelnotia.tml.sip.Log;
import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipVia;
import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.connection.SipConnection;
import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;

import org.apache.log4j.Logger;

/**
 * BYE sip method
 *
 */
public class SipByeTransaction extends SipTransaction implements SipResponseListener {
	public static Logger logger = Logger.getLogger(Log.class);
	
	public SipByeTransaction(SipStack client_, SipCall call_,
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
			
			// BYE succeeded, call is ended
			logger.info("Bye request succeeded");
			// The status is set before the listeners are removed, so the DEAD event is raised
			// while the call is still registered with the stack.
			call.setStatus(new SipStackEvent(call, SipConnection.DEAD));
			client.removeRequestListener(call);
			client.removeResponseListener(call);
			break;
		default:
			// Non-200 codes are resent or failed by the base class. For example, a 401 is resent
			// once with credentials.
			super.incomingResponse(evt);
		}
	}
}
