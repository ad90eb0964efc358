package com.talvatia.solutionist.artistry.base;

/**
 * State of a camera device key in a press (KeyListener.onKey).
 */
public enum KEY_STATE {
	KEY_STATE_PRESSED,
	KEY_STATE_RELEASED
}
