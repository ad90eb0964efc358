package com.talvatia.solutionist.artistry.ui.bundles;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.Define;

import org.json.JSONObject;

/**
 * Hair thickness panel. The user measures a hair across the view getGestureViewId(); the result is
 * the thickness in micrometres (pixel length times getDefaultRatio() in mm).
 */
public abstract class ThicknessBundle extends HairDiagnosisBundle {

	public ThicknessBundle(Activity activity, JSONObject customerInfo) {
		super(activity, customerInfo);
	}

	/** Millimetres per pixel of this lens's image. */
	protected abstract double getDefaultRatio();

	/** The view a hair is measured on. */
	protected abstract int getGestureViewId();

	/** The user drags across a hair on the gesture view; its length in pixels is measured. */
	@Override
	protected void initView(View parent) {
		super.initView(parent);
		View gesture = parent.findViewById(getGestureViewId());
		gesture.setVisibility(View.VISIBLE);
		gesture.setOnTouchListener(new View.OnTouchListener() {
			private float mStartX;
			private float mStartY;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
					mStartX = event.getX();
					mStartY = event.getY();
				} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
					measure(Math.hypot(event.getX() - mStartX, event.getY() - mStartY));
				}
				return true;
			}
		});
	}

	/** The thickness over the pixel length (getDefaultRatio() mm a pixel) becomes the result in micrometres. */
	protected void measure(double pixels) {
		setResultValue((int) Math.round(pixels * getDefaultRatio() * 1000));
		notifyDiagnosis();
		onAnimationEnd();
	}

	@Override
	public String getJSONKeyName() {
		return Define.ModeName.HAIR_THICKNESS;
	}

	@Override
	public String getModeName() {
		return "HairThickness";
	}

	@Override
	public String getMode() {
		return "MODE_HAIR_THICKNESS";
	}

	@Override
	public String getDiagnosisModeName(Context context) {
		return context.getString(R.string.HairThickness);
	}
}
