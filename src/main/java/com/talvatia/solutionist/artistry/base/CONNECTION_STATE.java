package com.talvatia.solutionist.artistry.base;

/**
 * Connection state of the camera device.
 */
public enum CONNECTION_STATE {
	CONNECTION_STATE_DISCONNECTED,
	CONNECTION_STATE_CONNECTING,
	CONNECTION_STATE_CONNECTED
}
