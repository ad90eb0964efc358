package com.talvatia.solutionist.artistry.pc;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.talvatia.solutionist.artistry.base.ACameraListener;
import com.talvatia.solutionist.artistry.base.CONNECTION_STATE;
import com.talvatia.solutionist.artistry.base.DeviceInfo;
import com.talvatia.solutionist.artistry.base.KEY_ID;
import com.talvatia.solutionist.artistry.base.KEY_STATE;
import com.talvatia.solutionist.artistry.ui.CameraData;

import java.io.FileOutputStream;
import java.util.ArrayList;

/**
 * Stand-in for the Wi-Fi camera device (stubs/: there is no device here). It keeps the LED level,
 * the preview and the connection state, writes a plain frame on capture and hands the presses of
 * its buttons to the screens' key listeners. Its identity is not certified (state 0) unless a test
 * sets another one with setDeviceInfo.
 */
public class LiteCamera {
	public static final int FRAME_WIDTH = 640;
	public static final int FRAME_HEIGHT = 480;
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

	public void startPreview() {
		previewing = isConnected();
	}

	public void stopPreview() {
		previewing = false;
	}

	/** Writes the previewed frame (grey, brighter with the LED) as a JPEG; false without a preview. */
	public boolean capture(String path) {
		if (!previewing) {
			return false;
		}
		Bitmap frame = Bitmap.createBitmap(FRAME_WIDTH, FRAME_HEIGHT, Bitmap.Config.ARGB_8888);
		int level = Math.min(255, 80 + led * 8);
		frame.eraseColor(Color.rgb(level, level, level));
		try {
			FileOutputStream out = new FileOutputStream(path);
			frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			return true;
		} catch (Exception e) {
			return false;
		} finally {
			frame.recycle();
		}
	}

	/** A press of one of the device's buttons, handed to the key listeners, newest first, until one consumes it. */
	public void pressKey(KEY_ID id, KEY_STATE state) {
		for (ACameraListener listener : new ArrayList<ACameraListener>(CameraData.getInstance().getKeyListeners())) {
			if (listener.onKey(id, state)) {
				break;
			}
		}
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	/** Only a test's own call sets another identity. */
	public void setDeviceInfo(DeviceInfo info) {
		deviceInfo = info;
	}
}
