/*
 * Keeps a list of remote user URIs and sends each chat message as a separate SIP message to every
 * user in that list. Each send creates a new call id, sets cseq to 1 and files an outgoing invite
 * transaction for that request. The inherited remote, callid and requestMsg fields are overwritten
 * per user, so after a send they hold the last user's values.
 */
package fi.pelnotia.tml.sip.stack.connection;

import fi.pelnotia.tml.sip.stack.Sip;
import fi.pelnotia.tml.sip.stack.SipIMMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipUri;
import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.event.SipStackListener;
import fi.pelnotia.tml.sip.stack.transaction.SipOutgoingInviteTransaction;

import java.util.Vector;

public class SipChatImpl extends SipConnectionImpl implements SipChat{
	
	/**
	 * URI strings in the order they were added; duplicates are not checked, so a user added twice
	 * gets each message twice.
	 */
	private Vector users = new Vector();
	
	
	public SipChatImpl(SipStack stack, SipStackListener listener){
		this.client = stack;
		this.sipCallListener = listener;
		
	}

	
	public void addUser(String uri) {
		users.addElement(uri);
		
	}

	/**
	 * send message to all remote users of the chat
	 */
	public void sendMessage(SipIMMessage msg) {
		// An empty user list sends nothing.
		for (int i=0; i<users.size();i++)
			this.sendMessageToUser((String)users.elementAt(i),msg);
	
		
	}
	
	private void sendMessageToUser(String uri, SipIMMessage msg){
		// send the message and add its transaction to the vector we are managing
		remote = new SipUri(uri);
		callid = SipStack.createCallId(remote);
		cseq = 1;
		requestMsg = client.sendIM(remote,Sip.Method_MSG,true,cseq,callid,null,via,msg);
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
