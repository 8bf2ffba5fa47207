package fi.pelnotia.tml.sip.stack.connection;

import fi.pelnotia.tml.sip.Log;
import fi.pelnotia.tml.sip.stack.Sip;
import fi.pelnotia.tml.sip.stack.SipHeader;
import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipUri;
import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;
import fi.pelnotia.tml.sip.stack.event.SipStackListener;
import fi.pelnotia.tml.sip.stack.msrp.MSRPSession;
import fi.pelnotia.tml.sip.stack.msrp.MSRPUrl;
import fi.pelnotia.tml.sip.stack.sdp.SdpAudioMessage;
import fi.pelnotia.tml.sip.stack.sdp.SdpMessage;
import fi.pelnotia.tml.sip.stack.sdp.SdpMsgMessage;
import fi.pelnotia.tml.sip.stack.sdp.SdpVideoMessage;
import fi.pelnotia.tml.sip.stack.transaction.SipIncomingByeTransaction;
import fi.pelnotia.tml.sip.stack.transaction.SipIncomingCancelTransaction;
import fi.pelnotia.tml.sip.stack.transaction.SipIncomingInviteTransaction;
import fi.pelnotia.tml.sip.stack.transaction.SipIncomingOptionsTransaction;
import fi.pelnotia.tml.sip.stack.transaction.SipInviteTransaction;
import fi.pelnotia.tml.sip.stack.transaction.SipOutgoingByeTransaction;
import fi.pelnotia.tml.sip.stack.transaction.SipOutgoingCancelTransaction;
import fi.pelnotia.tml.sip.stack.transaction.SipOutgoingInviteTransaction;
import fi.pelnotia.tml.sip.stack.transaction.SipTransaction;

import java.awt.Component;
import java.awt.Container;
import java.util.Enumeration;
import java.util.Vector;

import javax.media.format.AudioFormat;
import javax.media.format.VideoFormat;

import org.apache.log4j.Logger;

/**
 * One SIP call. An audio session gets an audio RTP stream, a video session gets audio and video
 * streams, and a message session uses an MSRP session instead of RTP. The call listens to all
 * stack requests and responses and filters them by call id.
 */
public class SipCallImpl extends SipConnectionImpl implements SipCall {

	public static Logger logger = Logger.getLogger(Log.class);
	private Component vc = null;
	private MSRPUrl msrpLocalUrl = null;
	private RTPStream streamA = null;
	private RTPStream streamV = null;
	private Container visual = null;
	private SipStack client;
	private boolean isVideoCall;
	private int sdpSessionType;
	private SipMessage requestMsg;

	/**
	 * Creates a call for the given sdp session type and prepares its RTP
	 * streams.
	 * 
	 * @param sessType
	 * @param stack
	 * @param listener
	 */
	public SipCallImpl(int sessType, SipStack stack, SipStackListener listener,
			Container cont) {
		sdpSessionType = sessType;
		// Only the video session type counts as a video call.
		isVideoCall = (sessType == SdpMessage.SdpMessageTypeVIDEO);
		visual = cont;
		client = stack;
		sipCallListener = listener;
		// Registration happens before connect() sends anything, so the first responses to the
		// INVITE already reach incomingResponse.
		client.addResponseListener(this);
		client.addRequestListener(this);
		// Any other session type, including MSRP, leaves both streams null, so only the MSRP path
		// may run for it.
		if (sessType == SdpMessage.SdpMessageTypeAUDIO)
			streamA = new RTPStream(29002, 29004, visual);
		else if (isVideoCall) {
			streamA = new RTPStream(29002, 29003, visual);
			streamV = new RTPStream(29001, 29003, visual);
		}
	}

	/**
	 * @return true if this is a video call
	 */
	public boolean isVideoCall() {
		return this.isVideoCall;
	}

	/**
	 * function to initialize outgoing call to @param targetUri; a response waits until the
	 * INVITE's transaction is filed, as a peer that answers at once can be quicker than that
	 */
	public synchronized void connect(String targeturi) {
		// send invite and add it to the vector we are managing
		remote = new SipUri(targeturi);
		// Each outgoing call gets a fresh call id. Responses carrying any other call id are
		// dropped in incomingResponse.
		callid = SipStack.createCallId(remote);
		// The INVITE starts at CSeq 1, and hangup() increments from here for the BYE.
		cseq = 1;
		requestMsg = client.createRequest(remote, Sip.Method_INVITE, sdpSessionType,
				true, cseq, callid, null, via);

		// initialize sdpsession for msrp session type
		if (sdpSessionType == SdpMessage.SdpMessageTypeMSG) {
			// The local MSRP url is the first session url in the INVITE's own SDP. It is
			// registered with the stack with no remote side yet, and hangupMSRP removes it again.
			msrpLocalUrl = (MSRPUrl) ((SdpMsgMessage) requestMsg.getSdpMsg())
					.getSessionUrl().firstElement();
			client.addMsrpSession(msrpLocalUrl, null);
			
		}

		transactions.addElement(new SipOutgoingInviteTransaction(client, this,
				requestMsg));

	}

	/**
	 * Function to cancel existing outgoing call if not accepted bu remote
	 * 
	 */
	public void cancel() {
		logger.info("Canceling " + Sip.getMethodString(requestMsg.getMethod()));
		// CANCEL keeps the INVITE's cseq and call id unchanged so it refers to the pending INVITE.
		requestMsg = client.createRequest(remote, Sip.Method_CANCEL, sdpSessionType,
				true, cseq, callid, null, via);
		transactions.addElement(new SipOutgoingCancelTransaction(client, this,
				requestMsg));
	}

	/**
	 * function to disconnect call
	 * 
	 */
	public void hangup() {
		logger.info("hanging up from" + remote.getHostname());
		// Bye must have a higher seq number then invite
		cseq++;

		// create & add transaction.
		requestMsg = client.createRequest(remote, Sip.Method_BYE, sdpSessionType,
				false, cseq, callid, null, via);
		// The BYE is queued before the media is torn down.
		transactions.addElement(new SipOutgoingByeTransaction(client, this,
				requestMsg));

		// close media session
		hangupSession();

	}

	/**
	 * function to receive incoming call
	 * 
	 * @return false if there is no incoming call to accept
	 */
	public boolean receive() {
		// Nothing is sent unless an incoming call is waiting.
		if (status != INCOMINGCALL) 
			return false;
		
		// let the incoming invite transactions accept the call
		Enumeration e = transactions.elements();
		SipTransaction st;
		// Every pending incoming INVITE transaction is told to accept, not only the first.
		while (e.hasMoreElements()) {
			st = (SipTransaction) e.nextElement();
			if (st instanceof SipIncomingInviteTransaction) {
				((SipIncomingInviteTransaction) st).receive();
			}
		}
		return true;
	}

	/**
	 * stores the video component to display and reports the established RTP
	 * session
	 */
	public void newVisualComponent(Component component) {
		vc = component;
		// The listener gets CONNECTEDRTP every time a new component arrives.
		status = CONNECTEDRTP;

		// connected successfully (Session established)
		this.sipCallListener.processStackEvent(new SipStackEvent(this, this.status));
	}

	/**
	 * @return the video component to display
	 */
	public Component getVisualComponent() {
		return vc;
	}

	/**
	 * store responses for future use, check that sipcall is interested of
	 * this response (call id)
	 * 
	 * go through transactions and check in which transaction this packet
	 * belongs to
	 */
	public synchronized void incomingResponse(SipEvent evt) {
		logger.debug("SipCall, checking that this is not retransmission");
		// Only the last accepted response is compared, so a copy arriving after a different
		// response is processed again.
		if (responseMsg != null && responseMsg.equals(evt.getMessage()))
			return;
		if (!evt.getMessage().getCallId().equals(this.callid))
			return;

		logger.debug("going through transactions");
		// The remote is re-read from every accepted response and handed to each matching
		// transaction.
		responseMsg = evt.getMessage();
		remote = new SipUri(responseMsg.getHeader(SipHeader.SipHeaderId_To).getEverything());
		Enumeration e = transactions.elements();
		while (e.hasMoreElements()) {
			// first try to match messages to existing transactions
			SipTransaction st = (SipTransaction) e.nextElement();
			// A response goes to every transaction that claims it, not just the first.
			if (st.belongsTo(responseMsg)) {
				st.setRemote(remote);
				st.incomingResponse(evt);
			}
		}
	}

	/**
	 * 
	 * check if request is interested in current session if it is, call incoming
	 * request
	 * 
	 */
	public void incomingRequest(SipEvent evt) {

		SipMessage request = evt.getMessage();

		logger.debug("SipCall.incomingRequest");
		// check that this is not retransmission

		if (requestMsg != null && requestMsg.equals(request))
			return;

		// check that this is our callID
		if (this.callid == null || request.getCallId().equals(this.callid)) {
		
			// A connection with no call id yet adopts the first request's call id and CSeq, so a
			// later BYE numbers on from the peer's CSeq.
			cseq = request.getCSeq();
			callid = request.getCallId();

			// get remote
			remote = new SipUri(request.getHeader(SipHeader.SipHeaderId_From).getEverything());

			// remember the topmost via
			if (request.getViaListLength() != 0) {
				// The topmost via is kept and reused in requests this connection creates.
				via = request.getVia(0);
			}

			// INVITE, BYE, OPTIONS and CANCEL each create their transaction; an ACK completes an
			// invite transaction.
			switch (request.getMethod()) {
			case Sip.Method_INVITE:

				// Add new transaction, then ring
				SipIncomingInviteTransaction invite = new SipIncomingInviteTransaction(
						client, this, request, false);
				transactions.addElement(invite);
				invite.ring();

				request.getSdpMsg();
		
				break;
			case Sip.Method_ACK:
				// completes the matching invite transaction; a copy is walked, as the finished one
				// is removed on the way

				Enumeration e = ((Vector) transactions.clone()).elements();
				SipTransaction st;
				while (e.hasMoreElements()) {
					st = (SipTransaction) e.nextElement();
					if (st.belongsTo(request)) {
						if (st instanceof SipInviteTransaction) {
							// The call becomes CONNECTED and the listener is told once for each
							// matching invite transaction.
							status = CONNECTED;
							requestMsg.getSdpMsg();
							// remove the finished invite transaction
							transactions.removeElement(st);
							sipCallListener.processStackEvent(new SipStackEvent(
									this, status));

						}
					}
				}
				break;

			case Sip.Method_BYE:
				transactions.addElement(new SipIncomingByeTransaction(client,
						this, request));
				break;

			case Sip.Method_OPTIONS:
				transactions.addElement(new SipIncomingOptionsTransaction(
						client, this, request));
				break;

			case Sip.Method_CANCEL:
				transactions.addElement(new SipIncomingCancelTransaction(
						client, this, request));
				break;

			default:

			}
		
			// Every accepted request, including unknown methods, becomes the reference for the
			// retransmission check and for responses sent by queue().
			requestMsg = request;
		}
	}

	/**
	 * check if media session is initialized and connected accordingly, stream
	 * function showVisually is called
	 * 
	 */
	private void streamInit(SdpMessage sdpmsg) {
		// Streams are initialized only once, and later SDP for an initialized stream is ignored.
		switch (sdpmsg.getType()) {
		// connect or continue to connect media session
		case SdpMessage.SdpMessageTypeAUDIO:
			// connect audio

			// check that if already connected
			if (!streamA.isInitialized())
				streamA.initialize(client.getAudioPort(), sdpmsg
						.getIpAddress(), (
								(SdpAudioMessage) sdpmsg).getAudioPort());

			break;
		case SdpMessage.SdpMessageTypeVIDEO:
			if (!streamA.isInitialized()) {
				streamA.initialize(client.getAudioPort(), sdpmsg
						.getIpAddress(), (
								(SdpVideoMessage) sdpmsg).getAudioPort());
			}
			if (!streamV.isInitialized()) {
				streamV.initialize(client.getVideoPort(), sdpmsg
						.getIpAddress(), (
								(SdpVideoMessage) sdpmsg).getVideoPort());
			}
			// connection finished
			break;
		default:

		}

	}

	/**
	 * Function to assert if tries to establish rtp streams and msrp pipes
	 */
	public void connectSession(SdpMessage sdpmsg, boolean initiator) {
		// MSRP SDP goes to MSRP, and every other type goes to RTP.
		if (sdpmsg.getType() == SdpMessage.SdpMessageTypeMSG)
			this.connectMSRP(sdpmsg, initiator);
		else
			this.connectRTP(sdpmsg);
	}

	/**
	 * function to establish MSRP pipes This pipes depends on bidirectional tcp
	 * connections which are terminated by the initiator (client)
	 * 
	 * @param sdpmsg
	 * @param initiator -
	 *            true/false indicates if this end functions as server or client
	 */
	private void connectMSRP(SdpMessage sdpmsg, boolean initiator) {

		// get msrp session .. only the initiator connects the session
		if (sdpmsg instanceof SdpMsgMessage && (initiator)) {
			// Only the initiator opens the MSRP connection. The other end keeps its registered
			// session and waits.
			client.getMsrpSession(msrpLocalUrl).connect((SdpMsgMessage) sdpmsg);
		}

	}

	/**
	 * Function to establis RTP stream from SdpMessage
	 * 
	 * @param sdpmsg
	 */
	private void connectRTP(SdpMessage sdpmsg) {
		// An audio port of -1 means no audio, and the audio connect below is then skipped.
		int audioPort = -1;
		int audioType = -1;

		this.streamInit(sdpmsg);

		switch (sdpmsg.getType()) {

		case SdpMessage.SdpMessageTypeAUDIO:
			audioPort = ((SdpAudioMessage) sdpmsg).getAudioPort();
			audioType = ((SdpAudioMessage) sdpmsg).getAudioType();
			break;
		case SdpMessage.SdpMessageTypeVIDEO:
			audioPort = ((SdpVideoMessage) sdpmsg).getAudioPort();
			audioType = ((SdpVideoMessage) sdpmsg).getAudioType();
			// Video connects only if the stack captures video and the SDP gives a video port.
			// Static RTP payload 26 is JPEG and 34 is H.263, and any other type leaves video
			// unconnected.
			if (client.getCapture()) {
				if (((SdpVideoMessage) sdpmsg).getVideoPort() != -1) {
					logger.debug("Video Capture: true");
					// RTP payload type of the video
					switch (((SdpVideoMessage) sdpmsg).getVideoType()) {
					case 26:
						streamV.connect(new VideoFormat("jpeg/rtp"));
						break;
					case 34:
						streamV.connect(new VideoFormat("h263/rtp"));
						break;
					default:
						break;
					}
				} else
					logger.debug("Video Capture: true (Get Default video port )");

			}

			break;
		default:

		}

		logger.debug("Starting RTP stream");
		logger.debug("Local port:" + client.getAudioPort()
				+ " remote Address:" + sdpmsg.getIpAddress() + ":"
				+ audioPort);

		// Static RTP payloads 0 PCMU, 3 GSM, 4 G.723 and 5 DVI4 are all 8000 Hz mono. Other
		// payload types leave audio unconnected.
		if (audioPort != -1)
			// RTP payload type of the audio
			switch (audioType) {
			case 0:
				streamA.connect(new AudioFormat("ULAW/rtp", 8000, // sampling
																	// rate
						8, 1));
				break;
			case 3:

				streamA.connect(new AudioFormat("gsm/rtp", 8000, // sampling rate
						16, 1));
				break;

			case 4:
				streamA.connect(new AudioFormat("g723/rtp", 8000, // sampling
																	// rate
						16, 1));
				break;
			case 5:
				streamA.connect(new AudioFormat("dvi/rtp", 8000, // sampling
																	// rate
						16, 1));
				break;

			default:
				break;
			}
	}

	/**
	 * Function to terminate existing session (msrp chat pipe connection)
	 */
	public void hangupSession() {
		// Teardown follows the call's own session type, not the SDP received.
		if (sdpSessionType == SdpMessage.SdpMessageTypeMSG)
			this.hangupMSRP();
		else
			this.hangupRTP();
	}

	/**
	 * function to terminate msrp session (tunnel)
	 */
	private void hangupMSRP() {
		// The url is cleared after removal, so a second hangup returns here.
		if (msrpLocalUrl == null)
			return;

		MSRPSession session = client.getMsrpSession(msrpLocalUrl);
		if (session != null)
			session.hangup();
		client.removeMsrpSession(msrpLocalUrl);
		msrpLocalUrl = null;
	}

	/**
	 * function to terminate RTP stream
	 */
	private void hangupRTP() {
		if (streamA != null)
			streamA.stop();
		if (streamV != null)
			streamV.stop();
		// After this the call cannot start RTP again, and a second call does nothing.
		streamA = null;
		streamV = null;

	}

	/**
	 * @return the local MSRP url
	 */
	public MSRPUrl getMsrpLocalUrl() {
		return msrpLocalUrl;
	}

	public void setMsrpLocalUrl(MSRPUrl url) {
		msrpLocalUrl = url;

	}

}
