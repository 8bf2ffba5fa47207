/*
 * Text component with bounds, font, colours and a listener; GenericGUIFactory.createLabel calls
 * setText before handing it out.
 */
package fi.pelnotia.tml.genericgui;

public interface GenericLabel extends GenericObject {
  public void setBounds(int x, int y, int width, int height);
  public void setText(java.lang.String text);
  public void setFont(String family, int size, boolean bold, boolean italic);
  public void setBackground(GenericColor color);
  public void setForeground(GenericColor color);
  public void addGenericListener(GenericListener listener);
}
