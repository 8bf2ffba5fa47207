/*
 * Runs an MSRPThread against a ServerSocket on loopback that plays the peer. connected() starts
 * the thread's connection and accepts it, and next() cuts whole messages out of the bytes the
 * thread writes, keeping any excess in read for the following call. The tests check chunking of a
 * long body, closing on a handling error, a host that cannot be resolved, and reconnecting after a
 * connection has ended.
 */
package fi.pelnotia.tml.sip.stack.msrp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import fi.pelnotia.tml.sip.stack.SipLocalInfo;
import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.sdp.SdpMsgMessage;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * An MSRP connection thread against a plain socket on 127.0.0.1 standing for the peer.
 */
public class MSRPThreadTest {

	private SipStack stack;
	private ServerSocket server;
	private MSRPUrl remote;
	private MSRPUrl local;
	private Socket peer;
	private String read = "";

	@Before
	public void start() throws Exception {
		stack = new SipStack(new SipLocalInfo("alice", "none", "", null, "5171", "false", "30171",
				"31171", "2371"), null);
		// Port 0 lets the system pick a free port, and the five-second accept timeout stops a
		// broken test from blocking forever.
		server = new ServerSocket(0, 5, InetAddress.getByName("127.0.0.1"));
		server.setSoTimeout(5000);
		remote = new MSRPUrl("127.0.0.1", server.getLocalPort());
		// 2371 is also the last SipLocalInfo argument above.
		local = new MSRPUrl("127.0.0.1", 2371);
	}

	@After
	public void stop() throws Exception {
		// peer stays null in a test that never accepts a connection.
		if (peer != null)
			peer.close();
		server.close();
	}

	private MSRPThread connected() throws Exception {
		MSRPThread thread = new MSRPThread(stack, remote);
		// accept then waits up to five seconds for the connection that connect opens.
		thread.connect();
		peer = server.accept();
		peer.setSoTimeout(5000);
		return thread;
	}

	/**
	 * The path setters take a raw Vector of URLs.
	 */
	private static Vector path(MSRPUrl url) {
		Vector v = new Vector();
		v.add(url);
		return v;
	}

	/** The next whole message the thread wrote to the peer. */
	private String next() throws Exception {
		byte[] buf = new byte[3000];
		// MSRPMessage.length gives -1 until read holds a whole message; if one read brings two
		// messages, the first is returned and the second waits in read.
		while (MSRPMessage.length(read) == -1) {
			int n = peer.getInputStream().read(buf);
			// read returns -1 at end of stream, which fails here with a message instead of
			// looping.
			assertTrue("connection ended", n > 0);
			// ISO-8859-1 maps each byte to one char, so char lengths match byte counts.
			read += new String(buf, 0, n, "ISO-8859-1");
		}
		String msg = read.substring(0, MSRPMessage.length(read));
		read = read.substring(msg.length());
		return msg;
	}

	@Test
	public void longMessageChunksAllCarryTheSameTypeAndTheFullLength() throws Exception {
		MSRPThread thread = connected();
		MSRPMessage msg = new MSRPMessage(MSRPMessage.MsgTypeSEND);
		msg.setFrom(path(local));
		msg.setTo(path(remote));
		msg.setHeader(MSRPHeader.ContentType, "text/plain");
		StringBuilder body = new StringBuilder();
		// 500 repetitions give exactly 5000 characters, the total expected in each byte range.
		while (body.length() < 5000)
			body.append("0123456789");
		msg.setBody(body.toString());
		thread.sendMessage(msg);
		// Each of the first three chunks must carry the multipart/byteranges type and the full
		// length 5000.
		for (int i = 0; i < 3; i++) {
			String chunk = next();
			assertTrue(chunk, chunk.contains("Content-Type: multipart/byteranges"));
			assertTrue(chunk, chunk.contains("/5000\r\n"));
		}
	}

	@Test
	public void anErrorHandlingAMessageClosesTheConnection() throws Exception {
		MSRPThread thread = connected();
		// The session has no listener yet when the message comes
		thread.addSession(local, new MSRPSession(stack, stack.getMessageTypes(), local));
		MSRPMessage msg = new MSRPMessage(MSRPMessage.MsgTypeSEND);
		msg.setFrom(path(remote));
		msg.setTo(path(local));
		msg.setHeader(MSRPHeader.ContentType, "text/plain");
		msg.setBody("hello");
		peer.getOutputStream().write(msg.message().getBytes());
		InputStream in = peer.getInputStream();
		// Reads until end of stream, which comes only once the thread closes its socket.
		while (in.read() != -1)
			;
		thread.join(5000);
		assertFalse(thread.isRunning());
	}

	@Test
	public void anUnknownHostStartsNoThread() throws Exception {
		// The .invalid top-level domain never resolves, so connect cannot reach a host.
		MSRPThread thread = new MSRPThread(stack, new MSRPUrl("nohost.invalid", 2855));
		thread.connect();
		thread.join(2000);
		assertFalse(thread.isRunning());
		MSRPMessage visit = new MSRPMessage(MSRPMessage.MsgTypeVISIT);
		visit.setFrom(path(local));
		visit.setTo(path(remote));
		// The following calls on a thread that never ran must return without throwing, since the
		// test asserts nothing after them.
		thread.sendMessage(visit);
		thread.addSession(local, new MSRPSession(stack, stack.getMessageTypes(), local));
		thread.hangup(local);
	}

	@Test
	public void aSessionToAHostWhoseConnectionEndedConnectsAnew() throws Exception {
		MSRPThread ended = connected();
		// Closing the peer ends the thread, which stays registered with the stack under remote.
		peer.close();
		ended.join(5000);
		stack.addMsrpThread(remote, ended);
		SdpMsgMessage sdp = new SdpMsgMessage("127.0.0.1", stack.getMessageTypes());
		sdp.addSessionUrl(remote);
		// A second accept succeeding proves the session opened a new connection instead of reusing
		// the ended thread.
		new MSRPSession(stack, stack.getMessageTypes(), local).connect(sdp);
		peer = server.accept();
		peer.setSoTimeout(5000);
		assertTrue(next().startsWith("MSRP VISIT"));
	}
}
