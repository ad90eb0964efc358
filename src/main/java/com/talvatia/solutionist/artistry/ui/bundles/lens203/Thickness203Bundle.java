/*
 * Configures thickness measurement for lens 203 with LED 16, its own gesture view, compare turned
 * off, and a calibrated pixel ratio that falls back to a fixed default.
 */
package com.talvatia.solutionist.artistry.ui.bundles.lens203;

import android.app.Activity;
import android.view.View;

import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.SharedData;
import com.talvatia.solutionist.artistry.ui.bundles.ThicknessBundle;

import org.json.JSONObject;

public class Thickness203Bundle extends ThicknessBundle {
	public Thickness203Bundle(Activity activity, JSONObject customerInfo) {
		super(activity, customerInfo);
	}
	
	@Override public String getLenseType() {
		return "203";
	}

	@Override protected void initView(View view) {
		super.initView(view);
		// Runs after the base setup, so compare stays off whatever initView in the base class
		// enabled.
		notUseCompare();
	}

	@Override protected int getLED() {
		return 16;
	}

	@Override public String get3DFileName() {
		return null;
	}

	@Override protected int getGestureViewId() {
		return R.id.gesture_view_203;
	}

	@Override protected double getDefaultRatio() {
		// A stored calibration of zero or above 0.0025 is replaced by the default. For example,
		// 0.003 becomes 0.001875, while 0.002 is kept.
		double ratio = SharedData.getInstance().getThicknessCal();
		if(ratio > 0.0025 || ratio == 0) 
			ratio = 0.001875;
		return ratio;
	}
}
