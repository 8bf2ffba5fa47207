/*
 * Wraps a HAVi HStaticIcon as a GenericIcon. setIcon turns a URL into a Toolkit image and blocks
 * in load until a MediaTracker finishes with it. It then gives the icon that image, or null when
 * the URL shows nothing or loading failed. Clicks reach the listeners through
 * GenericLabelAWT.callOnClick, which reads the same Vector that addGenericListener fills, so
 * listeners added after construction still fire.
 */
package fi.pelnotia.tml.genericgui.havi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.net.URL;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.havi.ui.HState;
import org.havi.ui.HStaticIcon;
import org.havi.ui.HVisible;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericIcon;
import fi.pelnotia.tml.genericgui.GenericListener;
import fi.pelnotia.tml.genericgui.GenericObject;
import fi.pelnotia.tml.genericgui.awt.GenericIconAWT;
import fi.pelnotia.tml.genericgui.awt.GenericLabelAWT;
import fi.pelnotia.tml.genericgui.awt.GenericPanelAWT;

/**
 * An HStaticIcon showing its image centred; a mouse click calls each GenericListener.
 */
public class GenericIconHavi implements GenericIcon {

	private static final Logger logger = Logger.getLogger(GenericIconHavi.class);

	protected HStaticIcon icon;

	private Vector listeners = new Vector();

	public GenericIconHavi() {
		icon = new HStaticIcon();
		GenericLabelAWT.callOnClick(icon, listeners);
	}

	/**
	 * Waits until image is loaded for c; false if it could not be.
	 */
	static boolean load(Image image, Component c) {
		MediaTracker tracker = new MediaTracker(c);
		tracker.addImage(image, 0);
		try {
			// Blocks the calling thread until the image finishes loading or fails. On interruption
			// the flag is restored, and the result is the error state at that moment.
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		return !tracker.isErrorID(0);
	}

	public void setBounds(int x, int y, int width, int height) {
		icon.setBounds(x, y, width, height);
	}

	public void setBounds(int x, int y, int width, int height, GenericObject parent) {
		GenericPanelAWT.setBounds(icon, x, y, width, height, parent);
	}

	/**
	 * null and "file:" show nothing, as in GenericIconAWT. The image is loaded before it is shown.
	 */
	public void setIcon(URL url) {
		Image image = null;
		if (GenericIconAWT.hasImage(url)) {
			image = Toolkit.getDefaultToolkit().createImage(url);
			if (!load(image, icon)) {
				logger.error("Could not read image " + url);
				image = null;
			}
		}
		// A null image leaves the normal state with no content, so an earlier picture does not
		// stay on screen.
		icon.setGraphicContent(image, HState.NORMAL_STATE);
	}

	public void addGenericListener(GenericListener listener) {
		listeners.addElement(listener);
	}

	public void setBackground(GenericColor color) {
		icon.setBackground((Color) color.getObject());
		// HAVi components paint no background unless this mode is set, so the colour alone would
		// not show.
		icon.setBackgroundMode(HVisible.BACKGROUND_FILL);
	}

	public Object getObject() {
		return icon;
	}
}
