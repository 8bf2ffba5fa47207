/*
 * Callback through which incoming SIP requests are delivered, each wrapped in a SipEvent.
 */
package fi.pelnotia.tml.sip.stack.event;

public interface SipRequestListener {

	public void incomingRequest(SipEvent evt);

}
