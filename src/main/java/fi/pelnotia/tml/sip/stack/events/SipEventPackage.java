/*
 * Shared base for event subscriptions and publications: it holds the target, the dialog counters
 * and the expiry state, and handles the responses common to both. incomingResponse asks the
 * subclass's matchResponse for the request a response answers. On 200 it arms the refresh
 * deadline. On redirects, a first 401 challenge or 423 it resends that same request with a higher
 * CSeq, and on 404 and 489 it calls delete. refreshTimer and doRefresh are set here for refresh(),
 * which SipEventsRequestHandler calls about once a second on every registered object.
 */
package fi.pelnotia.tml.sip.stack.events;

import fi.pelnotia.tml.sip.Log;
import fi.pelnotia.tml.sip.stack.Sip;
import fi.pelnotia.tml.sip.stack.SipAuthorizationDigest;
import fi.pelnotia.tml.sip.stack.SipHeader;
import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipUri;
import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;

import org.apache.log4j.Logger;

/**
 * Class for adding a new events package
 * to the sip events framework. All
 * the event packages extend this class.
 */

public abstract class SipEventPackage implements SipResponseListener {

	
	/**
	 * Shared by every package and subclass, and named after the Log class rather than this one.
	 */
	public static Logger logger = Logger.getLogger(Log.class);
	
	/**
	 * Stays unknown until a subclass constructor stores its event number.
	 */
	protected int type = SipEvents.Package_UNKNOWN;
	protected SipStack stack;
	/**
	 * Seconds; a 200's Expires can only lower it, while a 423's Min-Expires replaces it outright.
	 */
	protected int expiresIn;
	/**
	 * Wall-clock milliseconds at which the next refresh is due.
	 */
	protected long refreshTimer;
	protected boolean doRefresh = false;
	protected SipEventsRequestHandler requestReceiver;
	protected SipUri target;
    protected String callId;
    /**
     * Kept in step with the request's own CSeq: every resend below increments both.
     */
    protected int cseq = 0;
    protected String local_tag;
    // challenges answered since the last 200
    protected int challenges = 0;
    
	/**
	 * Only stores the collaborators; registering with the stack and the handler is left to the
	 * subclasses' init methods.
	 */
	public SipEventPackage(SipStack _stack, SipEventsRequestHandler _requestReceiver) {
		stack = _stack;
		requestReceiver = _requestReceiver;
	}
	public int getType() {
		return type;
	}
	public SipUri getTarget() {
		return target;
	}

	public void setTarget(SipUri _target) {
		target = _target;
	}

    /**
     * In a subclass, given in a sip response, this has to try to match 
     * the response to a request. If successful, return the matching request,
     * otherwise null.
     * @param responseMsg
     * @return 
     */
    protected abstract SipMessage matchResponse(SipMessage responseMsg);
    
    /**
     * Refresh the subscription. 
     * 
     */
    protected abstract void refresh();

    /**
     * Remove all listeners from the subclass.
     * 
     */
    protected abstract void remove();
    
    /**
     * The object is not valid anymore.
     *
     */
    protected abstract void delete();

    
    /**
     * The matched request is used only by the resending cases; subclasses that override this
     * return early when no request matches, before delegating here.
     */
    public void incomingResponse(SipEvent evt) {
    	
    	SipMessage responseMsg = evt.getMessage();
    	SipMessage requestMsg = matchResponse(responseMsg);

    	logger.debug(responseMsg.getStatus().getCode()+"-"+responseMsg.getStatus().getReasonPhrase()+", message received");
    	// The To URI is used only as the digest URI when answering a 401.
    	SipUri remote = new SipUri(responseMsg.getHeader(SipHeader.SipHeaderId_To).getEverything());
		SipHeader header; 
		switch(responseMsg.getStatus().getCode()) {
        // Informs about the progress of the call, no need to act on these
        case 100:
        		logger.info("TRYING");
        		break;
        case 180:
        		logger.info("RINGING");
        		break;
        		
        // This is a successful response to our subscribe or renew refresh
        case 200:
        		logger.info("Event: Received ok response, checking the expiration");
        		SipHeader expiration = responseMsg.getHeader(SipHeader.SipHeaderId_Expires);
        		if(expiration!=null) {
        			try {
        				int respExp = Integer.parseInt(expiration.getData());
        				// Keeps the shorter lifetime: asking for 3600 and getting Expires 600
        				// leaves expiresIn at 600.
        				if(expiresIn > respExp) {
        					expiresIn = respExp;
        				}
        			} catch(NumberFormatException e) {
        				logger.warn("Invalid Expires header in response: " + expiration.getData());
        			}
        		}
        		// Refreshes 15 s before expiry: with expiresIn 600 the deadline is now plus 585000
        		// ms; at 15 s or less it is already due.
        		refreshTimer = System.currentTimeMillis() + (expiresIn - 15) * 1000;
        		doRefresh = true;
        		// A success clears the challenge count, so the next 401 is answered again.
        		challenges = 0;
        		break;
        		
        // Redirections, the request is resent to the new address
        case 300:
        		logger.info("Redirect; there is multiple choices for your request, we take the first one");
        		header = responseMsg.getHeader(SipHeader.SipHeaderId_Contact);
        		if(header == null) break;
        		requestMsg.setDestinationHost(header.getEverything());
        		requestMsg.incrCSeq();
        		cseq++;
        		stack.sendMessage(requestMsg);
        		break;
        case 301:
        		logger.info("Redirect; User has moved permanently, caller should update its phonebook");
        		header = responseMsg.getHeader(SipHeader.SipHeaderId_Contact);
        		if(header == null) break;
        		requestMsg.setDestinationHost(header.getEverything());
        		requestMsg.incrCSeq();
        		cseq++;
        		stack.sendMessage(requestMsg);
        		break;
        case 302:
        		logger.info("Redirect; User has moved temporarely");
        		header = responseMsg.getHeader(SipHeader.SipHeaderId_Contact);
        		if(header == null) break;
        		requestMsg.setDestinationHost(header.getEverything());
        		requestMsg.incrCSeq();
        		cseq++;
        		stack.sendMessage(requestMsg);
        		break;
       case 305:
        		logger.info("Redirect; User can only be reached through proxy");
        		header = responseMsg.getHeader(SipHeader.SipHeaderId_Contact);
        		if(header == null) break;
        		// Unlike the other redirects, 305 takes only the header's data part as the
        		// destination.
        		requestMsg.setDestinationHost(header.getData());
        		requestMsg.incrCSeq();
     			cseq++;
        		stack.sendMessage(requestMsg);
        		break;
       case 380:
        		// Only logged; the request is not resent.
        		logger.info("Redirect; User can not be reached through sip use:" + responseMsg.messageBody());
        		break;

       case 401:
    	   		// A second challenge in a row refuses the stored credentials: no resend.
    	   		if(challenges++ > 0) break;
    	   		logger.info("Adding authorization field");
    	   		cseq++;
    	   		requestMsg.incrCSeq();
    	   		SipAuthorizationDigest auth_ = responseMsg.getAuthorization();
    	   		SipUri user = stack.getCredentialsUri();
    	   		// The digest answers the server's challenge using the request's method name, the
    	   		// To URI and the stack's credential user name and password.
    	   		SipAuthorizationDigest auth = auth_.makeResponse(Sip.getMethodString(requestMsg.getMethod()), remote.toString(),
    	   				user.getUsername(), user.getPassword());
    	   		requestMsg.setAuthorization(auth);
    	   		stack.sendMessage(requestMsg);
    	   		break;
       case 404:
    	   		logger.info("User not available on the server side");
    	   		// delete is the subclass's unregistering, so no further responses or refreshes
    	   		// reach this object.
    	   		delete();
    	   		break;
       case 423:
    	   		logger.info("Interval too brief, resending with the given interval");
    	   		SipHeader minExpires = responseMsg.getHeader(SipHeader.SipHeaderId_Min_Expires);
    	   		if(minExpires == null) break;
    	   		try {
    	   			expiresIn = Integer.parseInt(minExpires.getData());
    	   		} catch(NumberFormatException e) {
    	   			logger.warn("Invalid Min-Expires header in response: " + minExpires.getData());
    	   			break;
    	   		}
    	   		// The request's Expires header is emptied and refilled so that the resend asks for
    	   		// the server's minimum.
    	   		SipHeader reqExpr = requestMsg.getHeader(SipHeader.SipHeaderId_Expires);
    	   		reqExpr.clear();
    	   		reqExpr.addData(Integer.toString(expiresIn));
    	   		requestMsg.incrCSeq();
    	   		cseq++;
    	   		stack.sendMessage(requestMsg);
    	   		break;
      case 489:
    	   		logger.info("Event package not understood on the server side");
    	   		delete();
    	   		break;
       default:
        		// Any other code, including provisional ones besides 100 and 180, is ignored here.
        		break;
       }
    }

    
    
}
