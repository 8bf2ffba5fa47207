/*
 * Checks the HAVi key mapping of GenericGUIFactory. The remote's four coloured keys map to red,
 * green, yellow and blue in that order. A digit key maps to its DTV digit type with or without a
 * character, while a digit key pressed with Shift becomes DTV_CHAR carrying its shifted character.
 */
package fi.pelnotia.tml.genericgui.havi;

import static org.junit.Assert.assertEquals;

import java.awt.Container;
import java.awt.event.KeyEvent;

import org.havi.ui.event.HRcEvent;
import org.junit.Test;

import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.GenericGUIFactory;

public class GenericEventHaviTest {

	private final GenericGUIFactory factory = new GenericGUIFactory(GenericGUIFactory.GUI_HAVI);

	/**
	 * Wraps a key code and character in an HRcEvent with no modifiers and returns the type the
	 * factory gives it.
	 */
	private int type(int code, char c) {
		return factory.createEvent(new HRcEvent(new Container(), KeyEvent.KEY_PRESSED, 0L, 0, code, c)).getType();
	}

	@Test
	public void colourKeysOfTheRemoteAreRedGreenYellowBlue() {
		assertEquals(GenericEvent.DTV_RED, type(HRcEvent.VK_COLORED_KEY_0, KeyEvent.CHAR_UNDEFINED));
		assertEquals(GenericEvent.DTV_GREEN, type(HRcEvent.VK_COLORED_KEY_1, KeyEvent.CHAR_UNDEFINED));
		assertEquals(GenericEvent.DTV_YELLOW, type(HRcEvent.VK_COLORED_KEY_2, KeyEvent.CHAR_UNDEFINED));
		assertEquals(GenericEvent.DTV_BLUE, type(HRcEvent.VK_COLORED_KEY_3, KeyEvent.CHAR_UNDEFINED));
	}

	@Test
	public void digitKeysAreDigitsButAShiftedDigitKeyIsItsCharacter() {
		assertEquals(GenericEvent.DTV_0, type(KeyEvent.VK_0, KeyEvent.CHAR_UNDEFINED));
		assertEquals(GenericEvent.DTV_7, type(KeyEvent.VK_7, '7'));
		// A plain KeyEvent with SHIFT_DOWN_MASK set: VK_1 carrying '!' must not map to DTV_1.
		GenericEvent bang = factory.createEvent(new KeyEvent(new Container(), KeyEvent.KEY_PRESSED, 0L,
				KeyEvent.SHIFT_DOWN_MASK, KeyEvent.VK_1, '!'));
		assertEquals(GenericEvent.DTV_CHAR, bang.getType());
		assertEquals('!', bang.getChar());
	}
}
