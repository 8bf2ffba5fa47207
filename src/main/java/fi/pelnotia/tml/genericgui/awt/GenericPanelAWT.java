package fi.pelnotia.tml.genericgui.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.Panel;
import java.util.Vector;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.GenericObject;
import fi.pelnotia.tml.genericgui.GenericPanel;
import fi.pelnotia.tml.genericgui.GenericUIListener;

/**
 * A java.awt.Panel whose children keep the bounds they are given (no layout manager).
 */
public class GenericPanelAWT implements GenericPanel {

	protected Container panel;

	private Vector listeners = new Vector();

	public GenericPanelAWT() {
		this(new Panel(null));
	}

	/**
	 * For subclasses that hold another container.
	 */
	protected GenericPanelAWT(Container panel) {
		this.panel = panel;
		panel.setFocusable(false);
	}

	/**
	 * Sets c's bounds relative to the drawable area of parent's component, that is inside its
	 * insets (a window's title bar and borders).
	 */
	public static void setBounds(Component c, int x, int y, int width, int height, GenericObject parent) {
		Insets insets = ((Container) parent.getObject()).getInsets();
		c.setBounds(x + insets.left, y + insets.top, width, height);
	}

	public void setBounds(int x, int y, int width, int height) {
		panel.setBounds(x, y, width, height);
	}

	public void setBounds(int x, int y, int width, int height, GenericObject parent) {
		setBounds(panel, x, y, width, height, parent);
	}

	public void setBackground(GenericColor color) {
		panel.setBackground((Color) color.getObject());
	}

	public void add(GenericObject object) {
		panel.add((Component) object.getObject());
	}

	public void dispatchEvent(GenericEvent ev) {
		for (int i = 0; i < listeners.size(); i++) {
			((GenericUIListener) listeners.elementAt(i)).uiEvent(ev);
		}
	}

	public void addUIListener(GenericUIListener listener) {
		listeners.addElement(listener);
	}

	public Object getObject() {
		return panel;
	}
}
