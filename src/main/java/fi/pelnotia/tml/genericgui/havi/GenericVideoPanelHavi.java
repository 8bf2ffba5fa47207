package fi.pelnotia.tml.genericgui.havi;

import java.awt.BorderLayout;
import java.awt.Component;

import fi.pelnotia.tml.genericgui.awt.GenericVideoPanelAWT;

/**
 * getObject gives the HContainer into which a received video's component is added; the
 * component fills the panel.
 */
public class GenericVideoPanelHavi extends GenericVideoPanelAWT {

	public GenericVideoPanelHavi() {
		super(new GenericPanelHavi.FilledContainer() {
			// The component is added from the media thread, after the panel is shown: lay it
			// out at once.
			protected void addImpl(Component comp, Object constraints, int index) {
				super.addImpl(comp, constraints, index);
				validate();
			}
		});
		panel.setLayout(new BorderLayout());
	}
}
