package fi.pelnotia.tml.sip.stack.transaction;

import fi.pelnotia.tml.sip.stack.Sip;
import fi.pelnotia.tml.sip.stack.SipAuthorizationDigest;
import fi.pelnotia.tml.sip.stack.SipHeader;
import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.SipUri;
import fi.pelnotia.tml.sip.stack.SipVia;
import fi.pelnotia.tml.sip.stack.connection.SipConnection;
import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;

import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * The SipTransaction is the baseclass for all transaction implementations. 
 * 
 * Transactions in SIP are a request and its responses. There can be multiple responses for one
 * request (ringing, trying, connected etc)
 *
 *
 */
public class SipTransaction implements SipResponseListener {
	public static Logger logger = Logger.getLogger(SipTransaction.class);

	// instances of the base objects
	SipStack client;
	SipConnection call;
	// the remote uri
	SipUri remote;
	// the caller's via
	SipVia via;
	// the request message
	SipMessage requestMsg;
	// the cseq number
	int cseq;
	// the callid of the request
	String callid;
	// keeps track of the messages handled in this transaction
	Vector messages = new Vector();
	// a queing flag to know which state this transaction is in
	// false --> normal
	// true --> queued
	boolean queing;
	
	
	/**
	 * Constructor for transaction request
	 * @param client_ the sipstack
	 * @param call_ the call
	 * @param msg the request message
	 * @param via_ via header
	 */
	public SipTransaction(SipStack client_, SipConnection call_, 
			SipMessage msg, SipVia via_) {
		logger.debug("SipTransaction: initialising values");
		client = client_;
		// if there is call specified associate it with the transaction
		// otherwise the transaction can be terminated without
		// consequences (unregister)
		call = call_;
	
		via = via_;
		
		// request data
		requestMsg = msg;
		callid = msg.getCallId();
		
		// the remote uri from the To header
		remote = new SipUri(requestMsg.getHeader(SipHeader.SipHeaderId_To).getEverything());
	
		if(requestMsg.getViaListLength() != 0)
			via = requestMsg.getVia(0);
	}
	public SipTransaction(SipStack client_, SipConnection call_, SipMessage msg) {
		logger.debug("SipTransaction: initialising values");
		client = client_;
		// if there is call specified associate it with the transaction
		// otherwise the transaction can be terminated without
		// consequences (unregister, options)
		call = call_;
		via = null;
		
		// request data
		requestMsg = msg;
		callid = msg.getCallId();
		
		// the remote uri from the To header
		remote = new SipUri(requestMsg.getHeader(SipHeader.SipHeaderId_To).getEverything());
	
		if(requestMsg.getViaListLength() != 0)
			via = requestMsg.getVia(0);
	}
	
	
	protected SipMessage sendResponse(int status, boolean addCt, boolean sdp) {
		SipMessage msg = client.makeResponse(requestMsg, status, addCt, sdp);
		
		messages.addElement(msg);
		
		client.sendMessage(msg);
		return msg;
		
	}
	
	/***********************************************************************************
	 * Handles the responses that are shared by all transaction types
	 * @param evt the event carrying the response
	 */
	public void incomingResponse(SipEvent evt) {	
		SipMessage msg = evt.getMessage();
		logger.debug(msg.getStatus().getCode() + "-"
				+ msg.getStatus().getReasonPhrase() + ", message received");

		switch(msg.getStatus().getCode()) {
		// ----------------------- 100's -------------------------------
		// request is received and it is being processed
		// Basic
		case 100:
			logger.info("TRYING");
			break;
		// ----------------------- 180's -------------------------------
		// user is being altered.
		// The UAS is trying to alert the user
		// Basic
		case 180:
			logger.info("RINGING");
			break;
		// ----------------------- 200's -------------------------------
		// request was succesfull
		case 200:
			break;
		// ----------------------- 300's -------------------------------	
		// multiple choices for your request
		// We will handle it as needed and take the first proxy to be restarted
		case 300:
			logger.info("Redirect; there is multiple choices for your request, we take the first one");
			// get proxy address and port from the Contact header and restart the request
			SipHeader firstChoice = msg.getHeader(SipHeader.SipHeaderId_Contact);
			// restart the request to the new proxy
			requestMsg.setDestinationHost(firstChoice.getEverything());
			// increase the cseq
			requestMsg.incrCSeq();
			cseq++;
			client.sendMessage(requestMsg);
			break;
		// ------------------------- 300's ---------------------------	
		// User has moved permanently
		case 301:
			logger.info("Redirect; User has moved permanently, caller should update its phonebook");
			// get proxy address and port and restart the request
			SipHeader movedTo = msg.getHeader(SipHeader.SipHeaderId_Contact);
			// restart the request to the new proxy
			requestMsg.setDestinationHost(movedTo.getEverything());
			//increase the cseq
			requestMsg.incrCSeq();
			cseq++;
			client.sendMessage(requestMsg);
			break;
		// ------------------------- 300's ------------------------------	
		// User has moved temporarely
		case 302:
			logger.info("Redirect; User has moved temporarely");
			
			// get proxy address and port and restart the request
			SipHeader movedTemporarilyTo = msg.getHeader(SipHeader.SipHeaderId_Contact);
				
			// restart the request to the new proxy
			requestMsg.setDestinationHost(movedTemporarilyTo.getEverything());
			//increase the cseq
			requestMsg.incrCSeq();
			cseq++;
			client.sendMessage(requestMsg);
			
			break;
		// -------------------------- 300's -----------------------------	
		// User can only be reached through proxy
		case 305:
			logger.info("Redirect; User can only be reached through proxy");
			
			SipHeader proxy = msg.getHeader(SipHeader.SipHeaderId_Contact);
			
			// restart the request to the new proxy
			requestMsg.setDestinationHost(proxy.getData());
			//increase the cseq
			requestMsg.incrCSeq();
			cseq++;
			client.sendMessage(requestMsg);
			break;
		// --------------------------- 380's ------------------------------
		case 380:
			logger.info("Redirect; User can not be reached through sip use:"
					+msg.messageBody());
			
			break;
		// Error messges that we do not play with
		// ----------------------- 4|5|69's -------------------------------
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
			// something went wrong...
			// just pretend that we didn't make a call
			logger.info("Something went wrong");
			
			// notify that the call has ended
			call.setStatus(new SipStackEvent(call, SipConnection.UNCONNECTED));

			// prepare and send the request
			requestMsg = client.createBasicRequest(remote, Sip.Method_ACK, 1, callid, via);
			client.sendMessage(requestMsg);
			break;
		// Errorcode 401-->Authorization error
		case 401:
			// A challenge to a request that already answered one refuses the credentials: the
			// request has failed.
			if(requestMsg.getAuthorization() != null) {
				call.setStatus(new SipStackEvent(call, SipConnection.UNCONNECTED));
				break;
			}
			logger.info("Adding authorization field");
			
			cseq = cseq+1;
			//increase the cseq
			requestMsg.incrCSeq();
			SipAuthorizationDigest auth_ = msg.getAuthorization();
			SipUri user = client.getCredentialsUri();
			
			SipAuthorizationDigest auth=auth_.makeResponse(Sip.getMethodString(requestMsg.getMethod()), remote.toString(), user.getUsername(), user.getPassword());
			requestMsg.setAuthorization(auth);
			client.sendMessage(requestMsg);
			break;
		default:
			// do nothing
		}
	}
	

	
	/************************************************************************
	 * Set the remote party uri
	 * @param remote_
	 */
	public void setRemote(SipUri remote_) {
		remote = remote_;
	}
		
	/**********************************************************************
	 * Verifies that this transaction is related to the response.
	 * This is for finding the INVITE transaction which is the parent
	 * for an incoming response as every response is "linked" to the
	 * initial request.
	 * @param msg the incoming message
	 * @return true if the callid, cseq, To and From headers all match
	 */

	public boolean belongsTo(SipMessage msg) {
		logger.debug("checking callid");
		if(!requestMsg.getCallId().equals(msg.getCallId())) {
			return false;
		}
		else {
			logger.debug("callid ok, checking cseq");
			if(!requestMsg.getCSeqString().equals(msg.getCSeqString()))
				return false;
		}
			
		// check To-header
		logger.debug("cseq ok, checking To header");
		String to = msg.getHeader(SipHeader.SipHeaderId_To).getData();
		if(!(requestMsg.getHeader(SipHeader.SipHeaderId_To).getData()).equals(to))
			return false;
			
		// check From-header
		logger.debug("To header ok, checking From header");
		if(!(requestMsg.getHeader(SipHeader.SipHeaderId_From).getData())
				.equals(msg.getHeader(SipHeader.SipHeaderId_From).getData()))
			return false;

		logger.debug("From header ok");
		return true;
	}
}
