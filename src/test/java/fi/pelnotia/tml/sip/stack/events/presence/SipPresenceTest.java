package fi.pelnotia.tml.sip.stack.events.presence;

import static org.junit.Assert.assertEquals;

import fi.pelnotia.tml.sip.stack.OfflineStack;
import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipUri;
import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.events.SipEventsRequestHandler;

import org.junit.Before;
import org.junit.Test;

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
		subscribe = stack.sent.get(0);
	}

	private void answer(int status, String challenge) {
		sub.incomingResponse(new SipEvent(stack, stack.answer(subscribe, status, challenge)));
	}

	@Test
	public void secondChallengeInARowIsNotAnswered() {
		answer(401, "Digest realm=\"127.0.0.1\", nonce=\"n1\", qop=\"auth\"");
		assertEquals(2, stack.sent.size());
		answer(401, "Digest realm=\"127.0.0.1\", nonce=\"n2\", qop=\"auth\"");
		assertEquals(2, stack.sent.size());
	}

	@Test
	public void intervalTooBriefIsSentAgainWithTheNextCSeq() {
		int cseq = subscribe.getCSeq();
		SipMessage tooBrief = stack.answer(subscribe, 423, null);
		tooBrief.insertHeader(42, "7200");
		sub.incomingResponse(new SipEvent(stack, tooBrief));
		assertEquals(2, stack.sent.size());
		assertEquals(cseq + 1, stack.sent.get(1).getCSeq());
		assertEquals("7200", stack.sent.get(1).getHeader(14).getData());
	}

	@Test
	public void removedSubscriptionIsNotSentAgain() {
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
		sub.refresh();
		assertEquals(sent, stack.sent.size());
	}
}
