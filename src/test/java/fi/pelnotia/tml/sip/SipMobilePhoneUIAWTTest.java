package fi.pelnotia.tml.sip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.List;
import java.io.IOException;

import org.junit.After;
import org.junit.Test;

import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.GenericGUIFactory;

/**
 * The mobile phone with AWT, in the test copy of cfg/ (the working directory).
 */
public class SipMobilePhoneUIAWTTest {

	private SipMobilePhoneUI phone;


	/**
	 * The java.awt.List shown in c, or null.
	 */
	private static List shownList(Container c) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (!children[i].isVisible()) {
				continue;
			}
			if (children[i] instanceof List) {
				return (List) children[i];
			}
			if (children[i] instanceof Container) {
				List l = shownList((Container) children[i]);
				if (l != null) {
					return l;
				}
			}
		}
		return null;
	}

	@Test
	public void menuLeadsToTheAddressBookEntries() throws IOException {
		WorkingCopy.write("cfg/address.properties", "NUM=2\nNAME_0=bob\nADD_0=sip:bob@127.0.0.1:5198\nICON_0=\n"
				+ "NAME_1=alice\nADD_1=sip:alice@127.0.0.1:5199\nICON_1=\n");
		// Ports of this test only, so that it does not meet another client on this machine.
		WorkingCopy.settings("user", 5197);
		phone = new SipMobilePhoneUI(GenericGUIFactory.GUI_AWT, true, false);
		// Call -> Video call -> IM -> Address book -> Settings -> back to Address book
		phone.downPressed();
		phone.downPressed();
		phone.downPressed();
		phone.downPressed();
		phone.upPressed();
		phone.keyPressed(phone.factory.createEvent(GenericEvent.DTV_OK));
		List list = shownList((Frame) phone.win.getObject());
		assertArrayEquals(new String[] { "alice", "bob" }, list.getItems());
		assertEquals("alice", list.getSelectedItem());
	}

	@Test
	public void withoutThePanelButtonsAndKeysDoNothing() {
		phone = new SipMobilePhoneUI(GenericGUIFactory.GUI_AWT, false, true);
		phone.upPressed();
		phone.downPressed();
		phone.leftPressed();
		phone.rightPressed();
		phone.keyPressed(phone.factory.createEvent(GenericEvent.DTV_OK));
	}

	@After
	public void close() {
		if (phone != null) {
			phone.exitPanel();
			((Frame) phone.win.getObject()).dispose();
		}
	}
}
