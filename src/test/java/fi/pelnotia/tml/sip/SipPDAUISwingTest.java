package fi.pelnotia.tml.sip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.KeyEvent;
import java.io.IOException;

import javax.swing.JFrame;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import fi.pelnotia.tml.genericgui.GenericGUIFactory;

/**
 * The PDA phone with Swing, in the test copy of cfg/ (the working directory), driven by keys
 * pressed in its window.
 */
public class SipPDAUISwingTest {

	private SipPDAUI phone;


	/**
	 * The first JTextField shown in c, or null.
	 */
	private static JTextField shownField(Container c) {
		Component[] children = c.getComponents();
		for (int i = 0; i < children.length; i++) {
			if (!children[i].isVisible()) {
				continue;
			}
			if (children[i] instanceof JTextField) {
				return (JTextField) children[i];
			}
			if (children[i] instanceof Container) {
				JTextField f = shownField((Container) children[i]);
				if (f != null) {
					return f;
				}
			}
		}
		return null;
	}

	/**
	 * Presses the key in the window on the event dispatch thread, as the keyboard does.
	 */
	private void press(final int keyCode, final char keyChar) throws Exception {
		final JFrame frame = (JFrame) phone.win.getObject();
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				frame.dispatchEvent(new KeyEvent(frame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
						keyCode, keyChar));
			}
		});
	}

	@Test
	public void keysLeadThroughTheMenuToTheSettings() throws Exception {
		// Ports of this test only, so that it does not meet another client on this machine.
		WorkingCopy.settings("carol", 5185);
		phone = new SipPDAUI(GenericGUIFactory.GUI_SWING, true, true);
		// Call -> Video call -> IM -> Address book -> Settings, opened with Enter
		for (int i = 0; i < 4; i++) {
			press(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
		}
		press(KeyEvent.VK_ENTER, '\n');
		JTextField name = shownField(((JFrame) phone.win.getObject()).getContentPane());
		assertNotNull(name);
		assertEquals("carol|", name.getText());
		press(KeyEvent.VK_X, 'x');
		assertEquals("carolx|", name.getText());
	}

	@Test
	public void withoutThePanelKeysDoNothing() throws Exception {
		phone = new SipPDAUI(GenericGUIFactory.GUI_SWING, false, true);
		press(KeyEvent.VK_DOWN, KeyEvent.CHAR_UNDEFINED);
	}

	@After
	public void close() {
		if (phone != null) {
			phone.exitPanel();
			((JFrame) phone.win.getObject()).dispose();
		}
	}
}
