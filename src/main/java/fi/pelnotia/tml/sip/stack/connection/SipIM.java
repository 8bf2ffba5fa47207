/*
 * Declares a connection that sends an instant message to a target URI.
 */
package fi.pelnotia.tml.sip.stack.connection;

import fi.pelnotia.tml.sip.stack.SipIMMessage;

public interface SipIM extends SipConnection {
	
	/**
	 * @param targeturi
	 */
	public void send(String targeturi, SipIMMessage body);
	
}
