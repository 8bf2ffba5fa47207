/*
 * Parses a raw MSRP SEND from ISO-8859-1 bytes and checks its To-Path, From-Path and body.
 */
package fi.pelnotia.tml.sip.stack.msrp;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MSRPMessageTest {

	@Test
	public void pathsWithTheTransportParameterAreRead() throws Exception {
		// The body runs straight into the end line, which carries the Boundary value 7a2f.
		String text = "MSRP SEND\r\n"
				+ "Boundary: 7a2f\r\n"
				+ "From-Path: msrp://10.0.0.1:7777/iau39;tcp\r\n"
				+ "To-Path: msrp://10.0.0.2:8888/9di4ea;tcp\r\n"
				+ "Tr-ID: a786hjs2\r\n"
				+ "Message-ID: 87652\r\n"
				+ "Content-Type: text/plain\r\n"
				+ "\r\n"
				+ "Hey Bob, are you there?"
				+ "-------7a2f$";
		MSRPMessage msg = new MSRPMessage(text.getBytes("ISO-8859-1"));
		// getResource keeps the ;tcp suffix along with the session id.
		assertEquals("9di4ea;tcp", ((MSRPUrl) msg.getTo().firstElement()).getResource());
		assertEquals("iau39;tcp", ((MSRPUrl) msg.getFrom().firstElement()).getResource());
		assertEquals("Hey Bob, are you there?", msg.getBody());
	}
}
