/*
 * Parent of the component interfaces; getObject returns the underlying toolkit object as a plain
 * Object.
 */
package fi.pelnotia.tml.genericgui;

public interface GenericObject {
  public Object getObject();
}
