package com.talvatia.solutionist.artistry.ui.algorithm;

import com.talvatia.solutionist.artistry.ui.Define;

/**
 * Standard (average) results by mode, age and skin type, on the 0-100 scale of the progress bars;
 * 50 for a mode without a table.
 */
public class SkinDefineData {
	/** Standard values for the ages 10s, 20s, 30s, 40s, 50s and 60s and over. */
	private static final int[] HAIR_THICKNESS = { 75, 80, 78, 75, 72, 68 };
	private static final int[] HAIR_STATUS = { 70, 70, 65, 60, 55, 50 };

	/** European hair is taken as 10 micrometres thinner than Asian hair. */
	public static int getStandardValue(String mode, int age, int skinType) {
		int group = Math.max(0, Math.min(5, age / 10 - 1));
		if ("MODE_HAIR_THICKNESS".equals(mode)) {
			return HAIR_THICKNESS[group] - (skinType == Define.SkinType.EUROPEAN ? 10 : 0);
		}
		if ("MODE_HAIR_PORE_STATUS".equals(mode) || "MODE_HAIR_SCALP_STATUS".equals(mode)) {
			return HAIR_STATUS[group];
		}
		return 50;
	}
}
