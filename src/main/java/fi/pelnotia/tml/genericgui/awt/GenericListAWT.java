package fi.pelnotia.tml.genericgui.awt;

import java.awt.Color;
import java.awt.List;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericList;

/**
 * A single-selection java.awt.List; the entries are the texts as added.
 */
public class GenericListAWT implements GenericList {

	protected List list;

	public GenericListAWT() {
		list = new List();
		list.setFocusable(false);
	}

	public void setBounds(int x, int y, int width, int height) {
		list.setBounds(x, y, width, height);
	}

	public void setFont(String family, int size, boolean bold, boolean italic) {
		list.setFont(GenericLabelAWT.font(family, size, bold, italic));
	}

	public void setBackground(GenericColor color) {
		list.setBackground((Color) color.getObject());
	}

	public void setForeground(GenericColor color) {
		list.setForeground((Color) color.getObject());
	}

	public void addText(String text) {
		list.add(text);
	}

	/**
	 * null when nothing is selected.
	 */
	public String getSelectedText() {
		return list.getSelectedItem();
	}

	public void clearList() {
		list.removeAll();
	}

	public void up() {
		select(list.getSelectedIndex() - 1);
	}

	public void down() {
		select(list.getSelectedIndex() + 1);
	}

	/**
	 * Selects the first entry, if any.
	 */
	public void setSelect() {
		select(0);
	}

	private void select(int index) {
		if (index >= 0 && index < list.getItemCount()) {
			list.select(index);
			list.makeVisible(index);
		}
	}

	public Object getObject() {
		return list;
	}
}
