/*
 * Image component set from a URL, with bounds, an optional parent, a background and
 * GenericListener callbacks; the factory calls setIcon before returning it.
 */
package fi.pelnotia.tml.genericgui;

import java.net.URL;

public interface GenericIcon extends GenericObject {
  public void setBounds(int x, int y, int width, int height);
  public void setBounds(int x, int y, int width, int height, GenericObject parent);
  public void setIcon(URL url);
  public void addGenericListener(GenericListener listener);
  public void setBackground(GenericColor color);
}
