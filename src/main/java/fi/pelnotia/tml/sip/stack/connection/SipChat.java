package fi.pelnotia.tml.sip.stack.connection;

import fi.pelnotia.tml.sip.stack.SipIMMessage;

/**
 * A group chat in which each message goes to every added user.
 */
public interface SipChat extends SipConnection{
	/**
	 * add one user to group chat
	 */
	public void addUser(String uri);
	/**
	 * send message to whole group
	 * 
	 * @param msg
	 */
	public void sendMessage(SipIMMessage msg);
	
}
