package fi.pelnotia.tml.genericgui.havi;

import java.awt.Color;

import org.havi.ui.HSinglelineEntry;
import org.havi.ui.HState;
import org.havi.ui.HVisible;

import fi.pelnotia.tml.genericgui.GenericColor;
import fi.pelnotia.tml.genericgui.GenericTextField;
import fi.pelnotia.tml.genericgui.awt.GenericLabelAWT;
import fi.pelnotia.tml.genericgui.awt.GenericTextFieldAWT;

/**
 * An HSinglelineEntry that is never edited by the remote itself: its caret is a '|' in the text,
 * put there by setFocus and moved by the caller, as in GenericTextFieldAWT.
 */
public class GenericTextFieldHavi implements GenericTextField {

	protected HSinglelineEntry field;

	public GenericTextFieldHavi() {
		field = new HSinglelineEntry();
		field.setHorizontalAlignment(HVisible.HALIGN_LEFT);
		field.setTextContent("", HState.NORMAL_STATE);
	}

	public void setBounds(int x, int y, int width, int height) {
		field.setBounds(x, y, width, height);
	}

	/**
	 * null (a setting not in the file) gives an empty field.
	 */
	public void setText(String text) {
		field.setTextContent(text == null ? "" : text, HState.NORMAL_STATE);
	}

	public void setFont(String family, int size, boolean bold, boolean italic) {
		field.setFont(GenericLabelAWT.font(family, size, bold, italic));
	}

	public void setBackground(GenericColor color) {
		field.setBackground((Color) color.getObject());
		field.setBackgroundMode(HVisible.BACKGROUND_FILL);
	}

	public void setForeground(GenericColor color) {
		field.setForeground((Color) color.getObject());
	}

	/**
	 * The text with the '|' while the field has the focus.
	 */
	public String getText() {
		return field.getTextContent(HState.NORMAL_STATE);
	}

	public void setFocus() {
		setText(GenericTextFieldAWT.withCaret(getText()));
	}

	public void removeFocus() {
		setText(GenericTextFieldAWT.withoutCaret(getText()));
	}

	public void moveCaretLeft() {
		setText(GenericTextFieldAWT.caretLeft(getText()));
	}

	public void moveCaretRight() {
		setText(GenericTextFieldAWT.caretRight(getText()));
	}

	/**
	 * DTV_0..DTV_9 (the remote's digit keys) insert their digit at the '|'.
	 */
	public void keyPressed(int key) {
		setText(GenericTextFieldAWT.insertKey(getText(), key));
	}

	public Object getObject() {
		return field;
	}
}
