/*
 * Video area component with bounds, an optional parent and a background colour.
 */
package fi.pelnotia.tml.genericgui;

public interface GenericVideoPanel extends GenericObject {
  public void setBounds(int x, int y, int width, int height);
  public void setBounds(int x, int y, int width, int height, GenericObject parent);
  public void setBackground(GenericColor color);
}
