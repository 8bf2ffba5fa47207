/*
 * Checks how SipUri compares addresses and how its text forms, and those of a copy, read back.
 */
package fi.pelnotia.tml.sip.stack;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class SipUriTest {

	@Test
	public void equalAddressesMatch() {
		SipUri bob = new SipUri("sip:bob@127.0.0.1:5070");
		// The String overload of equals compares the URI with plain text.
		assertTrue(bob.equals("sip:bob@127.0.0.1:5070"));
		// Angle brackets and a tag parameter on the other URI leave the two equal.
		assertFalse(bob.isNotEqualTo(new SipUri("<sip:bob@127.0.0.1:5070>;tag=1")));
		assertTrue(new SipUri("sip:127.0.0.1").equals(new SipUri("sip:127.0.0.1")));
		// A URI without a user part does not equal one with a user.
		assertFalse(new SipUri("sip:127.0.0.1").equals("sip:bob@127.0.0.1"));
	}

	/** The written forms of a URI, and of its copy, read back as the same URI. */
	@Test
	public void textFormsParseBack() {
		// The parameters must come back in the order written.
		String text = "sip:bob@127.0.0.1:5070;transport=tcp;ttl=5;maddr=239.0.0.1";
		assertEquals(text, new SipUri(text).toString());
		// assign returns the target URI, so its text can be taken in the same expression.
		assertEquals(text, new SipUri().assign(new SipUri(text)).toString());
		// user() keeps the password after the colon.
		assertEquals("bob:pw@127.0.0.1", new SipUri("sip:bob:pw@127.0.0.1").user());
	}
}
