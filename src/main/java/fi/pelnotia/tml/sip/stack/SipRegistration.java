package fi.pelnotia.tml.sip.stack;

import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.event.SipResponseListener;

import org.apache.log4j.Logger;

/**
 * Class makes the necessary steps to register the client to Sip server
 *
 */
public class SipRegistration implements SipResponseListener{

    private static final Logger logger = Logger.getLogger(SipRegistration.class);
   
    SipUri server;
    SipStack client;
    String callid;
    int cseq;
    
    String username;
    String passwd;
    SipUri localuri;
    int f401count;

    SipMessage registrationMsg;
    /***
     * Constructor. Initializes needed variables according the registration message.
     * 
     * @param server_
     *            Server Uri
     * @param client_
     *            Actual Sip stack client
     * @param addressDomain
     *            Address put into the From and To headers
     */
    public SipRegistration(SipUri server_, SipStack client_,SipUri addressDomain) {
    	// One message is reused for every attempt, with the same Call-ID and cseq starting at 0.
    	// Contact takes the local URI, and To and From are replaced with addressDomain.
    	logger.debug("Creating registration message, server is " 
    			+ server_.toString()
    			+ " and domain is " + addressDomain.toString());
    	
    	client = client_;
    	server = server_;
    	localuri = client.getLocalUri();
    	callid = SipStack.createCallId(server);
    	cseq = 0;
    	registrationMsg = 
    		client.createBasicRequest(server, Sip.Method_REGISTER, cseq, callid, null);
    	
    	registrationMsg.insertHeader(SipHeader.SipHeaderId_Contact, localuri.nameAddr());

    	SipHeader h1 = registrationMsg.getHeader(SipHeader.SipHeaderId_To);
    	registrationMsg.removeHeader(h1);
    	
    	h1 = registrationMsg.getHeader(SipHeader.SipHeaderId_From);
    	registrationMsg.removeHeader(h1);
    	registrationMsg.insertHeader(SipHeader.SipHeaderId_To,addressDomain.nameAddr());
    	registrationMsg.insertHeader(SipHeader.SipHeaderId_From,addressDomain.nameAddr());
    	
    	f401count = 0;

    }

    /***
     * Sets the expires header of the registration message and sends it.
     * 
     * @param _expires
     *            int expires time in seconds, negative values become 0
     */
    public void setExpires(int _expires){
    	int expires;
    	if(_expires < 0){
    		expires = 0;
    	}
    	else {
    		expires = _expires;
    	}
        // The old Expires header is removed before the new one is inserted. The listener is registered
        // before sending so the response is not missed, and only once: a registration still
        // listening would otherwise take each response twice.
        SipHeader h1 = registrationMsg.getHeader(SipHeader.SipHeaderId_Expires);
    	registrationMsg.removeHeader(h1);
    	registrationMsg.insertHeader(SipHeader.SipHeaderId_Expires, Integer.toString(expires));
    	// Each registration may answer its own challenges.
    	f401count = 0;
    	
    	client.removeResponseListener(this);
    	client.addResponseListener(this);
    	client.sendMessage(registrationMsg);
    	
    }
    
    // Increases the CSeq of the registration message
    protected void increaseCSeq() {
        // The cseq field and the message's CSeq header are raised together so they stay in step.
        cseq++;
        registrationMsg.incrCSeq();
    }

    

    /***
     * Handles responses to the registration. On 200 stops listening,
     * on 401 sends the registration again with authorization, on any other
     * final response logs the failure and stops listening.
     * 
     * @param evt
     *            Response event
     */
    @Override
    public void incomingResponse(SipEvent evt) {
    	logger.debug("incoming Response:");
    	// Every response in the stack reaches this listener, so only this Call-ID is handled.
    	if(!evt.getMessage().getCallId().equals(callid)){
    		return;
    	}
        SipMessage responseMsg = evt.getMessage();
       
        responseMsg.toString();

        logger.debug("response is "+String.valueOf(responseMsg.getStatus().getCode()));
        switch (responseMsg.getStatus().getCode()) {

            case 200:
            	logger.debug("Registration succeeded");
            	client.removeResponseListener(this);
            	
            	break;
            	
            // Resends only while f401count is below 2, so each registration has at most two
            // retries; then it stops listening. Each retry raises CSeq, keeps the expires that
            // setExpires gave and answers the response's digest with the server URI's credentials.
            case 401:
            	logger.debug("401 response");
            	
                if (f401count > 1) {
                	logger.error("Registration failed, the server refused its credentials");
                	client.removeResponseListener(this);
                }
                else {
                	f401count++;

                	cseq++;
                	registrationMsg.incrCSeq();

                	SipAuthorizationDigest auth_ = responseMsg.getAuthorization();

                	SipAuthorizationDigest auth = auth_.makeResponse("REGISTER", (server.toString()), server.getUsername(), server.getPassword());
                	
                	registrationMsg.setAuthorization(auth);
                	
                	client.sendMessage(registrationMsg);
                }
                break;
            // Any other final response ends the registration: it stops listening.
            default:
            	if (responseMsg.getStatus().getCode() >= 300) {
            		logger.error("Registration failed: " + responseMsg.getStatus().getCode());
            		client.removeResponseListener(this);
            	}
                break;
        }
    }
}
