/*
 * Stands in for the set-top box's HAVi library (org.havi.ui), which no registry serves: only the
 * members the HAVi toolkit calls, on java.awt.
 */
package org.havi.ui;

/**
 * An image that is shown; no image shows nothing.
 */
public class HStaticIcon extends HVisible {

	public HStaticIcon() {
	}
}
