package fi.pelnotia.tml.sip.stack;

import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.event.SipStackListener;
import fi.pelnotia.tml.sip.stack.events.SipEventPublication;
import fi.pelnotia.tml.sip.stack.events.SipEventSubscription;
import fi.pelnotia.tml.sip.stack.msrp.MSRPSession;
import fi.pelnotia.tml.sip.stack.msrp.MSRPUrl;

import java.awt.Container;

/**
 * Controller. This class is used when creating and using UAC.
 * Only one instance of the class should be created.
 * 
 * How to use:
 * 
 * 1. Create a SipLocalInfo object
 * 2. Add information to SIPLocalInfo (use setters)
 * 3. Create a SipController giving the SIP Local info and the AWT Container as parameters
 * 4. If you need a call, create a SipCall object with the createCall method. If you need to receive
 *    info about call states, give a SipStackListener as second parameter.
 */
public class SipController {

	private SipStack stack;

	private boolean connected = false;	
	private SipLocalInfo localinfo = null;

	/**
	 * The stack must exist before setCapture, which forwards to it.
	 */
	public SipController(SipLocalInfo _localinfo, Container _cont) {

		localinfo = _localinfo;
		stack = new SipStack(localinfo, _cont);
		setCapture(localinfo.getCapture());
	}

	/**
	 * Creates a connection to SIP network
	 * @return true if the connection succeeded
	 */	
	public boolean connect() {

		// createSubscription and createPublication return null until this has succeeded.
		connected = stack.connect();
		
		// If registrar URI has been given && the uac connected to sip network properly
		// we want to register
		if(connected && localinfo.getRegistrarUri() != null) {
			// 60 * 60 * 24 is the number of seconds in a day = 86400
			register(60 * 60 * 24);
		}		
		return connected;

	}
	/**
	 * Stops uac from running, and destroys uac
	 */
	public void close() {

		// If we are using registrar, send unregister msg
		// before destroying stack
		if(localinfo.getRegistrarUri() != null) {
			// Sent even if connect failed or was never called, and before endReceiver stops the
			// stack.
			register(0);
		}
		stack.endReceiver();
		
	}

	/**
	 * Sends REGISTER message of UAC to Registrar.
	 * @param expires time to live in seconds. 0 unregisters.
	 */
	public void register(int expires) {
		stack.register(expires);
	}

	/**
	 * Creates a call of the given session type and connects it to the target URI.
	 */
	public SipCall createCall(int sessionType, SipStackListener listener, Container vc, String targetUri) {

		// The call starts connecting before it is returned, so the listener may get state changes
		// before the caller holds the call.
		SipCall call = stack.createCall(sessionType, listener, vc);
		// Try to connect to the target

		call.connect(targetUri);		
		
		return call;
	}

	/**
	 * Creates an instant message..
	 */
	public void createIM(String targetUri, SipIMMessage body) {

		stack.createIM(targetUri, body);
	}

	public void createChat() {}


	public void addSipStackListener(SipStackListener listener) {
		stack.addSipStackListener(listener);
	}

	public void setCapture(boolean capture) {
		stack.setCapture(capture);
	}

	public void setProxy(String servername, int port) {
		stack.setProxy(servername, port);
	}

	public MSRPSession getMsrpSession(MSRPUrl sessUrl) {
		return stack.getMsrpSession(sessUrl);
	}

	/**
	 * Null when not connected.
	 */
	public SipEventSubscription createSubscription(int eventType, SipUri target) {
		if(connected)
			return stack.createSubscription(eventType, target);
		else
			return null;
	}

	/**
	 * Needs both a successful connect and a registrar URI; otherwise null.
	 */
	public SipEventPublication createPublication(int eventType) {
		if(connected && localinfo.getRegistrarUri() != null)
			return stack.createPublication(eventType);
		else
			return null;
	}
	
};
