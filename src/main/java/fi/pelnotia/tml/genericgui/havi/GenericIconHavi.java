package fi.pelnotia.tml.genericgui.havi;

import java.awt.Color;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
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
		icon.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				for (int i = 0; i < listeners.size(); i++) {
					((GenericListener) listeners.elementAt(i)).actionPerformed();
				}
			}
		});
	}

	public void setBounds(int x, int y, int width, int height) {
		icon.setBounds(x, y, width, height);
	}

	public void setBounds(int x, int y, int width, int height, GenericObject parent) {
		GenericPanelAWT.setBounds(icon, x, y, width, height, parent);
	}

	/**
	 * null and "file:" (an address book entry without a picture) show nothing. The image is
	 * loaded before it is shown.
	 */
	public void setIcon(URL url) {
		Image image = null;
		if (url != null && !url.toString().equals("file:")) {
			image = Toolkit.getDefaultToolkit().createImage(url);
			MediaTracker tracker = new MediaTracker(icon);
			tracker.addImage(image, 0);
			try {
				tracker.waitForID(0);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			if (tracker.isErrorID(0)) {
				logger.error("Could not read image " + url);
				image = null;
			}
		}
		icon.setGraphicContent(image, HState.NORMAL_STATE);
	}

	public void addGenericListener(GenericListener listener) {
		listeners.addElement(listener);
	}

	public void setBackground(GenericColor color) {
		icon.setBackground((Color) color.getObject());
		icon.setBackgroundMode(HVisible.BACKGROUND_FILL);
	}

	public Object getObject() {
		return icon;
	}
}
