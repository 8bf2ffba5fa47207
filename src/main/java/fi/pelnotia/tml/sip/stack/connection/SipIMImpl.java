/*
 * Sends one instant message per call to send: it parses the target URI, creates a new call id,
 * sets cseq to 1, has the stack send the message and files an outgoing invite transaction for it.
 */
package fi.pelnotia.tml.sip.stack.connection;

import fi.pelnotia.tml.sip.stack.Sip;
import fi.pelnotia.tml.sip.stack.SipIMMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipUri;
import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.event.SipStackListener;
import fi.pelnotia.tml.sip.stack.transaction.SipOutgoingInviteTransaction;

public class SipIMImpl extends SipConnectionImpl implements SipIM {

	/**
	 * Kept apart from the inherited sipCallListener, which the constructor leaves null, so
	 * setStatus needs addSipStackListener to have been called first.
	 */
	private SipStackListener listener;
	
	public SipIMImpl(SipStack stack, SipStackListener listener){
		this.client = stack;
		this.listener = listener;
		
	}
	
	public void send(String targeturi, SipIMMessage body) {
		// send the message and add its transaction to the vector we are managing
		remote = new SipUri(targeturi);
		callid = SipStack.createCallId(remote);
		cseq = 1;
		requestMsg = client.sendIM(remote,Sip.Method_MSG,true,cseq,callid,null,via,body);
		transactions.addElement(new SipOutgoingInviteTransaction(client, this,requestMsg));
	}

	/**
	 * not implemented
	 */
	public void incomingRequest(SipEvent e) {
		
	}

	
	/**
	 * not implemented
	 */
	public void incomingResponse(SipEvent e) {
		
	}

}
