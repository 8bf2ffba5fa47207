package fi.pelnotia.tml.sip;

import static org.junit.Assert.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.IOException;

import fi.pelnotia.tml.genericgui.GenericEvent;

import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.HState;
import org.havi.ui.HStaticText;
import org.junit.After;
import org.junit.Test;

/**
 * The DTV phone with HAVi, built as its main builds it, in the test copy of cfg/ (the working
 * directory).
 */
public class SipDTVUIHaviTest {

	private SipDTVUI phone;


	private static void press(HScene scene, int code, char c) {
		scene.dispatchEvent(new KeyEvent(scene, KeyEvent.KEY_PRESSED, 0L, 0, code, c));
	}

	/**
	 * The texts of the HStaticTexts on the card shown.
	 */
	private static String shownCardTexts(Container cards) {
		Component[] children = cards.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (children[i].isVisible()) {
				Component[] parts = ((Container) children[i]).getComponents();
				String texts = "";
				for (int p = 0; p < parts.length; p++) {
					if (parts[p] instanceof HStaticText) {
						texts += ((HStaticText) parts[p]).getTextContent(HState.NORMAL_STATE) + ";";
					}
				}
				return texts;
			}
		}
		return null;
	}

	@Test
	public void keysOnTheSceneLeadToTheInstantMessageScreen() throws IOException {
		WorkingCopy.write("cfg/address.properties", "NUM=1\nNAME_0=bob\nADD_0=sip:bob@127.0.0.1:5182\nICON_0=\n");
		// Ports of this test only, so that it does not meet another client on this machine.
		WorkingCopy.settings("user", 5180);
		phone = new SipDTVUI(10003, true, true);
		HScene scene = (HScene) phone.win.getObject();
		Container cards = (Container) phone.panel.getObject();
		assertEquals("Call;Video call;IM;Address book;Settings;", shownCardTexts(cards));
		// Call -> Video call -> IM, OK opens the address list, OK on bob opens the IM screen.
		press(scene, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		press(scene, KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		press(scene, KeyEvent.VK_ENTER, '\n');
		press(scene, KeyEvent.VK_ENTER, '\n');
		String texts = shownCardTexts(cards);
		assertEquals("Send;Close;", texts);
	}

	@Test
	public void withoutThePanelKeysDoNothing() {
		phone = new SipDTVUI(10003, false, true);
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
			HSceneFactory.getInstance().dispose((HScene) phone.win.getObject());
		}
	}
}
