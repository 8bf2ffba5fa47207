package fi.pelnotia.tml.sip.stack;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack for alice that opens no socket: what it would send is kept in sent, in order.
 */
public class OfflineStack extends SipStack {

	public final List<SipMessage> sent = new ArrayList<SipMessage>();

	public OfflineStack() {
		super(new SipLocalInfo("alice", "none", "", null, "5999", "false", "", "", ""), null);
	}

	@Override
	public void sendMessage(SipMessage msg) {
		sent.add(msg);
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
