package com.talvatia.solutionist.artistry.ui.bundles;

import android.app.Activity;

import com.talvatia.solutionist.artistry.ui.algorithm.HairConverter;

import org.json.JSONObject;

/**
 * A hair result of a history record, shown beside the live panels for comparison. The level of the
 * result comes from HairConverter.
 */
public abstract class HairCompareBundle extends CompareOneBundle {

	public HairCompareBundle(Activity activity, JSONObject customerInfo) {
		super(activity, customerInfo);
	}

	@Override
	public int getCurrentModeLevel() {
		return HairConverter.getLevelFromScore(getResultValue());
	}

	/** Takes a record item and its date; public, so the home screen can give it. */
	@Override
	public void setExtra(JSONObject extra, String diagnosisDate) {
		super.setExtra(extra, diagnosisDate);
	}
}
