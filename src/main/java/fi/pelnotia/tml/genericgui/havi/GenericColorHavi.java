package fi.pelnotia.tml.genericgui.havi;

import fi.pelnotia.tml.genericgui.awt.GenericColorAWT;

/**
 * HAVi components take java.awt.Color, so the colours are those of GenericColorAWT.
 */
public class GenericColorHavi extends GenericColorAWT {

	public GenericColorHavi() {
	}
}
