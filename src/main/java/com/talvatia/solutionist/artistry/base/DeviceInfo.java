/*
 * Holds a camera device's identity as five fixed values and turns it into and back from a small
 * JSON text keyed company, certification, model, ap and serial. toJSONString and fromJSONString
 * work as a pair: the model is written by its enum name and read back with valueOf.
 */
package com.talvatia.solutionist.artistry.base;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Identity of a camera device: maker, certification, model, AP name and serial number.
 */
public class DeviceInfo {
	public enum ModelType { SKIN, HAIR, FULL }

	private final String company;
	private final int certificationState;
	private final ModelType modelType;
	private final String apName;
	private final String orgSerialNumber;

	public DeviceInfo(String company, int certificationState, ModelType modelType, String apName, String orgSerialNumber) {
		this.company = company;
		this.certificationState = certificationState;
		this.modelType = modelType;
		this.apName = apName;
		this.orgSerialNumber = orgSerialNumber;
	}

	public String getCompany() {
		return company;
	}

	/** 1 = certified. */
	public int getCertificationState() {
		return certificationState;
	}

	public ModelType getModelType() {
		return modelType;
	}

	public String getApName() {
		return apName;
	}

	public String getOrgSerialNumber() {
		return orgSerialNumber;
	}

	/**
	 * modelType must be non-null, since name() is called on it; a JSONException from the library
	 * gives null instead of text.
	 */
	public String toJSONString() {
		try {
			return new JSONObject().put("company", company).put("certification", certificationState)
					.put("model", modelType.name()).put("ap", apName).put("serial", orgSerialNumber).toString();
		} catch (JSONException e) {
			return null;
		}
	}

	/** Returns null for text that is not a stored device. */
	public static DeviceInfo fromJSONString(String text) {
		// A missing key, a value of the wrong type or an unknown model name throws and ends in
		// null, so a partial text yields no device rather than one with defaults.
		try {
			JSONObject o = new JSONObject(text);
			return new DeviceInfo(o.getString("company"), o.getInt("certification"),
					ModelType.valueOf(o.getString("model")), o.getString("ap"), o.getString("serial"));
		} catch (Exception e) {
			return null;
		}
	}
}
