package com.talvatia.solutionist.artistry.base;

/**
 * Per-screen receiver of camera events. Screens register one with CameraData.
 */
public abstract class ACameraListener {
	/** A key of the camera device; true when consumed. */
	public boolean onKey(KEY_ID id, KEY_STATE state) {
		return false;
	}
}
