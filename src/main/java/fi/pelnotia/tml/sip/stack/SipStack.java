package fi.pelnotia.tml.sip.stack;

import fi.pelnotia.tml.genericnetwork.GenericDatagramPacket;
import fi.pelnotia.tml.genericnetwork.GenericDatagramSocket;
import fi.pelnotia.tml.genericnetwork.GenericNetworkFactory;
import fi.pelnotia.tml.genericnetwork.GenericSocketException;
import fi.pelnotia.tml.genericnetwork.GenericUnknownHostException;
import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.connection.SipCallImpl;
import fi.pelnotia.tml.sip.stack.connection.SipConnection;
import fi.pelnotia.tml.sip.stack.connection.SipIM;
import fi.pelnotia.tml.sip.stack.connection.SipIMImpl;
import fi.pelnotia.tml.sip.stack.event.SipCallListener;
import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.event.SipIMListener;
import fi.pelnotia.tml.sip.stack.event.SipRequestListener;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;
import fi.pelnotia.tml.sip.stack.event.SipStackListener;
import fi.pelnotia.tml.sip.stack.events.SipEventPublication;
import fi.pelnotia.tml.sip.stack.events.SipEventSubscription;
import fi.pelnotia.tml.sip.stack.events.SipEventsFactory;
import fi.pelnotia.tml.sip.stack.msrp.MSRPReceiver;
import fi.pelnotia.tml.sip.stack.msrp.MSRPSession;
import fi.pelnotia.tml.sip.stack.msrp.MSRPThread;
import fi.pelnotia.tml.sip.stack.msrp.MSRPUrl;
import fi.pelnotia.tml.sip.stack.sdp.SdpMessage;
import fi.pelnotia.tml.sip.stack.sdp.SdpMessageFactory;
import fi.pelnotia.tml.sip.stack.sdp.SdpMsgMessage;

import java.awt.Container;
import java.io.IOException;
import java.security.SecureRandom;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Class SipStack.
 * This class is for SIP messaging
 * 
 */
public class SipStack implements SipCallListener{

	private static final Logger logger = Logger.getLogger(SipStack.class);
	private SipLocalInfo localinfo;
	private SipStackListener listener = null;
	private SipMessage previous; 
	private SipEventsFactory eventsFactory;
	private Vector sipResponseListeners = new Vector();
	private Vector sipRequestListeners = new Vector();
	private SipCall call;
	private Vector callQueue = new Vector();
	private static Random randomizer = new SecureRandom();
	private Hashtable msrpThreads = new Hashtable();
	private Hashtable msrpSessions = new Hashtable();
	public static boolean lf = false;
	private boolean capture = false;
	private String proxy;
	private int proxyport;
	private boolean useproxy;
	private GenericDatagramSocket dgSocket;
	private Container vc;
	private SipReceiverThread receiver;
	private MSRPReceiver msrpReceiver;
	private SipRegistration registration;
	
	private boolean inUse;

	/**
	 * Constructor, set local user info and container for video
	 * 
	 * @param _localinfo local UE parameters
	 * @param _cont Video container
	 */
	public SipStack(SipLocalInfo _localinfo, Container _cont) {
		localinfo = _localinfo;
		vc = _cont;
		eventsFactory = new SipEventsFactory(this);
	}
	
	/**
	 * Give random integer to be used in header info. This method is called by
	 * the other classes as well.
	 * 
	 * @return Random int
	 */
	public static int getRandomInt() {
		return randomizer.nextInt();		
	}
	
	/**
	 * Give random Long to be used in header info
	 * 
	 * @return Random Long
	 */
	public static long getRandomLong() {
		return randomizer.nextLong();
	}
	
	/**
	 * Create unique call id 
	 * 
	 * 
	 * @return Call-Id
	 */
	public static String createCallId(SipUri _uri) {
		String uniqid = Integer.toHexString(SipStack.getRandomInt());
		return uniqid + "@" + _uri.getHostname();
	}
	
	/**
	 * Creates a sending/receiving socket, starts receiver service
	 * 
	 * @return TRUE if successful, FALSE otherwise
	 */
	public boolean connect() {
		// The receiver is only started if the socket was created, because && stops at the first
		// false.
		return (this.setupSocket(localinfo.getPort()) && this.startReceiver());
	}
	
	/**
	 * Create a UDP socket
	 * 
	 * @param port UDP Port
	 * 
	 * @return TRUE if successful, FALSE otherwise
	 */
	private boolean setupSocket(int port) {
		try {
			// Any exception is only logged at debug level and turned into false.
			dgSocket = GenericNetworkFactory.createDatagramSocket(port);
		}
		catch (Exception e) {
			logger.debug(e.getMessage());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Starts the SIP receiver service
	 * 
	 * @return true if succesful, false otherwise
	 */
	public boolean startReceiver() {
		// Steps run in order. A failure part-way returns false, but receivers started by earlier
		// steps keep running.
		try {
			logger.debug("port:"+localinfo.getLocalUri().getHostPort()+"  address:"+ GenericNetworkFactory.getByName(localinfo.getLocalUri().getHostname()));
			// Reads from the socket made by setupSocket, so connect() or setupSocket must have run
			// first.
			receiver = new SipReceiverThread(this, dgSocket);
			logger.debug("start receiving now");
			receiver.start();
			
			// Start the MSRP receiver
			logger.debug("Starting the MSRP receiver on port " + localinfo.getMessagePort());
			msrpReceiver = new MSRPReceiver(localinfo.getMessagePort(), this);
			msrpReceiver.start();
			
			logger.debug("Starting the presence request refresher");
			eventsFactory.startRequestReceiver();
			
			return true;
		}
		catch (Exception e) {
			logger.debug(e.getMessage());
			return false;
		}
	}

	/**
	 * Ends SIP and MSRP receivers
	 */
	public void endReceiver() {
		try {
			// Order: the active call hangs up while its BYE can still be sent, then the SIP
			// receiver ends and closes the socket, every MSRP session hangs up, and the MSRP and
			// event receivers stop.
			if (call != null) {
				call.hangup();
			}
			receiver.endThread();
			// In case of multiple message sessions
			if (!msrpSessions.isEmpty()) {
				Enumeration e = msrpSessions.elements();
				while (e.hasMoreElements()) {
					((MSRPSession)e.nextElement()).hangup();
				}
			}
			msrpReceiver.endThread();
			msrpSessions.clear();
			eventsFactory.endRequestReceiver();
			// Only response listeners are dropped. Request listeners and the stack listener stay
			// registered.
			sipResponseListeners.clear();
		}
		catch (GenericSocketException e) {
			logger.debug("Closing the receiver socket");
		}
	}

	/**
	 * Create a new SIP call instance
	 * 
	 * @param sessionType AUDIO, VIDEO, AUDIO_VIDEO
	 * @param listener 
	 * @param cont
	 * 
	 * @return new SipCall
	 */
	public SipCall createCall(int sessionType, SipStackListener listener, Container cont) {
		
			// Capture follows whether a video container is given. A null container turns capture
			// off.
			if(cont==null) 
				capture=false;
			else
				capture=true;
			
			// The new call is returned but not stored as the active call; only processMessage stores
			// one.
			return new SipCallImpl(sessionType, this, listener, cont);
	}
	
	public SipIM createIM(String targetUri, SipIMMessage body) {
		// Uses the listener set by addSipStackListener. The message is sent as soon as the object
		// is made.
		SipIMImpl im = new SipIMImpl(this, listener);
		im.send(targetUri, body);
		
		return im;
	}
	
	/**
	 * Create a SIP message sending instant messages
	 * 
	 * @param uri Target SIP URI
	 * @param meth SIP message method
	 * @param hasbody True if message has body content
	 * @param seqnum SIP CSeq number
	 * @param callid SIP Call-Id
	 * @param subject Subject string
	 * @param via Top via of message
	 * @param body Body content
	 * 
	 * @return Message reference
	 */
	public SipMessage sendIM(SipUri uri, int meth, boolean hasbody,
			int seqnum, String callid, String subject, SipVia via, SipIMMessage body) {
		
		SipMessage msg = new SipMessage();
		msg.setRequestUri(uri);
		msg.setType(SipMessage.MsgType_Request);
		msg.setMethod(meth);
		
		// The destination comes from the given via if there is one, else from the request URI's
		// host and port.
		if (via != null) {
			msg.setDestinationHost(via.getHostname());
			msg.setDestinationPort(via.getPortNumber());
		}
		else {
			msg.setDestinationHost(uri.getHostname());
			msg.setDestinationPort(uri.getHostPort());
		}
		
		msg.insertHeader(SipHeader.SipHeaderId_To, uri.nameAddr());
		
		// From uses the register URI when one is set, else the local URI.
		if (localinfo.getRegisterUri() != null) {
			msg.insertHeader(SipHeader.SipHeaderId_From, localinfo.getRegisterUri().nameAddr());
		}
		else {
			msg.insertHeader(SipHeader.SipHeaderId_From, localinfo.getLocalUri().nameAddr());
		}
		
		// body is only read when hasbody is true, so it may be null otherwise.
		if (hasbody) {
				msg.insertHeader(SipHeader.SipHeaderId_Content_Type, body.getType());
				msg.setBody(body.getBody());
		}
		
		msg.insertHeader(SipHeader.SipHeaderId_CSeq, String.valueOf(seqnum) + " " + Sip.getMethodString(meth));
		msg.insertHeader(SipHeader.SipHeaderId_Call_ID, callid);
		
		if (msg.getMethod() == Sip.Method_INVITE || msg.getMethod() == Sip.Method_MSG) {
			msg.insertHeader(SipHeader.SipHeaderId_Subject, subject);
		}
		
		// Our own via, built from the local host and port, is put at index 0.
		SipVia regvia = new SipVia();
		regvia.setTransport(SipVia.Transport_UDP);
		regvia.setHostname(localinfo.getLocalUri().getHostname());
		
		regvia.setPortNumber(localinfo.getLocalUri().getHostPort());
		msg.addVia( regvia, 0 );
		
		if (hasbody) {
			// Content-Length is the body's length in the bytes sendMessage sends, e.g. "hello
			// there!" gives "12".
			msg.insertHeader(SipHeader.SipHeaderId_Content_Length, String.valueOf(msg.messageBody().getBytes().length));
		}
		else {
			msg.insertHeader(SipHeader.SipHeaderId_Content_Length, "0");
		}
		
		return msg;
	}
	
	/**
	 * Send given SIP message to the outbound proxy if one is set,
	 * otherwise to the message's destination
	 * 
	 * @param msg Message reference
	 */
	public void sendMessage(SipMessage msg) {
		// Every call restamps the message, resets its tick to 500 and adds one to its send count.
		msg.setTimestamp();
		// Initial T1 time value
		msg.setTimeTick(500);
		msg.incrSendCount();
				
		System.out.println(" ");
		System.out.println("--------------------------------------------------------------------");
		
		String msgString = msg.toString();
		logger.debug("SipClient: Sending:\n" + msgString);
		
		GenericDatagramPacket dgPacket = null;
		
		try {
			// With a proxy set, every message goes to the proxy whatever its destination host.
			if (useproxy) {
				// The length is that of the default-charset bytes, not the string, so non-ASCII
				// text makes the two differ.
				dgPacket = GenericNetworkFactory.createDatagramPacket(msgString.getBytes(),
						msgString.getBytes().length, GenericNetworkFactory.getByName(proxy), proxyport);
				logger.debug("Send to: " + proxy + ":" + proxyport);
				dgSocket.send(dgPacket);
			}
			else {
				dgPacket = GenericNetworkFactory.createDatagramPacket(msgString.getBytes(),
						msgString.getBytes().length,
						GenericNetworkFactory.getByName(msg.getDestinationHost()), msg.getDestinationPort());
				logger.debug("Send to: " + GenericNetworkFactory.getByName(msg.getDestinationHost()).getHostName() + ":" + msg.getDestinationPort());
				dgSocket.send(dgPacket);
			}
		}
		catch (GenericUnknownHostException e) {
			logger.debug("Unknown host: " + e.getAddress());
			
		}
		catch (IOException e) {
			
			logger.debug("IOException");
		}
	}
	
	/**
	 * Create and send an response to received message
	 * 
	 * @param requestmessage Received message
	 * @param status_ Response number
	 * @param contact If true, add contact header.
	 * @param body If true, response has body
	 */
	public void sendResponse(SipMessage requestmessage, int status_, boolean contact, boolean body) {
		sendMessage(makeResponse(requestmessage, status_, contact, body));
	}
	
	/**
	 * 
	 * Create a SIP response
	 * 
	 * @param requestmessage Message which is responded to
	 * @param status_ Response number
	 * @param contact If true, add contact header.
	 * @param body If true, response has body
	 * 
	 * @return Response message
	 */
	public SipMessage makeResponse(SipMessage requestmessage, int status_, boolean contact, boolean body) {
		SipMessage response = new SipMessage();
		
		response.setType(SipMessage.MsgType_Response);
		
		SipStatus status = new SipStatus(status_);
		
		switch (status_) {
		
		case 182:
			// The reason phrase shows the queue position, e.g. with two calls queued it reads
			// "Queued, 3".
			status.setReasonPhrase(status.codeString(182) + ", " + String.valueOf(callQueue.size()+1));
			break;
		case 405:
			// A 405 lists the methods that are accepted.
			response.insertHeader(SipHeader.SipHeaderId_Allow, "ACK INVITE MESSAGE CANCEL BYE NOTIFY");
			break;
		default:
			break;
		}
		
		int req = requestmessage.getMethod();
		
		// On a 200 to INVITE or SUBSCRIBE, the Record-Route entries are copied and To gets a fresh
		// tag. Otherwise To is copied unchanged.
		if (status_ == 200 && (req == Sip.Method_INVITE || req == Sip.Method_SUBSCRIBE) ) {
			Enumeration e = requestmessage.getAllHeaders(SipHeader.SipHeaderId_Record_Route).elements();
			while (e.hasMoreElements()) {
				SipHeader h = (SipHeader) e.nextElement();
				
				response.insertHeader(SipHeader.SipHeaderId_Record_Route, h.getEverything());
			}
		
			String to = requestmessage.getHeader(SipHeader.SipHeaderId_To).getData();
			// The tag is the hex of a random long, up to 16 digits.
			to = to + ";tag=" + Long.toHexString(getRandomLong());
			response.insertHeader(SipHeader.SipHeaderId_To,to);
		}
		else {
			response.insertHeader(SipHeader.SipHeaderId_To, requestmessage.getHeader(SipHeader.SipHeaderId_To).getEverything());
		}
		
		response.setStatus(status);
		
		// Every via is copied in the request's order. The reply goes to the host and port of the
		// first via.
		for (int i = 0; i < requestmessage.getViaListLength(); i++) {
			response.addVia(requestmessage.getVia(i), -1);
		}
		
		if (requestmessage.getViaListLength() != 0) {
			SipVia dest = requestmessage.getVia(0);
			response.setDestinationHost(dest.getHostname());
			response.setDestinationPort(dest.getPortNumber());
		}
		else {
			// With no via, the host and port are parsed from the request's From header.
			SipUri temp = new SipUri(requestmessage.getHeader(SipHeader.SipHeaderId_From).getEverything());
			response.setDestinationHost(temp.getHostname());
			response.setDestinationPort(temp.getHostPort());
		}
		
		response.insertHeader(SipHeader.SipHeaderId_From, requestmessage.getHeader(SipHeader.SipHeaderId_From).getEverything());
		response.insertHeader(SipHeader.SipHeaderId_CSeq, requestmessage.getHeader(SipHeader.SipHeaderId_CSeq).getData());
		
		if (body) {
			response.insertHeader(SipHeader.SipHeaderId_Content_Type, "application/sdp");
			// The answer's SDP type follows the request's SDP type, so the request must carry SDP.
			response.setBody(SdpMessageFactory.createOwnSdpMessage(requestmessage.getSdpMsg().getType(), localinfo));
			
			// If there is a MSRP offer, get the URL information
			if (requestmessage.getSdpMsg().getType() == SdpMessage.SdpMessageTypeMSG) {
				SdpMsgMessage reqSdp = (SdpMsgMessage) requestmessage.getSdpMsg();
				MSRPUrl localUrl = (MSRPUrl)((SdpMsgMessage)response.getSdpMsg()).getSessionUrl().firstElement();
				// The session must be registered under the local URL before the lookup below, or
				// getMsrpSession returns null.
				this.addMsrpSession(localUrl, reqSdp.getSessionUrl());
				
				this.getMsrpSession(localUrl).startServer(reqSdp);
			}
		}
		
		response.insertHeader(SipHeader.SipHeaderId_Call_ID, requestmessage.getHeader(SipHeader.SipHeaderId_Call_ID).getData());
	
		if (body) {
			// Content-Length is "0" when body is false or no body was built, else the body length.
			if (response.messageBody() == null) {
				response.insertHeader(SipHeader.SipHeaderId_Content_Length,String.valueOf(0));
			}
			else {
				response.insertHeader(SipHeader.SipHeaderId_Content_Length,String.valueOf(response.messageBody().length()));
			}
		}
		else {
			response.insertHeader(SipHeader.SipHeaderId_Content_Length,String.valueOf(0));
		}
	
		if (contact) {
			response.insertHeader(SipHeader.SipHeaderId_Contact,localinfo.getLocalUri().nameAddr());
		}
		
		// Only logs. The transport value does not change the returned response, which may have no
		// via.
		switch (response.getViaListLength() == 0 ? 0 : response.getVia(0).getTransport()) {
		case SipVia.Transport_UDP:
			logger.debug("SipClient: Sending UDP Response");
			break;
		case SipVia.Transport_BadTransport:
			logger.debug("SipClient: Bad transport on incoming Via\n");
			break;
		default:
			break;
		}
		return response;
	}

	/**
	 * Call to another client is ringing / it has accepted the call
	 * or it has declined the call.
	 * Notify Stack listeners (this, SipCall) that call status has changed.
	 * 
	 * @param evt Status change event
	 */
	@Override
	public void processStackEvent(SipStackEvent evt) {
		logger.debug("SipClient statusChanged");
		// Forward event of the current call to the stack listener
		if(evt.getSource() == call) {
			logger.debug("Message for current call");
			listener.processStackEvent(evt);
		}
		
		switch (evt.getStatus()) {
		
			// DEAD, or UNCONNECTED of the active call (the peer hung up or the call failed), frees
			// the active slot; a queued call that ends leaves the queue. The oldest queued call gets
			// queue(false) and the remaining ones queue(true).
			case SipConnection.UNCONNECTED:
				if (evt.getSource() != call) {
					callQueue.removeElement(evt.getSource());
					break;
				}
			case SipConnection.DEAD:
				//Removes the 'busy' stamp
				call = null;
				
				// Activate the first call on the queue
				if (!callQueue.isEmpty()) {
					// The promoted call becomes the active call, and the listener, which its
					// ringing did not reach while it waited, hears of it now.
					call = (SipCall)callQueue.firstElement();
					call.queue(false);

					callQueue.removeElement(call);
					listener.processStackEvent(new SipStackEvent(call, SipConnection.INCOMINGCALL));
					
					// Notify the rest of the queue calls
					Enumeration e = callQueue.elements();
			         
					while (e.hasMoreElements()) {
			            SipCall c = (SipCall)e.nextElement();
			            c.queue(true);
					}
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Incoming message from another client
	 * 
	 * @param msg Message in array form
	 */
	public void incomingMessage(byte[] msg) {
		
		
		// Decoded with the platform default charset. trim() removes leading and trailing
		// characters up to space, including NUL padding.
		String fullmessage =new String(msg);
		
		fullmessage=fullmessage.trim();
		
		// Construct a received SipMessage object
			SipMessage curmessage = new SipMessage(fullmessage);
		
			System.out.println(" ");
			System.out.println("-------------------------------------------------------------------------");
		
			logger.debug(curmessage.toString());
		
			processMessage(curmessage);	
	
	}

	/**
	 * Process a incoming message. Notify listeners if SIP message (BYE, MESSAGE, SUBSCRIBE)
	 * 
	 * @param msg Incoming message
	 */
	private void processMessage(SipMessage msg) {
		// In case we got the same request again, let's ignore it
		if (previous != null && previous.equals(msg)) {
			// Only the last message is compared, so a repeat that arrives after a different
			// message gets through.
			return;
		}
		else {
			previous = msg;
		}
		
		if (msg.getType() == SipMessage.MsgType_Request) {
			switch (msg.getMethod()) {
			case Sip.Method_INVITE:
				logger.debug("INCOMING CALL");
				// A call that arrives while another one is active waits in the queue. The request
				// must carry SDP.
				SdpMessage sdpmsg = msg.getSdpMsg();
				if (call == null)
					call = createCall(sdpmsg.getType(), this, vc);
				else
					callQueue.addElement(createCall(sdpmsg.getType(), this, vc));
				break;
			case Sip.Method_MSG:
				// The 200 is sent before the listener and request listeners see the message.
				sendResponse(msg, 200, false, false);
				
				// Hand the instant message to the listener if it implements SipIMListener
				if (listener instanceof SipIMListener) {
					((SipIMListener)listener).processIM(msg);
				}
				
				break;
			case Sip.Method_SUBSCRIBE:
			case Sip.Method_PUBLISH:
				// SUBSCRIBE and PUBLISH return early, so request listeners never see them.
				sendResponse(msg, 405, false, false);
				return;
			default:
				break;
			}
			
			// Requests reach the request listeners after the handling above. Responses go to the
			// response listeners below.
			Enumeration e = sipRequestListeners.elements();
	         
			while (e.hasMoreElements()) {
	            SipRequestListener obs = (SipRequestListener)e.nextElement();
	            obs.incomingRequest(new SipEvent(this, msg));
	        }
		}
		else if (msg.getType() == SipMessage.MsgType_Response) {
			Enumeration e = sipResponseListeners.elements();
	         
			while (e.hasMoreElements()) {
	            SipResponseListener obs = (SipResponseListener)e.nextElement();
	            obs.incomingResponse(new SipEvent(this, msg));
	        }
		}
	}

	/**
	 * Create a basic SIP request
	 * 
	 * @param uri Remote URI
	 * @param meth SIP method
	 * @param seqnum CSeq number
	 * @param callid Call-Id
	 * @param via Top via of message
	 * 
	 * @return SipMessage SIP message reference
	 */
	public SipMessage createBasicRequest(SipUri uri, int meth, int seqnum,
			String callid, SipVia via) {
		SipMessage msg = new SipMessage();
		msg.setRequestUri(uri);
		msg.setType(SipMessage.MsgType_Request);
		msg.setMethod(meth);
		
		if (via != null) {
			msg.setDestinationHost(via.getHostname());
			msg.setDestinationPort(via.getPortNumber());
		}
		else {
			msg.setDestinationHost(uri.getHostname());
			msg.setDestinationPort(uri.getHostPort());
		}
		
		msg.insertHeader(SipHeader.SipHeaderId_To, uri.nameAddr());
		
		String fromHeader = null;
		
		if (localinfo.getRegisterUri() != null) {
			fromHeader = localinfo.getRegisterUri().nameAddr();
		}
		else {
			fromHeader = localinfo.getLocalUri().nameAddr();
		}
		
		// Add a random tag to From header when doing a new request
		if (meth == Sip.Method_INVITE || meth == Sip.Method_SUBSCRIBE) {
			// Only INVITE and SUBSCRIBE get a new random tag on From, up to 8 hex digits, e.g.
			// ";tag=1a2b3c4d".
			fromHeader = fromHeader + ";tag=" + Integer.toHexString(SipStack.getRandomInt());
		}
		msg.insertHeader(SipHeader.SipHeaderId_From, fromHeader);
		
		
		msg.insertHeader(SipHeader.SipHeaderId_CSeq, String.valueOf(seqnum) + " " + Sip.getMethodString(meth));
		msg.insertHeader(SipHeader.SipHeaderId_Call_ID, callid);
		
		SipVia regvia = new SipVia();
		regvia.setTransport(SipVia.Transport_UDP);
		regvia.setHostname(localinfo.getLocalUri().getHostname());
		
		regvia.setPortNumber(localinfo.getLocalUri().getHostPort());
		msg.addVia( regvia, 0 );
		
		return msg;
	}
	
	/**
	 * Create a SIP request message. If body is set, attach SDP to message
	 * 
	 * @param uri Remote URI
	 * @param meth Method of the request
	 * @param sdpSessionType SDP session type (only used with body)
	 * @param body SDP in body?
	 * @param seqnum CSeq number
	 * @param callid Call-ID
	 * @param subject Subject of message (INVITE, MESSAGE)
	 * @param via Top via of message
	 */
	public SipMessage createRequest(SipUri uri, int meth, int sdpSessionType, boolean body,
			int seqnum, String callid, String subject, SipVia via) {
		
		SipMessage msg = createBasicRequest(uri, meth, seqnum, callid, via);
		
		if (body) {
			msg.insertHeader(SipHeader.SipHeaderId_Content_Type, "application/sdp");
			msg.setBody(SdpMessageFactory.createOwnSdpMessage(sdpSessionType, localinfo));
		}
		
		if (msg.getMethod() == Sip.Method_INVITE || msg.getMethod() == Sip.Method_MSG) {
			msg.insertHeader(SipHeader.SipHeaderId_Subject, subject);
		}
		
		
		if (body) {
			// Content-Length is inserted after the body so it measures the body just attached.
			msg.insertHeader(SipHeader.SipHeaderId_Content_Length, String.valueOf(msg.messageBody().length()));
		}
		else {
			msg.insertHeader(SipHeader.SipHeaderId_Content_Length, "0");
		}
		
		return msg;
	}
	
	/**
	 * @param proxy_ Sets outbound proxy address
	 * @param port Outbound proxy port
	 */
	public void setProxy(String proxy_, int port) {
		proxy = proxy_;
		proxyport = port;
		useproxy = true;
	}

	/**
	 * Disables proxy usage
	 */
	public void disableProxy() {
		proxy = null;
		// -1 is only a marker. With useproxy false, sendMessage never reads the port.
		proxyport = -1;
		useproxy = false;
	}
	
	/**
	 * Sets the capture flag
	 * 
	 * @param _capture
	 */
	public void setCapture(boolean _capture) {
		capture = _capture;
	}
	
	/**
	 * 
	 * @return True if capture is set on
	 */
	public boolean getCapture() {
		return capture;
	}

	/**
	 * 
	 * @return Register URI
	 */
	public SipUri getRegisterUri() {
		return localinfo.getRegisterUri();
	}
	
	/**
	 * 
	 * @return URI whose user name and password answer a challenge: the registrar's, which keeps
	 *         them, or the local URI without a registrar
	 */
	public SipUri getCredentialsUri() {
		return localinfo.getRegistrarUri() != null ? localinfo.getRegistrarUri() : localinfo.getLocalUri();
	}
	
	/**
	 * 
	 * @return Local URI
	 */
	public SipUri getLocalUri() {
		return localinfo.getLocalUri();
	}

	/**
	 * Sets a new request listener
	 */
	public void addRequestListener(SipRequestListener _sipRequestListener) {
		sipRequestListeners.addElement(_sipRequestListener);
	}
	
	/**
	 * Sets a new response listener
	 */
	public void addResponseListener(SipResponseListener _sipResponseL) {
		sipResponseListeners.addElement(_sipResponseL);
	}
	
	/**
	 * Sets the stack listener
	 */
	public void addSipStackListener(SipStackListener _sipCallListener) {
		this.listener=_sipCallListener;
	}

	/**
	 * Remove a request listener
	 */
	public void removeRequestListener(SipRequestListener _sipRequestL) {
		sipRequestListeners.removeElement(_sipRequestL);
	}
	
	/**
	 * Removes a response listener
	 */
	public void removeResponseListener(SipResponseListener _sipResponseListener) {
		sipResponseListeners.removeElement(_sipResponseListener);
	}
	
	/**
	 * Registers user/clientID
	 */
	public void register(int expires) {
		// The first call builds the registration. Later calls only raise its CSeq before the new
		// expiry is set.
		if (registration == null) {
			registration = new SipRegistration(localinfo.getRegistrarUri(), this, localinfo.getRegisterUri());
		}
		else {
			registration.increaseCSeq();
		}
		
		registration.setExpires(expires);
	}

	/**
	 * Add new MSRP session to the SipClient for outgoing
	 * and incoming message sessions.
	 * 
	 * If the remote URL is null, the session is created
	 * without remote URLs
	 */
	public void addMsrpSession(MSRPUrl _localURL, Vector _remoteURL) {
		logger.debug("Adding the MSRP Session URL " + _localURL.toString());
		MSRPSession session;
		
		if (_remoteURL == null) {
			session = new MSRPSession(this, this.localinfo.getMessageTypes(), _localURL);
		}
		else {
			session = new MSRPSession(this, this.localinfo.getMessageTypes(), _localURL, _remoteURL);
		}
		
		// Keyed by toString(). A second session with the same local URL replaces the first.
		msrpSessions.put(_localURL.toString(), session);
	}
	
	/**
	 * Removes MSRP from Hashtable
	 * 
	 * @param _msrpUrl Local MSRP URL
	 */
	public void removeMsrpSession(MSRPUrl _msrpUrl) {
		msrpSessions.remove(_msrpUrl.toString());
	}
	
	/**
	 * Returns MSRPSession referenced by URL
	 * 
	 * @param _msrpURL Local MSRP URL
	 * 
	 * @return MSRPSession reference
	 */
	public MSRPSession getMsrpSession(MSRPUrl _msrpURL) {
		return (MSRPSession)msrpSessions.get(_msrpURL.toString());
	}
	
	/**
	 * Adds new MSRP Thread to Hashtable
	 * 
	 * @param _msrpURL Local URL
	 * @param _thread MSRPThread object
	 */
	public void addMsrpThread(MSRPUrl _msrpURL, MSRPThread _thread) {
		// Threads are keyed by getBasicUrl(), unlike sessions, so lookups and removals must use
		// the same key.
		msrpThreads.put(_msrpURL.getBasicUrl(), _thread);
	}
	
	/**
	 * 
	 * @param _msrpUrl Local MSRP URL
	 */
	public void removeMsrpThread(MSRPUrl _msrpUrl) {
		msrpThreads.remove(_msrpUrl.getBasicUrl());
	}
	
	/**
	 * Returns MSRPThread referenced by URL
	 * 
	 * @param _msrpURL Local MSRP URL
	 * 
	 * @return MSRPThread reference
	 */
	public MSRPThread getMsrpThread(MSRPUrl _msrpURL) {
		return (MSRPThread)msrpThreads.get(_msrpURL.getBasicUrl());
	}

	public int getAudioPort()  {
		return localinfo.getAudioPort();
	}
	
	public int getVideoPort()  {
		return localinfo.getVideoPort();
	}
	
	/**
	 * Returns message types supported
	 * 
	 * @return SDP strings
	 */
	public Vector getMessageTypes() {
		return localinfo.getMessageTypes();
	}
	
	/**
	 * Returns reference to the MSRP receiver
	 * 
	 * @return MSRP receiver reference
	 */
	public MSRPReceiver getMsrpReceiver() {
		return msrpReceiver;
	}
	
	/**
	 * Creates a subscription object.
	 * 
	 * @param type Type of event
	 */
	public SipEventSubscription createSubscription(int type, SipUri _target) {
		return eventsFactory.createSubscription(type, _target);
	}
	
	/**
	 * @param type Type of event
	 * 
	 * @return SipEventPublication reference
	 */
	
	public SipEventPublication createPublication(int type) {
		return eventsFactory.createPublication(type, localinfo.getRegistrarUri());
	}
}
