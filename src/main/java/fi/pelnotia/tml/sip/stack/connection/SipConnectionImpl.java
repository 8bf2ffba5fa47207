package fi.pelnotia.tml.sip.stack.connection;

import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipUri;
import fi.pelnotia.tml.sip.stack.SipVia;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;
import fi.pelnotia.tml.sip.stack.event.SipStackListener;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Shared state for connections. The call id, cseq and via here are reused for every request the
 * connection builds.
 */
public abstract class SipConnectionImpl implements SipConnection {

	private final static Logger logger = Logger
			.getLogger(SipConnectionImpl.class);
	/** Remote peer model */
	protected SipUri remote = null;
	protected SipStack client = null;
	
	/**
	 * Every connection starts UNCONNECTED, and queue() only works from this state.
	 */
	protected int status = UNCONNECTED;
	// call id of this connection, used to match incoming messages
	protected String callid = null;
	protected SipMessage requestMsg = null; // current request
	// used for retrieveing possible sdp etc
	protected SipMessage responseMsg = null; // current response 
	// used for retrieveing possible sdp etc
	
	protected int cseq = -1;
	protected boolean queued = false;
	protected SipVia via = null;

	protected Vector transactions = new Vector();

	protected SipStackListener sipCallListener = null;
	
	/* (non-Javadoc)
	 * @see fi.pelnotia.tml.sip.stack.connection.SipConnection#getUser()
	 */
	public String getUser() {
		if (remote != null)
			return remote.getUsername();
		else
			return "NOT AVAILABLE";

	}

	/* (non-Javadoc)
	 * @see fi.pelnotia.tml.sip.stack.connection.SipConnection#getAddress()
	 */
	public String getAddress() {
		if (remote != null)
			return remote.toString();
		else
			return "NOT AVAILABLE";

	}

		/**
	 * sets the sip event listener for established calls
	 * 
	 * @param scl
	 */
	public void addSipStackListener(SipStackListener scl) {
		// The listener is replaced, not added, so only the last one is notified.
		sipCallListener = scl;
	}

	
	/**
	 * To be used from user interface etc: to set current connection status
	 * (reset)
	 */
	public void setStatus(SipStackEvent sce) {
		logger.debug("SipCall.setStatus: status cha" +
				"nged to " + sce.getStatus());
		status = sce.getStatus();
		// A listener must be set before this is called.
		this.sipCallListener.processStackEvent(sce);
	}

	/**
	 * set call in queue (dnd) or remove call from queue (dnd)
	 * 
	 * @param q
	 *            true if added to queue, false if removed from queue
	 */
	public void queue(boolean q) {
		
		// The first queue(true) also falls into the last block, so it sends 182 right away.
		if (q && status == UNCONNECTED){	
		    status = SipConnection.QUEING;
		    queued = q;
		}
		
		// Leaving the queue answers the stored request with 200 and marks the call CONNECTED.
		if (queued && !q){
		    // call leaves the queue: send ok
		    client.sendResponse(requestMsg,200,false, true); 
		    status = CONNECTED;
		    queued = false;
		}
		
		// Each further queue(true) while queued sends another 182.
		if (queued && q){
		    client.sendResponse(requestMsg,182,false, false); 
		}	
	}

	/* (non-Javadoc)
	 * @see fi.pelnotia.tml.sip.stack.connection.SipConnection#getStatusString(int)
	 */
	public String getStatusString(int status) {

		// CONNECTEDRTP, DEAD, CANCELLING and QUEING have no name here and map to "unknown".
		switch (status) {
		case UNCONNECTED:
			return "UNCONNECTED";
		case CALLING:
			return "CALLING";
		case TRYING:
			return "TRYING";
		case RINGING:
			return "RINGING";
		case CONNECTED:
			return "CONNECTED";
		case INCOMINGCALL:
			return "INCOMINGCALL";

		}
		return "unknown";
	}

}
