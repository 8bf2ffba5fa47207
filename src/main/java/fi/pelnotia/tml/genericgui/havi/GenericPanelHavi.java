package fi.pelnotia.tml.genericgui.havi;

import java.awt.Color;
import java.awt.Graphics;

import org.havi.ui.HContainer;

import fi.pelnotia.tml.genericgui.awt.GenericPanelAWT;

/**
 * An HContainer whose children keep the bounds they are given; otherwise as GenericPanelAWT.
 */
public class GenericPanelHavi extends GenericPanelAWT {

	public GenericPanelHavi() {
		super(new FilledContainer());
	}

	/**
	 * An HContainer draws no background: this one fills itself with its background colour once
	 * one is set, then draws its children.
	 */
	static class FilledContainer extends HContainer {

		public void setBackground(Color c) {
			super.setBackground(c);
			repaint();
		}

		public void paint(Graphics g) {
			if (isBackgroundSet()) {
				g.setColor(getBackground());
				g.fillRect(0, 0, getWidth(), getHeight());
			}
			super.paint(g);
		}
	}
}
