package fi.pelnotia.tml.sip.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import fi.pelnotia.tml.sip.stack.connection.SipCall;
import fi.pelnotia.tml.sip.stack.connection.SipCallImpl;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;
import fi.pelnotia.tml.sip.stack.event.SipStackListener;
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
	 * Bob answers each call in his stack listener, as soon as status 60 reports it, and takes his
	 * side of a chat's MSRP messages at once.
	 */
	private void bobAnswersAtOnce(final BlockingQueue<MSRPMessage> chat) {
		bob.controller.addSipStackListener(new SipStackListener() {
			public void processStackEvent(SipStackEvent evt) {
				bob.processStackEvent(evt);
				if (evt.getStatus() == 60) {
					SipCallImpl incoming = (SipCallImpl) evt.getSource();
					incoming.receive();
					if (incoming.getMsrpLocalUrl() != null)
						bob.controller.getMsrpSession(incoming.getMsrpLocalUrl()).setListener(new MSRPListener() {
							public void incomingMessage(MSRPMessage msg) {
								chat.add(msg);
							}
						});
				}
			}
		});
	}

	@Test
	public void voiceCallIsAnsweredAndHungUp() throws Exception {
		Phone caller = new Phone("carol", 5165);
		BlockingQueue<SipStackEvent> callerEvents = caller.events;
		try {
			bobAnswersAtOnce(null);
			SipCall call = caller.controller.createCall(1, caller, null, bob.uri("bob"));
			SipCall incoming = (SipCall) Phone.await(bob.events, 60).getSource();
			assertEquals("carol", incoming.getUser());
			Phone.await(bob.events, 50);
			Phone.await(callerEvents, 50);
			call.hangup();
			// The callee's side ends with UNCONNECTED when the BYE arrives.
			Phone.await(bob.events, 10);
		} finally {
			caller.close();
		}
	}

	/**
	 * A call ended by its peer frees bob's line; a call that comes while bob talks waits, and his
	 * closing hangs up the call he talks in.
	 */
	@Test
	public void secondCallWaitsWhileTheFirstIsActive() throws Exception {
		Phone carol = new Phone("carol", 5165);
		try {
			bobAnswersAtOnce(null);
			SipCall first = carol.controller.createCall(1, carol, null, bob.uri("bob"));
			Phone.await(carol.events, 50);
			// Alice's call rings while bob talks with carol, and comes to bob when carol hangs up.
			alice.controller.createCall(1, alice, null, bob.uri("bob"));
			Phone.await(alice.events, 40);
			first.hangup();
			Phone.await(alice.events, 50);
			// Closing hangs up the active call.
			bob.controller.close();
			Phone.await(alice.events, 10);
		} finally {
			carol.close();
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
	public void msrpMessagesSentOnConnectedReachThePeersListener() throws Exception {
		BlockingQueue<MSRPMessage> received = new LinkedBlockingQueue<MSRPMessage>();
		bobAnswersAtOnce(received);
		// Alice sends on her session as soon as CONNECTED reports the call, twice in a row.
		alice.controller.createCall(3, new SipStackListener() {
			public void processStackEvent(SipStackEvent evt) {
				if (evt.getStatus() == 50) {
					MSRPSession session = alice.controller.getMsrpSession(((SipCallImpl) evt.getSource()).getMsrpLocalUrl());
					session.sendMessage("text/plain", "hi over msrp");
					session.sendMessage("text/plain", "and again");
				}
			}
		}, null, bob.uri("bob"));
		MSRPMessage msg = received.poll(10, TimeUnit.SECONDS);
		assertNotNull(msg);
		assertEquals("hi over msrp", msg.getBody());
		msg = received.poll(10, TimeUnit.SECONDS);
		assertNotNull(msg);
		assertEquals("and again", msg.getBody());
	}
}
