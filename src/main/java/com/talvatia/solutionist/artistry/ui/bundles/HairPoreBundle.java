/*
 * Hair pore status diagnosis in which the user picks a matching sample picture instead of a
 * measured score. runDiagnosis offers eight categories to compare. The pick comes back through
 * getSelectedIndex as a category and a sample number, which drive both the result text and the
 * picture. After extras are set and after each diagnosis notice, copyDiagFile writes the chosen
 * sample drawable into the diagnosis file; in history mode the picture is decoded straight from
 * resources instead.
 */
package com.talvatia.solutionist.artistry.ui.bundles;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.View;

import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.CameraData;
import com.talvatia.solutionist.artistry.ui.algorithm.ResultStringUtil;
import com.talvatia.solutionist.artistry.utils.Log;
import com.talvatia.solutionist.artistry.utils.Utils;

import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @title HairPoreBundle.java 
 */
public abstract class HairPoreBundle extends HairDiagnosisBundle {

	private final String TAG = getClass().getSimpleName();
	
	public HairPoreBundle(Activity activity, JSONObject customInfo) {
		super(activity, customInfo);
	}
	
	@Override
	public void setExtras(JSONArray extras) {
		super.setExtras(extras);
		copyDiagFile();
	}

	@Override
	public void notifyDiagnosis() {
		super.notifyDiagnosis();
		// Runs after the base notice so the saved picture follows the current choice; a result of
		// 0 or less writes nothing.
		copyDiagFile();
	}

	@Override
	public String get3DFileName() {
		return null;
	}
	
	@Override
	protected void initView(View layout) {
		super.initView(layout);
		notUseCompare();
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
		int index = getSelectedIndex()[0];
		int subIndex = getSelectedIndex()[1];
		return rsu.getResultBodyByCompareIndex("MODE_HAIR_PORE_STATUS", getResultValue(), index, subIndex);
	}


	@Override
	public String getJSONKeyName() {
		return "HairPoreStatus";
	}

	@Override
	protected void runDiagnosis() {
		Log.v("GGG", "runDiagnosis?");
		// The position of each model here is the category index that copyDiagFile and getDiagFile
		// turn back into a drawable name, and the keys match the words in those switches, so the
		// list and the switches must be reordered together.
		CompareAnalysisView helper = new CompareAnalysisView(
				new Models(new Model[] {
						new Model(getString(R.string.Good), "good", 5),
						new Model(getString(R.string.Oily), "oily", 5),
						new Model("Sensitivity_CODEIN", "sensitive", 5),
						new Model(getString(R.string.Dry), "dry", 5),
						new Model(getString(R.string.Dandruff), "dandruff", 5),
						new Model(getString(R.string.Seborrhea), "seborrhea", 5),
						new Model(getString(R.string.Inflammation), "inflammatory", 5),
						new Model(getString(R.string.HairLoss), "hair_sample_loss", 5),
					}, "hair_sample_hair_pore_status_%s_%d"), 
					getActivity().getString(R.string.HairPoreStatus));
		runCompareDiagnosis(getString(R.string.HairPoreStatus), "MODE_HAIR_PORE_STATUS", helper);
		alwaysUseAnalysis();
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
		// The flag is cleared first so the toggle button and title are refreshed for the diagnosis
		// view before its picture is loaded.
		isOrgImageShow = false;
		refreshImageToggleBtn(isOrgImageShow);
		refreshTitle();
		refreshCaptureImage(getView(), getDiagFile());
	}
	
	// Writes the sample image matching the selected index into the diagnosis file.
	private void copyDiagFile() {
		// A positive result means a sample was chosen. The name is the category word plus index[1]
		// + 1; for example, selection {3, 0} gives hair_sample_hair_pore_status_dry_1.
		if (getResultValue() > 0) {
			int []index = getSelectedIndex();
			if (index != null) {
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
				// Looked up by name at run time, so the built name must exactly match a drawable
				// of this package.
				int resourceId = res.getIdentifier(resId, "drawable", getActivity().getPackageName());
				Bitmap bitmap = Utils.decodeResource(res, resourceId);
				try {
					// Overwrites the diagnosis file with the sample as a JPEG at quality 100 and
					// then recycles the bitmap; failures are only logged.
					FileOutputStream fos = new FileOutputStream(getDiagFileName());
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.flush();
					fos.close();
					bitmap.recycle();
				}catch (Exception e) {
					Log.e("FILE", e.toString(), e);
				}                    
			}
		}		
	}	
	
	private Bitmap getDiagFile() {
		Bitmap bitmap = null;
		// History mode with a selection uses the sample drawable, named as in copyDiagFile; every
		// other case decodes the saved diagnosis file.
		if (CameraData.getInstance().isHistoryMode()) {
			int []index = getSelectedIndex();
			if (index != null) {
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
		// A history record counts as diagnosed when it has a positive result and its original
		// image exists; otherwise the base class decides.
		if (CameraData.getInstance().isHistoryMode() && getResultValue() > 0 && isOrgImageExist()) {
			return true;
		}
		return super.isDiagnosised();
	}
}
