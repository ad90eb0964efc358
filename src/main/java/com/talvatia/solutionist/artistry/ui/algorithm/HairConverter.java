package com.talvatia.solutionist.artistry.ui.algorithm;

/**
 * Converts hair results (0-100 scale) to levels (the stars of a result, 0 to 5).
 */
public class HairConverter {
	/** Lowest score of levels 1 to 5. */
	private static final int[] LEVEL_SCORES = { 1, 21, 41, 61, 81 };

	private String mMode = null;

	public void setMode(String mode) {
		mMode = mode;
	}

	/** 0 for no result; 1 up to 20, then one level more for every 20 points, at most 5. */
	public static int getLevelFromScore(int score) {
		int level = 0;
		while (level < LEVEL_SCORES.length && score >= LEVEL_SCORES[level]) {
			level++;
		}
		return level;
	}
}
