package fi.pelnotia.tml.genericgui.swing;

import java.awt.BorderLayout;

import javax.swing.JPanel;

import fi.pelnotia.tml.genericgui.GenericObject;
import fi.pelnotia.tml.genericgui.awt.GenericVideoPanelAWT;

/**
 * getObject gives the JPanel into which a received video's component is added; the component
 * fills the panel.
 */
public class GenericVideoPanelSwing extends GenericVideoPanelAWT {

	public GenericVideoPanelSwing() {
		super(new JPanel(new BorderLayout()));
		panel.setFocusable(false);
	}

	public void setBounds(int x, int y, int width, int height, GenericObject parent) {
		GenericPanelSwing.place(panel, x, y, width, height, parent);
	}
}
