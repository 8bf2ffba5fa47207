/*
 * Checks the HAVi window, which wraps the default HScene. A remote key dispatched on the scene
 * reaches the window's key listeners as a GenericEvent. Closing the desktop frame around the scene
 * runs the exit listeners while the scene still shows, then hides the scene and calls exit.
 */
package fi.pelnotia.tml.genericgui.havi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.Vector;

import javax.swing.SwingUtilities;

import org.havi.ui.HScene;
import org.havi.ui.HSceneFactory;
import org.havi.ui.event.HRcEvent;
import org.junit.Test;

import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.GenericExitListener;
import fi.pelnotia.tml.genericgui.GenericKeyListener;

/**
 * The window is the program's HScene: it takes the remote's keys and closes through the scene.
 */
public class GenericWindowHaviTest {

	@Test
	public void remoteKeysOnTheSceneReachTheKeyListener() {
		GenericWindowHavi win = new GenericWindowHavi();
		HScene scene = (HScene) win.getObject();
		try {
			// The window must use the factory's default scene, not a scene of its own.
			assertSame(HSceneFactory.getInstance().getDefaultHScene(), scene);
			// The key is dispatched on this thread, so the Vector holds the result as soon as
			// dispatchEvent returns.
			final Vector types = new Vector();
			win.addKeyListener(new GenericKeyListener() {
				public void keyEvent(GenericEvent event) {
					types.addElement(Integer.valueOf(event.getType()));
				}
			});
			win.setSize(200, 100);
			win.show();
			scene.dispatchEvent(new HRcEvent(scene, KeyEvent.KEY_PRESSED, 0L, 0, HRcEvent.VK_COLORED_KEY_3,
					KeyEvent.CHAR_UNDEFINED));
			// Exactly one listener call must result from the one key press.
			assertEquals(1, types.size());
			assertEquals(GenericEvent.DTV_BLUE, ((Integer) types.elementAt(0)).intValue());
		} finally {
			// The scene is disposed in finally, whether or not the asserts pass.
			HSceneFactory.getInstance().dispose(scene);
		}
	}

	@Test
	public void closingRunsExitListenersThenDisposesTheScene() {
		final boolean[] exited = new boolean[1];
		final boolean[] listenerSawScene = new boolean[1];
		GenericWindowHavi win = new GenericWindowHavi() {
			// The test JVM must go on.
			protected void exit() {
				exited[0] = true;
			}
		};
		final HScene scene = (HScene) win.getObject();
		win.addExitListener(new GenericExitListener() {
			public void exit() {
				// Records both conditions at the moment the listener runs: the scene must still be
				// showing, and exit must not have run yet.
				listenerSawScene[0] = scene.isShowing() && !exited[0];
			}
		});
		win.setSize(200, 100);
		win.show();
		// The desktop's frame around the scene is closed.
		Window frame = SwingUtilities.getWindowAncestor(scene);
		// The close goes to the ancestor frame, not to the scene, so the window must pick it up
		// from there.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertTrue(listenerSawScene[0]);
		assertFalse(scene.isShowing());
		assertTrue(exited[0]);
	}
}
