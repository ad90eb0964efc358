/*
 * Draws a text view with a circular progress ring around its text: a light gray full circle
 * underneath and an arc in the hint text color that grows clockwise from the top. setProgress only
 * stores the percentage, so the ring changes at the next draw. Hair product groups also get the
 * hair text color.
 */
package com.talvatia.solutionist.artistry.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import com.talvatia.solutionist.artistry.activity.ConnectActivity;
import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.Define;

public class CircleView extends TextView {
	private float mProgress = 0;
	
	public CircleView(Context context) {
		super(context);
		initTextColor(context);
	}

	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initTextColor(context);
	}
	
	public CircleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initTextColor(context);
	}
	
	private void initTextColor(Context context) {
		if(isInEditMode() == false) {
			// Product groups other than the two hair groups keep the text color from the layout or
			// style.
			switch(ConnectActivity.getRunningType(context)) {
			case Define.ProductGroup.HAIR2:
			case Define.ProductGroup.HAIR3:
				setTextColor(getResources().getColor(R.color.color_hair));
				break;
			}
		}
	}
	
	public void setProgress(float percentage) {
		// Expected as a percentage from 0 to 100, scaled by 3.6 degrees when drawing.
		mProgress = percentage;
	}
	
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int strokenWidth = 3;
		// The oval is inset by the stroke width so the 3-pixel stroke is not clipped at the view
		// edges.
		RectF rectf = new RectF(strokenWidth, strokenWidth, getWidth() - strokenWidth, getHeight() - strokenWidth);
		
		Paint paint = new Paint();
		paint.setColor(Color.rgb(238, 238, 238));
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setStrokeWidth(strokenWidth);
		// A 360-degree sweep always closes the full circle, so the start angle does not change the
		// result.
		canvas.drawArc(rectf, mProgress*3.6f, 360, false, paint);
		
		Paint grayPaint = new Paint();
		grayPaint.setColor(this.getHintTextColors().getDefaultColor());
		grayPaint.setStyle(Paint.Style.STROKE);
		grayPaint.setAntiAlias(true);
		grayPaint.setStrokeWidth(strokenWidth);
		// The arc starts at -90 degrees, the top of the circle, and sweeps 3.6 degrees per
		// percent. For example, 25 sweeps 90 degrees and ends at the right side.
		canvas.drawArc(rectf, -90, (float)(3.6*mProgress), false, grayPaint);
	}
}
