package com.talvatia.solutionist.artistry.activity.phone;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talvatia.solutionist.artistry.activity.ConnectActivity;
import com.talvatia.solutionist.artistry.activity.NewCustomerActivity;
import com.talvatia.solutionist.artistry.activity.PrivacyTermActivity;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.db.DBHelper;
import com.talvatia.solutionist.artistry.ui.Define;
import com.talvatia.solutionist.artistry.ui.Frag;
import com.talvatia.solutionist.artistry.ui.SharedData;
import com.talvatia.solutionist.artistry.utils.AramDialog;
import com.talvatia.solutionist.artistry.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The home screen: the current customer and everything done for them.
 */
public class PhoneHomeActivity extends ConnectActivity {
	private static final int REQUEST_PRIVACY = 1;
	private static final int REQUEST_CUSTOMER = 2;

	private JSONObject mCurrentCustomer = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);

		if (getIntent().getBooleanExtra(getPackageName() + "." + Define.EXTRA_SHOW_INSUITABLE_DLG, false)) {
			AramDialog.getInstance().showDialog(new AlertDialog.Builder(this)
					.setMessage(R.string.InsuitableDevice)
					.setPositiveButton(R.string.OK, null)
					.create());
		}
	}

	public void onClick(View view) {
		switch (view.getId()) {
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
			default:
				break;
		}
	}

	private void showCustomerList() {
		final JSONArray users = DBHelper.getUserList(this);
		if (users.length() == 0) {
			AramDialog.getInstance().showDialog(new AlertDialog.Builder(this)
					.setMessage(R.string.NoCustomers).setPositiveButton(R.string.OK, null).create());
			return;
		}
		String[] names = new String[users.length()];
		for (int i = 0; i < names.length; i++) {
			names[i] = users.optJSONObject(i).optString("name");
		}
		AramDialog.getInstance().showDialog(new AlertDialog.Builder(this)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setCurrentCustomer(users.optJSONObject(which));
					}
				}).create());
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

	public JSONObject getCurrentCustomer() {
		return mCurrentCustomer;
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

	/** Called by a panel whose result or selection changed (Frag.notifyDiagnosis). */
	public void onDiagnosisChanged(Frag panel) {
		Log.v("HOME", "result changed : " + panel.getClass().getSimpleName());
	}
}
