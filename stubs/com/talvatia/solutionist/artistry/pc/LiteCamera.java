package com.talvatia.solutionist.artistry.pc;

import com.talvatia.solutionist.artistry.base.CONNECTION_STATE;
import com.talvatia.solutionist.artistry.base.DeviceInfo;

/**
 * Stand-in for the Wi-Fi camera device (stubs/: there is no device here). It keeps the LED level,
 * the preview and the connection state. Its identity is not certified (state 0) unless a test
 * sets another one with setDeviceInfo.
 */
public class LiteCamera {
	private DeviceInfo deviceInfo = new DeviceInfo("Artistry", 0, DeviceInfo.ModelType.SKIN, "LiteCamera", "0000");
	private CONNECTION_STATE state = CONNECTION_STATE.CONNECTION_STATE_DISCONNECTED;
	private CONNECTION_STATE prevState = CONNECTION_STATE.CONNECTION_STATE_DISCONNECTED;
	private int led = 0;
	private boolean previewing = false;

	public void connect() {
		setState(CONNECTION_STATE.CONNECTION_STATE_CONNECTED);
	}

	public void disconnect() {
		stopPreview();
		turnOffLED();
		setState(CONNECTION_STATE.CONNECTION_STATE_DISCONNECTED);
	}

	private void setState(CONNECTION_STATE newState) {
		prevState = state;
		state = newState;
	}

	public boolean isConnected() {
		return state == CONNECTION_STATE.CONNECTION_STATE_CONNECTED;
	}

	public CONNECTION_STATE getPrevConnectionState() {
		return prevState;
	}

	/** The keep-alive ping runs while the device is connected. */
	public boolean isPingRunning() {
		return isConnected();
	}

	public void turnLED(int level) {
		led = level;
	}

	public void turnOffLED() {
		led = 0;
	}

	public int getLED() {
		return led;
	}

	public void startPreview() {
		previewing = isConnected();
	}

	public void stopPreview() {
		previewing = false;
	}

	public boolean isPreviewing() {
		return previewing;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	/** Only a test's own call sets another identity. */
	public void setDeviceInfo(DeviceInfo info) {
		deviceInfo = info;
	}
}
