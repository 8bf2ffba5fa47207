package fi.pelnotia.tml.genericgui.swing;

import java.awt.Color;

import javax.swing.JTextField;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.awt.GenericLabelAWT;
import fi.pelnotia.tml.genericgui.awt.GenericTextFieldAWT;

/**
 * A JTextField that never takes the keyboard. The text and its '|' caret are kept and moved by
 * GenericTextFieldAWT in its java.awt.TextField, which is never shown; the JTextField shows that
 * text after each change.
 */
public class GenericTextFieldSwing extends GenericTextFieldAWT {

	private JTextField view;

	public GenericTextFieldSwing() {
		view = new JTextField();
		view.setFocusable(false);
	}

	public void setBounds(int x, int y, int width, int height) {
		view.setBounds(x, y, width, height);
	}

	public void setText(String text) {
		super.setText(text);
		view.setText(field.getText());
	}

	public void setFont(String family, int size, boolean bold, boolean italic) {
		view.setFont(GenericLabelAWT.font(family, size, bold, italic));
	}

	public void setBackground(GenericColor color) {
		view.setBackground((Color) color.getObject());
	}

	public void setForeground(GenericColor color) {
		view.setForeground((Color) color.getObject());
	}

	public void setFocus() {
		super.setFocus();
		view.setText(field.getText());
	}

	public void removeFocus() {
		super.removeFocus();
		view.setText(field.getText());
	}

	public void moveCaretLeft() {
		super.moveCaretLeft();
		view.setText(field.getText());
	}

	public void moveCaretRight() {
		super.moveCaretRight();
		view.setText(field.getText());
	}

	public void keyPressed(int key) {
		super.keyPressed(key);
		view.setText(field.getText());
	}

	public Object getObject() {
		return view;
	}
}
