/*
 * Background thread and request listener for the events framework. It keeps registered
 * subscriptions and publications in two vectors, each locked on itself, and calls refresh on every
 * entry about once a second until endThread. Incoming NOTIFY requests are answered here: a repeat
 * of the previous one is dropped, one without an Event header gets 489, one that no subscription
 * claims gets 481, and otherwise the matching subscription's incomingNotify takes it. The match
 * methods let the factory reuse an existing object for the same type and target.
 */
package fi.pelnotia.tml.sip.stack.events;

import fi.pelnotia.tml.sip.stack.Sip;
import fi.pelnotia.tml.sip.stack.SipHeader;
import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipUri;
import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.event.SipRequestListener;

import java.util.Enumeration;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * Request handler for the events framework,
 * separate thread runs and handles the
 * events framework duration updates for each
 * subscription and publication.
 * 
 * Also finds the matching subscription for notify
 * messages received. If there is no matching
 * subscription, 481 is sent to the remote.
 */


public class SipEventsRequestHandler extends Thread implements SipRequestListener {

	private static final Logger logger = Logger.getLogger(SipEventsRequestHandler.class);

	/**
	 * Volatile so that endThread, called from another thread, is seen by the loop.
	 */
	private volatile boolean runThread;
	/**
	 * The last NOTIFY handled, kept to drop an identical retransmission.
	 */
	private SipMessage prevRequest;
	private Vector subscriptions;
	private Vector publications;
	private SipStack stack;
	
	
	public SipEventsRequestHandler(SipStack _stack) {
		setName("Sip Events framework request handler");
		stack = _stack;
		subscriptions = new Vector();
		publications  = new Vector();
	}


	public void addSubscription(SipEventSubscription _sub) {
		// Locks on the same vector that run iterates, so adding or removing waits for a refresh
		// pass to finish.
		synchronized(subscriptions) {
		  subscriptions.add(_sub);
		}
	}
	
	public void removeSubscription(SipEventSubscription _sub) {
		synchronized(subscriptions) {
		  subscriptions.remove(_sub);
		}
	}
	
	public void addPublication(SipEventPublication _pub) {
		synchronized(publications) {
		  publications.add(_pub);
		}
	}
	
	public void removePublication(SipEventPublication _pub) {
		synchronized(publications) {
		  publications.remove(_pub);
		}
	}
	
	public void run() {
		// Set at the start of run, so an endThread call made before the thread starts has no
		// effect.
		runThread = true;
		while(runThread) {
			// check and refresh if needed
			synchronized(subscriptions) {
				for(int i=0; i<subscriptions.size(); i++) {
					((SipEventSubscription)subscriptions.elementAt(i)).refresh();
				}
			}
			synchronized(publications) {
				for(int i=0; i<publications.size(); i++) {
					((SipEventPublication)publications.elementAt(i)).refresh();
				}
			}
			
			// sleep 1000ms
			try {
				// The period is one second plus the time the refresh calls take; an interruption
				// is printed and the loop carries on.
				sleep(1000);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void endThread() {
		runThread = false;
	}

	/**
	 * Incoming request handler, looks after incoming notify messages if one is found
	 * 
	 * @param evt incoming event notice, informs about an possible incoming event
	 */
	public void incomingRequest(SipEvent evt) {
		SipMessage msg = evt.getMessage();

		// Any request equal to the last NOTIFY is dropped, and only NOTIFY requests are acted on.
		if(prevRequest != null) {
		   if(msg.equals(prevRequest)) {
		   		logger.debug("The previous message got resent.");
		   		return;
		   }
		}		
		
		if(msg.getMethod() == Sip.Method_NOTIFY) {
		   // Stored before the Event check, so a retransmission of a NOTIFY rejected with 489 is
		   // dropped rather than answered again.
		   prevRequest = msg;
		   if(msg.getHeader(SipHeader.SipHeaderId_Event) == null) {
			   stack.sendMessage(stack.makeResponse(msg, 489, true, false));
			   return;
		   }
		   SipEventSubscription sub = findSubscription(msg);
		   if(sub!=null) sub.incomingNotify(msg);
		   else {
			   stack.sendMessage(stack.makeResponse(msg, 481, true, false));
		   }
		}
	}
	
	
	/**
	 * The first subscription in registration order whose matchNotify accepts the message wins.
	 */
	private SipEventSubscription findSubscription(SipMessage msg) {
		
		synchronized(subscriptions) {
			Enumeration e = subscriptions.elements();
			while(e.hasMoreElements()) {
			    SipEventSubscription sub = (SipEventSubscription)e.nextElement();
			    if(sub.matchNotify(msg)) {
			    	logger.debug("Found a matching subscription.");
			    	return sub;
			    }
			}
		    return null;
		}
	}

	public SipEventSubscription matchSubscription(int type, SipUri target) {
		synchronized(subscriptions) {
			Enumeration e = subscriptions.elements();
			while (e.hasMoreElements()) {
				SipEventSubscription sub = (SipEventSubscription)e.nextElement();
				// The first registered subscription of this type whose target equals the given one
				// is returned.
				if (sub.getType() == type && sub.getTarget().equals(target)) return sub;
			}
			return null;
		}
	}
	
	public SipEventPublication matchPublication(int type, SipUri target) {
		synchronized(publications) {
			Enumeration e = publications.elements();
			while(e.hasMoreElements()) {
				SipEventPublication pub = (SipEventPublication)e.nextElement();
				if (pub.getType() == type && pub.getTarget().equals(target)) return pub;
			}
			return null;
		}
	}
	
}
