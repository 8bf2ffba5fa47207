/*
 * Stands in for the set-top box's HAVi library (org.havi.ui), which no registry serves: only the
 * members the HAVi toolkit calls, on java.awt.
 */
package org.havi.ui;

/**
 * An entry of an HListGroup.
 */
public class HListElement {

	private String label;

	public HListElement(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}
}
