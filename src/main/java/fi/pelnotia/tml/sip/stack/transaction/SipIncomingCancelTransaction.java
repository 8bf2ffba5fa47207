/*
 * Answers a received CANCEL as soon as it is constructed. It sends a plain 200 and marks the call
 * UNCONNECTED. Unlike the incoming BYE, it neither hangs up the session nor removes the call's
 * listeners.
 */
package fi.pelnotia.tml.sip.stack.transaction;

import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.connection.SipConnection;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;

public class SipIncomingCancelTransaction extends SipCancelTransaction implements SipResponseListener  {

	public SipIncomingCancelTransaction(SipStack client_, SipCall call_, SipMessage msg) {
		super(client_, call_, msg, msg.getVia(0));
		
		sendResponse(200, false, false);
		
        call.setStatus(new SipStackEvent(call, SipConnection.UNCONNECTED));
	}

}
