package com.talvatia.solutionist.artistry.ui.bundles;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;

import com.talvatia.apm.skin.diagnosis.OnDiagnosisListener;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.base.KEY_ID;
import com.talvatia.solutionist.artistry.base.KEY_STATE;
import com.talvatia.solutionist.artistry.pc.LiteCamera;
import com.talvatia.solutionist.artistry.ui.CameraData;
import com.talvatia.solutionist.artistry.ui.KeyListener;
import com.talvatia.solutionist.artistry.ui.Define;

import java.io.File;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A panel of the home screen that runs one diagnosis mode with the camera device (or, for the
 * questionnaire, without it). It shows its result with the views of CompareOneBundle, and until it
 * holds a history record, its images are this mode's own files in TEMP_DIR.
 */
public abstract class DiagnosisBundle extends CompareOneBundle implements OnDiagnosisListener {

	public DiagnosisBundle(Activity activity, JSONObject customerInfo) {
		super(activity, customerInfo);
	}

	/** LED level of this mode's camera preview; 0 for none. */
	protected abstract int getLED();

	/** Drawable behind the guide image before capture; 0 for none. */
	protected int getGuideBgId() {
		return 0;
	}

	protected void refreshGuideBg() {
		View guide = getView() == null ? null : getView().findViewById(R.id.bg_image);
		if (guide != null && getGuideBgId() != 0) {
			guide.setBackgroundResource(getGuideBgId());
		}
	}

	/** The task that analyses the captured image and reports to the listener; null for none. */
	public AsyncTask getDiagnosisTask(OnDiagnosisListener listener) {
		return null;
	}

	public boolean executeDiagnosisTask(AsyncTask task) {
		if (task == null) return false;
		task.execute();
		return true;
	}

	/** Reference images of this mode; null for none. */
	protected int[] getCompareImages() {
		return null;
	}

	/**
	 * The camera key, like diagnosis_start: the first press starts the preview with this mode's
	 * LED, the next captures the original image, stops the preview, shows the image and runs the
	 * diagnosis. True when handled; a mode without a LED has no camera.
	 */
	protected boolean onKeyCamera() {
		if (getLED() <= 0) {
			return false;
		}
		CameraData cameraData = CameraData.getInstance();
		if (!cameraData.isPreviewVisible()) {
			refreshCaptureImage(getView()); // the last capture leaves the stream view
			cameraData.startPreview(getLED());
			onPreviewWebview();
		} else {
			LiteCamera camera = cameraData.getCameraInstance();
			boolean captured = camera != null && camera.capture(getOrgFileName());
			cameraData.stopPreview();
			if (captured) {
				getView().findViewById(R.id.diagnosis_btn).setEnabled(true);
				showOrgImage();
				runDiagnosis();
			}
		}
		return true;
	}

	/** The camera key goes to onKeyCamera; the other keys as in CompareOneBundle. */
	@Override
	public KeyListener getKeyListener() {
		final KeyListener panelKeys = super.getKeyListener();
		return new KeyListener() {
			@Override
			public boolean onKey(KEY_ID id, KEY_STATE state) {
				if (id == KEY_ID.KEY_ID_MENU_CAMERA && state == KEY_STATE.KEY_STATE_PRESSED && !CameraData.getInstance().isResultView()) {
					return onKeyCamera();
				}
				return panelKeys.onKey(id, state);
			}
		};
	}

	/** Runs this mode's analysis, which reports to this panel. */
	protected void runDiagnosis() {
		executeDiagnosisTask(getDiagnosisTask(this));
	}

	/** Hides the compare button for good. */
	protected void notUseCompare() {
		View compare = getView().findViewById(R.id.compare_btn);
		if (compare != null) {
			compare.setVisibility(View.GONE);
		}
	}

	@Override
	protected void initView(View parent) {
		super.initView(parent);
		refreshGuideBg();
		View start = parent.findViewById(R.id.diagnosis_start);
		if (start != null) {
			start.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onKeyCamera();
				}
			});
		}
		View analyse = parent.findViewById(R.id.diagnosis_btn);
		if (analyse != null) {
			analyse.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					runDiagnosis();
				}
			});
		}
	}

	/** Takes this mode's item (its "Name" is getJSONKeyName()) of a history record. */
	public void setExtras(JSONArray extras) {
		for (int i = 0; i < extras.length(); i++) {
			JSONObject item = extras.optJSONObject(i);
			if (item != null && getJSONKeyName().equals(item.optString(Define.JsonKey.NAME))) {
				setExtra(item, item.optString(Define.JsonKey.DATETIME, null));
			}
		}
	}

	/**
	 * This panel's item of a history record, null without a result. Its images are copied into
	 * folder (folderName in the customer's folder), and the item keeps their paths relative to it.
	 */
	public JSONObject getRecordItem(File folder, String folderName, String date) throws JSONException {
		if (getResultValue() <= 0) return null;
		JSONObject item = new JSONObject();
		item.put(Define.JsonKey.NAME, getJSONKeyName());
		item.put(Define.JsonKey.DISPLAY_NAME, getJSONKeyDisplayName());
		item.put(Define.JsonKey.RESULT, getResultValue());
		if (getSelectedIndex()[0] >= 0) {
			item.put(Define.JsonKey.INDEX, getSelectedIndex()[0] + "," + getSelectedIndex()[1]);
		}
		if (getOrgFileName() != null && new File(getOrgFileName()).exists()) {
			item.put(Define.JsonKey.IMAGE_PATH, moveToUserFolder(getOrgFileName(), folder, folderName));
		}
		if (getDiagFileName() != null && new File(getDiagFileName()).exists()) {
			item.put(Define.JsonKey.RESULT_EXT, moveToUserFolder(getDiagFileName(), folder, folderName));
		}
		item.put(Define.JsonKey.DATETIME, date);
		return item;
	}

	@Override
	public String getOrgFileName() {
		return getExtra() == null ? Define.getOrgFile(getJSONKeyName()) : super.getOrgFileName();
	}

	@Override
	public String getDiagFileName() {
		return getExtra() == null ? Define.getDiagFile(getJSONKeyName()) : super.getDiagFileName();
	}

	/** None: the panels give their level by getCurrentModeLevel. */
	@Override
	protected Method getCurrentModelLevelMethod() {
		return null;
	}
}
