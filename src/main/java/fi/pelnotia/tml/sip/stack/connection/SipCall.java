package fi.pelnotia.tml.sip.stack.connection;

import fi.pelnotia.tml.sip.stack.sdp.SdpMessage;

/**
 * A call of the stack: voice, video or MSRP session. SipCallImpl implements it, and the
 * transactions reach the call's media session through it.
 */
public interface SipCall extends SipConnection {

	/**
	 * Sends an INVITE to the target URI.
	 */
	public void connect(String targetUri);

	/**
	 * Sends a BYE and closes the media session.
	 */
	public void hangup();

	/**
	 * Accepts an incoming call.
	 * @return false if there is no incoming call to accept
	 */
	public boolean receive();

	public boolean isVideoCall();

	/**
	 * Starts the media session that the remote SDP describes.
	 * @param initiator true on the side that sent the INVITE
	 */
	public void connectSession(SdpMessage remoteSdp, boolean initiator);

	/**
	 * Closes the media session.
	 */
	public void hangupSession();

}
