package fi.pelnotia.tml.genericgui.swing;

import java.awt.Color;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericList;
import fi.pelnotia.tml.genericgui.awt.GenericLabelAWT;

/**
 * A single-selection JList in a scroll pane (getObject gives the scroll pane); the entries are the
 * texts as added.
 */
public class GenericListSwing implements GenericList {

	private DefaultListModel entries = new DefaultListModel();

	private JList list;

	private JScrollPane scroll;

	public GenericListSwing() {
		list = new JList(entries);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setFocusable(false);
		scroll = new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setFocusable(false);
	}

	public void setBounds(int x, int y, int width, int height) {
		scroll.setBounds(x, y, width, height);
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
		entries.addElement(text);
	}

	/**
	 * null when nothing is selected.
	 */
	public String getSelectedText() {
		return (String) list.getSelectedValue();
	}

	public void clearList() {
		entries.clear();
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
		if (index >= 0 && index < entries.getSize()) {
			list.setSelectedIndex(index);
			list.ensureIndexIsVisible(index);
		}
	}

	public Object getObject() {
		return scroll;
	}
}
