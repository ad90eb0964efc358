package com.talvatia.solutionist.artistry.activity.phone;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.talvatia.solutionist.artistry.activity.ConnectActivity;
import com.talvatia.solutionist.artistry.activity.NewCustomerActivity;
import com.talvatia.solutionist.artistry.activity.PrivacyTermActivity;
import com.talvatia.solutionist.artistry.base.ACameraListener;
import com.talvatia.solutionist.artistry.base.KEY_ID;
import com.talvatia.solutionist.artistry.base.KEY_STATE;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.db.DBHelper;
import com.talvatia.solutionist.artistry.db.UploadTask;
import com.talvatia.solutionist.artistry.ui.CameraData;
import com.talvatia.solutionist.artistry.ui.Define;
import com.talvatia.solutionist.artistry.ui.KeyListener;
import com.talvatia.solutionist.artistry.ui.Frag;
import com.talvatia.solutionist.artistry.ui.SharedData;
import com.talvatia.solutionist.artistry.ui.bundles.CompareOneBundle;
import com.talvatia.solutionist.artistry.ui.bundles.DiagnosisBundle;
import com.talvatia.solutionist.artistry.ui.bundles.HairCompareBundle;
import com.talvatia.solutionist.artistry.ui.bundles.HairPoreCompareBundle;
import com.talvatia.solutionist.artistry.ui.bundles.QuestionBundle;
import com.talvatia.solutionist.artistry.ui.bundles.lens202.HairPore202Bundle;
import com.talvatia.solutionist.artistry.ui.bundles.lens202.ScalpStatusCompareBundle;
import com.talvatia.solutionist.artistry.ui.bundles.lens202.Thickness202Bundle;
import com.talvatia.solutionist.artistry.ui.bundles.lens203.HairPore203Bundle;
import com.talvatia.solutionist.artistry.ui.bundles.lens203.Thickness203Bundle;
import com.talvatia.solutionist.artistry.utils.AramDialog;
import com.talvatia.solutionist.artistry.utils.Log;
import com.talvatia.solutionist.artistry.utils.SkinResultLayout;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home screen: the current customer and everything done for them.
 */
public class PhoneHomeActivity extends ConnectActivity {
	private static final int REQUEST_PRIVACY = 1;
	private static final int REQUEST_CUSTOMER = 2;

	private JSONObject mCurrentCustomer = null;
	/** The history record shown (items and date), null while the live panels are shown. */
	private JSONArray mRecord = null;
	private String mRecordDate = null;
	private Dialog mResultDialog = null;
	private final BroadcastReceiver mCloseResultReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			closeResult();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);

		if (getIntent().getBooleanExtra(getPackageName() + "." + Define.EXTRA_SHOW_INSUITABLE_DLG, false)) {
			showMessage(R.string.InsuitableDevice);
		}
		// the home screen opens on the live panels
		CameraData.getInstance().setHistoryMode(false);
		initPanels();
	}

	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_upload:
				// the area goes to the server as latitude and longitude; none is chosen here
				new UploadTask(this, Environment.getExternalStorageDirectory() + Define.ROOT_DIR + "export.db", 0) {
					@Override
					protected void onPostExecute(Boolean uploaded) {
						showMessage(uploaded ? R.string.UploadSucceeded : R.string.UploadFailed);
					}
				}.execute();
				break;
			case R.id.btn_pick_customer:
				showCustomerList();
				break;
			case R.id.btn_new_customer:
				startActivityForResult(new Intent(this, PrivacyTermActivity.class), REQUEST_PRIVACY);
				break;
			case R.id.btn_edit_customer:
				if (mCurrentCustomer != null) {
					startActivityForResult(new Intent(this, NewCustomerActivity.class)
							.putExtra("CUSTOMER_INFO", mCurrentCustomer.toString()), REQUEST_CUSTOMER);
				}
				break;
			case R.id.btn_history:
				showHistoryList();
				break;
			case R.id.btn_live:
				openRecord(null);
				break;
			case R.id.btn_result:
				showResult();
				break;
			case R.id.btn_save:
				saveRecord();
				break;
			case R.id.btn_product_group:
				showProductGroups();
				break;
			default:
				break;
		}
	}

	private void showHistoryList() {
		if (mCurrentCustomer == null) {
			showMessage(R.string.SelectCustomerFirst);
			return;
		}
		pickRow(DBHelper.getHistoryList(this, mCurrentCustomer.optInt("user_id")), "date", R.string.NoHistory, new RowListener() {
			@Override
			public void onRow(JSONObject row) {
				openRecord(row);
			}
		});
	}

	private interface RowListener {
		void onRow(JSONObject row);
	}

	/** Lets the user pick one of the rows, shown by their key; tells emptyMessage when there are none. */
	private void pickRow(final JSONArray rows, String key, int emptyMessage, final RowListener listener) {
		if (rows.length() == 0) {
			showMessage(emptyMessage);
			return;
		}
		String[] names = new String[rows.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = rows.optJSONObject(i).optString(key);
		}
		AramDialog.getInstance().showDialog(new AlertDialog.Builder(this)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						listener.onRow(rows.optJSONObject(which));
					}
				}).create());
	}

	private void showMessage(int messageId) {
		AramDialog.getInstance().showDialog(new AlertDialog.Builder(this)
				.setMessage(messageId).setPositiveButton(R.string.OK, null).create());
	}

	/**
	 * Opens a history record (a row of DBHelper.getHistoryList): history mode on, its skin items
	 * in SharedData, its items in the panels, built afresh, and in compare panels. Null goes back
	 * to the live panels.
	 */
	protected void openRecord(JSONObject row) {
		if (mRecord != null) {
			for (int i = 0; i < mRecord.length(); i++) {
				SharedData.getInstance().setResultValue(mRecord.optJSONObject(i).optString(Define.JsonKey.NAME), 0);
			}
		}
		mRecord = row == null ? null : new JSONArray();
		mRecordDate = row == null ? null : row.optString("date");
		if (row != null) {
			try {
				mRecord = new JSONArray(row.getString("record"));
			} catch (Exception e) {
				Log.e("HOME", e.toString(), e);
			}
			for (int i = 0; i < mRecord.length(); i++) {
				JSONObject item = mRecord.optJSONObject(i);
				SharedData.getInstance().setResultValue(item.optString(Define.JsonKey.NAME), item.optInt(Define.JsonKey.RESULT));
			}
		}
		CameraData.getInstance().setHistoryMode(row != null);
		findViewById(R.id.btn_live).setVisibility(row != null ? View.VISIBLE : View.GONE);
		findViewById(R.id.btn_save).setEnabled(false);
		buildPanels();
		if (mRecord != null) {
			addRecordPanels();
		}
	}

	/**
	 * Every diagnosis panel takes its item of the record; an item with a compare panel
	 * (HairPoreStatus, ScalpStatus) gets one in the strip as well.
	 */
	private void addRecordPanels() {
		for (DiagnosisBundle panel : mPanels) {
			panel.setExtras(mRecord);
		}
		for (int i = 0; i < mRecord.length(); i++) {
			JSONObject item = mRecord.optJSONObject(i);
			String name = item == null ? null : item.optString(Define.JsonKey.NAME);
			HairCompareBundle panel = Define.ModeName.HAIR_PORE_STATUS.equals(name) ? new HairPoreCompareBundle(this, mCurrentCustomer)
					: Define.ModeName.SCALP_STATUS.equals(name) ? new ScalpStatusCompareBundle(this, mCurrentCustomer) : null;
			if (panel != null) {
				panel.setExtra(item, mRecordDate);
				addLabel(panel);
			}
		}
	}

	/**
	 * Stores the panels with a result as one history record of the current customer; their images
	 * go into a folder named from the date in the customer's folder.
	 */
	private void saveRecord() {
		if (mCurrentCustomer == null) {
			showMessage(R.string.SelectCustomerFirst);
			return;
		}
		Date now = new Date();
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now);
		String folderName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(now);
		File folder = new File(Define.USER_IMAGE_DIR + mCurrentCustomer.optInt("user_id") + "/" + folderName);
		folder.mkdirs();
		JSONArray record = new JSONArray();
		try {
			for (DiagnosisBundle panel : mPanels) {
				JSONObject item = panel.getRecordItem(folder, folderName, date);
				if (item != null) {
					record.put(item);
				}
			}
		} catch (Exception e) {
			Log.e("HOME", e.toString(), e);
			return;
		}
		if (record.length() > 0) {
			DBHelper.addHistory(this, mCurrentCustomer.optInt("user_id"), date, record);
			findViewById(R.id.btn_save).setEnabled(false);
		}
	}

	/** Shows the skin result of the current customer and record until closed or ACTION_CLOSE_RESULT. */
	private void showResult() {
		final SkinResultLayout layout = (SkinResultLayout) getLayoutInflater().inflate(R.layout.skin_result_layout, null);
		layout.setUserData(mCurrentCustomer, mRecord, mRecordDate);
		mResultDialog = new Dialog(this, android.R.style.Theme_Material_Light_NoActionBar);
		mResultDialog.setContentView(layout);
		layout.findViewById(R.id.btn_close_result).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeResult();
			}
		});
		CameraData.getInstance().setResultView(true);
		registerReceiver(mCloseResultReceiver, new IntentFilter("ACTION_CLOSE_RESULT"));
		AramDialog.getInstance().showDialog(mResultDialog);
		layout.setVisibility(View.VISIBLE);
	}

	private void closeResult() {
		if (mResultDialog != null) {
			unregisterReceiver(mCloseResultReceiver);
			mResultDialog.dismiss();
			mResultDialog = null;
			CameraData.getInstance().setResultView(false);
		}
	}

	private void showCustomerList() {
		pickRow(DBHelper.getUserList(this), "name", R.string.NoCustomers, new RowListener() {
			@Override
			public void onRow(JSONObject row) {
				setCurrentCustomer(row);
			}
		});
	}

	/**
	 * Makes the customer current; their age, gender and skin type go into SharedData and
	 * ACTION_AGE_CHANGED is sent. Null clears the current customer.
	 */
	protected void setCurrentCustomer(JSONObject customer) {
		mCurrentCustomer = customer;
		((TextView) findViewById(R.id.current_customer)).setText(customer == null
				? getString(R.string.UnregisteredUser) : customer.optString("name"));
		findViewById(R.id.btn_edit_customer).setEnabled(customer != null);
		if (customer != null) {
			SharedData data = SharedData.getInstance();
			data.setAgeValue(customer.optInt("age", data.getAgeValue()));
			data.setUserGender("1".equals(customer.optString("gender")) ? Define.GENDER_FEMALE : Define.GENDER_MALE);
			data.setSkinTypeValue(this, customer.optInt("skin_type", Define.SkinType.ASIAN));
			sendBroadcast(new Intent("ACTION_AGE_CHANGED"));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_PRIVACY) {
			startActivityForResult(new Intent(this, NewCustomerActivity.class), REQUEST_CUSTOMER);
		} else if (requestCode == REQUEST_CUSTOMER && mCurrentCustomer != null) {
			// read the list again: the current customer may have changed or been deleted
			JSONObject current = DBHelper.getUser(this, mCurrentCustomer.optInt("user_id"));
			Log.v("HOME", "current customer : " + current);
			setCurrentCustomer(current);
		}
	}

	// Mode panels: the strip of their labels and the area showing the tapped one

	private final ArrayList<DiagnosisBundle> mPanels = new ArrayList<DiagnosisBundle>();
	private CompareOneBundle mShownPanel = null;

	/** With a usable device, a button picks the product group; then the panels of the group. */
	private void initPanels() {
		if (getRunningType(this) != 3) {
			findViewById(R.id.btn_product_group).setVisibility(View.VISIBLE);
		}
		buildPanels();
	}

	private void showProductGroups() {
		AramDialog.getInstance().showDialog(new AlertDialog.Builder(this).setTitle(R.string.ProductGroup)
				.setItems(R.array.ProductGroups, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setRunningType(which);
						buildPanels();
					}
				}).create());
	}

	/** The questionnaire, then the panels of the running type's modes that have a panel class. */
	private void buildPanels() {
		int group = getRunningType(this);
		Button groupButton = (Button) findViewById(R.id.btn_product_group);
		if (groupButton.getVisibility() == View.VISIBLE) {
			groupButton.setText(getString(R.string.ProductGroup) + ": " + getResources().getStringArray(R.array.ProductGroups)[group]);
		}
		if (mShownPanel != null) {
			mShownPanel.onPause();
			mShownPanel = null;
		}
		mPanels.clear();
		mPanels.add(new QuestionBundle(this, mCurrentCustomer));
		int[] modes = Define.ProductMode.toArray(group);
		for (int i = 0; modes != null && i < modes.length; i++) {
			DiagnosisBundle panel = createPanel(group, modes[i]);
			if (panel != null) {
				mPanels.add(panel);
			}
		}

		ViewGroup labels = (ViewGroup) findViewById(R.id.panel_labels);
		labels.removeAllViews();
		for (DiagnosisBundle panel : mPanels) {
			addLabel(panel);
		}
		showPanel(mPanels.get(0));
	}

	/** Adds the panel's label to the strip; tapping it (the label carries its panel as tag) shows the panel. */
	private void addLabel(CompareOneBundle panel) {
		panel.getDiagnosisLabel().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPanel((CompareOneBundle) v.getTag());
			}
		});
		((ViewGroup) findViewById(R.id.panel_labels)).addView(panel.getDiagnosisLabel());
	}

	private DiagnosisBundle createPanel(int group, int mode) {
		if (group == Define.ProductGroup.HAIR2 && mode == Define.ProductMode.Hair2.HAIR_THICKNESS) {
			return new Thickness202Bundle(this, mCurrentCustomer);
		}
		if (group == Define.ProductGroup.HAIR3 && mode == Define.ProductMode.Hair3.HAIR_THICKNESS) {
			return new Thickness203Bundle(this, mCurrentCustomer);
		}
		if (group == Define.ProductGroup.HAIR2 && mode == Define.ProductMode.Hair2.HAIR_PORE_STATUS) {
			return new HairPore202Bundle(this, mCurrentCustomer);
		}
		if (group == Define.ProductGroup.HAIR3 && mode == Define.ProductMode.Hair3.HAIR_PORE_STATUS) {
			return new HairPore203Bundle(this, mCurrentCustomer);
		}
		return null;
	}

	/** The panel's view is made once (on tablets its constructor made it already). */
	private void showPanel(CompareOneBundle panel) {
		if (panel == mShownPanel) {
			return;
		}
		if (mShownPanel != null) {
			mShownPanel.onPause();
			mShownPanel.getDiagnosisLabel().setSelected(false);
		}
		mShownPanel = panel;
		View view = panel.getView() != null ? panel.getView() : panel.createView(getLayoutInflater());
		ViewGroup area = (ViewGroup) findViewById(R.id.panel_area);
		area.removeAllViews();
		area.addView(view);
		panel.getDiagnosisLabel().setSelected(true);
		panel.onResume();
	}

	/** While the screen is resumed, the device's keys go to the shown panel. */
	private final ACameraListener mDeviceKeys = new ACameraListener() {
		@Override
		public boolean onKey(KEY_ID id, KEY_STATE state) {
			KeyListener keys = mShownPanel == null ? null : mShownPanel.getKeyListener();
			return keys != null && keys.onKey(id, state);
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		CameraData.getInstance().setKeyListener(mDeviceKeys);
		if (mShownPanel != null) {
			mShownPanel.onResume();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		CameraData.getInstance().removeKeyListener(mDeviceKeys);
		if (mShownPanel != null) {
			mShownPanel.onPause();
		}
	}

	/** Called by a panel whose result or selection changed (Frag.notifyDiagnosis). */
	public void onDiagnosisChanged(Frag panel) {
		Log.v("HOME", "result changed : " + panel.getClass().getSimpleName());
		findViewById(R.id.btn_save).setEnabled(!CameraData.getInstance().isHistoryMode());
	}
}
