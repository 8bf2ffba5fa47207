package fi.pelnotia.tml.sip.stack.transaction;

import fi.pelnotia.tml.sip.stack.SipHeader;
import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipUri;
import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.connection.SipCallImpl;
import fi.pelnotia.tml.sip.stack.connection.SipConnection;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;
import fi.pelnotia.tml.sip.stack.msrp.MSRPUrl;
import fi.pelnotia.tml.sip.stack.sdp.SdpMessage;
import fi.pelnotia.tml.sip.stack.sdp.SdpMsgMessage;

/**
 * An invite transaction started from an incoming client
 *
 *
 */
public class SipIncomingInviteTransaction extends SipInviteTransaction implements SipResponseListener {

	/**
	 * Constructor for an incoming invite transaction
	 * @param queing_ set as true if the client is busy and the request should be added to the queue
	 */
	public SipIncomingInviteTransaction(SipStack client_,SipCall call, SipMessage msg, boolean queing_) {
		super(client_, call, msg, msg.getVia(0));
		
		// this invite has only been received into the queue;
		// no acceptance will be sent at that point
		queing = queing_;
	}

	/**
	 * Rings, and reports the incoming call, once the call has filed this transaction: a listener
	 * may accept at once, and receive() looks for it there.
	 */
	public void ring() {
		if(queing) {
			// ringing and queued
			sendResponse(180, false, false);
			sendResponse(182, false, false);
		} else {
			// ring
			sendResponse(180, false, false);

			// update connection status with the caller from the From header
			remote = new SipUri(requestMsg.getHeader(SipHeader.SipHeaderId_From).getEverything());
			String name = remote.getUsername() + "@" + remote.getHostname();
			SipStackEvent scevent = new SipStackEvent(call, SipConnection.INCOMINGCALL);
			scevent.addAddress( name );
			call.setStatus(scevent);
		}
	}
	
	public void receive() {
		// accept the invitation with a contact and an sdp body
		SipMessage msg = sendResponse(200, true, true);
		
		// msrp sessions need the local msrp url from the response
		if(requestMsg.getSdpMsg().getType() == SdpMessage.SdpMessageTypeMSG) {
			((SipCallImpl) call).setMsrpLocalUrl(((MSRPUrl)((SdpMsgMessage) msg.getSdpMsg()).getSessionUrl().firstElement()));
		}
		
		// get ready to receive media
   		((SipCall)call).connectSession(requestMsg.getSdpMsg(),false);	

   		// update connection status
		call.setStatus(new SipStackEvent(call, SipConnection.CONNECTED));
	}
}
