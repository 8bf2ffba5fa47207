/*
 * Stands in for the set-top box's HAVi library (org.havi.ui), which no registry serves: only the
 * members the HAVi toolkit calls, on java.awt.
 */
package org.havi.ui;

import java.awt.Graphics;

/**
 * A one-line text entry, drawn as its text in a frame of the foreground colour. The stand-in
 * edits nothing itself: its text is what setTextContent gave.
 */
public class HSinglelineEntry extends HVisible {

	public HSinglelineEntry() {
	}

	public void paint(Graphics g) {
		super.paint(g);
		g.setColor(getForeground());
		g.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
	}
}
