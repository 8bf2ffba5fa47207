/*
 * Adapts an HListGroup to GenericListAWT. addText and clearList change the group's items. count,
 * entry, selectedIndex and show read or move the group's current item, which serves as the
 * selection.
 */
package fi.pelnotia.tml.genericgui.havi;

import org.havi.ui.HListElement;
import org.havi.ui.HListGroup;
import org.havi.ui.HVisible;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.awt.GenericListAWT;

/**
 * An HListGroup whose current entry is the selection; the entries are the texts as added. The
 * selection rules are GenericListAWT's.
 */
public class GenericListHavi extends GenericListAWT {

	private HListGroup group;

	public GenericListHavi() {
		this(new HListGroup());
	}

	/**
	 * Takes the group as a parameter so the same instance goes to super and into the field.
	 */
	private GenericListHavi(HListGroup group) {
		super(group);
		this.group = group;
	}

	public void setBackground(GenericColor color) {
		super.setBackground(color);
		// HAVi components draw no background unless the mode is BACKGROUND_FILL, so without this
		// line the colour set above would not show.
		group.setBackgroundMode(HVisible.BACKGROUND_FILL);
	}

	public void addText(String text) {
		group.addItem(new HListElement(text), HListGroup.ADD_INDEX_END);
	}

	public void clearList() {
		group.removeAllItems();
	}

	protected int count() {
		return group.getNumItems();
	}

	protected String entry(int index) {
		return group.getItem(index).getLabel();
	}

	protected int selectedIndex() {
		return group.getCurrentIndex();
	}

	protected void show(int index) {
		group.setCurrentItem(index);
	}
}
