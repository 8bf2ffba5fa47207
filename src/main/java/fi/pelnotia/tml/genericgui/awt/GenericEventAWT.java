package fi.pelnotia.tml.genericgui.awt;

import java.awt.event.KeyEvent;

import fi.pelnotia.tml.genericgui.GenericEvent;

/**
 * A key of the keyboard as a GenericEvent. map gives the type of a key; a key that maps to no
 * type gets type 0, which no caller handles.
 */
public class GenericEventAWT implements GenericEvent {

	private int type;
	private char keyChar;

	public GenericEventAWT(int type) {
		this.type = type;
	}

	public GenericEventAWT(KeyEvent evt) {
		this(map(evt), evt.getKeyChar());
	}

	/**
	 * For subclasses that map the key themselves.
	 */
	protected GenericEventAWT(int type, char keyChar) {
		this.type = type;
		this.keyChar = keyChar;
	}

	/**
	 * Arrows, Enter (OK), Escape (back), F1 to F4 (red, green, yellow, blue) and Backspace have
	 * their own types; any other key with a character is DTV_CHAR.
	 */
	protected static int map(KeyEvent evt) {
		switch (evt.getKeyCode()) {
		case KeyEvent.VK_UP:
			return ARROW_UP;
		case KeyEvent.VK_DOWN:
			return ARROW_DOWN;
		case KeyEvent.VK_LEFT:
			return ARROW_LEFT;
		case KeyEvent.VK_RIGHT:
			return ARROW_RIGHT;
		case KeyEvent.VK_ENTER:
			return DTV_OK;
		case KeyEvent.VK_ESCAPE:
			return DTV_BACK;
		case KeyEvent.VK_F1:
			return DTV_RED;
		case KeyEvent.VK_F2:
			return DTV_GREEN;
		case KeyEvent.VK_F3:
			return DTV_YELLOW;
		case KeyEvent.VK_F4:
			return DTV_BLUE;
		case KeyEvent.VK_BACK_SPACE:
			return DTV_BACKSPACE;
		default:
		}
		if (evt.getKeyChar() != KeyEvent.CHAR_UNDEFINED) {
			return DTV_CHAR;
		}
		return 0;
	}

	public int getType() {
		return type;
	}

	public char getChar() {
		return keyChar;
	}
}
