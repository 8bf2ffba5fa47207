/*
 * Publishes the local user's presence with PUBLISH requests. publish sends a status in a PIDF
 * body, refresh sends the same document again once refreshTimer passes, and remove asks for the
 * publication to end. One SipPresenceDocument is kept across all requests, so a refresh repeats
 * the last published status.
 */
package fi.pelnotia.tml.sip.stack.events.presence;

import fi.pelnotia.tml.sip.stack.SipHeader;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.events.SipEventPublication;
import fi.pelnotia.tml.sip.stack.events.SipEvents;
import fi.pelnotia.tml.sip.stack.events.SipEventsRequestHandler;

import org.w3c.dom.Node;

public class SipPresencePub extends SipEventPublication {
	private SipPresenceDocument presDoc;
	
	public SipPresencePub(SipStack _stack, SipEventsRequestHandler _reqReceiver) {
		super(SipEvents.Package_PRESENCE, _stack, _reqReceiver);
		// Publication lifetime in seconds.
		expiresIn = 3600;
	}
	
	/**
	 * The document is created on the first publish and reused afterwards; only its status changes.
	 * While the previous PUBLISH has no final response, the status waits for it.
	 */
	public void publish(Node status) {
		if (keep(status))
			return;
		super.initPublish();
		
		if (presDoc == null)
			presDoc = new SipPresenceDocument(stack.getRegisterUri(), stack.getLocalUri());
		
		publishMsg.setPresence(presDoc);
		
		presDoc.setStatus(status);
		publishMsg.insertHeader(SipHeader.SipHeaderId_Content_Type, "application/pidf+xml");
		// Content-Length is the byte length of the serialized body in the platform default
		// charset.
		publishMsg.insertHeader(SipHeader.SipHeaderId_Content_Length, String.valueOf(publishMsg.messageBody().getBytes().length));
		
		stack.sendMessage(publishMsg);
	}
	
	public synchronized void refresh() {
		if (!doRefresh || refreshTimer>System.currentTimeMillis())
			return;
		
		publishMsg = makePublish(target);
		
		publishMsg.setPresence(presDoc);
		publishMsg.insertHeader(SipHeader.SipHeaderId_Content_Type, "application/pidf+xml");
		publishMsg.insertHeader(SipHeader.SipHeaderId_Content_Length, String.valueOf(publishMsg.messageBody().getBytes().length));
		
		// When an entity tag from an earlier response is known, SIP-If-Match names the publication
		// being refreshed; remove sends it the same way.
		if (entity_tag!=null)
			publishMsg.insertHeader(SipHeader.SipHeaderId_SIP_If_Match, entity_tag);
		
		stack.sendMessage(publishMsg);
	}
	
	public synchronized void remove() {
		if (keep(null))
			return;
		
		publishMsg = makePublish(target);
		
		// Expires is set to 0 and no body is sent, with Content-Length 0.
		SipHeader expiration = publishMsg.getHeader(SipHeader.SipHeaderId_Expires);
		expiration.clear();
		expiration.addData(Integer.toString(0));
		publishMsg.insertHeader(SipHeader.SipHeaderId_Content_Length, "0");
		
		if (entity_tag!=null)
			publishMsg.insertHeader(SipHeader.SipHeaderId_SIP_If_Match, entity_tag);
		
		stack.sendMessage(publishMsg);
	}
}
