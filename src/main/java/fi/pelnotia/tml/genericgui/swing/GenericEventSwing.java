package fi.pelnotia.tml.genericgui.swing;

import java.awt.event.KeyEvent;

import fi.pelnotia.tml.genericgui.awt.GenericEventAWT;

/**
 * Swing delivers the same java.awt.event.KeyEvent as AWT, so the keys map as in GenericEventAWT.
 */
public class GenericEventSwing extends GenericEventAWT {

	public GenericEventSwing(int type) {
		super(type);
	}

	public GenericEventSwing(KeyEvent evt) {
		super(evt);
	}
}
