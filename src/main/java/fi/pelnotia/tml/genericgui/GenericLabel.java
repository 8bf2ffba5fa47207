package fi.pelnotia.tml.genericgui;

public interface GenericLabel extends GenericObject {
  public void setBounds(int x, int y, int width, int height);
  /**
   * createLabel calls setText before it returns the label.
   */
  public void setText(java.lang.String text);
  public void setFont(String name, int style, boolean underlined, boolean strikethrough);
  public void setBackground(GenericColor color);
  public void setForeground(GenericColor color);
  public void addGenericListener(GenericListener listener);
}
