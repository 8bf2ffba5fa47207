/*
 * Stands in for the set-top box's HAVi library (org.havi.ui), which no registry serves: only the
 * members the HAVi toolkit calls, on java.awt.
 */
package org.havi.ui.event;

import java.awt.Component;
import java.awt.event.KeyEvent;

/**
 * A key of the remote control. Its digit and arrow keys have KeyEvent's codes; the four colour
 * keys (red, green, yellow, blue in that order) have codes of their own.
 */
public class HRcEvent extends KeyEvent {

	public static final int VK_COLORED_KEY_0 = 403;
	public static final int VK_COLORED_KEY_1 = 404;
	public static final int VK_COLORED_KEY_2 = 405;
	public static final int VK_COLORED_KEY_3 = 406;

	public HRcEvent(Component source, int id, long when, int modifiers, int keyCode, char keyChar) {
		super(source, id, when, modifiers, keyCode, keyChar);
	}
}
