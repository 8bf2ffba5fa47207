/*
 * Stands in for the set-top box's HAVi library (org.havi.ui), which no registry serves: only the
 * members the HAVi toolkit calls, on java.awt.
 */
package org.havi.ui;

/**
 * Text that is shown and not edited.
 */
public class HStaticText extends HVisible {

	public HStaticText() {
	}
}
