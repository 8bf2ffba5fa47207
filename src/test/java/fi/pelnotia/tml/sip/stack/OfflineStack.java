package fi.pelnotia.tml.sip.stack;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * A stack for alice (password secret at the registrar 127.0.0.1) that opens no socket: what it
 * would send is kept in sent, in order.
 */
public class OfflineStack extends SipStack {

	public final List<SipMessage> sent = new ArrayList<SipMessage>();

	public OfflineStack() {
		super(new SipLocalInfo("alice", "127.0.0.1", "secret", "sip:alice@127.0.0.1", "5999", "false", "", "", ""), null);
	}

	@Override
	public void sendMessage(SipMessage msg) {
		sent.add(msg);
	}

	/** The MD5 hash of the text, as 32 lower-case hex digits. */
	public static String md5(String s) throws Exception {
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes())));
	}

	/**
	 * The response of the status to the request, carrying a digest challenge when one is given.
	 */
	public SipMessage answer(SipMessage request, int status, String challenge) {
		SipMessage response = makeResponse(request, status, false, false);
		if (challenge != null)
			response.setAuthorization(new SipAuthorizationDigest(challenge));
		return response;
	}
}
