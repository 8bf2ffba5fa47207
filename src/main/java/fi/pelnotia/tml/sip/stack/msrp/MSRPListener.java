/*
 * Callback type held by MSRPSession; implementers receive each MSRPMessage passed to
 * incomingMessage.
 */
package fi.pelnotia.tml.sip.stack.msrp;

public interface MSRPListener {
	public void incomingMessage(MSRPMessage msg);
}
