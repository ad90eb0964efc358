/*
 * Builds a compound progress widget that inflates a layout holding a progress bar and a text
 * label, and lets each subclass pick the bar drawable. Every constructor calls init, so a
 * subclass's getProgressResourceId runs before that subclass's constructor body and can rely only
 * on state already available. Both setProgress variants set the bar at once on phones or when
 * animation is off, and hand it to Utils to animate otherwise.
 */
package com.talvatia.solutionist.artistry.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talvatia.solutionist.artistry.activity.WakeLockActivity;
import com.talvatia.solutionist.artistry.china.R;

public abstract class AramProgress extends RelativeLayout {
	private ProgressBar mProgressBar = null;
	private TextView mTextView = null;
	
	public AramProgress(Context context) {
		super(context);
		init();
	}

	public AramProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public AramProgress(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	protected abstract int getProgressResourceId();

	private void init() {
		// In the layout editor nothing is inflated, and both view fields stay null.
		if(isInEditMode() == false) {
			View view = LayoutInflater.from(getContext()).inflate(R.layout.aram_progress, null);
			addView(view);
			mProgressBar = (ProgressBar) findViewById(R.id.percent_progress);
			Drawable d = getResources().getDrawable(getProgressResourceId());
			mProgressBar.setProgressDrawable(d);
			mTextView = (TextView) findViewById(R.id.percent_text);
		}
	}
	
	public void setProgress(int value, boolean isAnimate) {
		if(WakeLockActivity.isPhone(getContext()) || !isAnimate) {
			mProgressBar.setProgress(value);	
		} else {
			Utils.setProgress(mProgressBar, value);
		}
		Log.v("PR", "setProgress, value : " + value);
		// The label shows the bare number, so 42 displays as "42" with nothing appended here.
		mTextView.setText("" + value);
	}
	
	public void setProgress(int value, String str, boolean isAnimate) {
		if(WakeLockActivity.isPhone(getContext()) || !isAnimate) {
			mProgressBar.setProgress(value);	
		} else {
			Utils.setProgress(mProgressBar, value);
		}
		Log.v("PR", "setProgress, str : " + str);
		// This variant lets the caller choose the label text independently of the bar value.
		mTextView.setText(str);
	}
}
