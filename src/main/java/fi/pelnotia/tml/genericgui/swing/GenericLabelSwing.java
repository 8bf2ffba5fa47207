package fi.pelnotia.tml.genericgui.swing;

import javax.swing.JLabel;

import fi.pelnotia.tml.genericgui.awt.GenericLabelAWT;

/**
 * An opaque JLabel; a mouse click calls each GenericListener. All but setText is GenericLabelAWT's.
 */
public class GenericLabelSwing extends GenericLabelAWT {

	public GenericLabelSwing() {
		this(new JLabel());
	}

	private GenericLabelSwing(JLabel label) {
		super(label);
		label.setOpaque(true);
		label.setFocusable(false);
	}

	/**
	 * Also called from the SIP receiver thread: the text changes on the event dispatch thread.
	 */
	public void setText(final String text) {
		GenericPanelSwing.onEventThread(new Runnable() {
			public void run() {
				((JLabel) label).setText(text);
			}
		});
	}
}
