/*
 * Checks the AWT window's closing path. A WINDOW_CLOSING event first runs the exit listeners while
 * the frame is still displayable and exit has not yet run. It then disposes the frame and calls
 * exit, which is overridden here to record the call.
 */
package fi.pelnotia.tml.genericgui.awt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Frame;
import java.awt.event.WindowEvent;

import org.junit.Test;

import fi.pelnotia.tml.genericgui.GenericExitListener;

public class GenericWindowAWTTest {

	@Test
	public void closingRunsExitListenersThenDisposesAndExits() {
		final boolean[] exited = new boolean[1];
		final boolean[] listenerSawWindow = new boolean[1];
		GenericWindowAWT win = new GenericWindowAWT() {
			// The test JVM must go on.
			protected void exit() {
				exited[0] = true;
			}
		};
		final Frame frame = (Frame) win.getObject();
		win.addExitListener(new GenericExitListener() {
			public void exit() {
				// Records both conditions at the moment the listener runs, which pins the order:
				// listeners first, then dispose and exit.
				listenerSawWindow[0] = frame.isDisplayable() && !exited[0];
			}
		});
		win.setSize(100, 100);
		win.show();
		// dispatchEvent delivers the event on this thread before it returns, so the flags can be
		// checked right after.
		frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING));
		assertTrue(listenerSawWindow[0]);
		assertFalse(frame.isDisplayable());
		assertTrue(exited[0]);
	}
}
