package fi.pelnotia.tml.sip.stack;

/**
 * Body of an instant message: its text and Content-Type.
 */
public class SipIMMessage {

	private String body;

	public SipIMMessage(String text) {
		body = text;
	}

	/**
	 * @return the Content-Type of the message
	 */
	public String getType() {
		return "text/plain";
	}

	public String getBody() {
		return body;
	}

}
