/*
 * Process-wide store of the diagnosis in progress, reached through getInstance. Age, gender and
 * the results live only in the memory of the single instance. The skin type goes through
 * LitePreference under the key SKIN_TYPE, so it outlives the instance and is read afresh on every
 * call. Each per-mode getter reads the one results map by its Define.ModeName key.
 */
package com.talvatia.solutionist.artistry.ui;

import android.content.Context;

import com.talvatia.solutionist.artistry.utils.LitePreference;

import java.util.HashMap;

/**
 * Values of the diagnosis in progress: the customer's age, gender and skin type, and the latest
 * result of each mode (0 = not measured).
 */
public class SharedData {
	/**
	 * Created on the first getInstance call and kept, with all its values, for the life of the
	 * process.
	 */
	private static SharedData mInstance = null;
	private static final String SKIN_TYPE = "SKIN_TYPE";

	/**
	 * These in-memory defaults hold until a setter replaces them.
	 */
	private int mAgeValue = 20;
	private String mUserGender = Define.GENDER_FEMALE;
	private double mThicknessCal = 0;
	/**
	 * Keyed by mode name. Setting a mode again replaces its earlier value.
	 */
	private final HashMap<String, Integer> mResults = new HashMap<String, Integer>();

	public static SharedData getInstance() {
		if (mInstance == null) {
			mInstance = new SharedData();
		}
		return mInstance;
	}

	public int getAgeValue() {
		return mAgeValue;
	}

	public void setAgeValue(int age) {
		mAgeValue = age;
	}

	public String getUserGender() {
		return mUserGender;
	}

	public void setUserGender(String gender) {
		mUserGender = gender;
	}

	public int getSkinTypeValue(Context context) {
		// Falls back to Define.SkinType.ASIAN when nothing has been stored yet.
		return LitePreference.getInt(context, SKIN_TYPE, Define.SkinType.ASIAN);
	}

	public void setSkinTypeValue(Context context, int skinType) {
		LitePreference.setInt(context, SKIN_TYPE, skinType);
	}

	public double getThicknessCal() {
		return mThicknessCal;
	}

	/** Result of a mode by its Define.ModeName. */
	public int getResultValue(String modeName) {
		// A mode never set gives null here, which is turned into 0 instead of being unboxed.
		Integer value = mResults.get(modeName);
		return value == null ? 0 : value;
	}

	public void setResultValue(String modeName, int value) {
		mResults.put(modeName, value);
	}

	public int getHydrationResultValue() {
		return getResultValue(Define.ModeName.HYDRATION);
	}

	public int getSebumTResultValue() {
		return getResultValue(Define.ModeName.SEBUM_T);
	}

	public int getSebumUResultValue() {
		return getResultValue(Define.ModeName.SEBUM_U);
	}

	public int getPoreResultValue() {
		return getResultValue(Define.ModeName.PORE);
	}

	public int getMelaninResultValue() {
		return getResultValue(Define.ModeName.MELANIN);
	}

	public int getElasticityIdleValue() {
		return getResultValue(Define.ModeName.ELASTICITY);
	}

	public int getAcneResultValue() {
		return getResultValue(Define.ModeName.ACNE);
	}

	public int getWrinkleResultValue() {
		return getResultValue(Define.ModeName.WRINKLE);
	}

	public int getSensitivityResultValue() {
		return getResultValue(Define.ModeName.SENSITIVITY);
	}

	public int getQuestionResultValue() {
		return getResultValue(Define.ModeName.QUESTION);
	}

	/**
	 * QUESTION is the only mode with its own setter; the other modes are set through
	 * setResultValue with their name.
	 */
	public void setQuestionResultValue(int value) {
		setResultValue(Define.ModeName.QUESTION, value);
	}
}
