/*
 * ImageView that, after each measure pass, loads a guide bitmap resource, scales it to fit the
 * device display while keeping its aspect ratio, and shows the scaled copy.
 */
package com.talvatia.solutionist.artistry.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.talvatia.solutionist.artistry.china.R;

public class MyImageView extends ImageView
{
	public MyImageView(Context context)
	{
		super(context);
	}
	
	public MyImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public MyImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        fitSize();
    }

	public void fitSize()
	{
		getWidth();
		getHeight();
		
        // 이미지 리소스 읽어 오기
        Bitmap bm = Utils.decodeResource(getResources(), R.drawable.guide_pore);
        if (bm == null) {
          return;
        }
        Rect rect = calcBestFit(bm.getWidth(), bm.getHeight());
        int adjWidth = rect.width();
        int adjHeight = rect.height();
        // If the fit yields a zero size, the unscaled bitmap is shown instead.
        if (adjWidth <= 0 || adjHeight <= 0) {
          setImageBitmap(bm);
          return;
        }
        // 이미지 리사이즈
        Bitmap bmResize = Bitmap.createScaledBitmap(bm, adjWidth, adjHeight, false);
        // The original is recycled once the scaled copy exists, since only the copy is displayed.
        bm.recycle();
        bm = null;
        // 이미지로 표시하기
        setImageBitmap(bmResize);
	}
	
	/**
	 * Fits to the display width first and, if that makes the image too tall, fits to the display
	 * height instead, then centres the result. For example, a 400x800 bitmap on a 1080x1920
	 * display has aspect 0.5; width 1080 needs height 2160, which is over 1920, so the size
	 * becomes 960x1920 at offset (60, 0).
	 */
	private Rect calcBestFit(final int bmWidth, final int bmHeight) {
        // 이미지 비율 구하기
        final float bmAsp = (float)bmWidth / bmHeight;
        
        // The string "window" is the value of Context.WINDOW_SERVICE.
        WindowManager wm = (WindowManager)getContext().getSystemService("window");
        Display display = wm.getDefaultDisplay();
        final int layoutWidth = display.getWidth();
        final int layoutHeight = display.getHeight();
        
        // 이미지 폭(width)과 높이(height) 구하기
        int adjWidth = layoutWidth;
        int adjHeight = (int)(layoutWidth / bmAsp);
        if (adjHeight > layoutHeight) {
          adjHeight = layoutHeight;
          adjWidth = (int)(layoutHeight * bmAsp);
        }
        // 이미지 위치(x, y) 구하기
        int tempx = layoutWidth / 2  - adjWidth / 2;
        int tempy = layoutHeight / 2 - adjHeight / 2;
        return new Rect(tempx, tempy, adjWidth + tempx, adjHeight + tempy);
      }
}
