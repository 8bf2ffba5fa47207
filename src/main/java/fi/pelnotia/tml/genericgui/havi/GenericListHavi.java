package fi.pelnotia.tml.genericgui.havi;

import java.awt.Color;

import org.havi.ui.HListElement;
import org.havi.ui.HListGroup;
import org.havi.ui.HVisible;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericList;
import fi.pelnotia.tml.genericgui.awt.GenericLabelAWT;

/**
 * An HListGroup whose current entry is the selection; the entries are the texts as added.
 */
public class GenericListHavi implements GenericList {

	protected HListGroup list;

	public GenericListHavi() {
		list = new HListGroup();
	}

	public void setBounds(int x, int y, int width, int height) {
		list.setBounds(x, y, width, height);
	}

	public void setFont(String family, int size, boolean bold, boolean italic) {
		list.setFont(GenericLabelAWT.font(family, size, bold, italic));
	}

	public void setBackground(GenericColor color) {
		list.setBackground((Color) color.getObject());
		list.setBackgroundMode(HVisible.BACKGROUND_FILL);
	}

	public void setForeground(GenericColor color) {
		list.setForeground((Color) color.getObject());
	}

	public void addText(String text) {
		list.addItem(new HListElement(text), HListGroup.ADD_INDEX_END);
	}

	/**
	 * null when nothing is selected.
	 */
	public String getSelectedText() {
		int i = list.getCurrentIndex();
		return i < 0 ? null : list.getItem(i).getLabel();
	}

	public void clearList() {
		list.removeAllItems();
	}

	/**
	 * up, down and setSelect leave the selection as it is where no entry is.
	 */
	public void up() {
		list.setCurrentItem(list.getCurrentIndex() - 1);
	}

	public void down() {
		list.setCurrentItem(list.getCurrentIndex() + 1);
	}

	public void setSelect() {
		list.setCurrentItem(0);
	}

	public Object getObject() {
		return list;
	}
}
