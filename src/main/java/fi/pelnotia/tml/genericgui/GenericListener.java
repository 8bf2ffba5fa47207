/*
 * Callback with no arguments, added to labels and icons through addGenericListener.
 */
package fi.pelnotia.tml.genericgui;

public interface GenericListener {
  public void actionPerformed();
}
