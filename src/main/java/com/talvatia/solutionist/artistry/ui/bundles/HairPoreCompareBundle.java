/*
 * Hair pore status screen for comparing records, sharing the mode constant, JSON key and
 * result-text lookup of the single diagnosis screen. In history mode its picture is the sample
 * drawable named by the stored selection, and otherwise the saved diagnosis file. Its level is
 * derived from the result score through HairConverter.
 */
package com.talvatia.solutionist.artistry.ui.bundles;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.talvatia.solutionist.artistry.activity.ConnectActivity;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.CameraData;
import com.talvatia.solutionist.artistry.ui.Define;
import com.talvatia.solutionist.artistry.ui.algorithm.HairConverter;
import com.talvatia.solutionist.artistry.ui.algorithm.ResultStringUtil;
import com.talvatia.solutionist.artistry.utils.Utils;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * @title HairPoreCompareBundle.java 
 */
public class HairPoreCompareBundle extends HairCompareBundle {

	private final String TAG = getClass().getSimpleName();
	
	public HairPoreCompareBundle(Activity activity, JSONObject customInfo) {
		super(activity, customInfo);
	}
	
	@Override
	public String getLenseType() {
		// Starts at 202, which stays for HAIR2 and for any running type not listed; only HAIR3
		// gives 203, and the number is returned as text.
		int ret = 202;
		switch (ConnectActivity.getRunningType(getActivity())) {
		case Define.ProductGroup.HAIR2:
			ret = 202;
			break;
		case Define.ProductGroup.HAIR3:
			ret = 203;
			break;
		}
		return ret + "";
	}
	
	@Override
	public String get3DFileName() {
		return null;
	}
	
	@Override
	protected void initView(View layout) {
		super.initView(layout);
	}
	
	@Override
	public String getDiagnosisModeName(Context context) {
		return context.getString(R.string.HairPoreStatus);
	}
	

	protected String getConstModeName() {
		return "MODE_HAIR_PORE_STATUS";
	}
	
	@Override
	protected String getResultStringByStar(int star) {
		ResultStringUtil rsu = new ResultStringUtil(getActivity());
		// The star argument is ignored. The text comes from the result value and the two selection
		// entries, so getSelectedIndex must return at least two entries here.
		int index = getSelectedIndex()[0];
		int subIndex = getSelectedIndex()[1];
		return rsu.getResultBodyByCompareIndex("MODE_HAIR_PORE_STATUS", getResultValue(), index, subIndex);
	}


	@Override
	public String getJSONKeyName() {
		return "HairPoreStatus";
	}


	@Override
	public String getMode() {
		return "MODE_HAIR_PORE_STATUS";
	}

	@Override
	public String getModeName() {
		return "HairPore";
	}
	
	@Override
	protected void showDiagImage() {
		// Clears the original-image flag before the toggle, title and picture are refreshed, so
		// all three show the diagnosis view.
		isOrgImageShow = false;
		refreshImageToggleBtn(isOrgImageShow);
		refreshTitle();
		refreshCaptureImage(getView(), getDiagFile());
	}
	
	private Bitmap getDiagFile() {
		Bitmap bitmap = null;
		if (CameraData.getInstance().isHistoryMode()) {
			int []index = getSelectedIndex();
			// Unlike the single screen, a negative category rather than a null array marks no
			// selection and falls back to the saved file, so the array must be non-null. Category
			// 6 with sample 1 gives hair_sample_hair_pore_status_inflammatory_2.
			if (index[0] >= 0) {
				String resId = "hair_sample_hair_pore_status_";
				switch (index[0]) {
				case 0:
					resId += "good_";
					break;
				case 1:
					resId += "oily_";
					break;
				case 2:
					resId += "sensitive_";
					break;
				case 3:
					resId += "dry_";
					break;
				case 4:
					resId += "dandruff_";
					break;
				case 5:
					resId += "seborrhea_";
					break;
				case 6:
					resId += "inflammatory_";
					break;
				case 7:
					resId += "hair_sample_loss_";
					break;
				}
				resId += (index[1] + 1);
				Resources res = getActivity().getResources();
				int resourceId = res.getIdentifier(resId, "drawable", getActivity().getPackageName());
				bitmap = Utils.decodeResource(res, resourceId);
			}
			else {
				bitmap = Utils.decodeFile(getDiagFileName());
			}
		}
		else {
			bitmap = Utils.decodeFile(getDiagFileName());
		}
		return bitmap;
	}
	
	@Override
	public boolean isDiagnosised() {
		// A history record with a positive result and an existing original image counts as
		// diagnosed without asking the base class.
		if (CameraData.getInstance().isHistoryMode() && getResultValue() > 0 && isOrgImageExist()) {
			return true;
		}
		return super.isDiagnosised();
	}
	
	@Override
	public int getCurrentModeLevel() {
		HairConverter hc = new HairConverter();
		hc.setMode(getMode());
		int rValue = getResultValue();
		int level = 0;
		// A result of 0 or less yields level 0 without consulting HairConverter; positive scores
		// go to the static getLevelFromScore.
		if (rValue > 0) {
			level = HairConverter.getLevelFromScore(rValue);
		}
		return level;
	}
	
	@Override
	protected Method getCurrentModelLevelMethod() {
		return null;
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
