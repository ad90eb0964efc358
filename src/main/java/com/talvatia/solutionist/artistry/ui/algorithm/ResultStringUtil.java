package com.talvatia.solutionist.artistry.ui.algorithm;

import android.content.Context;

import com.talvatia.solutionist.artistry.china.R;

/**
 * Titles and descriptions of results on the 0-100 scale, in three levels: up to 33, up to 66,
 * above.
 */
public class ResultStringUtil {
	private final Context mContext;

	public ResultStringUtil(Context context) {
		mContext = context;
	}

	static int getLevel(int value) {
		return value <= 33 ? 0 : (value <= 66 ? 1 : 2);
	}

	public String getResultTitle(String mode, int value, int lensType, int skinType) {
		return mContext.getResources().getStringArray(R.array.ResultTitles)[getLevel(value)];
	}

	public String getResultBody(String mode, int value, int lensType, int skinType) {
		int bodies;
		if ("MODE_TROUBLE".equals(mode)) {
			bodies = R.array.TroubleBodies;
		} else if ("MODE_SENSITIVITY".equals(mode)) {
			bodies = R.array.SensitivityBodies;
		} else {
			bodies = R.array.ResultBodies;
		}
		return mContext.getResources().getStringArray(bodies)[getLevel(value)];
	}

	/**
	 * Description of a result chosen by sample: mainIndex is the category (0 good, 1 oily,
	 * 2 sensitive, 3 dry, 4 dandruff, 5 seborrhea, 6 inflammatory, 7 hair loss); empty for none.
	 */
	public String getResultBodyByCompareIndex(String mode, int value, int mainIndex, int subIndex) {
		String[] bodies = mContext.getResources().getStringArray(R.array.CompareBodies);
		return (mainIndex >= 0 && mainIndex < bodies.length) ? bodies[mainIndex] : "";
	}
}
