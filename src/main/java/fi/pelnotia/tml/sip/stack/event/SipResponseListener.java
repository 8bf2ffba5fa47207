/*
 * Callback receiving incoming SIP responses wrapped in a SipEvent; the event packages implement
 * it.
 */
package fi.pelnotia.tml.sip.stack.event;

public interface SipResponseListener {

	public void incomingResponse(SipEvent evt);

}
