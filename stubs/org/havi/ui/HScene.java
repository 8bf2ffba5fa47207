/*
 * Stands in for the set-top box's HAVi library (org.havi.ui), which no registry serves: only the
 * members the HAVi toolkit calls, on java.awt.
 */
package org.havi.ui;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.WindowListener;

/**
 * The top-level container of a program on the TV screen, made by HSceneFactory. On the desktop
 * the scene fills a frame of its own size, titled with the scene's name; the frame's window
 * events (closing it) go to the scene's window listeners. The scene draws its background colour
 * (when filled), then its background image (when rendered), then its children.
 */
public class HScene extends Container {

	public static final int NO_BACKGROUND_FILL = 0;
	public static final int BACKGROUND_FILL = 1;

	public static final int IMAGE_NONE = 0;
	public static final int IMAGE_STRETCH = 1;

	Frame frame;

	private Image backgroundImage;

	private int renderMode = IMAGE_NONE;

	private int backgroundMode = NO_BACKGROUND_FILL;

	HScene(Frame frame) {
		this.frame = frame;
		setLayout(null);
	}

	public void setBackgroundImage(Image image) {
		backgroundImage = image;
		repaint();
	}

	public boolean setRenderMode(int mode) {
		renderMode = mode;
		repaint();
		return true;
	}

	public void setBackgroundMode(int mode) {
		backgroundMode = mode;
		repaint();
	}

	public void addWindowListener(WindowListener wl) {
		frame.addWindowListener(wl);
	}

	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			frame.pack();
		}
		frame.setVisible(visible);
	}

	public void setSize(int width, int height) {
		super.setSize(width, height);
		if (frame.isDisplayable()) {
			frame.pack();
		}
	}

	/**
	 * The frame is packed around the scene's own size.
	 */
	public Dimension getPreferredSize() {
		return getSize();
	}

	public void setName(String name) {
		super.setName(name);
		frame.setTitle(name);
	}

	public void paint(Graphics g) {
		if (backgroundMode == BACKGROUND_FILL) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		if (backgroundImage != null && renderMode == IMAGE_STRETCH) {
			g.drawImage(backgroundImage, 0, 0, getWidth(), getHeight(), this);
		}
		super.paint(g);
	}
}
