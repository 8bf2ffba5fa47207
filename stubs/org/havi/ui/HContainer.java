/*
 * Stands in for the set-top box's HAVi library (org.havi.ui), which no registry serves: only the
 * members the HAVi toolkit calls, on java.awt.
 */
package org.havi.ui;

import java.awt.Container;

/**
 * A lightweight container without layout manager; it draws no background of its own, only its
 * children.
 */
public class HContainer extends Container {

	public HContainer() {
	}
}
