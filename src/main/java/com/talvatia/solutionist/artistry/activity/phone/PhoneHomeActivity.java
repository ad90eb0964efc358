package com.talvatia.solutionist.artistry.activity.phone;

import android.app.AlertDialog;
import android.os.Bundle;

import com.talvatia.solutionist.artistry.activity.ConnectActivity;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.Define;
import com.talvatia.solutionist.artistry.utils.AramDialog;

/**
 * The home screen.
 */
public class PhoneHomeActivity extends ConnectActivity {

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
}
