package fi.pelnotia.tml.genericgui.havi;

import java.awt.Color;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;

import org.apache.log4j.Logger;
import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.awt.GenericWindowAWT;

/**
 * The program's HScene, without layout manager, with the background image stretched over it
 * behind its components. The scene keeps the keyboard and the remote (no component in this
 * package takes them). Closing the scene runs every exit listener, disposes the scene and ends
 * the program, as in GenericWindowAWT.
 */
public class GenericWindowHavi extends GenericWindowAWT {

	private static final Logger logger = Logger.getLogger(GenericWindowHavi.class);

	protected HScene scene;

	public GenericWindowHavi() {
		this(HSceneFactory.getInstance().getDefaultHScene());
	}

	private GenericWindowHavi(HScene scene) {
		super(scene);
		this.scene = scene;
		scene.setLayout(null);
		scene.addWindowListener(closingListener());
	}

	protected GenericEvent createEvent(KeyEvent e) {
		return new GenericEventHavi(e);
	}

	/**
	 * The factory takes the scene off the screen.
	 */
	protected void dispose() {
		HSceneFactory.getInstance().dispose(scene);
	}

	/**
	 * imageloc is a file path relative to the working directory.
	 */
	public void setBackgroundImage(String imageloc) {
		Image image = Toolkit.getDefaultToolkit().createImage(imageloc);
		if (!GenericIconHavi.load(image, scene)) {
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
}
