package fi.pelnotia.tml.genericgui.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.GenericExitListener;
import fi.pelnotia.tml.genericgui.GenericKeyListener;
import fi.pelnotia.tml.genericgui.GenericObject;
import fi.pelnotia.tml.genericgui.GenericWindow;

/**
 * A java.awt.Frame without layout manager that draws its background image behind its components.
 * The frame keeps the keyboard (no component in this package takes it). Closing the frame runs
 * every exit listener, disposes the frame and ends the program.
 */
public class GenericWindowAWT implements GenericWindow {

	private static final Logger logger = Logger.getLogger(GenericWindowAWT.class);

	protected Container window;

	/**
	 * The image setBackgroundImage read, for the window to draw.
	 */
	protected Image background;

	private Vector exitListeners = new Vector();

	private Vector keyListeners = new Vector();

	public GenericWindowAWT() {
		window = new Frame() {
			public void paint(Graphics g) {
				if (background != null) {
					Insets insets = getInsets();
					g.drawImage(background, insets.left, insets.top, this);
				}
				super.paint(g);
			}
		};
		window.setLayout(null);
		((Frame) window).addWindowListener(closingListener());
		window.addKeyListener(keyDispatcher());
	}

	/**
	 * For subclasses that hold another window; they add closingListener to it.
	 */
	protected GenericWindowAWT(Container window) {
		this.window = window;
		window.addKeyListener(keyDispatcher());
	}

	/**
	 * Closes this window when its frame is being closed.
	 */
	protected WindowListener closingListener() {
		return new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		};
	}

	/**
	 * Hands each key pressed to every key listener.
	 */
	private KeyListener keyDispatcher() {
		return new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				GenericEvent event = createEvent(e);
				for (int i = 0; i < keyListeners.size(); i++) {
					((GenericKeyListener) keyListeners.elementAt(i)).keyEvent(event);
				}
			}
		};
	}

	/**
	 * The GenericEvent the key listeners get for e.
	 */
	protected GenericEvent createEvent(KeyEvent e) {
		return new GenericEventAWT(e);
	}

	/**
	 * Runs when the window is closed: the exit listeners, then dispose and exit.
	 */
	protected void close() {
		for (int i = 0; i < exitListeners.size(); i++) {
			((GenericExitListener) exitListeners.elementAt(i)).exit();
		}
		dispose();
		exit();
	}

	/**
	 * Takes the window off the screen.
	 */
	protected void dispose() {
		((Window) window).dispose();
	}

	/**
	 * Ends the program.
	 */
	protected void exit() {
		System.exit(0);
	}

	public void show() {
		window.setVisible(true);
		window.requestFocus();
	}

	public void setSize(int width, int height) {
		window.setSize(width, height);
	}

	public void add(GenericObject object) {
		window.add((Component) object.getObject());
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
		window.repaint();
	}

	public void setBackground(GenericColor color) {
		window.setBackground((Color) color.getObject());
	}

	public void setTitle(String title) {
		((Frame) window).setTitle(title);
	}

	public void addExitListener(GenericExitListener listener) {
		exitListeners.addElement(listener);
	}

	public void addKeyListener(GenericKeyListener listener) {
		keyListeners.addElement(listener);
	}

	public Object getObject() {
		return window;
	}
}
