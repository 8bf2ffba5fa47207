package fi.pelnotia.tml.genericgui.swing;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Insets;

import javax.swing.JPanel;
import javax.swing.RootPaneContainer;

import fi.pelnotia.tml.genericgui.GenericObject;
import fi.pelnotia.tml.genericgui.awt.GenericPanelAWT;

/**
 * A JPanel whose children keep the bounds they are given (no layout manager). The listeners and
 * dispatchEvent are GenericPanelAWT's.
 */
public class GenericPanelSwing extends GenericPanelAWT {

	public GenericPanelSwing() {
		this(new JPanel(null));
	}

	/**
	 * For subclasses that hold another JPanel.
	 */
	protected GenericPanelSwing(JPanel panel) {
		super(panel);
	}

	/**
	 * Sets c's bounds relative to the drawable area of parent's component: for a window that is
	 * its content pane, which already lies inside the title bar and borders.
	 */
	static void place(Component c, int x, int y, int width, int height, GenericObject parent) {
		Container container = (Container) parent.getObject();
		if (container instanceof RootPaneContainer) {
			container = ((RootPaneContainer) container).getContentPane();
		}
		Insets insets = container.getInsets();
		c.setBounds(x + insets.left, y + insets.top, width, height);
	}

	/**
	 * Runs r now on the event dispatch thread, else queues it there (the SIP receiver thread
	 * changes labels, cards and the text pane).
	 */
	static void onEventThread(Runnable r) {
		if (EventQueue.isDispatchThread()) {
			r.run();
		} else {
			EventQueue.invokeLater(r);
		}
	}

	public void setBounds(int x, int y, int width, int height, GenericObject parent) {
		place(panel, x, y, width, height, parent);
	}
}
