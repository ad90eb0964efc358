/*
 * Supplies the scalp-status mode for the lens 202 hair comparison screen, overriding the base
 * bundle's mode keys, labels and result text. showDiagImage shows the bitmap from getDiagFile.
 * getDiagFile prefers the stored diagnosis file. In history mode it falls back to a bundled sample
 * drawable chosen by the selected main and sub index. isDiagnosised accepts a history record that
 * has a positive result value and an existing original image, and otherwise defers to the base
 * class.
 */
package com.talvatia.solutionist.artistry.ui.bundles.lens202;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.CameraData;
import com.talvatia.solutionist.artistry.ui.algorithm.ResultStringUtil;
import com.talvatia.solutionist.artistry.ui.bundles.HairCompareBundle;
import com.talvatia.solutionist.artistry.utils.Log;
import com.talvatia.solutionist.artistry.utils.Utils;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONObject;

public class ScalpStatusCompareBundle extends HairCompareBundle {
	public ScalpStatusCompareBundle(Activity activity, JSONObject customerInfo) {
		super(activity, customerInfo);
	}
	
	@Override public String getLenseType() {
		return "202";
	}

	@Override public String get3DFileName() {
		return null;
	}

	@Override protected void initView(View view) {
		super.initView(view);
	}
	
	@Override public String getDiagnosisModeName(Context context) {
		return context.getString(R.string.ScalpStatus);
	}

	protected String getConstModeName() {
		return "MODE_HAIR_SCALP_STATUS";
	}

	/**
	 * star is not used. The text comes from the selected main/sub index pair plus the result
	 * value.
	 */
	@Override protected String getResultStringByStar(int star) {
		ResultStringUtil rsu = new ResultStringUtil(getActivity());
		// getSelectedIndex must return at least two entries here, and the mode key passed below is
		// the same one getMode returns.
		int main = getSelectedIndex()[0];
		int sub = getSelectedIndex()[1];
		return rsu.getResultBodyByCompareIndex("MODE_HAIR_SCALP_STATUS", getResultValue(), main, sub);
	}

	@Override public String getJSONKeyName() {
		return "ScalpStatus";
	}

	@Override public String getMode() {
		return "MODE_HAIR_SCALP_STATUS";
	}

	@Override public String getModeName() {
		return "ScalpStatus";
	}
	
	@Override public ArrayList<String> getOrgFileNames() {
		return null;
	}

	@Override public ArrayList<String> getDIagFileNames() {
		return null;
	}
	
	@Override protected void showDiagImage() {
		isOrgImageShow = false;
		refreshImageToggleBtn(false);
		refreshTitle();
		refreshCaptureImage(getView(), getDiagFile());
	}
	
	private Bitmap getDiagFile() {
		Bitmap bm = null;
		// A null path gives no File, so a missing name drops to the fallback branches instead of
		// throwing.
		File f = getDiagFileName() == null ? null : new File(getDiagFileName());
		if(f != null && f.exists()) {
			bm = Utils.decodeFile(getDiagFileName());
		} else {
			if(CameraData.getInstance().isHistoryMode()) {
				int[] index = getSelectedIndex();
				if(index != null) {
					// sample image drawable name: category from main index, number from sub index
					String str = "hair_sample_scalp_status_";
					// Main indexes 0 to 7 each add one category; any other value adds none and
					// leaves only the number. Example: index {2, 0} gives
					// hair_sample_scalp_status_sensitive_1.
					switch(index[0]) {
					case 0:
						str += "good_";
						break;
					case 1:
						str += "oily_";
						break;
					case 2:
						str += "sensitive_";
						break;
					case 3:
						str += "dry_";
						break;
					case 4:
						str += "dandruff_";
						break;
					case 5:
						str += "seborrhea_";
						break;
					case 6:
						str += "inflammatory_";
						break;
					case 7:
						str += "hair_loss_";
						break;
					}
					// The sub index is zero-based while sample drawable numbers start at 1.
					str += (index[1]+1);
					Log.v("SEQ", "str : " + str);
					Resources res = getActivity().getResources();
					int resId = res.getIdentifier(str, "drawable", getActivity().getPackageName());
					bm = Utils.decodeResource(res, resId);
				} else {
					bm = Utils.decodeFile(getDiagFileName());
				}
			} else {
				bm = Utils.decodeFile(getDiagFileName());
			}
		}
		
		return bm;
	}
	
	@Override public boolean isDiagnosised() {
		boolean ret;
		// A history record with a result above zero and its original image present counts as
		// diagnosed without the base check.
		if(CameraData.getInstance().isHistoryMode() && getResultValue() > 0 && isOrgImageExist()) {
			ret = true;
		} else {
			ret = super.isDiagnosised();
		}
		return ret;
	}
	
	@Override protected Method getCurrentModelLevelMethod() {
		return null;
	}
}
