package fi.pelnotia.tml.sip.stack;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SipMessageTest {

	/**
	 * The Authorization header is written after the others: its line must end before the empty
	 * line, or the body is taken for a header.
	 */
	@Test
	public void authorizedRequestKeepsItsBody() {
		SipMessage msg = new SipMessage("MSG sip:bob@127.0.0.1 SIP/2.0\r\nCall-ID: 1@127.0.0.1\r\n"
				+ "CSeq: 1 MSG\r\nContent-Length: 5\r\n\r\nhello");
		msg.setAuthorization(new SipAuthorizationDigest("Digest realm=\"127.0.0.1\", nonce=\"abc\""));
		assertEquals("hello", new SipMessage(msg.toString()).messageBody());
	}
}
