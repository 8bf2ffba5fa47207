package fi.pelnotia.tml.genericgui.swing;

import fi.pelnotia.tml.genericgui.awt.GenericColorAWT;

/**
 * Swing components take java.awt.Color as AWT ones do: getObject gives the java.awt.Color.
 */
public class GenericColorSwing extends GenericColorAWT {

	public GenericColorSwing() {
	}
}
