/*
 * Base for subscriptions that send SUBSCRIBE for one event type and target and fan the outcome out
 * to any number of SipEventsListener objects. initSubscribe registers the object for responses on
 * the stack and in the request handler, which then refreshes it periodically and routes matching
 * NOTIFY requests to incomingNotify. incomingResponse sends an ACK for the listed error codes and
 * reports each of them to the listeners. Every other code goes to the shared handling in
 * SipEventPackage. Once the last listener is removed, remove is called.
 */
package fi.pelnotia.tml.sip.stack.events;

import fi.pelnotia.tml.sip.stack.Sip;
import fi.pelnotia.tml.sip.stack.SipHeader;
import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipUri;
import fi.pelnotia.tml.sip.stack.SipVia;
import fi.pelnotia.tml.sip.stack.event.SipEvent;

import java.util.Enumeration;
import java.util.Vector;

/**
 * Abstract for implementing a client for sending subscribe
 * messages and receiving notifies. Class allows more than
 * one {@link SipEventsListener SipEventsListener}
 * to be used with each subscription.
 * 
 * method subscribe has to be implemented in the subclass.
 * 
 */

public abstract class SipEventSubscription extends SipEventPackage {
	
	protected String eventId;
	protected Vector subscriptionListeners = new Vector();
	private boolean multipleSubs = false;
	
	/**
	 * Registers nothing; initSubscribe must run before any response can reach this object.
	 */
	public SipEventSubscription(int _type, boolean _multi, SipStack _stack, SipEventsRequestHandler _reqReceiver) {
		super(_stack, _reqReceiver);
		type = _type;
		multipleSubs = _multi;
	}
	
    public abstract void subscribe();
    
    /**
     * Both registrations are needed: the stack delivers responses, and the handler list drives
     * refreshes and NOTIFY routing.
     */
    protected void initSubscribe() {
		// add a listener for the events messages
		stack.addResponseListener(this);
		requestReceiver.addSubscription(this);
	}
    
    protected abstract boolean matchNotify(SipMessage msg);
    
    protected abstract void incomingNotify(SipMessage msg);
    
	/**
	 * Adds a listener to the subscription
	 * @param _listener
	 */
	public void addListener(SipEventsListener _listener) {
		// Vector allows duplicates, so a listener added twice gets each event twice; it is told
		// statusChange at once.
		subscriptionListeners.add(_listener);
		_listener.statusChange();
	}

	public void removeListener(SipEventsListener _listener) {
		subscriptionListeners.remove(_listener);
		// remove fires whenever the list ends up empty, even when the listener was not in it.
		if(subscriptionListeners.isEmpty()) remove();
	}
	
	
	protected SipMessage makeSubscribe(SipUri _target, int _cseq, SipVia _via) {
		// The Call-ID is created on first use and then kept, so every later SUBSCRIBE from this
		// object carries the same one.
		if(callId == null) callId = SipStack.createCallId(_target);		
		SipMessage msg = stack.createBasicRequest(_target, Sip.Method_SUBSCRIBE, _cseq , callId, _via);
		msg.insertHeader(SipHeader.SipHeaderId_Event, SipEvents.getEventsString(type));
		msg.insertHeader(SipHeader.SipHeaderId_Content_Length, "0");
		msg.insertHeader(SipHeader.SipHeaderId_Contact, stack.getLocalUri().nameAddr());
		
		return msg;
	}
	
	/**
	 * An _expires of -1 adds no Expires header. Otherwise the smaller of _expires and a
	 * SUBSCRIBE's own Expires is used: 3600 with a request for 600 gives 600, and with a request
	 * for 7200 gives 3600. An unparsable value falls back to _expires.
	 */
	protected SipMessage makeResponse(SipMessage _request, int _status, int _expires) {
		SipMessage response = stack.makeResponse(_request, _status, true, false);
		
		if(_expires != -1) {
			int expires = _expires;
			SipHeader exp = _request.getHeader(SipHeader.SipHeaderId_Expires);
			int requested = expires;
			if((_request.getMethod() == Sip.Method_SUBSCRIBE) && (exp != null)) {
				try {
					requested = Integer.parseInt(exp.getData());
				} catch(NumberFormatException e) {
					requested = expires;
				}
			}
			if(requested < expires) expires = requested;
			response.insertHeader(SipHeader.SipHeaderId_Expires, Integer.toString(expires));
		}
		return response;
	}

	/**
	 * Incoming response handler, derives this for all the response handling needed when sending subscribe
	 */
	
    public void incomingResponse(SipEvent evt) {
    	SipMessage responseMsg = evt.getMessage();
    	SipMessage requestMsg = matchResponse(responseMsg);

    	if(requestMsg == null) return;
    	logger.debug(responseMsg.getStatus().getCode()+"-"+responseMsg.getStatus().getReasonPhrase()+", message received");
		// The To URI becomes the target of the ACK sent for errors.
		SipUri remote = new SipUri(responseMsg.getHeader(SipHeader.SipHeaderId_To).getEverything());
		int respCode = responseMsg.getStatus().getCode();

		switch(respCode) {
		   // this are errors that arise for the reasons of incorrect messages etc, send terminate
	       case 400:
	       case 402:
	       case 403:
	       case 404:
	       case 405:
	       case 406:
	       case 407:
	       case 408:
	       case 409:
	       case 410:
	       case 411:
	       case 413:
	       case 414:
	       case 415:
	       case 420:
	       case 480:
	       case 481:
	       case 482:
	       case 483:
	       case 484:
	       case 485:
	       case 486:
	       case 487:
	       case 500:
	       case 501:
	       case 502:
	       case 503:
	       case 504:
	       case 505:
	       case 600:
	       case 603:
	       case 604:
	       case 606:
	    	   		logger.info("Something went wrong");
	    	   		// The ACK uses CSeq 1, the subscription's Call-ID and the top Via of the
	    	   		// failed request; the subscription stays registered.
	    	   		requestMsg = stack.createBasicRequest(remote, Sip.Method_ACK, 1, callId, requestMsg.getVia(0));
	    	   		stack.sendMessage(requestMsg);
	    	   		sendEvent(respCode, responseMsg.getStatus().getReasonPhrase());
	    	   		break;
		// This covers provisional responses, 200, redirects, 401, 423 and 489.
		default:
          // this is for the response 200 OK for the first subscribe
          super.incomingResponse(evt);
		  break;
		}
    }
	
	/**
	 * Unregisters from the handler first, which stops refreshes and NOTIFY routing, then from the
	 * stack, which stops responses.
	 */
	protected void delete() {
		requestReceiver.removeSubscription(this);
		stack.removeResponseListener(this);
	}
	
	/**
	 * The parameter type hides the package's type field, so listeners receive the response code
	 * and its reason phrase.
	 */
	protected void sendEvent(int type, String description) {
		Enumeration e = subscriptionListeners.elements();
		while(e.hasMoreElements()) {
			SipEventsListener sip_listener = (SipEventsListener)e.nextElement();
			sip_listener.incomingEvent(type, description);
		}
	}
	

}
