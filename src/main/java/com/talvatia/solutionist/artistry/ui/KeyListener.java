package com.talvatia.solutionist.artistry.ui;

import com.talvatia.solutionist.artistry.base.KEY_ID;
import com.talvatia.solutionist.artistry.base.KEY_STATE;

/**
 * Receiver of the camera device's key presses. Returns true when it consumed the key.
 */
public interface KeyListener {
	boolean onKey(KEY_ID id, KEY_STATE state);
}
