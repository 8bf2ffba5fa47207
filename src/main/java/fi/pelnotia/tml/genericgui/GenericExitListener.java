/*
 * Callback registered through GenericWindow.addExitListener; exit takes no arguments.
 */
package fi.pelnotia.tml.genericgui;

public interface GenericExitListener {
  public void exit();
}
