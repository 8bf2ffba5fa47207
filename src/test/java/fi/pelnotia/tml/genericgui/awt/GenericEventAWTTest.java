/*
 * Checks how the AWT factory turns key events into GenericEvent types. Arrows, Enter and F1 map to
 * types of their own, and a printable key becomes DTV_CHAR carrying its character. A key outside
 * the mapping, such as Shift, gets a type outside the ARROW_UP to DTV_QUESTION range.
 */
package fi.pelnotia.tml.genericgui.awt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.KeyEvent;

import org.junit.Test;

import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.GenericGUIFactory;

public class GenericEventAWTTest {

	/**
	 * Builds a KEY_PRESSED event with no modifiers on a throwaway container; only the key code and
	 * character vary.
	 */
	private static KeyEvent key(int code, char c) {
		return new KeyEvent(new Container(), KeyEvent.KEY_PRESSED, 0L, 0, code, c);
	}

	@Test
	public void mapsKeysToEventTypes() {
		GenericGUIFactory factory = new GenericGUIFactory(GenericGUIFactory.GUI_AWT);
		assertEquals(GenericEvent.ARROW_UP, factory.createEvent(key(KeyEvent.VK_UP, KeyEvent.CHAR_UNDEFINED)).getType());
		// Enter carries a character, but has its own type.
		assertEquals(GenericEvent.DTV_OK, factory.createEvent(key(KeyEvent.VK_ENTER, '\n')).getType());
		assertEquals(GenericEvent.DTV_RED, factory.createEvent(key(KeyEvent.VK_F1, KeyEvent.CHAR_UNDEFINED)).getType());
		GenericEvent a = factory.createEvent(key(KeyEvent.VK_A, 'a'));
		assertEquals(GenericEvent.DTV_CHAR, a.getType());
		assertEquals('a', a.getChar());
		int shift = factory.createEvent(key(KeyEvent.VK_SHIFT, KeyEvent.CHAR_UNDEFINED)).getType();
		// Only checks that Shift falls outside the range, not which value it gets.
		assertTrue(shift < GenericEvent.ARROW_UP || shift > GenericEvent.DTV_QUESTION);
		// A type can also be made straight from a constant, without a key event.
		assertEquals(GenericEvent.DTV_BACK, factory.createEvent(GenericEvent.DTV_BACK).getType());
	}
}
