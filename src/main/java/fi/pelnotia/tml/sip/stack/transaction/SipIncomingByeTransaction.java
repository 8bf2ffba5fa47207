package fi.pelnotia.tml.sip.stack.transaction;

import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.connection.SipConnection;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;

/**
 * A BYE message has been requested from an incoming client
 *
 *
 */
public class SipIncomingByeTransaction extends SipByeTransaction implements SipResponseListener {
	public SipIncomingByeTransaction(SipStack client_, SipCall call_,
			SipMessage msg) {
		super(client_, call_, msg, msg.getVia(0));

		// send a OK response
		sendResponse(200, false, false);
		
		// call ended
		call.setStatus(new SipStackEvent(call, SipConnection.UNCONNECTED));
		
		// disconnect the call since the caller doesnt want to talk anymore
		call_.hangupSession();
		
		// cleanup listeners
		client.removeRequestListener(call);
		client.removeResponseListener(call);
	}
}
