/*
 * Wraps a JPanel with no layout manager that paints the image read by setIcon, stretched to its
 * current size. setIcon replaces the image field and repaints the panel. The listener vector is
 * handed to GenericLabelAWT.callOnClick at construction, and addGenericListener adds to that same
 * vector afterwards.
 */
package fi.pelnotia.tml.genericgui.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;
import java.util.Vector;

import javax.swing.JPanel;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericIcon;
import fi.pelnotia.tml.genericgui.GenericListener;
import fi.pelnotia.tml.genericgui.GenericObject;
import fi.pelnotia.tml.genericgui.awt.GenericIconAWT;
import fi.pelnotia.tml.genericgui.awt.GenericLabelAWT;

/**
 * A JPanel that draws its image scaled to its bounds; a mouse click calls each GenericListener.
 */
public class GenericIconSwing implements GenericIcon {

	private JPanel icon;

	private Image image;

	private Vector listeners = new Vector();

	public GenericIconSwing() {
		icon = new JPanel(null) {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				// Until setIcon has run, or when read returned null, only the panel background is
				// painted.
				if (image != null) {
					// Passing the panel as observer lets it repaint while an image is still
					// loading.
					g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
				}
			}
		};
		// Keeps key events with the window.
		icon.setFocusable(false);
		GenericLabelAWT.callOnClick(icon, listeners);
	}

	public void setBounds(int x, int y, int width, int height) {
		icon.setBounds(x, y, width, height);
	}

	public void setBounds(int x, int y, int width, int height, GenericObject parent) {
		// The parent's insets are added, so (0, 0) is the top-left of its drawable area.
		GenericPanelSwing.place(icon, x, y, width, height, parent);
	}

	/**
	 * Reads the image as GenericIconAWT does.
	 */
	public void setIcon(URL url) {
		image = GenericIconAWT.read(url);
		icon.repaint();
	}

	public void addGenericListener(GenericListener listener) {
		listeners.addElement(listener);
	}

	public void setBackground(GenericColor color) {
		icon.setBackground((Color) color.getObject());
	}

	public Object getObject() {
		return icon;
	}
}
