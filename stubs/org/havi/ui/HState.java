/*
 * Stands in for the set-top box's HAVi library (org.havi.ui), which no registry serves: only the
 * members the HAVi toolkit calls, on java.awt.
 */
package org.havi.ui;

/**
 * The states of a HAVi component. The stand-in's components never leave the normal state.
 */
public interface HState {
	public static final int NORMAL_STATE = 0x80;
}
