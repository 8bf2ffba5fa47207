package fi.pelnotia.tml.genericgui.awt;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericIcon;
import fi.pelnotia.tml.genericgui.GenericListener;
import fi.pelnotia.tml.genericgui.GenericObject;

/**
 * A Canvas that draws its image scaled to its bounds; a mouse click calls each GenericListener.
 */
public class GenericIconAWT implements GenericIcon {

	private static final Logger logger = Logger.getLogger(GenericIconAWT.class);

	protected Canvas canvas;

	private Image image;

	private Vector listeners = new Vector();

	public GenericIconAWT() {
		canvas = new Canvas() {
			public void paint(Graphics g) {
				if (image != null) {
					g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
				}
			}
		};
		canvas.setFocusable(false);
		GenericLabelAWT.callOnClick(canvas, listeners);
	}

	/**
	 * false for null and "file:" (an address book entry without a picture), which show nothing.
	 */
	public static boolean hasImage(URL url) {
		return url != null && !url.toString().equals("file:");
	}

	/**
	 * The image at url, or null where it shows nothing or cannot be read.
	 */
	public static Image read(URL url) {
		if (hasImage(url)) {
			try {
				return ImageIO.read(url);
			} catch (IOException e) {
				logger.error("Could not read image " + url);
			}
		}
		return null;
	}

	public void setBounds(int x, int y, int width, int height) {
		canvas.setBounds(x, y, width, height);
	}

	public void setBounds(int x, int y, int width, int height, GenericObject parent) {
		GenericPanelAWT.setBounds(canvas, x, y, width, height, parent);
	}

	public void setIcon(URL url) {
		image = read(url);
		canvas.repaint();
	}

	public void addGenericListener(GenericListener listener) {
		listeners.addElement(listener);
	}

	public void setBackground(GenericColor color) {
		canvas.setBackground((Color) color.getObject());
	}

	public Object getObject() {
		return canvas;
	}
}
