/*
 * Stands in for the set-top box's HAVi library (org.havi.ui), which no registry serves: only the
 * members the HAVi toolkit calls, on java.awt.
 */
package org.havi.ui;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A list of entries, one a row, with a current entry (none while the index is -1) drawn in
 * reverse colours and kept in view.
 */
public class HListGroup extends HVisible {

	public static final int ADD_INDEX_END = -1;

	private Vector items = new Vector();

	private int current = -1;

	/**
	 * The first row shown.
	 */
	private int top = 0;

	public HListGroup() {
	}

	public void addItem(HListElement item, int index) {
		if (index == ADD_INDEX_END) {
			items.addElement(item);
		} else {
			items.insertElementAt(item, index);
		}
		repaint();
	}

	public void removeAllItems() {
		items.removeAllElements();
		current = -1;
		top = 0;
		repaint();
	}

	public int getNumItems() {
		return items.size();
	}

	public HListElement getItem(int index) {
		return (HListElement) items.elementAt(index);
	}

	public int getCurrentIndex() {
		return current;
	}

	/**
	 * false (and no change) for an index outside the list.
	 */
	public boolean setCurrentItem(int index) {
		if (index < 0 || index >= items.size()) {
			return false;
		}
		current = index;
		repaint();
		return true;
	}

	public void paint(Graphics g) {
		super.paint(g);
		if (getFont() != null) {
			g.setFont(getFont());
		}
		FontMetrics fm = g.getFontMetrics();
		int rows = Math.max(1, getHeight() / fm.getHeight());
		if (current >= 0 && current < top) {
			top = current;
		} else if (current >= top + rows) {
			top = current - rows + 1;
		}
		Object[] shown = items.toArray();
		for (int i = top; i < shown.length && i < top + rows; i++) {
			int y = (i - top) * fm.getHeight();
			if (i == current) {
				g.setColor(getForeground());
				g.fillRect(0, y, getWidth(), fm.getHeight());
				g.setColor(getBackground());
			} else {
				g.setColor(getForeground());
			}
			g.drawString(((HListElement) shown[i]).getLabel(), 2, y + fm.getAscent());
		}
	}
}
