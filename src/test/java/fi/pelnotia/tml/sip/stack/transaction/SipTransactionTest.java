/*
 * Checks digest authentication of an INVITE in SipTransaction, using an OfflineStack that records
 * sent requests and builds responses. The call's listener collects every status it receives, so
 * the last one shows how the call ended.
 */
package fi.pelnotia.tml.sip.stack.transaction;

import static fi.pelnotia.tml.sip.stack.OfflineStack.md5;
import static org.junit.Assert.assertEquals;

import fi.pelnotia.tml.sip.stack.OfflineStack;
import fi.pelnotia.tml.sip.stack.SipAuthorizationDigest;
import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.SipUri;
import fi.pelnotia.tml.sip.stack.connection.SipCallImpl;
import fi.pelnotia.tml.sip.stack.event.SipEvent;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;
import fi.pelnotia.tml.sip.stack.event.SipStackListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class SipTransactionTest {

	/**
	 * The first challenge to an INVITE is answered with a digest of the INVITE and the password
	 * kept with the registrar; a second one ends the call instead of sending the INVITE again.
	 */
	@Test
	public void inviteAnswersOneChallengeWithItsOwnDigest() throws Exception {
		OfflineStack stack = new OfflineStack();
		final List<Integer> statuses = new ArrayList<Integer>();
		SipCallImpl call = new SipCallImpl(3, stack, new SipStackListener() {
			public void processStackEvent(SipStackEvent evt) {
				statuses.add(evt.getStatus());
			}
		}, null);
		// createRequest only builds the INVITE here; sent stays empty until the transaction
		// retries.
		SipMessage invite = stack.createRequest(new SipUri("sip:bob@127.0.0.1:5998"), 1, -1, false, 1, "c1@127.0.0.1", null, null);
		SipTransaction transaction = new SipTransaction(stack, call, invite);
		String challenge = "Digest realm=\"127.0.0.1\", nonce=\"n1\", qop=\"auth\"";

		transaction.incomingResponse(new SipEvent(stack, stack.answer(invite, 401, challenge)));
		// The authorized INVITE is the only request sent so far.
		assertEquals(1, stack.sent.size());
		SipAuthorizationDigest digest = stack.sent.get(0).getAuthorization();
		// The digest uses qop auth over the method INVITE, with nc, cnonce and uri read from the
		// sent Authorization.
		String kd = md5("alice:127.0.0.1:secret") + ":n1:" + digest.getNc() + ":" + digest.getCnonce() + ":auth:"
				+ md5("INVITE:" + digest.getUri());
		assertEquals(md5(kd), digest.getResponse());

		transaction.incomingResponse(new SipEvent(stack, stack.answer(invite, 401, challenge)));
		// The second 401, with the same nonce, sends nothing, and the call's last status becomes
		// 10.
		assertEquals(1, stack.sent.size());
		assertEquals(Integer.valueOf(10), statuses.get(statuses.size() - 1));
	}
}
