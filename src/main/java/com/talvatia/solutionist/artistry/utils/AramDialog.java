package com.talvatia.solutionist.artistry.utils;

import android.app.Dialog;

/**
 * Keeps one app dialog on screen at a time: showing a new one dismisses the previous one.
 */
public class AramDialog {
	private static AramDialog mInstance = null;
	private Dialog mDialog = null;

	public static AramDialog getInstance() {
		if (mInstance == null) {
			mInstance = new AramDialog();
		}
		return mInstance;
	}

	public void showDialog(Dialog dialog) {
		if (mDialog != null && mDialog != dialog && mDialog.isShowing()) {
			try {
				mDialog.dismiss();
			} catch (Exception e) {
				Log.e("DIALOG", e.toString(), e);
			}
		}
		mDialog = dialog;
		dialog.show();
	}
}
