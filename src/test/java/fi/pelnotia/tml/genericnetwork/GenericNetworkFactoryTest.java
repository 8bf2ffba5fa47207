/*
 * Checks that looking up a name that cannot resolve, with the J2SE network version selected, fails
 * with GenericUnknownHostException carrying the name asked for.
 */
package fi.pelnotia.tml.genericnetwork;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class GenericNetworkFactoryTest {

	@Test
	public void unknownHostNamesTheHost() throws Exception {
		GenericNetworkFactory.setVersion(GenericNetworkFactory.NETWORK_J2SE);
		try {
			// Names under .invalid are reserved never to resolve, so this lookup cannot succeed.
			GenericNetworkFactory.getByName("no-such-host.invalid");
			fail("resolved an unknown host");
		} catch (GenericUnknownHostException e) {
			assertEquals("no-such-host.invalid", e.getAddress());
		}
	}
}
