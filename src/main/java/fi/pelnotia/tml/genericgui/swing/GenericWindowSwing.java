package fi.pelnotia.tml.genericgui.swing;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import org.apache.log4j.Logger;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.GenericExitListener;
import fi.pelnotia.tml.genericgui.GenericKeyListener;
import fi.pelnotia.tml.genericgui.GenericObject;
import fi.pelnotia.tml.genericgui.GenericWindow;

/**
 * A JFrame whose content pane has no layout manager and draws the background image behind the
 * components. The frame keeps the keyboard (no component in this package takes it). Closing the
 * frame runs every exit listener, disposes the frame and ends the program.
 */
public class GenericWindowSwing implements GenericWindow {

	private static final Logger logger = Logger.getLogger(GenericWindowSwing.class);

	private JFrame frame;

	private JPanel content;

	private Image background;

	private Vector exitListeners = new Vector();

	private Vector keyListeners = new Vector();

	public GenericWindowSwing() {
		frame = new JFrame();
		content = new JPanel(null) {
			protected void paintComponent(Graphics g) {
				super.paintComponent(g);
				if (background != null) {
					g.drawImage(background, 0, 0, this);
				}
			}
		};
		content.setFocusable(false);
		frame.setContentPane(content);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				for (int i = 0; i < exitListeners.size(); i++) {
					((GenericExitListener) exitListeners.elementAt(i)).exit();
				}
				frame.dispose();
				System.exit(0);
			}
		});
		frame.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				GenericEvent event = new GenericEventSwing(e);
				for (int i = 0; i < keyListeners.size(); i++) {
					((GenericKeyListener) keyListeners.elementAt(i)).keyEvent(event);
				}
			}
		});
	}

	public void show() {
		frame.setVisible(true);
		frame.requestFocus();
	}

	public void setSize(int width, int height) {
		frame.setSize(width, height);
	}

	public void add(GenericObject object) {
		content.add((Component) object.getObject());
	}

	/**
	 * imageloc is a file path relative to the working directory.
	 */
	public void setBackgroundImage(String imageloc) {
		try {
			background = ImageIO.read(new File(imageloc));
		} catch (IOException e) {
			logger.error("Could not read background image " + imageloc);
		}
		content.repaint();
	}

	public void setBackground(GenericColor color) {
		content.setBackground((Color) color.getObject());
	}

	public void setTitle(String title) {
		frame.setTitle(title);
	}

	public void addExitListener(GenericExitListener listener) {
		exitListeners.addElement(listener);
	}

	public void addKeyListener(GenericKeyListener listener) {
		keyListeners.addElement(listener);
	}

	public Object getObject() {
		return frame;
	}
}
