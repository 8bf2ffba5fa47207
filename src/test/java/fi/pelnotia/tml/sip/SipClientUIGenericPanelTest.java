/*
 * Drives the AWT phone panel the way a user would and checks the results on a peer client on
 * 127.0.0.1. Before each test, start writes a one-entry address book and settings for user on port
 * 5175, builds the panel, and starts bob on 5176. Tests send generic events and typed characters
 * through the panel's dispatchEvent. They check the outcome in bob's IM queue, in the saved
 * settings file, in a caller's event queue, or in the labels on the visible card. After each test,
 * stop closes the panel and waits for its ports before closing bob, so the next test can bind the
 * same ports.
 */
package fi.pelnotia.tml.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.GenericGUIFactory;
import fi.pelnotia.tml.genericgui.GenericPanel;
import fi.pelnotia.tml.sip.stack.Phone;
import fi.pelnotia.tml.sip.stack.SipIMMessage;
import fi.pelnotia.tml.sip.stack.SipMessage;
import fi.pelnotia.tml.sip.stack.connection.SipCall;

import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.event.KeyEvent;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The phone panel with AWT, driven by the events its windows dispatch, against a peer client on
 * 127.0.0.1. It reads the test copy of cfg/ in the working directory.
 */
public class SipClientUIGenericPanelTest {

	private GenericGUIFactory factory = new GenericGUIFactory(GenericGUIFactory.GUI_AWT);
	private SipClientUIGenericPanel client;
	private GenericPanel panel;
	private Phone bob;


	@Before
	public void start() throws IOException {
		// Written before the panel is built, because the panel reads cfg/ when it is built. The
		// only entry is bob on 5176, the port the peer below listens on.
		WorkingCopy.write("cfg/address.properties", "NUM=1\nNAME_0=bob\nADD_0=sip:bob@127.0.0.1:5176\nICON_0=\n");
		// Port 5175 gives an MSRP port of 5175 - 2800 = 2375, which is the pair that stop waits
		// for.
		WorkingCopy.settings("user", 5175);
		client = new SipClientUIGenericPanel("cfg/mp.properties", factory);
		panel = client.getPanel();
		bob = new Phone("bob", 5176);
	}

	@After
	public void stop() throws InterruptedException {
		client.closePanel();
		// 5175 and 2375 are the SIP and MSRP ports the settings gave the panel. Waiting for them
		// lets the next test's panel bind them again.
		Phone.awaitFree(5175, 2375);
		bob.close();
	}

	/**
	 * Sends the same generic event `times` times in a row. A count of zero sends nothing.
	 */
	private void press(int type, int times) {
		for (int i = 0; i < times; i++)
			panel.dispatchEvent(factory.createEvent(type));
	}

	/**
	 * Sends one KEY_PRESSED per character, with an undefined key code and the character itself.
	 * The new Label only serves as the event's source component.
	 */
	private void type(String text) {
		for (int i = 0; i < text.length(); i++)
			panel.dispatchEvent(factory.createEvent(new KeyEvent(new Label(), KeyEvent.KEY_PRESSED, 0, 0,
					KeyEvent.VK_UNDEFINED, text.charAt(i))));
	}

	/**
	 * The texts of the labels on the card shown.
	 */
	private String shownTexts() {
		// The panel's container holds one child per card. Only the direct Label children of
		// visible cards are collected, each followed by ";", for example "No connection.;". If no
		// card is visible, the result is "".
		Component[] cards = ((Container) panel.getObject()).getComponents();
		String texts = "";
		for (int i = 0; i < cards.length; i++) {
			Component[] parts = cards[i].isVisible() ? ((Container) cards[i]).getComponents() : new Component[0];
			for (int p = 0; p < parts.length; p++)
				if (parts[p] instanceof Label)
					texts += ((Label) parts[p]).getText() + ";";
		}
		return texts;
	}

	private String nextIM() throws InterruptedException {
		// Waits at most ten seconds. A null result fails assertNotNull instead of hanging the
		// test.
		SipMessage msg = bob.ims.poll(10, TimeUnit.SECONDS);
		assertNotNull(msg);
		return msg.messageBody();
	}

	@Test
	public void twoMessagesInARowReachThePeerWithoutCaret() throws Exception {
		// Call -> Video call -> IM, then bob on the address list
		press(GenericEvent.ARROW_DOWN, 2);
		// The first OK opens the address list on IM. The second OK picks bob, its only entry.
		press(GenericEvent.DTV_OK, 2);
		type("hi");
		// Blue sends the typed text, and the assertion below expects exactly "hi" at bob.
		press(GenericEvent.DTV_BLUE, 1);
		assertEquals("hi", nextIM());
		// The next assertion expects "again" alone, not "hiagain". So the field must be empty
		// after the first send.
		type("again");
		press(GenericEvent.DTV_BLUE, 1);
		assertEquals("again", nextIM());
	}

	@Test
	public void editedSettingIsSavedWithoutCaret() throws Exception {
		// Settings is the fifth entry; its first field, the user name, gets the caret.
		press(GenericEvent.ARROW_DOWN, 4);
		press(GenericEvent.DTV_OK, 1);
		// Two lefts move the caret from the end of "user" to "us|er". Then "X" and backspace leave
		// "us|er" again, and "Yz" gives "usYzer".
		press(GenericEvent.ARROW_LEFT, 2);
		type("X");
		press(GenericEvent.DTV_BACKSPACE, 1);
		type("Yz");
		press(GenericEvent.ARROW_DOWN, 5);
		// After the five downs, the digit 5 lands at the end of the port field: 5175 becomes
		// 51755. OK then saves the settings.
		press(GenericEvent.DTV_5, 1);
		press(GenericEvent.DTV_OK, 1);
		Properties saved = new Properties();
		// Reads back the file the panel wrote on OK, not the file written in start.
		saved.load(new FileInputStream("cfg/settings.properties"));
		assertEquals("usYzer", saved.getProperty("USERNAME"));
		assertEquals("51755", saved.getProperty("LOCAL_PORT"));
	}

	@Test
	public void incomingMessageIsAcceptedAndAnsweredByTyping() throws Exception {
		// bob sends an IM to user's address on port 5175. The sleep gives it time to arrive before
		// OK accepts it.
		bob.controller.createIM("sip:user@127.0.0.1:5175", new SipIMMessage("hello"));
		Thread.sleep(1000);
		press(GenericEvent.DTV_OK, 1);
		type("yes");
		press(GenericEvent.DTV_BLUE, 1);
		assertEquals("yes", nextIM());
	}

	@Test
	public void callFromCallerNotInTheBookIsAnswered() throws Exception {
		// carol is not in the address book, which lists only bob. Port 5179 keeps her MSRP port at
		// 2379, clear of the others.
		Phone carol = new Phone("carol", 5179);
		try {
			carol.controller.createCall(1, carol, null, "sip:user@127.0.0.1:5175");
			// The phone rings; the user answers a moment later.
			Thread.sleep(1000);
			press(GenericEvent.DTV_OK, 1);
			// Throws AssertionError unless carol sees an event of status 50 within ten seconds.
			Phone.await(carol.events, 50);
		} finally {
			// Closing in finally frees carol's ports even when the test fails, so later tests can
			// start her again.
			carol.close();
		}
	}

	@Test
	public void incomingCallEndsWhenEitherSideHangsUpBeforeTheAnswer() throws Exception {
		Phone carol = new Phone("carol", 5179);
		try {
			// carol gives up while the phone rings
			SipCall call = carol.controller.createCall(1, carol, null, "sip:user@127.0.0.1:5175");
			Thread.sleep(1000);
			// carol hangs up while the phone still rings. A second later, the visible card must
			// read "No connection.", and the visible texts serve as the failure message.
			call.hangup();
			Thread.sleep(1000);
			assertTrue(shownTexts(), shownTexts().contains("No connection."));
			// the user turns down carol's next call
			carol.events.clear();
			carol.controller.createCall(1, carol, null, "sip:user@127.0.0.1:5175");
			Thread.sleep(1000);
			// BACK turns the ringing call down. carol must then see status 10 within ten seconds.
			press(GenericEvent.DTV_BACK, 1);
			Phone.await(carol.events, 10);
		} finally {
			carol.close();
		}
	}
}
