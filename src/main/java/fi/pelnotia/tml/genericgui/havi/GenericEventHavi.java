package fi.pelnotia.tml.genericgui.havi;

import java.awt.event.KeyEvent;

import org.havi.ui.event.HRcEvent;

import fi.pelnotia.tml.genericgui.awt.GenericEventAWT;

/**
 * A key of the remote control or the keyboard as a GenericEvent: the remote's colour and digit
 * keys have types of their own, every other key maps as in GenericEventAWT.
 */
public class GenericEventHavi extends GenericEventAWT {

	public GenericEventHavi(int type) {
		super(type);
	}

	public GenericEventHavi(KeyEvent evt) {
		super(mapRemote(evt), evt.getKeyChar());
	}

	/**
	 * The colour keys VK_COLORED_KEY_0..3 give DTV_RED, DTV_GREEN, DTV_YELLOW and DTV_BLUE, the
	 * digit keys DTV_0..DTV_9. A digit-row key that types another character (with shift, say) is
	 * that character.
	 */
	protected static int mapRemote(KeyEvent evt) {
		int code = evt.getKeyCode();
		switch (code) {
		case HRcEvent.VK_COLORED_KEY_0:
			return DTV_RED;
		case HRcEvent.VK_COLORED_KEY_1:
			return DTV_GREEN;
		case HRcEvent.VK_COLORED_KEY_2:
			return DTV_YELLOW;
		case HRcEvent.VK_COLORED_KEY_3:
			return DTV_BLUE;
		default:
		}
		char c = evt.getKeyChar();
		if (code >= KeyEvent.VK_0 && code <= KeyEvent.VK_9
				&& (c == KeyEvent.CHAR_UNDEFINED || c == '0' + code - KeyEvent.VK_0)) {
			return DTV_0 + code - KeyEvent.VK_0;
		}
		return map(evt);
	}
}
