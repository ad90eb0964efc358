/*
 * Holds one skin diagnosis record: its id, owner, timestamp, nine measured levels, an original and
 * a diagnosis image path for seven of them, and a UI selection flag. The constructor fills every
 * field except that flag, and the setters replace single fields. toJSonString turns the nonzero
 * levels into a JSON array, reading display names from string resources through the stored
 * Context. The constructor argument, getter and setter named for hemoglobin all read or write the
 * sensitivityValue field, so sensitivity and hemoglobin are one level here.
 */
package com.talvatia.solutionist.artistry.db;

import android.content.Context;

import com.talvatia.solutionist.artistry.china.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 진단정보
 *
 */
public class SkinDiagnosisInfo{
	/**
	 * Reports the selection flag. The constructor never sets it, so a new record starts unchecked
	 * (false) until setChecked is called.
	 */
	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
	
	/**
	 * Read only by toJSonString to resolve localized display names. It must be non-null before
	 * that method meets any nonzero level.
	 */
	private Context mContext;
	
	/** 진단번호 **/
	private int diagId;
	
	/** 사용자번호 **/
	private int userId;
	
	/** 진단날짜 **/
	private long diagDate;
	
	/** 수분레벨 **/
	private int hydrationValue;
	
	/** 탄력레벨 **/
	private int elasticityValue;
	
	/** 유분(U존)레벨 **/
	private int sebumUValue;
	
	/** 유분(T존)레벨 **/
	private int sebumTValue;
	
	/** 모공레벨 **/
	private int poreValue;
	
	/** 멜라닌레벨 **/
	private int melaninValue;
	
	/** 트러블레벨 **/
	private int acneValue;
	
	/**
	 * Selection state kept apart from the diagnosis data; it never appears in the JSON output.
	 */
	private boolean checked;
	
	/** 주름레벨 **/
	private int wrinkleValue;
	
	/** ㅈ민감성레벨 **/
	private int sensitivityValue;
	
	/** 유분(U존)원본이미지패스 **/
	private String sebumUImagePath;
	
	/** 유분(T존)원본이미지패스 **/
	private String sebumTImagePath;
	
	/** 모공원본이미지패스 **/
	private String poreImagePath;
	
	/** 멜라닌원본이미지패스 **/
	private String melaninImagePath;
	
	/** 트러블원본이미지패스 **/
	private String acneImagePath;
	
	/** 주름원본이미지패스 **/
	private String wrinkleImagePath;
	
	/** ㅈ민감성원본이미지패스 **/
	private String hemoglobinImagePath;
	
	/** 유분(U존)진단이미지패스 **/
	private String sebumUDiagImagePath;
	
	/** 유분(T존)진단이미지패스 **/
	private String sebumTDiagImagePath;
	
	/** 모공진단이미지패스 **/
	private String poreDiagImagePath;
	
	/** 멜라닌진단이미지패스 **/
	private String melaninDiagImagePath;
	
	/** 트러블진단이미지패스 **/
	private String acneDiagImagePath;
	
	/** 주름진단이미지패스 **/
	private String wrinkleDiagImagePath;
	
	/** 민감성진단이미지패스 **/
	private String hemoglobinDiagImagePath;
	
	
	
	/**
	 * 진단정보를 초기화합니다.
	 * @param context	context
	 * @param diagId			진단번호
	 * @param userId			사용자번호
	 * @param diagDate			진단날짜
	 * @param hydrationValue	수분레벨
	 * @param elasticityValue	탄력레벨
	 * @param sebumUValue		유분(U존)레벨
	 * @param sebumTValue		유분(T존)레벨
	 * @param poreValue			모공레벨
	 * @param melaninValue		멜라닌레벨
	 * @param acneValue			트러블레벨
	 * @param wrinkleValue		주름레벨
	 * @param hemoglobinValue	펵이색소레벨
	 */

	public SkinDiagnosisInfo(Context context, int diagId, int userId, long diagDate, int hydrationValue,
			int elasticityValue, int sebumUValue, int sebumTValue, int poreValue, int melaninValue, int acneValue,
			int wrinkleValue, int hemoglobinValue, String sebumUImagePath, String sebumTImagePath,
			String poreImagePath, String melaninImagePath, String acneImagePath, String wrinkleImagePath, 
			String hemoglobinImagePath, String sebumUDiagImagePath, String sebumTDiagImagePath,
			String poreDiagImagePath, String melaninDiagImagePath, String acneDiagImagePath, String wrinkleDiagImagePath, 
			String hemoglobinDiagImagePath) {
		// The context is only stored here; string lookups happen later in toJSonString.
		mContext = context;
		
		this.diagId = diagId;
		this.userId = userId;
		this.diagDate = diagDate;
		this.hydrationValue = hydrationValue;
		this.elasticityValue = elasticityValue;
		this.sebumUValue = sebumUValue;
		this.sebumTValue = sebumTValue;
		this.poreValue = poreValue;
		this.melaninValue = melaninValue;
		this.acneValue = acneValue;
		this.wrinkleValue = wrinkleValue;
		// The argument named hemoglobinValue is stored in sensitivityValue, which
		// getHemoglobinValue and the Sensitivity JSON entry both read.
		this.sensitivityValue= hemoglobinValue;
		
		this.sebumUImagePath = sebumUImagePath;
		this.sebumTImagePath = sebumTImagePath;
		this.poreImagePath = poreImagePath;
		this.melaninImagePath = melaninImagePath;
		this.acneImagePath = acneImagePath;
		this.wrinkleImagePath = wrinkleImagePath;
		// The hemoglobin original and diagnosis paths pair with the sensitivity level in the JSON
		// output.
		this.hemoglobinImagePath = hemoglobinImagePath;
		
		this.sebumUDiagImagePath = sebumUDiagImagePath;
		this.sebumTDiagImagePath = sebumTDiagImagePath;
		this.poreDiagImagePath = poreDiagImagePath;
		this.melaninDiagImagePath = melaninDiagImagePath;
		this.acneDiagImagePath = acneDiagImagePath;
		this.wrinkleDiagImagePath = wrinkleDiagImagePath;
		this.hemoglobinDiagImagePath = hemoglobinDiagImagePath;
	}

	public int getDiagId() {
		return diagId;
	}

	public void setDiagId(int diagId) {
		this.diagId = diagId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public long getDiagDate() {
		return diagDate;
	}

	public void setDiagDate(long diagDate) {
		this.diagDate = diagDate;
	}

	public int getHydrationValue() {
		return hydrationValue;
	}

	public void setHydrationValue(int hydrationValue) {
		this.hydrationValue = hydrationValue;
	}

	public int getElasticityValue() {
		return elasticityValue;
	}

	public void setElasticityValue(int elasticityValue) {
		this.elasticityValue = elasticityValue;
	}

	public int getSebumUValue() {
		return sebumUValue;
	}

	public void setSebumUValue(int sebumUValue) {
		this.sebumUValue = sebumUValue;
	}

	public int getSebumTValue() {
		return sebumTValue;
	}

	public void setSebumTValue(int sebumTValue) {
		this.sebumTValue = sebumTValue;
	}

	public int getPoreValue() {
		return poreValue;
	}

	public void setPoreValue(int poreValue) {
		this.poreValue = poreValue;
	}

	public int getMelaninValue() {
		return melaninValue;
	}

	public void setMelaninValue(int melaninValue) {
		this.melaninValue = melaninValue;
	}

	public int getAcneValue() {
		return acneValue;
	}

	public void setAcneValue(int acneValue) {
		this.acneValue = acneValue;
	}

	public int getWrinkleValue() {
		return wrinkleValue;
	}

	public void setWrinkleValue(int wrinkleValue) {
		this.wrinkleValue = wrinkleValue;
	}

	/**
	 * Returns the sensitivity level, because no separate hemoglobin level field exists.
	 */
	public int getHemoglobinValue() {
		return sensitivityValue;
	}

	/**
	 * Writes sensitivityValue, the same level the Sensitivity JSON entry reports.
	 */
	public void setHemoglobinValue(int hemoglobinValue) {
		this.sensitivityValue = hemoglobinValue;
	}

	public String getSebumUImagePath() {
		return sebumUImagePath;
	}

	public void setSebumUImagePath(String sebumUImagePath) {
		this.sebumUImagePath = sebumUImagePath;
	}

	public String getSebumTImagePath() {
		return sebumTImagePath;
	}

	public void setSebumTImagePath(String sebumTImagePath) {
		this.sebumTImagePath = sebumTImagePath;
	}

	public String getPoreImagePath() {
		return poreImagePath;
	}

	public void setPoreImagePath(String poreImagePath) {
		this.poreImagePath = poreImagePath;
	}

	public String getMelaninImagePath() {
		return melaninImagePath;
	}

	public void setMelaninImagePath(String melaninImagePath) {
		this.melaninImagePath = melaninImagePath;
	}

	public String getAcneImagePath() {
		return acneImagePath;
	}

	public void setAcneImagePath(String acneImagePath) {
		this.acneImagePath = acneImagePath;
	}

	public String getWrinkleImagePath() {
		return wrinkleImagePath;
	}

	public void setWrinkleImagePath(String wrinkleImagePath) {
		this.wrinkleImagePath = wrinkleImagePath;
	}

	public String getHemoglobinImagePath() {
		return hemoglobinImagePath;
	}

	public void setHemoglobinImagePath(String hemoglobinImagePath) {
		this.hemoglobinImagePath = hemoglobinImagePath;
	}

	public String getSebumUDiagImagePath() {
		return sebumUDiagImagePath;
	}

	public void setSebumUDiagImagePath(String sebumUDiagImagePath) {
		this.sebumUDiagImagePath = sebumUDiagImagePath;
	}

	public String getSebumTDiagImagePath() {
		return sebumTDiagImagePath;
	}

	public void setSebumTDiagImagePath(String sebumTDiagImagePath) {
		this.sebumTDiagImagePath = sebumTDiagImagePath;
	}

	public String getPoreDiagImagePath() {
		return poreDiagImagePath;
	}

	public void setPoreDiagImagePath(String poreDiagImagePath) {
		this.poreDiagImagePath = poreDiagImagePath;
	}

	public String getMelaninDiagImagePath() {
		return melaninDiagImagePath;
	}

	public void setMelaninDiagImagePath(String melaninDiagImagePath) {
		this.melaninDiagImagePath = melaninDiagImagePath;
	}

	public String getAcneDiagImagePath() {
		return acneDiagImagePath;
	}

	public void setAcneDiagImagePath(String acneDiagImagePath) {
		this.acneDiagImagePath = acneDiagImagePath;
	}

	public String getWrinkleDiagImagePath() {
		return wrinkleDiagImagePath;
	}

	public void setWrinkleDiagImagePath(String wrinkleDiagImagePath) {
		this.wrinkleDiagImagePath = wrinkleDiagImagePath;
	}

	public String getHemoglobinDiagImagePath() {
		return hemoglobinDiagImagePath;
	}

	public void setHemoglobinDiagImagePath(String hemoglobinDiagImagePath) {
		this.hemoglobinDiagImagePath = hemoglobinDiagImagePath;
	}

	/**
	 * Builds a JSON array with one object per nonzero level, in the fixed order Hydration,
	 * Elasticity, Sebum_U, Sebum_T, Pore, Melanin, Trouble, Wrinkle, Sensitivity. Each object
	 * carries DisplayName (localized via mContext), Result (the level) and Name (a fixed key). All
	 * entries except the first two also carry ImagePath (original image) and Result_Ext (diagnosis
	 * image). A JSONException is only printed and does not end the method. Example: hydration 2,
	 * sebum U 0, sebum T 4 and the rest 0 give three entries: Hydration 2, Sebum_U 0, Sebum_T 4.
	 */
	public String toJSonString() {
		JSONObject obj = null;
		JSONArray jsonResult_List = new JSONArray();
		
		// A level of 0 is treated as absent and produces no entry; any other value, negative
		// included, is written.
		if(this.hydrationValue != 0) {
			obj = new JSONObject();
			try {
				// getString resolves the text in the device language at call time, so the same
				// record can yield different DisplayName values under different locales.
				obj.put("DisplayName", mContext.getString(R.string.Hydration));
				obj.put("Result", this.hydrationValue);
				obj.put("Name", "Hydration");
				jsonResult_List.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Elasticity, like Hydration, has no image fields, so its entry has only three keys.
		if(this.elasticityValue != 0) {
			obj = new JSONObject();
			try {
				obj.put("DisplayName", mContext.getString(R.string.Elasticity));
				obj.put("Result", this.elasticityValue);
				obj.put("Name", "Elasticity");
				jsonResult_List.put(obj);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		// Both sebum zones share one check. If either zone is nonzero, both Sebum_U and Sebum_T
		// entries are written, so a zone at level 0 still appears with Result 0.
		if(this.sebumUValue != 0 || this.sebumTValue != 0) {
			obj = new JSONObject();
			try {
				obj.put("DisplayName", mContext.getString(R.string.Sebum));
				obj.put("Result", this.sebumUValue);
				obj.put("Name", "Sebum_U");
				// Android's JSONObject.put removes the key when given null, so a null image path
				// leaves ImagePath or Result_Ext out of the entry.
				obj.put("ImagePath", this.sebumUImagePath);
				obj.put("Result_Ext", this.sebumUDiagImagePath);
				jsonResult_List.put(obj);
				
				// The T zone needs a new object because the U-zone object is already inside the
				// array.
				obj = new JSONObject();
				obj.put("DisplayName", mContext.getString(R.string.Sebum));
				obj.put("Result", this.sebumTValue);
				obj.put("Name", "Sebum_T");
				obj.put("ImagePath", this.sebumTImagePath);
				obj.put("Result_Ext", this.sebumTDiagImagePath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonResult_List.put(obj);
		}
		
		if(this.poreValue != 0) {
			obj = new JSONObject();
			try {
				obj.put("DisplayName", mContext.getString(R.string.Pore));
				obj.put("Result", this.poreValue);
				obj.put("Name", "Pore");
				obj.put("ImagePath", this.poreImagePath);
				obj.put("Result_Ext", this.poreDiagImagePath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonResult_List.put(obj);
		}
		
		if(this.melaninValue != 0) {
			obj = new JSONObject();
			try {
				obj.put("DisplayName", mContext.getString(R.string.Melanin));
				obj.put("Result", this.melaninValue);
				obj.put("Name", "Melanin");
				obj.put("ImagePath", this.melaninImagePath);
				obj.put("Result_Ext", this.melaninDiagImagePath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonResult_List.put(obj);
		}
		
		if(this.acneValue != 0) {
			obj = new JSONObject();
			try {
				// The acne level is published under the Name Trouble, with the Trouble display
				// string.
				obj.put("DisplayName", mContext.getString(R.string.Trouble));
				obj.put("Result", this.acneValue);
				obj.put("Name", "Trouble");
				obj.put("ImagePath", this.acneImagePath);
				obj.put("Result_Ext", this.acneDiagImagePath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonResult_List.put(obj);
		}
		
		if(this.wrinkleValue != 0) {
			obj = new JSONObject();
			try {
				obj.put("DisplayName", mContext.getString(R.string.Wrinkle));
				obj.put("Result", this.wrinkleValue);
				obj.put("Name", "Wrinkle");
				obj.put("ImagePath", this.wrinkleImagePath);
				obj.put("Result_Ext", this.wrinkleDiagImagePath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonResult_List.put(obj);
		}
		
		if(this.sensitivityValue != 0) {
			obj = new JSONObject();
			try {
				obj.put("DisplayName", mContext.getString(R.string.Hemoglobin));
				obj.put("Result", this.sensitivityValue);
				// Name is Sensitivity, while the display string and the image paths come from the
				// hemoglobin resource and fields.
				obj.put("Name", "Sensitivity");
				obj.put("ImagePath", this.hemoglobinImagePath);
				obj.put("Result_Ext", this.hemoglobinDiagImagePath);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			jsonResult_List.put(obj);
		}
		
		// Entry positions are not fixed, because each skipped level shifts later entries forward;
		// Name, not index, identifies an entry.
		return jsonResult_List.toString();
	}
}
