package fi.pelnotia.tml.sip.stack.transaction;

import fi.pelnotia.tml.sip.stack.Sip;
import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipVia;
import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.connection.SipConnection;
import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;
import fi.pelnotia.tml.sip.stack.sdp.SdpMessage;

import org.apache.log4j.Logger;

/**
 *  SIP invite method
 *  shared code for outgoing and incoming invite transactions
 *
 */
public class SipInviteTransaction extends SipTransaction implements SipResponseListener {
	public static Logger logger = Logger.getLogger(SipInviteTransaction.class);
	boolean queing;

	/**
	 * Constructor for the request
	 * @param client_ instance of the sipstack
	 * @param call_ instance of the call
	 * @param msg the request message
	 * @param via the via header
	 */
	public SipInviteTransaction(SipStack client_, SipConnection call_,
			SipMessage msg, SipVia via) {
		super(client_, call_, msg, via);
	}
	
	/**
	 * Used by queued INVITE transaction in order to
	 * notify the sipstack that this invite is waiting
	 * to be accepted 
	 * @return false for normal invites and true for queued invites
	 */
	public boolean isQueued() {
		return queing;
	}
	
	/**
	 * Set the queing value to the INVITE transaction
	 */
	public void setQueing(boolean queing_) {
		queing = queing_;
	}
	
	/**
	 * Handles the trying, ringing and OK responses of an INVITE;
	 * other responses are handled by the base transaction
	 */
	public void incomingResponse(SipEvent evt) {
		SipMessage msg = evt.getMessage();
		logger.debug(msg.getStatus().getCode() + "-"
				+ msg.getStatus().getReasonPhrase() + ", message received");

		switch (msg.getStatus().getCode()) {
		case 100:
			logger.info("TRYING");
			// update connection status
			call.setStatus(new SipStackEvent(call, SipConnection.TRYING));
			break;
		case 180:
			logger.info("RINGING");
			// update connection status
			call.setStatus(new SipStackEvent(call, SipConnection.RINGING));
			break;
		case 200:
			// call has successfully built
			logger.info("CONNECTED");

			// send a acknowledgement that the invitation request has
			// succeeded
			requestMsg = client.createRequest(remote, Sip.Method_ACK, -1,
					false, 1, callid, null, null);
			client.sendMessage(requestMsg);

			logger.info("CONNECTED");
			// and the sdp message of the reply is used for the media connection
			SdpMessage sdpmsg = msg.getSdpMsg();

			// get ready to receive the media
			((SipCall) call).connectSession(sdpmsg, true);

			// update connection status once the session can be used
			call.setStatus(new SipStackEvent(call, SipConnection.CONNECTED));
			break;
		default:
			super.incomingResponse(evt);
		}
	}
}
