package fi.pelnotia.tml.sip.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Panel;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import org.junit.Test;

/**
 * Registrations of alice at a registrar played by the test on 127.0.0.1:5295, which challenges
 * the first REGISTER of each registration, as a server does whose nonce has expired.
 */
public class SipRegistrationTest {

	private DatagramSocket registrar;
	private DatagramPacket last;

	/** Receives the next REGISTER and answers it with a challenge (401) or 200. */
	private SipMessage answerNext(boolean challenge) throws Exception {
		byte[] in = new byte[8192];
		last = new DatagramPacket(in, in.length);
		registrar.receive(last);
		String request = new String(in, 0, last.getLength());
		StringBuilder reply = new StringBuilder(challenge ? "SIP/2.0 401 Unauthorized\r\n" : "SIP/2.0 200 OK\r\n");
		for (String line : request.split("\r\n"))
			if (line.matches("(?i)(Via|From|To|Call-ID|CSeq):.*"))
				reply.append(line).append("\r\n");
		if (challenge)
			reply.append("WWW-Authenticate: Digest realm=\"127.0.0.1\", nonce=\"n" + request.hashCode() + "\", qop=\"auth\"\r\n");
		byte[] out = reply.append("Content-Length: 0\r\n\r\n").toString().getBytes();
		registrar.send(new DatagramPacket(out, out.length, last.getSocketAddress()));
		return new SipMessage(request);
	}

	/** Each registration answers its challenge, with the expiry it was asked for. */
	@Test
	public void eachChallengedRegistrationIsAnsweredWithItsExpiry() throws Exception {
		registrar = new DatagramSocket(5295, InetAddress.getByName("127.0.0.1"));
		registrar.setSoTimeout(3000);
		SipLocalInfo info = new SipLocalInfo("alice", "127.0.0.1:5295", "alice", "sip:alice@127.0.0.1",
				"5293", "false", "30293", "31293", "2493");
		SipController alice = new SipController(info, new Panel());
		try {
			assertTrue(alice.connect());
			int[] expiries = { 86400, 600, 0 };
			for (int i = 0; i < expiries.length; i++) {
				// a moment after the previous registration's 200, as a user registers again
				if (i > 0) {
					Thread.sleep(300);
					alice.register(expiries[i]);
				}
				answerNext(true);
				SipMessage answer = answerNext(false);
				assertTrue(answer.hasHeader(5));
				assertEquals(String.valueOf(expiries[i]), answer.getHeader(14).getData());
			}
		} finally {
			registrar.close();
			alice.close();
			Phone.awaitFree(5293, 2493);
		}
	}
}
