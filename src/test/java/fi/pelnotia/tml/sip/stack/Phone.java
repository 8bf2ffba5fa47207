package fi.pelnotia.tml.sip.stack;

import fi.pelnotia.tml.sip.stack.event.SipIMListener;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;

import java.awt.Container;
import java.io.IOException;
import java.net.DatagramSocket;
import java.net.ServerSocket;
import java.awt.Panel;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * One client on 127.0.0.1, joined as the phone panel joins it: SipLocalInfo, then SipController,
 * connect, and this object as the stack listener. Events and messages are queued for the tests.
 */
public class Phone implements SipIMListener {

	public final SipController controller;
	public final Container video = new Panel();
	public final BlockingQueue<SipStackEvent> events = new LinkedBlockingQueue<SipStackEvent>();
	public final BlockingQueue<SipMessage> ims = new LinkedBlockingQueue<SipMessage>();
	public final int port;

	/**
	 * Ports: SIP base, audio base + 100, video base + 200, MSRP base - 2800.
	 */
	public Phone(String user, int base, String server, String password, boolean capture) {
		port = base;
		SipLocalInfo info = new SipLocalInfo(user, server, password, null, String.valueOf(base),
				String.valueOf(capture), String.valueOf(base + 25000), String.valueOf(base + 26000),
				String.valueOf(base - 2800));
		controller = new SipController(info, video);
		if (!controller.connect())
			throw new IllegalStateException("client " + user + " did not start");
		controller.addSipStackListener(this);
	}

	public Phone(String user, int base) {
		this(user, base, "none", "", false);
	}

	public String uri(String user) {
		return "sip:" + user + "@127.0.0.1:" + port;
	}

	public void processStackEvent(SipStackEvent evt) {
		events.add(evt);
	}

	public void processIM(SipMessage message) {
		ims.add(message);
	}

	/**
	 * Waits up to ten seconds for an event of the status and returns it.
	 */
	public static SipStackEvent await(BlockingQueue<SipStackEvent> queue, int status) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			SipStackEvent e = queue.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			if (e != null && e.getStatus() == status)
				return e;
		}
		throw new AssertionError("no status " + status);
	}

	public void close() throws InterruptedException {
		controller.close();
		awaitFree(port, port - 2800);
	}

	/**
	 * Waits until a closed client's SIP and MSRP ports can be opened again: a socket closed while
	 * its receiver thread is blocked is freed only when that thread wakes.
	 */
	public static void awaitFree(int sipPort, int msrpPort) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			try {
				new DatagramSocket(sipPort).close();
				new ServerSocket(msrpPort).close();
				return;
			} catch (IOException e) {
				Thread.sleep(10);
			}
		}
	}
}
