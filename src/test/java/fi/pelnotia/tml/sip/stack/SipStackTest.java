package fi.pelnotia.tml.sip.stack;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SipStackTest {

	/** Content-Length counts the bytes sent, which differ from the characters in non-ASCII text. */
	@Test
	public void instantMessageLengthCountsBytes() {
		String text = "hyvää päivää";
		SipMessage msg = new OfflineStack().sendIM(new SipUri("sip:bob@127.0.0.1:5998"), 7, true, 1,
				"c1@127.0.0.1", null, null, new SipIMMessage(text));
		assertEquals(String.valueOf(text.getBytes().length), msg.getHeader(9).getData());
	}

	/** A request without Via is answered at the address of its From header. */
	@Test
	public void requestWithoutViaIsAnswered() {
		SipMessage request = new SipMessage("OPTIONS sip:alice@127.0.0.1:5999 SIP/2.0\r\n"
				+ "From: <sip:bob@127.0.0.1:5998>;tag=b1\r\n"
				+ "To: <sip:alice@127.0.0.1:5999>\r\n"
				+ "Call-ID: c2@127.0.0.1\r\n"
				+ "CSeq: 1 OPTIONS\r\n"
				+ "Content-Length: 0\r\n\r\n");
		SipMessage response = new OfflineStack().makeResponse(request, 200, false, false);
		assertEquals(5998, response.getDestinationPort());
	}
}
