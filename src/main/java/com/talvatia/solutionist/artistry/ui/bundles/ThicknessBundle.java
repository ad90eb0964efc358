package com.talvatia.solutionist.artistry.ui.bundles;

import android.app.Activity;
import android.content.Context;

import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.Define;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Hair thickness panel. The user measures a hair across the view getGestureViewId(); the result is
 * the thickness in micrometres (pixel length times getDefaultRatio() in mm).
 */
public abstract class ThicknessBundle extends HairDiagnosisBundle {

	public ThicknessBundle(Activity activity, JSONObject customerInfo) {
		super(activity, customerInfo);
	}

	/** Millimetres per pixel of this lens's image. */
	protected abstract double getDefaultRatio();

	/** The view a hair is measured on. */
	protected abstract int getGestureViewId();

	@Override
	public String getJSONKeyName() {
		return Define.ModeName.HAIR_THICKNESS;
	}

	@Override
	public String getModeName() {
		return "HairThickness";
	}

	@Override
	public String getMode() {
		return "MODE_HAIR_THICKNESS";
	}

	@Override
	public String getDiagnosisModeName(Context context) {
		return context.getString(R.string.HairThickness);
	}

	@Override
	public ArrayList<String> getOrgFileNames() {
		return null;
	}

	@Override
	public ArrayList<String> getDIagFileNames() {
		return null;
	}
}
