/*
 * Stands in for the set-top box's HAVi library (org.havi.ui), which no registry serves: only the
 * members the HAVi toolkit calls, on java.awt.
 */
package org.havi.ui;

import java.awt.Frame;

/**
 * Hands out the program's scene: the same one until it is disposed.
 */
public class HSceneFactory {

	private static final HSceneFactory instance = new HSceneFactory();

	private HScene defaultScene;

	private HSceneFactory() {
	}

	public static HSceneFactory getInstance() {
		return instance;
	}

	public synchronized HScene getDefaultHScene() {
		if (defaultScene == null) {
			Frame frame = new Frame();
			frame.setResizable(false);
			defaultScene = new HScene(frame);
			frame.add(defaultScene);
		}
		return defaultScene;
	}

	/**
	 * Takes the scene off the screen and frees it.
	 */
	public synchronized void dispose(HScene scene) {
		scene.frame.dispose();
		if (scene == defaultScene) {
			defaultScene = null;
		}
	}
}
