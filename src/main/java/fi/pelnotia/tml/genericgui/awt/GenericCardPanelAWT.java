package fi.pelnotia.tml.genericgui.awt;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Panel;

import fi.pelnotia.tml.genericgui.GenericCardPanel;
import fi.pelnotia.tml.genericgui.GenericObject;

/**
 * A panel with a CardLayout: each child fills the panel and one shows at a time, the first added
 * until another is shown.
 */
public class GenericCardPanelAWT extends GenericPanelAWT implements GenericCardPanel {

	protected CardLayout cards;

	public GenericCardPanelAWT() {
		this(new CardLayout());
	}

	private GenericCardPanelAWT(CardLayout cards) {
		super(new Panel(cards));
		this.cards = cards;
	}

	public void add(GenericObject object, String name) {
		panel.add((Component) object.getObject(), name);
	}

	public void show(String name) {
		cards.show(panel, name);
	}
}
