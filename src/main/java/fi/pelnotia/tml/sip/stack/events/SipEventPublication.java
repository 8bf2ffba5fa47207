package fi.pelnotia.tml.sip.stack.events;

import fi.pelnotia.tml.sip.stack.Sip;
import fi.pelnotia.tml.sip.stack.SipHeader;
import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipUri;
import fi.pelnotia.tml.sip.stack.event.SipEvent;

import java.util.Vector;

import org.w3c.dom.Node;

/**
 * Abstract for implementing clients for sending
 * publish requests. Class allows only one
 * active publication for each type of event
 *
 * method publish has to be implemented in the
 * subclass.
 * 
 */

public abstract class SipEventPublication extends SipEventPackage {

	protected String entity_tag;
	protected SipMessage publishMsg; 
	private boolean initialized = false;
	// true while a PUBLISH has no final response
	private boolean waiting = false;
	// what publish (its data) and remove (null) ask for meanwhile, in order
	private Vector asked = new Vector();

	public SipEventPublication(int _event, SipStack _stack, SipEventsRequestHandler _reqReceiver) {
		super(_stack, _reqReceiver);
		type = _event;
	}

	/**
	 * Method publish takes the new published data
	 * to be published to the server. Data can be an empty
	 * document, in which case all old data is removed
	 * from the server.
	 * @param data XML document to be published
	 */

	public abstract void publish(Node data);
	
	/**
	 * Keeps a publish or a remove asked for while the previous PUBLISH has no final response,
	 * which gives the entity tag that the next one carries, and returns true; else the caller
	 * sends now.
	 * @param data the data to publish, null for remove
	 */
	protected synchronized boolean keep(Node data) {
		if(waiting) {
			asked.addElement(data);
			return true;
		}
		waiting = true;
		return false;
	}

	protected void initPublish() {
		// creates the initial publish message
		publishMsg = makePublish(target);

		if(entity_tag != null) publishMsg.insertHeader(SipHeader.SipHeaderId_SIP_If_Match, entity_tag);

		if(initialized) return;
		initialized = true;
	
		requestReceiver.addPublication(this);
		stack.addResponseListener(this);
	}
	
    public synchronized void incomingResponse(SipEvent evt) {
    	SipMessage responseMsg = evt.getMessage();
    	SipMessage requestMsg = matchResponse(responseMsg);
    	
    	if(requestMsg == null) return;
    	logger.debug(responseMsg.getStatus().getCode()+"-"+responseMsg.getStatus().getReasonPhrase()+", message received");
    	SipUri remote = new SipUri(responseMsg.getHeader(SipHeader.SipHeaderId_To).getEverything());
    	int code = responseMsg.getStatus().getCode();

    	switch(code) {
       case 200:
    	   		logger.info("Got ok from publication server, handling it now");
    	   		int retryAfter;
    	   		SipHeader entHead = responseMsg.getHeader(SipHeader.SipHeaderId_SIP_ETag);
    	   		if(entHead != null) entity_tag = entHead.getData();
    	   		super.incomingResponse(evt);
    	   		break;
       case 400:
    	   		logger.info("We sent an invalid PUBLISH request, caught by the server");
    	   		delete();
    	   		break;
       case 412:
    	   		logger.info("Server didn't recognize our PUBLISH entity tag, resend without");
    	   		entity_tag = null;
    	   		refreshTimer = System.currentTimeMillis();
    	   		break;
       case 503:
    	   		logger.info("Got Service Unavailable response from server, retrying later");
    	   		SipHeader retAfter = responseMsg.getHeader(SipHeader.SipHeaderId_Retry_After);
    	   		retryAfter = 3600;
    	   		if(retAfter!=null) {
    	   			try {
    	   				retryAfter = Integer.parseInt(retAfter.getData());
    	   			} catch(NumberFormatException e) {
    	   				logger.warn("Invalid Retry-After header in response: " + retAfter.getData());
    	   			}
    	   		}
        		refreshTimer = System.currentTimeMillis() + retryAfter * 1000;
        		break;
       default:
    	   		super.incomingResponse(evt);
    	   		break;
       }

    	// The request is sent again on a redirect, a first challenge or a too brief interval; any
    	// other final response, and a challenge that is not answered, lets the next PUBLISH go.
    	if(code >= 200 && (code != 401 || challenges > 1) && code != 423 && (code < 300 || code > 305)) {
    		waiting = false;
    		if(!asked.isEmpty()) {
    			Node data = (Node) asked.remove(0);
    			if(data == null) remove();
    			else publish(data);
    		}
    	}
    }
	
	protected SipMessage makePublish(SipUri _target) {
		callId = SipStack.createCallId(_target);		
		SipMessage pub = stack.createBasicRequest(_target, Sip.Method_PUBLISH, cseq , callId, null);
		pub.insertHeader(SipHeader.SipHeaderId_Event, SipEvents.getEventsString(type));
		pub.insertHeader(SipHeader.SipHeaderId_Expires, Integer.toString(expiresIn));
		
		return pub;
	}


	protected void delete() {
		stack.removeResponseListener(this);
		requestReceiver.removePublication(this);
	}
	
	protected SipMessage matchResponse(SipMessage responseMsg) {
		if(publishMsg.getVia(0).getBranchParam().equals(responseMsg.getVia(0).getBranchParam()) && 
		   publishMsg.getCSeqString().equals(responseMsg.getCSeqString())) return publishMsg;

		return null;
	}
	

}
