package fi.pelnotia.tml.sip.stack.connection;

import static org.junit.Assert.assertTrue;

import fi.pelnotia.tml.sip.stack.Phone;

import java.awt.Container;
import java.awt.Panel;
import java.lang.reflect.Field;
import java.net.DatagramSocket;
import java.net.SocketException;

import jmfstub.SoundOutput;

import org.junit.After;
import org.junit.Test;

/**
 * Sound and video of calls between two clients on 127.0.0.1, sent and played through JMF (with
 * the stand-in devices and codecs of stubs/jmfstub). The phones' base ports are two apart, as
 * JMF puts RTCP on the RTP port + 1.
 */
public class MediaCallTest {

	private Phone alice;
	private Phone bob;

	@After
	public void stop() throws InterruptedException {
		alice.close();
		bob.close();
	}

	/**
	 * Alice calls bob with the session type and container; bob answers; both get CONNECTED.
	 * 
	 * @return alice's call and bob's
	 */
	private SipCall[] call(int type, Container container) throws Exception {
		SipCall call = alice.controller.createCall(type, alice, container, bob.uri("bob"));
		SipCall incoming = (SipCall) Phone.await(bob.events, 60).getSource();
		// answered a moment after the ringing starts, as a user does
		Thread.sleep(300);
		assertTrue(incoming.receive());
		Phone.await(bob.events, 50);
		Phone.await(alice.events, 50);
		return new SipCall[] { call, incoming };
	}

	/** Waits up to ten seconds for the call's audio session to count packets from the peer. */
	private static boolean receivesAudio(SipCall call) throws Exception {
		Field field = SipCallImpl.class.getDeclaredField("streamA");
		field.setAccessible(true);
		RTPStream stream = (RTPStream) field.get(call);
		for (int i = 0; i < 100; i++) {
			if (stream.getReceptionStats().getPacketsRecd() > 0)
				return true;
			Thread.sleep(100);
		}
		return false;
	}

	@Test
	public void voiceCallSendsSoundBothWaysAndFreesThePorts() throws Exception {
		alice = new Phone("alice", 5170);
		bob = new Phone("bob", 5172);
		long heard = SoundOutput.getAudibleSamples();
		SipCall[] calls = call(1, null);
		assertTrue(receivesAudio(calls[0]));
		assertTrue(receivesAudio(calls[1]));
		for (int i = 0; i < 100 && SoundOutput.getAudibleSamples() == heard; i++)
			Thread.sleep(100);
		assertTrue(SoundOutput.getAudibleSamples() > heard);
		calls[0].hangup();
		// alice's audio port (base + 25000) and its RTCP port are free again
		assertTrue(free(30170));
		assertTrue(free(30171));
	}

	/** JMF closes a session's sockets in its own threads: waits up to two seconds. */
	private static boolean free(int port) throws InterruptedException {
		for (int i = 0; i < 100; i++) {
			try {
				new DatagramSocket(port).close();
				return true;
			} catch (SocketException e) {
				Thread.sleep(20);
			}
		}
		return false;
	}

	@Test
	public void videoCallShowsThePeersVideoInTheCallsContainer() throws Exception {
		alice = new Phone("alice", 5174, "none", "", true);
		bob = new Phone("bob", 5176, "none", "", true);
		Container container = new Panel();
		SipCall[] calls = call(2, container);
		for (int i = 0; i < 100 && container.getComponentCount() == 0; i++)
			Thread.sleep(100);
		assertTrue(container.getComponentCount() > 0);
		calls[0].hangup();
	}
}
