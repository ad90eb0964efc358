/*
 * Overlays a line chart on an image view that plots a standard value against age and marks the
 * customer's own value at their age. Subclasses supply the standard value for each age and skin
 * type and the customer's value, both on a 0 to 100 scale. onDraw splits the width into eight
 * columns and the height into twelve rows. It labels values 100 down to 0 and ages 10 to 60, joins
 * each decade's standard value with a line, and draws a dot at the age stored in SharedData. The
 * seed value is only stored here, for subclasses to read.
 */
package com.talvatia.solutionist.artistry.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.talvatia.solutionist.artistry.china.R;
import com.talvatia.solutionist.artistry.ui.SharedData;

public abstract class GraphView extends ImageView {
	protected abstract int getStandardValue(int age, int skinType);	
	protected abstract int getCustomerValue();
	private int mSeedValue = -1;
	
	public GraphView(Context context) {
		super(context);
	}

	public GraphView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public GraphView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setSeedValue(int value) {
		mSeedValue = value;
	}
	
	protected int getSeedValue() {
		return mSeedValue;
	}
	
	@Override public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		// Drawing needs SharedData and string resources, so the layout editor shows only the
		// image.
		if(isInEditMode()) return;
		
		int width = getWidth();
		int height = getHeight();
		
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		Log.v("GraphView", "width : " + width + ", height : " + height + ", " 
				+ "mWidth : " + metrics.widthPixels + ", mHeight : " + metrics.heightPixels);
		// Before layout the width is zero, and the column size would collapse to nothing.
		if(width <= 0) return;
		
		float paddingDp = 4;
		float padding = Utils.getDipFromPx(getContext(), paddingDp);
		
		// larger text on wide views or large screens
		float textSizeDp = 5.5f;		
		int screenLayout = getContext().getResources().getConfiguration().screenLayout;
        boolean xlarge = ((screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
        // Text doubles when the view is wider than 60 percent of the screen or the screen is large
        // or bigger. For example, a 700-pixel view on a 1080-pixel screen exceeds 648 and gets
        // 11.5.
        if(metrics.widthPixels*0.6f < width || xlarge) {
			textSizeDp = 11.5f;
		}
        
		Log.v("GraphView", "textDP : " + textSizeDp + " -> " + Utils.getDipFromPx(getContext(), textSizeDp));
		
		Paint white = new Paint();
        white.setColor(Color.WHITE);
		white.setTextSize(Utils.getDipFromPx(getContext(), textSizeDp));
        white.setSubpixelText(true);
        
        Paint fgPaintSel = new Paint();        
        fgPaintSel.setColor(Color.WHITE);
        fgPaintSel.setStyle(Paint.Style.STROKE);        
        DashPathEffect dashPath = new DashPathEffect(new float[] {8, 4}, 0);
        fgPaintSel.setPathEffect(dashPath);
        
    	// One row is a twelfth of the height. The plot ends one row above the bottom, leaving room
    	// for the age labels.
    	int s_offset = height/12;		
    	
        // One column is an eighth of the usable width. The first column holds the value labels, so
        // the axis starts at x = s_step.
        int s_step = (int) ((width-padding)/8);
        
        RectF r = new RectF(s_step, 0, width-padding, height-s_offset);
        Log.v("GraphView", "graphBoundary" + r.toString() + ", widthUnit : " + s_step + ", heightUnit : " + s_offset);
        canvas.drawLine(r.left, r.top, r.left, r.bottom, white);
        canvas.drawLine(r.left, r.bottom, r.right, r.bottom, white);
        
        // value axis labels 100..0 with dashed grid lines
        int y = 0;
        // Eleven labels run from 100 at row 1 to 0 at row 11, which lands on the bottom axis, so 0
        // gets no dashed line. For example, height 240 gives rows of 20 and puts label 50 at y =
        // 120.
        for(int i=100; i>=0; i-=10) {
        	y++;
        	String temp = String.format("%3d", i);
        	float widthText = white.measureText(temp);
            Log.v("GraphView", "textBound : " + temp + ", " + widthText + ", " + white.getTextSize());
        	
        	if(i!=0)
	            canvas.drawLine(r.left, r.top+s_offset*y, r.right, r.top+s_offset*y, fgPaintSel);
            // Labels are right-aligned against the axis with a padding gap, and shifted down half
            // a text height to sit roughly centred on their grid line.
            canvas.drawText(temp, r.left-(widthText+padding), r.top+s_offset*y+white.getTextSize()/2, white);
        }        
        
        int skinType = 0;
        if(isInEditMode() == false) {
        	skinType = SharedData.getInstance().getSkinTypeValue(getContext());
        }
        // Each value point is one hundredth of the ten rows between the 100 line and the axis. For
        // example, height 240 gives (220 - 20) / 100 = 2 pixels per point.
        float s_yUnit = (float)(r.height()-s_offset)/100;
        
        // age axis labels, standard curve and the customer's point
        int x = 0;
        int age = 10;
        for(age=10; age<70; age+=10) {
        	x++;
        	String ageStr = "" + age;
            // Each of the resources Age10 through Age60 must exist as a string, because the label
            // is looked up by building that name.
            ageStr = getContext().getString(getResources().getIdentifier("Age" + ageStr, "string", getContext().getPackageName()));
        	
        	float ageStrWidth = white.measureText(ageStr);
            Log.v("GraphView", "textBound : " + ageStr + ", " + ageStrWidth + ", " + white.getTextSize());
            canvas.drawLine(r.left+s_step*x, r.bottom, r.left+s_step*x, r.bottom+white.getTextSize()/2, fgPaintSel);
	        canvas.drawText(ageStr, r.left+s_step*x-ageStrWidth/2, r.bottom+white.getTextSize()/2+white.getTextSize(), white);
            
            // Each decade after the first draws a segment from the previous age's column to this
            // one. Values are inverted because y grows downward, so a standard value of 70 at
            // height 240 plots at 20 + 30 * 2 = 80.
            if(age != 10) { 
            	int prev = 100-getStandardValue(age-10, skinType);
            	int maxValue = 100-getStandardValue(age, skinType);
            	canvas.drawLine((x-1)*s_step+r.left, prev*s_yUnit+(r.top+s_offset), s_step*x+r.left, maxValue*s_yUnit+(r.top+s_offset), white);
            }            

            int selected_age = SharedData.getInstance().getAgeValue();
            // The dot appears only when the stored age equals one of 10, 20 and so on up to 60.
            // Any other age draws no marker.
            if(selected_age == age) {
            	Paint paint = new Paint();
                paint.setColor(getResources().getColor(R.color.color_skin));
                int customerValue = 100 - getCustomerValue();
                float customerCircleRadius = Utils.getDipFromPx(getContext(), 4);
                Log.v("GraphView", "custom : " + customerValue + ", valueUnit * custom : " + (customerValue*s_yUnit) + ", graphTop + (valueUnit * custom) : " + (r.top+s_offset+customerValue*s_yUnit));
                // The dot sits on the age's column at the inverted customer value. For example,
                // with s_step 50, age 30 is at x = 200, and value 70 at height 240 is at y = 80.
                canvas.drawCircle(r.left+s_step*x, r.top+s_offset+customerValue*s_yUnit, customerCircleRadius, paint);
            }
        }
    }
}
