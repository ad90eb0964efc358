package com.talvatia.solutionist.artistry.base;

/**
 * Keys of the camera device: menu up and down, camera (capture) and mode.
 */
public enum KEY_ID {
	KEY_ID_MENU_UP,
	KEY_ID_MENU_DOWN,
	KEY_ID_MENU_CAMERA,
	KEY_ID_MENU_MODE
}
