package fi.pelnotia.tml.genericgui.havi;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;

import org.havi.ui.HContainer;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericObject;
import fi.pelnotia.tml.genericgui.GenericVideoPanel;
import fi.pelnotia.tml.genericgui.awt.GenericPanelAWT;

/**
 * getObject gives the HContainer into which a received video's component is added; the
 * component fills the panel.
 */
public class GenericVideoPanelHavi implements GenericVideoPanel {

	protected HContainer panel;

	public GenericVideoPanelHavi() {
		panel = new GenericPanelHavi.FilledContainer() {
			// The component is added from the media thread, after the panel is shown: lay it
			// out at once.
			protected void addImpl(Component comp, Object constraints, int index) {
				super.addImpl(comp, constraints, index);
				validate();
			}
		};
		panel.setLayout(new BorderLayout());
	}

	public void setBounds(int x, int y, int width, int height) {
		panel.setBounds(x, y, width, height);
	}

	public void setBounds(int x, int y, int width, int height, GenericObject parent) {
		GenericPanelAWT.setBounds(panel, x, y, width, height, parent);
	}

	public void setBackground(GenericColor color) {
		panel.setBackground((Color) color.getObject());
	}

	public Object getObject() {
		return panel;
	}
}
