/*
 * Keeps the entries in the JList's DefaultListModel and supplies count, entry, selectedIndex and
 * show from it. setBounds and getObject act on the scroll pane, so the JList is sized by the
 * pane's viewport.
 */
package fi.pelnotia.tml.genericgui.swing;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import fi.pelnotia.tml.genericgui.awt.GenericListAWT;

/**
 * A single-selection JList in a scroll pane (getObject gives the scroll pane); the entries are the
 * texts as added. The selection rules are GenericListAWT's.
 */
public class GenericListSwing extends GenericListAWT {

	private DefaultListModel entries;

	private JScrollPane scroll;

	public GenericListSwing() {
		this(new JList(new DefaultListModel()));
	}

	/**
	 * Takes the list as a parameter so the superclass and this class share one JList.
	 */
	private GenericListSwing(JList list) {
		super(list);
		// The cast holds because the public constructor always builds the list on a
		// DefaultListModel.
		entries = (DefaultListModel) list.getModel();
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		list.setFocusable(false);
		// There is never a horizontal bar, so entries wider than the pane are cut off at its right
		// edge.
		scroll = new JScrollPane(list, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
				JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		scroll.setFocusable(false);
	}

	public void setBounds(int x, int y, int width, int height) {
		scroll.setBounds(x, y, width, height);
	}

	public void addText(String text) {
		entries.addElement(text);
	}

	public void clearList() {
		entries.clear();
	}

	protected int count() {
		return entries.getSize();
	}

	protected String entry(int index) {
		return (String) entries.getElementAt(index);
	}

	protected int selectedIndex() {
		// JList returns -1 when nothing is selected.
		return ((JList) list).getSelectedIndex();
	}

	/**
	 * Selects the row and scrolls the viewport until that row is visible.
	 */
	protected void show(int index) {
		((JList) list).setSelectedIndex(index);
		((JList) list).ensureIndexIsVisible(index);
	}

	public Object getObject() {
		return scroll;
	}
}
