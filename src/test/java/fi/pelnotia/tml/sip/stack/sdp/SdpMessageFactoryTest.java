/*
 * Builds audio, video and message SDP bodies, reads their text back through
 * SdpMessageFactory.createSdpMessage, and checks that address, ports, payload types, accepted
 * types and session URL survive. The static SipStack.lf flag chooses the line ending the bodies
 * are written with.
 */
package fi.pelnotia.tml.sip.stack.sdp;

import static org.junit.Assert.assertEquals;

import fi.pelnotia.tml.sip.stack.SipStack;
import fi.pelnotia.tml.sip.stack.msrp.MSRPUrl;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/**
 * Each kind of SDP body this client writes reads back as the same session description.
 */
public class SdpMessageFactoryTest {

	@After
	public void crlf() {
		// lf is static, so it is reset here so that no later test inherits the true set by the
		// message test.
		SipStack.lf = false;
	}

	private static Vector types(int first, int second) {
		Vector v = new Vector();
		v.add(new Integer(first));
		v.add(new Integer(second));
		return v;
	}

	@Test
	public void audioAndVideoBodiesEndingInALineFeedReadBack() {
		SdpAudioMessage audio = (SdpAudioMessage) SdpMessageFactory.createSdpMessage(new SdpAudioMessage(
				"10.0.0.1", 49170, types(0, 8)).message());
		assertEquals(49170, audio.getAudioPort());
		assertEquals(0, audio.getAudioType());
		assertEquals("10.0.0.1", audio.getIpAddress());

		SdpVideoMessage video = (SdpVideoMessage) SdpMessageFactory.createSdpMessage(new SdpVideoMessage(
				"10.0.0.2", 51372, 49170, types(34, 31), types(4, 0)).message());
		assertEquals(51372, video.getVideoPort());
		assertEquals(34, video.getVideoType());
		assertEquals(49170, video.getAudioPort());
		assertEquals(4, video.getAudioType());
	}

	@Test
	public void messageBodiesReadBackWithEitherLineFeed() throws Exception {
		for (int i = 0; i < 2; i++) {
			// The first pass writes with lf false and the second with lf true.
			SipStack.lf = i == 1;
			Vector accepted = new Vector();
			accepted.add("text/plain");
			SdpMsgMessage own = new SdpMsgMessage("10.0.0.3", accepted);
			MSRPUrl url = new MSRPUrl("10.0.0.3", 2855);
			own.addSessionUrl(url);
			SdpMsgMessage read = (SdpMsgMessage) SdpMessageFactory.createSdpMessage(own.message());
			assertEquals("10.0.0.3", read.getIpAddress());
			assertEquals(accepted, read.getAcceptedTypes());
			// The URLs are compared through their text forms.
			assertEquals(url.toString(), read.getSessionUrl().firstElement().toString());
		}
	}
}
