/*
 * Sends a locally built INVITE from its constructor. The trying, ringing and 200 answers then
 * drive the call's status through SipInviteTransaction, which also sends the ACK.
 */
package fi.pelnotia.tml.sip.stack.transaction;

import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.connection.SipConnection;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;

/**
 * An INVITE transaction from the local client
 *
 */
public class SipOutgoingInviteTransaction extends SipInviteTransaction implements SipResponseListener {

	public SipOutgoingInviteTransaction(SipStack client_,SipConnection call, SipMessage msg) {
		super(client_, call, msg, null);
		
		client.sendMessage(msg);
	}
}
