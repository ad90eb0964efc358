package com.talvatia.solutionist.artistry.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.talvatia.solutionist.artistry.pc.LiteCamera;
import com.talvatia.solutionist.artistry.ui.CameraData;
import com.talvatia.solutionist.artistry.utils.LitePreference;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Base of the app's screens: holds the camera connection, the running type and small screen
 * helpers.
 */
public class ConnectActivity extends WakeLockActivity {
	private static final String RUNNING_TYPE = "RUNNING_TYPE";
	private static final String LANGUAGE = "LANGUAGE";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connectCamera();
	}

	/** Connects the camera when none is held, and stores its identity as the current device. */
	protected void connectCamera() {
		CameraData cameraData = CameraData.getInstance();
		if (cameraData.getCameraInstance() == null) {
			LiteCamera camera = new LiteCamera();
			camera.connect();
			cameraData.setCameraInstance(camera);
		}
		LitePreference.setCurrentDevice(this, cameraData.getCameraInstance().getDeviceInfo());
	}

	public void disconnectCamera() {
		CameraData cameraData = CameraData.getInstance();
		if (cameraData.getCameraInstance() != null) {
			cameraData.getCameraInstance().disconnect();
			cameraData.setCameraInstance(null);
		}
	}

	public Activity getActivity() {
		return this;
	}

	public boolean isPhone() {
		return isPhone(this);
	}

	/** 0 skin, 1 hair lens 202, 2 hair lens 203, 3 none (Define.ProductGroup). */
	public static int getRunningType(Context context) {
		return LitePreference.getInt(context, RUNNING_TYPE, 3);
	}

	public void setRunningType(int type) {
		LitePreference.setInt(this, RUNNING_TYPE, type);
	}

	/** Applies the stored language, if one is stored, to this screen's resources. */
	public void setLanguage() {
		String language = LitePreference.getString(this, LANGUAGE, "");
		if (TextUtils.isEmpty(language)) {
			return;
		}
		Configuration config = getResources().getConfiguration();
		config.setLocale(new Locale(language));
		getResources().updateConfiguration(config, getResources().getDisplayMetrics());
	}

	public void hideKeyboard() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	/** Creates the folder, with its missing parents when recursive is true. */
	public boolean mkdirs(File dir, boolean recursive) {
		return recursive ? dir.mkdirs() : dir.mkdir();
	}

	public static <K, V> Map<V, K> invertMap(Map<K, V> map) {
		Map<V, K> inverted = new HashMap<V, K>();
		for (Map.Entry<K, V> entry : map.entrySet()) {
			inverted.put(entry.getValue(), entry.getKey());
		}
		return inverted;
	}
}
