package fi.pelnotia.tml.genericgui.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.List;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericList;

/**
 * A single-selection java.awt.List; the entries are the texts as added.
 */
public class GenericListAWT implements GenericList {

	protected Component list;

	public GenericListAWT() {
		this(new List());
		list.setFocusable(false);
	}

	/**
	 * For subclasses that hold another list; they give its entries and selection through count,
	 * entry, selectedIndex and show.
	 */
	protected GenericListAWT(Component list) {
		this.list = list;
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
		((List) list).add(text);
	}

	/**
	 * null when nothing is selected.
	 */
	public String getSelectedText() {
		int i = selectedIndex();
		return i < 0 ? null : entry(i);
	}

	public void clearList() {
		((List) list).removeAll();
	}

	public void up() {
		select(selectedIndex() - 1);
	}

	public void down() {
		select(selectedIndex() + 1);
	}

	/**
	 * Selects the first entry, if any.
	 */
	public void setSelect() {
		select(0);
	}

	/**
	 * Where no entry is, the selection stays as it is.
	 */
	private void select(int index) {
		if (index >= 0 && index < count()) {
			show(index);
		}
	}

	/**
	 * The number of entries.
	 */
	protected int count() {
		return ((List) list).getItemCount();
	}

	/**
	 * The entry at index, as added.
	 */
	protected String entry(int index) {
		return ((List) list).getItem(index);
	}

	/**
	 * The index of the selected entry, -1 when none is.
	 */
	protected int selectedIndex() {
		return ((List) list).getSelectedIndex();
	}

	/**
	 * Selects the entry at index and scrolls it into view.
	 */
	protected void show(int index) {
		((List) list).select(index);
		((List) list).makeVisible(index);
	}

	public Object getObject() {
		return list;
	}
}
