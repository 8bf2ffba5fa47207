package fi.pelnotia.tml.genericgui.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.net.URL;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JPanel;

import org.apache.log4j.Logger;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericIcon;
import fi.pelnotia.tml.genericgui.GenericListener;
import fi.pelnotia.tml.genericgui.GenericObject;

/**
 * A JPanel that draws its image scaled to its bounds; a mouse click calls each GenericListener.
 */
public class GenericIconSwing implements GenericIcon {

	private static final Logger logger = Logger.getLogger(GenericIconSwing.class);

	private JPanel icon;

	private Image image;

	private Vector listeners = new Vector();

	public GenericIconSwing() {
		icon = new JPanel(null) {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (image != null) {
					g.drawImage(image, 0, 0, getWidth(), getHeight(), this);
				}
			}
		};
		icon.setFocusable(false);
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
		GenericPanelSwing.place(icon, x, y, width, height, parent);
	}

	/**
	 * null and "file:" (an address book entry without a picture) show nothing.
	 */
	public void setIcon(URL url) {
		image = null;
		if (url != null && !url.toString().equals("file:")) {
			try {
				image = ImageIO.read(url);
			} catch (IOException e) {
				logger.error("Could not read image " + url);
			}
		}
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
