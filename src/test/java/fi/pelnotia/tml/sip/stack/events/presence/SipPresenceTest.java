/*
 * Drives a presence subscription and publication against an OfflineStack that records each request
 * in sent and builds responses with answer. Each test feeds responses or a NOTIFY back through
 * incomingResponse or incomingNotify, then checks how many requests went out and what they carry.
 * The @Before method always subscribes first, so sent[0] is the initial SUBSCRIBE.
 */
package fi.pelnotia.tml.sip.stack.events.presence;

import static fi.pelnotia.tml.sip.stack.OfflineStack.md5;
import static org.junit.Assert.assertEquals;

import fi.pelnotia.tml.sip.stack.OfflineStack;
import fi.pelnotia.tml.sip.stack.SipAuthorizationDigest;
import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipUri;
import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.events.SipEventsRequestHandler;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Node;

/**
 * Alice's subscription to bob's presence against a server played by the test.
 */
public class SipPresenceTest {

	private OfflineStack stack;
	private SipPresence sub;
	private SipMessage subscribe;

	@Before
	public void subscribe() {
		stack = new OfflineStack();
		sub = new SipPresence(stack, new SipEventsRequestHandler(stack));
		sub.setTarget(new SipUri("sip:bob@127.0.0.1:5998"));
		sub.subscribe();
		// Every answer in these tests is built on this first SUBSCRIBE.
		subscribe = stack.sent.get(0);
	}

	/**
	 * The challenge text goes to stack.answer along with the status.
	 */
	private void answer(int status, String challenge) {
		sub.incomingResponse(new SipEvent(stack, stack.answer(subscribe, status, challenge)));
	}

	/** A challenge is answered with the password kept with the registrar, a second one not. */
	@Test
	public void secondChallengeInARowIsNotAnswered() throws Exception {
		// One retry goes out, and its digest is
		// MD5(MD5(user:realm:password):nonce:nc:cnonce:qop:MD5(method:uri)), with nc, cnonce and
		// uri taken from the sent request itself.
		answer(401, "Digest realm=\"127.0.0.1\", nonce=\"n1\", qop=\"auth\"");
		assertEquals(2, stack.sent.size());
		SipAuthorizationDigest d = stack.sent.get(1).getAuthorization();
		assertEquals(md5(md5("alice:127.0.0.1:secret") + ":n1:" + d.getNc() + ":" + d.getCnonce() + ":auth:"
				+ md5("SUBSCRIBE:" + d.getUri())), d.getResponse());
		// A second 401 right after, even with a new nonce, sends nothing more.
		answer(401, "Digest realm=\"127.0.0.1\", nonce=\"n2\", qop=\"auth\"");
		assertEquals(2, stack.sent.size());
	}

	/** A publication whose credentials are refused lets the next one go. */
	@Test
	public void refusedPublicationLetsTheNextOneGo() throws Exception {
		// The publication shares the stack, so its PUBLISH is sent[1], after the SUBSCRIBE.
		SipPresencePub pub = new SipPresencePub(stack, new SipEventsRequestHandler(stack));
		pub.setTarget(new SipUri("sip:127.0.0.1:5998"));
		Node status = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument().createElement("status");
		pub.publish(status);
		SipMessage publish = stack.sent.get(1);
		pub.incomingResponse(new SipEvent(stack, stack.answer(publish, 401, "Digest realm=\"127.0.0.1\", nonce=\"n1\", qop=\"auth\"")));
		pub.incomingResponse(new SipEvent(stack, stack.answer(publish, 401, "Digest realm=\"127.0.0.1\", nonce=\"n2\", qop=\"auth\"")));
		// Two challenges yield one retry: SUBSCRIBE, PUBLISH and one authorized PUBLISH make
		// three.
		assertEquals(3, stack.sent.size());
		pub.publish(status);
		// The refused publication does not block the next publish.
		assertEquals(4, stack.sent.size());
	}

	@Test
	public void intervalTooBriefIsSentAgainWithTheNextCSeq() {
		int cseq = subscribe.getCSeq();
		SipMessage tooBrief = stack.answer(subscribe, 423, null);
		// The value placed in header 42 of the 423 is expected back in header 14 of the new
		// SUBSCRIBE, whose CSeq is one higher.
		tooBrief.insertHeader(42, "7200");
		sub.incomingResponse(new SipEvent(stack, tooBrief));
		assertEquals(2, stack.sent.size());
		assertEquals(cseq + 1, stack.sent.get(1).getCSeq());
		assertEquals("7200", stack.sent.get(1).getHeader(14).getData());
	}

	@Test
	public void removedSubscriptionIsNotSentAgain() {
		// The NOTIFY reuses the subscription's full To header and Call-ID so that it matches the
		// dialog, and it ends the subscription with retry-after=0.
		String notify = "NOTIFY sip:alice@127.0.0.1:5999 SIP/2.0\r\n"
				+ "Via: SIP/2.0/UDP 127.0.0.1:5998\r\n"
				+ "From: <sip:bob@127.0.0.1>;tag=r1\r\n"
				+ "To: " + subscribe.getHeader(15).getEverything() + "\r\n"
				+ "Call-ID: " + subscribe.getCallId() + "\r\n"
				+ "CSeq: 1 NOTIFY\r\n"
				+ "Event: presence\r\n"
				+ "Subscription-State: terminated;reason=probation;retry-after=0\r\n"
				+ "Content-Length: 0\r\n\r\n";
		sub.incomingNotify(new SipMessage(notify));
		sub.remove();
		int sent = stack.sent.size();
		// After remove, refresh must send nothing, even though the NOTIFY allowed a retry.
		sub.refresh();
		assertEquals(sent, stack.sent.size());
	}
}
