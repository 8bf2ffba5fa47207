/*
 * Editable text component driven by commands: focus is set and removed with explicit calls, the
 * caret is moved left or right, and keys arrive as int codes through keyPressed.
 */
package fi.pelnotia.tml.genericgui;

public interface GenericTextField extends GenericObject {
  public void setBounds(int x, int y, int width, int height);
  public void setText(java.lang.String text);
  public void setFont(String family, int size, boolean bold, boolean italic);
  public void setBackground(GenericColor color);
  public void setForeground(GenericColor color);
  public java.lang.String getText();
  public void setFocus();
  public void removeFocus();
  public void moveCaretLeft();
  public void moveCaretRight();
  public void keyPressed(int key);
}
