/*
 * Checks the MD5 class and SipAuthorizationDigest's responses against a known set of credentials.
 * The first test shows that HA1 is the hash of those credentials. The other tests compute the
 * expected response independently with MessageDigest and compare it with makeResponse's output and
 * with the credentials constructor's output, both with and without qop.
 */
package fi.pelnotia.tml.sip.stack;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.security.MessageDigest;

import org.junit.Test;

/**
 * The digest answer to a challenge, checked against the example of RFC 2617 section 3.5.
 */
public class SipAuthorizationDigestTest {

	private static final String HA1 = "939e7578ed9e3c518a452acee763bce9";
	/**
	 * Used only as the last component of the expected hashes.
	 */
	private static final String HA2 = "39aff3a2bab6126f332b942af96d3366";

	@Test
	public void md5GivesTheRfcHashes() {
		MD5 md = new MD5();
		md.update("Mufasa:testrealm@host.com:Circle Of Life".getBytes());
		byte[] out = new byte[16];
		// md5final writes the 16-byte digest into out, and dumpBytes prints it as hex.
		md.md5final(out);
		assertEquals(HA1, MD5.dumpBytes(out));
	}

	@Test
	public void responseToQopAuthChallenge() throws Exception {
		SipAuthorizationDigest challenge = new SipAuthorizationDigest("Digest realm=\"testrealm@host.com\", "
				+ "qop=\"auth\", nonce=\"dcd98b7102dd2f0e8b11d0f600bfb0c093\", opaque=\"5ccc069c403ebaf9f0171e9517f40e41\"");
		SipAuthorizationDigest answer = challenge.makeResponse("GET", "/dir/index.html", "Mufasa", "Circle Of Life");
		// makeResponse picks the cnonce itself, so the expected hash is built from the answer's
		// own cnonce. nc must be 00000001.
		String kd = HA1 + ":dcd98b7102dd2f0e8b11d0f600bfb0c093:00000001:" + answer.getCnonce() + ":auth:" + HA2;
		String expected = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(kd.getBytes())));
		assertEquals(expected, answer.getResponse());
		assertEquals("00000001", answer.getNc());
	}

	/**
	 * A challenge without qop, and the credentials constructor, give MD5(HA1:nonce:HA2).
	 */
	@Test
	public void responseWithoutQopHashesTheNonce() throws Exception {
		String nonce = "dcd98b7102dd2f0e8b11d0f600bfb0c093";
		String expected = String.format("%032x", new BigInteger(1,
				MessageDigest.getInstance("MD5").digest((HA1 + ":" + nonce + ":" + HA2).getBytes())));
		SipAuthorizationDigest challenge = new SipAuthorizationDigest("Digest realm=\"testrealm@host.com\", nonce=\"" + nonce + "\"");
		SipAuthorizationDigest answer = challenge.makeResponse("GET", "/dir/index.html", "Mufasa", "Circle Of Life");
		assertEquals(expected, answer.getResponse());
		// Without qop there is no nonce count.
		assertEquals(null, answer.getNc());
		// The constructor takes the values in the order user, realm, nonce, uri, method, password,
		// and must give the same hash as the challenge path.
		assertEquals(expected, new SipAuthorizationDigest("Mufasa", "testrealm@host.com", nonce, "/dir/index.html", "GET", "Circle Of Life").getResponse());
	}
}
