/*
 * Configures thickness measurement for lens 202 with LED 14, its own gesture view, compare turned
 * off, and a calibrated pixel ratio that falls back to a fixed default.
 */
package com.talvatia.solutionist.artistry.ui.bundles.lens202;

import android.app.Activity;
import android.view.View;

import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.SharedData;
import com.talvatia.solutionist.artistry.ui.bundles.ThicknessBundle;

import org.json.JSONObject;

public class Thickness202Bundle extends ThicknessBundle {
	public Thickness202Bundle(Activity activity, JSONObject customerInfo) {
		super(activity, customerInfo);
	}
	
	@Override public String getLenseType() {
		return "202";
	}

	@Override protected void initView(View view) {
		super.initView(view);
		// Runs after the base setup, so compare stays off whatever initView in the base class
		// enabled.
		notUseCompare();
	}

	@Override protected int getLED() {
		return 14;
	}

	@Override public String get3DFileName() {
		return null;
	}

	@Override protected double getDefaultRatio() {
		// A stored calibration of zero or above 0.003 is replaced by the default. For example,
		// 0.004 becomes 0.00238, while 0.002 is kept.
		double ratio = SharedData.getInstance().getThicknessCal();
		if(ratio > 0.003 || ratio == 0) 
			ratio = 0.0023799999999999997;
		return ratio;
	}

	@Override protected int getGestureViewId() {
		return R.id.gesture_view_202;
	}
}
