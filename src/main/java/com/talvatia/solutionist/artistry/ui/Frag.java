package com.talvatia.solutionist.artistry.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.talvatia.solutionist.artistry.activity.phone.PhoneHomeActivity;

/**
 * One panel of the home screen. A plain class holding its Activity (not an android Fragment): the
 * host calls onResume and onPause as the panel is shown and left. While resumed, the actions of
 * registBroadcastList are delivered to onReceive.
 */
public abstract class Frag {
	private final Activity mActivity;
	private boolean mResumed;
	private BroadcastReceiver mReceiver;

	public Frag(Activity activity) {
		mActivity = activity;
	}

	public Activity getActivity() {
		return mActivity;
	}

	public String getString(int resId) {
		return mActivity.getString(resId);
	}

	public boolean isResumed() {
		return mResumed;
	}

	public void onResume() {
		if (mResumed) return;
		mResumed = true;
		String[] actions = registBroadcastList();
		if (actions != null && actions.length > 0) {
			IntentFilter filter = new IntentFilter();
			for (String action : actions) {
				filter.addAction(action);
			}
			mReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					Frag.this.onReceive(context, intent);
				}
			};
			mActivity.registerReceiver(mReceiver, filter);
		}
	}

	public void onPause() {
		if (!mResumed) return;
		mResumed = false;
		if (mReceiver != null) {
			mActivity.unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}

	public void onReceive(Context context, Intent intent) {
	}

	/** Intent actions delivered to onReceive while resumed; none by default. */
	public String[] registBroadcastList() {
		return null;
	}

	/** The listener the host hands the device keys to; none by default. */
	public KeyListener getKeyListener() {
		return null;
	}

	public void refreshTitle() {
	}

	/** Tells the host that this panel's result or selection changed. */
	public void notifyDiagnosis() {
		if (mActivity instanceof PhoneHomeActivity) {
			((PhoneHomeActivity) mActivity).onDiagnosisChanged(this);
		}
	}
}
