package fi.pelnotia.tml.sip.stack;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fi.pelnotia.tml.sip.stack.events.SipEventsListener;
import fi.pelnotia.tml.sip.stack.events.presence.SipPresence;
import fi.pelnotia.tml.sip.stack.events.presence.SipPresencePub;

import java.awt.Panel;
import java.math.BigInteger;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.security.MessageDigest;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Registration and presence against kamailio on 127.0.0.1:5060 (stubs/kamailio/start.sh, which
 * .ci/run starts), with its users alice and bob (passwords alice and bob).
 */
public class RegistrarTest {

	/**
	 * Both status elements are built in this namespace so that they are valid PIDF elements.
	 */
	private static final String PIDF = "urn:ietf:params:xml:ns:pidf";

	@BeforeClass
	public static void registrarRuns() throws Exception {
		// A single query before any test makes a missing registrar fail every test at once, with
		// the message from query.
		bindings();
	}

	/**
	 * A client joined as the phone panel joins it, with SERVER 127.0.0.1, the user name as
	 * password and CONTACT_ADDRESS sip:user@127.0.0.1. SIP on port, audio on port + 25000, video
	 * on port + 26000, MSRP on port - 2800.
	 */
	private static SipController client(String user, int port) {
		// For example, port 5261 gives audio on 30261, video on 31261 and MSRP on 2461.
		SipLocalInfo info = new SipLocalInfo(user, "127.0.0.1", user, "sip:" + user + "@127.0.0.1",
				String.valueOf(port), "false", String.valueOf(port + 25000),
				String.valueOf(port + 26000), String.valueOf(port - 2800));
		SipController controller = new SipController(info, new Panel());
		assertTrue(controller.connect());
		return controller;
	}

	@Test
	public void connectRegistersAndCloseUnregisters() throws Exception {
		SipController alice = client("alice", 5261);
		// The registrar keeps a binding only for a REGISTER that answered its challenge.
		try {
			// ":5261" is searched as plain text in the 200 reply that lists alice's bindings.
			awaitBinding(":5261", true);
		} finally {
			alice.close();
		}
		// After close, the same text must vanish from the list within ten seconds.
		awaitBinding(":5261", false);
	}

	@Test
	public void subscriberIsNotifiedOfEachPublishedStatus() throws Exception {
		SipController alice = client("alice", 5263);
		SipController bob = client("bob", 5265);
		final SipPresencePub pub = (SipPresencePub) alice.createPublication(1);
		try {
			assertNotNull(pub);
			final Node closed = status("closed");
			final SipPresence sub = (SipPresence) bob.createSubscription(1, new SipUri("sip:alice@127.0.0.1"));
			final BlockingQueue<String> seen = new LinkedBlockingQueue<String>();
			sub.addListener(new SipEventsListener() {
				public void statusChange() {
					// A notification without a status element is skipped, so it neither counts nor
					// triggers the second publish.
					if (sub.getStatus() == null)
						return;
					String basic = sub.getStatus().getTextContent().trim();
					seen.add(basic);
					// The second status is published as soon as the first one's NOTIFY arrives.
					if (basic.equals("open"))
						pub.publish(closed);
				}

				public boolean authorize() {
					return true;
				}

				public void incomingEvent(int eventType, String description) {
				}
			});
			// The subscription is sent before the first publish, which is what the wait for "open"
			// below relies on.
			sub.subscribe();

			pub.publish(status("open"));
			// Both waits read the same queue, so "closed" must be seen after "open". Any other
			// value in between is dropped.
			awaitStatus(seen, "open");
			awaitStatus(seen, "closed");
		} finally {
			// Ends the publication, so a server that keeps running starts the next run without it.
			if (pub != null)
				pub.remove();
			alice.close();
			bob.close();
		}
	}

	/**
	 * A PIDF status element with the basic value.
	 */
	private static Node status(String basic) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().newDocument();
		Element status = doc.createElementNS(PIDF, "status");
		Element b = doc.createElementNS(PIDF, "basic");
		b.setTextContent(basic);
		status.appendChild(b);
		return status;
	}

	/**
	 * All polls share one ten-second deadline. Values that do not match are remembered only as the
	 * last one seen, and that value appears in the failure message.
	 */
	private static void awaitStatus(BlockingQueue<String> seen, String basic) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		String last = null;
		while (System.currentTimeMillis() < end) {
			String s = seen.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS);
			if (basic.equals(s))
				return;
			if (s != null)
				last = s;
		}
		fail("no NOTIFY with \"" + basic + "\" (last: " + last + ")");
	}

	/**
	 * Queries every 200 ms until the reply containing contactPart matches present. The do-while
	 * sends at least one query, and on timeout the last reply is shown.
	 */
	private static void awaitBinding(String contactPart, boolean present) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		String reply;
		do {
			reply = bindings();
			if (reply.contains(contactPart) == present)
				return;
			Thread.sleep(200);
		} while (System.currentTimeMillis() < end);
		fail("binding " + contactPart + (present ? " missing" : " left") + " at the registrar:\n" + reply);
	}

	/**
	 * Asks the registrar for alice's bindings: a REGISTER without Contact, answered after the
	 * digest challenge with a 200 that lists every binding.
	 */
	private static String bindings() throws Exception {
		// The socket is bound to a free port on 127.0.0.1. Each receive gives up after two
		// seconds.
		DatagramSocket socket = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"));
		socket.setSoTimeout(2000);
		try {
			// CSeq 1 carries no Authorization, so the registrar must answer with a 401 challenge.
			String challenge = query(socket, 1, "");
			assertTrue(challenge, challenge.startsWith("SIP/2.0 401"));
			// (?s) lets "." cross line ends. If the reply has no nonce, replaceAll returns the
			// whole reply unchanged.
			String nonce = challenge.replaceAll("(?s).*nonce=\"([^\"]*)\".*", "$1");
			// HA1 hashes user:realm:password and HA2 hashes method:uri. The response below hashes
			// HA1:nonce:nc:cnonce:qop:HA2.
			String ha1 = md5("alice:127.0.0.1:alice");
			String ha2 = md5("REGISTER:sip:127.0.0.1");
			// A fixed nc and cnonce are enough because each call answers the challenge it has just
			// received.
			String auth = "Authorization: Digest username=\"alice\", realm=\"127.0.0.1\", nonce=\"" + nonce
					+ "\", uri=\"sip:127.0.0.1\", qop=auth, nc=00000001, cnonce=\"q1\", response=\""
					+ md5(ha1 + ":" + nonce + ":00000001:q1:auth:" + ha2) + "\"\r\n";
			// CSeq 2 reuses the Call-ID and From tag of the first request, since both are built
			// from the same local port.
			String reply = query(socket, 2, auth);
			assertTrue(reply, reply.startsWith("SIP/2.0 200"));
			return reply;
		} finally {
			socket.close();
		}
	}

	private static String query(DatagramSocket socket, int cseq, String auth) throws Exception {
		int port = socket.getLocalPort();
		String req = "REGISTER sip:127.0.0.1 SIP/2.0\r\n"
				+ "Via: SIP/2.0/UDP 127.0.0.1:" + port + ";branch=z9hG4bKq" + port + "x" + cseq + "\r\n"
				+ "From: <sip:alice@127.0.0.1>;tag=q" + port + "\r\n"
				+ "To: <sip:alice@127.0.0.1>\r\n"
				+ "Call-ID: query" + port + "@127.0.0.1\r\n"
				+ "CSeq: " + cseq + " REGISTER\r\n"
				+ auth
				+ "Content-Length: 0\r\n\r\n";
		byte[] out = req.getBytes("US-ASCII");
		socket.send(new DatagramPacket(out, out.length, InetAddress.getByName("127.0.0.1"), 5060));
		// A reply longer than 8192 bytes is cut off at that length.
		byte[] in = new byte[8192];
		DatagramPacket p = new DatagramPacket(in, in.length);
		try {
			socket.receive(p);
		} catch (SocketTimeoutException e) {
			// fail throws, so a timeout never reaches the decoding below.
			fail("no answer from the registrar on udp 127.0.0.1:5060: is kamailio running? (stubs/kamailio/start.sh)");
		}
		return new String(in, 0, p.getLength(), "US-ASCII");
	}

	private static String md5(String s) throws Exception {
		// BigInteger drops leading zeros, so the %032x pad restores them and gives exactly 32 hex
		// digits.
		byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes("US-ASCII"));
		return String.format("%032x", new BigInteger(1, d));
	}
}
