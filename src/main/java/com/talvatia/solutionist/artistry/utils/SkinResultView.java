/*
 * Draws the eight skin results held in SharedData as labelled horizontal bars below getDivide().
 * Each row gets an equal share of the remaining height. The left 35% of the width holds the label,
 * and the rest holds a track with a bar filled in proportion to the value out of 100.
 */
package com.talvatia.solutionist.artistry.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.SharedData;

/**
 * The skin results as one bar each, on the 0-100 scale.
 */
public class SkinResultView extends ResultView {

	public SkinResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clears the flag that lets Android skip drawing this view.
		setWillNotDraw(false);
	}

	@Override
	protected void onDrawPhone(Canvas canvas, boolean isPhone, boolean isForCapture) {
		SharedData data = SharedData.getInstance();
		int[] labels = { R.string.Hydration, R.string.Sebum, R.string.Sebum, R.string.Pore, R.string.Melanin,
				R.string.Trouble, R.string.Wrinkle, R.string.Hemoglobin };
		int[] values = { data.getHydrationResultValue(), data.getSebumTResultValue(), data.getSebumUResultValue(),
				data.getPoreResultValue(), data.getMelaninResultValue(), data.getAcneResultValue(),
				data.getWrinkleResultValue(), data.getSensitivityResultValue() };
		int width = isForCapture ? canvas.getWidth() : getWidth();
		int height = isForCapture ? getDivide() + 400 : getHeight(); // capture keeps 400 rows from getDivide()
		float top = getDivide();
		// Example: a height of 800 with getDivide() at 0 gives eight rows of 100 pixels and text
		// 50 pixels high.
		float row = (height - top) / labels.length;
		float labelWidth = width * 0.35f;
		Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
		text.setColor(Color.DKGRAY);
		text.setTextSize(row * 0.5f);
		Paint track = new Paint();
		track.setColor(getResources().getColor(R.color.color_track));
		Paint bar = new Paint();
		bar.setColor(getResources().getColor(R.color.color_skin));
		for (int i = 0; i < labels.length; i++) {
			float y = top + row * i;
			// Rows 1 and 2 share the Sebum string and get a T or U suffix, matching the order of
			// the values array.
			String label = getContext().getString(labels[i]) + (i == 1 ? " T" : i == 2 ? " U" : "");
			canvas.drawText(label, 0, y + row * 0.65f, text);
			canvas.drawRect(labelWidth, y + row * 0.2f, width, y + row * 0.8f, track);
			// Example: a value of 50 on a view 1000 wide fills from 350 to 350 + 650 × 0.5 = 675.
			canvas.drawRect(labelWidth, y + row * 0.2f, labelWidth + (width - labelWidth) * values[i] / 100f, y + row * 0.8f, bar);
		}
	}
}
