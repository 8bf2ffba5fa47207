package fi.pelnotia.tml.genericgui.swing;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericEvent;
import fi.pelnotia.tml.genericgui.awt.GenericWindowAWT;

/**
 * A JFrame whose content pane has no layout manager and draws the background image behind the
 * components (the JFrame adds to its content pane). The frame keeps the keyboard (no component in
 * this package takes it). Closing the frame runs every exit listener, disposes the frame and ends
 * the program, as in GenericWindowAWT.
 */
public class GenericWindowSwing extends GenericWindowAWT {

	private JPanel content;

	public GenericWindowSwing() {
		this(new JFrame());
	}

	private GenericWindowSwing(JFrame frame) {
		super(frame);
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
		frame.addWindowListener(closingListener());
	}

	protected GenericEvent createEvent(KeyEvent e) {
		return new GenericEventSwing(e);
	}

	public void setBackground(GenericColor color) {
		content.setBackground((Color) color.getObject());
	}
}
