/*
 * Checks that SipChatImpl hands a status event to the listener it was built with, using an
 * OfflineStack as its stack.
 */
package fi.pelnotia.tml.sip.stack.connection;

import static org.junit.Assert.assertEquals;

import fi.pelnotia.tml.sip.stack.OfflineStack;
import fi.pelnotia.tml.sip.stack.event.SipStackEvent;
import fi.pelnotia.tml.sip.stack.event.SipStackListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SipChatImplTest {

	/** A status set on a chat reaches the listener the chat was built with. */
	@Test
	public void statusReachesTheChatsListener() {
		// Final so that the anonymous listener can add to it.
		final List<Integer> statuses = new ArrayList<Integer>();
		SipChatImpl chat = new SipChatImpl(new OfflineStack(), new SipStackListener() {
			public void processStackEvent(SipStackEvent evt) {
				statuses.add(evt.getStatus());
			}
		});
		chat.setStatus(new SipStackEvent(chat, 50));
		// Exactly one entry means setStatus delivered the event once, before it returned.
		assertEquals(Arrays.asList(50), statuses);
	}
}
