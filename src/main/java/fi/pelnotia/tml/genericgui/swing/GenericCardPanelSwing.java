package fi.pelnotia.tml.genericgui.swing;

import java.awt.CardLayout;
import java.awt.Component;

import javax.swing.JPanel;

import fi.pelnotia.tml.genericgui.GenericCardPanel;
import fi.pelnotia.tml.genericgui.GenericObject;

/**
 * A JPanel with a CardLayout: each child fills the panel and one shows at a time, the first added
 * until another is shown.
 */
public class GenericCardPanelSwing extends GenericPanelSwing implements GenericCardPanel {

	private CardLayout cards;

	public GenericCardPanelSwing() {
		this(new CardLayout());
	}

	private GenericCardPanelSwing(CardLayout cards) {
		super(new JPanel(cards));
		this.cards = cards;
	}

	public void add(GenericObject object, String name) {
		panel.add((Component) object.getObject(), name);
	}

	public void show(final String name) {
		onEventThread(new Runnable() {
			public void run() {
				cards.show(panel, name);
			}
		});
	}
}
