package fi.pelnotia.tml.sip.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fi.pelnotia.tml.genericnetwork.GenericNetworkFactory;
import fi.pelnotia.tml.sip.stack.events.presence.SipPresenceDocument;
import fi.pelnotia.tml.sip.stack.message.SipMessageFactory;

import org.junit.Test;

public class SipMessageTest {

	/**
	 * The Authorization header is written after the others: its line must end before the empty
	 * line, or the body is taken for a header.
	 */
	@Test
	public void authorizedRequestKeepsItsBody() {
		String request = "MESSAGE sip:bob@127.0.0.1 SIP/2.0\r\nCall-ID: 1@127.0.0.1\r\n"
				+ "CSeq: 1 MESSAGE\r\nContent-Type: text/plain\r\nContent-Length: 5\r\n\r\nhello";
		SipMessage msg = new SipMessage(request);
		assertEquals(Sip.Method_MSG, msg.getMethod());
		msg.setAuthorization(new SipAuthorizationDigest("Digest realm=\"127.0.0.1\", nonce=\"abc\""));
		assertEquals("hello", new SipMessage(msg.toString()).messageBody());

		// The same request through the message classes and their factory.
		fi.pelnotia.tml.sip.stack.message.SipMessage typed = new SipMessageFactory().parseSipMessage(request);
		assertEquals("hello", typed.messageBody());
		typed.setAuthorization(new SipAuthorizationDigest("Digest realm=\"127.0.0.1\", nonce=\"abc\""));
		assertTrue(typed.toString().endsWith("\r\n\r\nhello"));
	}

	/**
	 * A PUBLISH carries its presence document from parsing to the text sent on, and the entity
	 * tags of a publication are found by their ids.
	 */
	@Test
	public void publishKeepsItsPresenceBody() {
		String pidf = new SipPresenceDocument(new SipUri("sip:alice@127.0.0.1"), new SipUri("sip:alice@127.0.0.1:5070"))
				.toString();
		SipMessage msg = new SipMessage("PUBLISH sip:alice@127.0.0.1 SIP/2.0\r\nCall-ID: 2@127.0.0.1\r\n"
				+ "CSeq: 1 PUBLISH\r\nSIP-If-Match: a1\r\nContent-Type: application/pidf+xml\r\n\r\n" + pidf);
		assertTrue(msg.toString().contains("<basic>closed</basic>"));
		assertEquals("a1", msg.getHeader(SipHeader.SipHeaderId_SIP_If_Match).getData());
		SipMessage ok = new SipMessage("SIP/2.0 200 OK\r\nCall-ID: 2@127.0.0.1\r\nCSeq: 1 PUBLISH\r\nSIP-ETag: b2");
		assertEquals("b2", ok.getHeader(SipHeader.SipHeaderId_SIP_ETag).getData());
	}

	@Test
	public void bothMessageClassesStampAndNameTheirCalls() throws Exception {
		assertNotNull(new SipMessage().getInitialTimestamp());
		assertNotNull(new fi.pelnotia.tml.sip.stack.message.SipMessage().getInitialTimestamp());

		GenericNetworkFactory.setVersion(GenericNetworkFactory.NETWORK_J2SE);
		String ip = GenericNetworkFactory.getLocalHost().getIP();
		assertTrue(SipMessage.createCallId().endsWith("@" + ip));
		assertTrue(fi.pelnotia.tml.sip.stack.message.SipMessage.createCallId().endsWith("@" + ip));
	}

	/** A Via read from a message gives back its branch and received in origVia. */
	@Test
	public void parsedViaKeepsItsParameters() {
		SipVia via = new SipVia("SIP/2.0/UDP 127.0.0.1:5070;received=127.0.0.2;branch=z9hG4bK77");
		assertEquals("SIP/2.0/UDP 127.0.0.1:5070;received=127.0.0.2;branch=z9hG4bK77", via.origVia());
	}
}
