package fi.pelnotia.tml.sip.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.connection.SipCallImpl;
import fi.pelnotia.tml.sip.stack.msrp.MSRPListener;
import fi.pelnotia.tml.sip.stack.msrp.MSRPMessage;
import fi.pelnotia.tml.sip.stack.msrp.MSRPSession;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Two clients on this machine call, message and chat with each other over 127.0.0.1.
 */
public class TwoPhonesTest {

	private Phone alice;
	private Phone bob;

	@Before
	public void start() {
		alice = new Phone("alice", 5161);
		bob = new Phone("bob", 5163);
	}

	@After
	public void stop() throws InterruptedException {
		alice.close();
		bob.close();
	}

	/**
	 * Answers as a user does, a moment after the ringing starts: the status 60 event comes while
	 * the stack is still filing the INVITE's transaction.
	 */
	private static void answer(SipCall incoming) throws InterruptedException {
		Thread.sleep(300);
		assertTrue(incoming.receive());
	}

	@Test
	public void voiceCallIsAnsweredAndHungUp() throws Exception {
		Phone caller = new Phone("carol", 5165);
		BlockingQueue<fi.pelnotia.tml.sip.stack.event.SipStackEvent> callerEvents = caller.events;
		try {
			SipCall call = caller.controller.createCall(1, caller, null, bob.uri("bob"));
			SipCall incoming = (SipCall) Phone.await(bob.events, 60).getSource();
			assertEquals("carol", incoming.getUser());
			answer(incoming);
			Phone.await(bob.events, 50);
			Phone.await(callerEvents, 50);
			call.hangup();
			// The callee's side ends with UNCONNECTED when the BYE arrives.
			Phone.await(bob.events, 10);
		} finally {
			caller.close();
		}
	}

	@Test
	public void instantMessageReachesThePeer() throws Exception {
		alice.controller.createIM(bob.uri("bob"), new SipIMMessage("hello bob"));
		SipMessage msg = bob.ims.poll(10, TimeUnit.SECONDS);
		assertNotNull(msg);
		assertEquals("hello bob", msg.messageBody());
	}

	@Test
	public void msrpMessageReachesThePeersListener() throws Exception {
		SipCall call = alice.controller.createCall(3, alice, null, bob.uri("bob"));
		SipCall incoming = (SipCall) Phone.await(bob.events, 60).getSource();
		final BlockingQueue<MSRPMessage> received = new LinkedBlockingQueue<MSRPMessage>();
		answer(incoming);
		Phone.await(bob.events, 50);
		MSRPSession bobSession = bob.controller.getMsrpSession(((SipCallImpl) incoming).getMsrpLocalUrl());
		bobSession.setListener(new MSRPListener() {
			public void incomingMessage(MSRPMessage msg) {
				received.add(msg);
			}
		});
		Phone.await(alice.events, 50);
		// The caller opens the MSRP connection right after its CONNECTED status.
		Thread.sleep(500);
		alice.controller.getMsrpSession(((SipCallImpl) call).getMsrpLocalUrl()).sendMessage("text/plain", "hi over msrp");
		MSRPMessage msg = received.poll(10, TimeUnit.SECONDS);
		assertNotNull(msg);
		assertEquals("hi over msrp", msg.getBody());
	}
}
