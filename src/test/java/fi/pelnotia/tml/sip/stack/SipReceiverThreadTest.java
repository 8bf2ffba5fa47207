package fi.pelnotia.tml.sip.stack;

import static org.junit.Assert.assertEquals;

import fi.pelnotia.tml.genericnetwork.GenericNetworkFactory;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class SipReceiverThreadTest {

	/**
	 * A receiver given a SIP port receives the datagrams sent to that port, and passes nothing on
	 * when it ends.
	 */
	@Test
	public void receiverOnSipPortPassesItsDatagramsOnly() throws Exception {
		final BlockingQueue<String> got = new LinkedBlockingQueue<String>();
		SipStack stack = new OfflineStack() {
			@Override
			public void incomingMessage(byte[] msg) {
				got.add(new String(msg).trim());
			}
		};
		SipReceiverThread receiver = new SipReceiverThread(stack, 5297, GenericNetworkFactory.getByName("127.0.0.1"));
		receiver.start();
		DatagramSocket peer = new DatagramSocket();
		byte[] hello = "OPTIONS sip:alice@127.0.0.1:5297 SIP/2.0".getBytes();
		String first = null;
		// the receiver binds the port once its thread runs
		for (int i = 0; i < 50 && first == null; i++) {
			peer.send(new DatagramPacket(hello, hello.length, InetAddress.getByName("127.0.0.1"), 5297));
			first = got.poll(100, TimeUnit.MILLISECONDS);
		}
		peer.close();
		assertEquals(new String(hello), first);
		receiver.endThread();
		receiver.join(2000);
		for (String msg : got)
			assertEquals(new String(hello), msg);
	}
}
