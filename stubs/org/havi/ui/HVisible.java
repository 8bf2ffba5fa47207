/*
 * Stands in for the set-top box's HAVi library (org.havi.ui), which no registry serves: only the
 * members the HAVi toolkit calls, on java.awt.
 */
package org.havi.ui;

import java.awt.Component;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

/**
 * A lightweight component that draws its background (when filled), its image and its text, both
 * centred unless aligned left. The stand-in keeps one content for all states.
 */
public class HVisible extends Component {

	public static final int NO_BACKGROUND_FILL = 0;
	public static final int BACKGROUND_FILL = 1;

	public static final int HALIGN_LEFT = 0;
	public static final int HALIGN_CENTER = 1;

	private String text;

	private Image graphic;

	private int backgroundMode = NO_BACKGROUND_FILL;

	private int halign = HALIGN_CENTER;

	public void setTextContent(String string, int state) {
		text = string;
		repaint();
	}

	public String getTextContent(int state) {
		return text;
	}

	public void setGraphicContent(Image image, int state) {
		graphic = image;
		repaint();
	}

	public void setBackgroundMode(int mode) {
		backgroundMode = mode;
		repaint();
	}

	public void setHorizontalAlignment(int halign) {
		this.halign = halign;
		repaint();
	}

	public void setForeground(Color c) {
		super.setForeground(c);
		repaint();
	}

	public void setBackground(Color c) {
		super.setBackground(c);
		repaint();
	}

	public void setFont(Font f) {
		super.setFont(f);
		repaint();
	}

	public void paint(Graphics g) {
		if (backgroundMode == BACKGROUND_FILL) {
			g.setColor(getBackground());
			g.fillRect(0, 0, getWidth(), getHeight());
		}
		Image image = graphic;
		if (image != null) {
			int w = image.getWidth(this);
			int h = image.getHeight(this);
			if (w >= 0 && h >= 0) {
				g.drawImage(image, x(w), (getHeight() - h) / 2, this);
			}
		}
		String content = text;
		if (content != null) {
			if (getFont() != null) {
				g.setFont(getFont());
			}
			g.setColor(getForeground());
			FontMetrics fm = g.getFontMetrics();
			String[] lines = content.split("\n", -1);
			int y = (getHeight() - lines.length * fm.getHeight()) / 2 + fm.getAscent();
			for (int i = 0; i < lines.length; i++) {
				g.drawString(lines[i], x(fm.stringWidth(lines[i])), y);
				y += fm.getHeight();
			}
		}
	}

	/**
	 * Where content of the given width starts.
	 */
	private int x(int width) {
		return halign == HALIGN_LEFT ? 0 : (getWidth() - width) / 2;
	}
}
