package fi.pelnotia.tml.genericgui.havi;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.GenericExitListener;
import fi.pelnotia.tml.genericgui.GenericKeyListener;
import fi.pelnotia.tml.genericgui.GenericObject;
import fi.pelnotia.tml.genericgui.GenericWindow;

/**
 * The program's HScene, without layout manager, with the background image stretched over it
 * behind its components. The scene keeps the keyboard and the remote (no component in this
 * package takes them). Closing the scene runs every exit listener, disposes the scene and ends
 * the program.
 */
public class GenericWindowHavi implements GenericWindow {

	private static final Logger logger = Logger.getLogger(GenericWindowHavi.class);

	protected HScene scene;

	private Vector exitListeners = new Vector();

	private Vector keyListeners = new Vector();

	public GenericWindowHavi() {
		scene = HSceneFactory.getInstance().getDefaultHScene();
		scene.setLayout(null);
		scene.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				close();
			}
		});
		scene.addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent e) {
				GenericEvent event = new GenericEventHavi(e);
				for (int i = 0; i < keyListeners.size(); i++) {
					((GenericKeyListener) keyListeners.elementAt(i)).keyEvent(event);
				}
			}
		});
	}

	/**
	 * Runs when the scene is closed: the exit listeners, then dispose and exit.
	 */
	protected void close() {
		for (int i = 0; i < exitListeners.size(); i++) {
			((GenericExitListener) exitListeners.elementAt(i)).exit();
		}
		HSceneFactory.getInstance().dispose(scene);
		exit();
	}

	/**
	 * Ends the program.
	 */
	protected void exit() {
		System.exit(0);
	}

	public void show() {
		scene.setVisible(true);
		scene.requestFocus();
	}

	public void setSize(int width, int height) {
		scene.setSize(width, height);
	}

	public void add(GenericObject object) {
		scene.add((Component) object.getObject());
	}

	/**
	 * imageloc is a file path relative to the working directory.
	 */
	public void setBackgroundImage(String imageloc) {
		Image image = Toolkit.getDefaultToolkit().createImage(imageloc);
		MediaTracker tracker = new MediaTracker(scene);
		tracker.addImage(image, 0);
		try {
			tracker.waitForID(0);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		if (tracker.isErrorID(0)) {
			logger.error("Could not read background image " + imageloc);
			return;
		}
		scene.setBackgroundImage(image);
		scene.setRenderMode(HScene.IMAGE_STRETCH);
	}

	public void setBackground(GenericColor color) {
		scene.setBackground((Color) color.getObject());
		scene.setBackgroundMode(HScene.BACKGROUND_FILL);
	}

	/**
	 * A scene has no title bar; the title becomes its name (the desktop stand-in shows it on its
	 * frame).
	 */
	public void setTitle(String title) {
		scene.setName(title);
	}

	public void addExitListener(GenericExitListener listener) {
		exitListeners.addElement(listener);
	}

	public void addKeyListener(GenericKeyListener listener) {
		keyListeners.addElement(listener);
	}

	public Object getObject() {
		return scene;
	}
}
