package fi.pelnotia.tml.sip.stack.connection;

import fi.pelnotia.tml.sip.stack.event.SipRequestListener;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;
import fi.pelnotia.tml.sip.stack.event.SipStackListener;

/**
 * Status codes are stored in a connection's status field and reported to listeners through
 * SipStackEvent.
 */
public interface SipConnection extends SipResponseListener, SipRequestListener {

	
	public static final int UNCONNECTED=10;
	public static final int CALLING = 20;
	public static final int TRYING = 30;
	public static final int RINGING = 40;
	public static final int CONNECTED = 50;
	public static final int CONNECTEDRTP = 55;
	public static final int INCOMINGCALL = 60;
	public static final int DEAD = 70;
	public static final int CANCELLING = 80;
	public static final int QUEING = 90;
	
	
	public abstract void addSipStackListener(SipStackListener scl);

	/**
	 * To be used from user interface etc: to set current connection status
	 * (reset)
	 */
	public abstract void setStatus(SipStackEvent sce);

	/**
	 * set call in queue (dnd) or remove call from queue (dnd)
	 * 
	 * @param q
	 *            true if added to queue, false if removed from queue
	 */
	public abstract void queue(boolean q);

	public abstract String getStatusString(int i);

	/**
	 * @return remote user
	 */
	public abstract String getUser();

	/**
	 * @return remote address
	 */
	public abstract String getAddress();

}
