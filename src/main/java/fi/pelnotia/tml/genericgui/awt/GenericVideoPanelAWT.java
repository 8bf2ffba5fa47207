package fi.pelnotia.tml.genericgui.awt;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Panel;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericObject;
import fi.pelnotia.tml.genericgui.GenericVideoPanel;

/**
 * getObject gives the Container into which a received video's component is added; the component
 * fills the panel.
 */
public class GenericVideoPanelAWT implements GenericVideoPanel {

	protected Container panel;

	public GenericVideoPanelAWT() {
		this(new Panel(new BorderLayout()) {
			// The component is added from the media thread, after the panel is shown: lay it
			// out at once.
			protected void addImpl(Component comp, Object constraints, int index) {
				super.addImpl(comp, constraints, index);
				validate();
			}
		});
		panel.setFocusable(false);
	}

	/**
	 * For subclasses that hold another container.
	 */
	protected GenericVideoPanelAWT(Container panel) {
		this.panel = panel;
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
