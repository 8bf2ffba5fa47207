package fi.pelnotia.tml.genericgui.awt;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Label;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericLabel;
import fi.pelnotia.tml.genericgui.GenericListener;

/**
 * A java.awt.Label; a mouse click calls each GenericListener.
 */
public class GenericLabelAWT implements GenericLabel {

	protected Component label;

	private Vector listeners = new Vector();

	public GenericLabelAWT() {
		this(new Label());
		label.setFocusable(false);
	}

	/**
	 * For subclasses that hold another component; setText is theirs.
	 */
	protected GenericLabelAWT(Component label) {
		this.label = label;
		callOnClick(label, listeners);
	}

	/**
	 * The font of family at size points, bold and italic as asked.
	 */
	public static Font font(String family, int size, boolean bold, boolean italic) {
		return new Font(family, (bold ? Font.BOLD : Font.PLAIN) | (italic ? Font.ITALIC : 0), size);
	}

	/**
	 * A mouse click on c calls each GenericListener in listeners.
	 */
	public static void callOnClick(Component c, final Vector listeners) {
		c.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				for (int i = 0; i < listeners.size(); i++) {
					((GenericListener) listeners.elementAt(i)).actionPerformed();
				}
			}
		});
	}

	public void setBounds(int x, int y, int width, int height) {
		label.setBounds(x, y, width, height);
	}

	public void setText(String text) {
		((Label) label).setText(text);
	}

	public void setFont(String family, int size, boolean bold, boolean italic) {
		label.setFont(font(family, size, bold, italic));
	}

	public void setBackground(GenericColor color) {
		label.setBackground((Color) color.getObject());
	}

	public void setForeground(GenericColor color) {
		label.setForeground((Color) color.getObject());
	}

	public void addGenericListener(GenericListener listener) {
		listeners.addElement(listener);
	}

	public Object getObject() {
		return label;
	}
}
