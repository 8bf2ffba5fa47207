package fi.pelnotia.tml.genericgui.swing;

import java.awt.BorderLayout;
import java.awt.Color;

import javax.swing.JPanel;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericObject;
import fi.pelnotia.tml.genericgui.GenericVideoPanel;

/**
 * getObject gives the JPanel into which a received video's component is added; the component
 * fills the panel.
 */
public class GenericVideoPanelSwing implements GenericVideoPanel {

	private JPanel panel;

	public GenericVideoPanelSwing() {
		panel = new JPanel(new BorderLayout());
		panel.setFocusable(false);
	}

	public void setBounds(int x, int y, int width, int height) {
		panel.setBounds(x, y, width, height);
	}

	public void setBounds(int x, int y, int width, int height, GenericObject parent) {
		GenericPanelSwing.place(panel, x, y, width, height, parent);
	}

	public void setBackground(GenericColor color) {
		panel.setBackground((Color) color.getObject());
	}

	public Object getObject() {
		return panel;
	}
}
