/*
 * Abstract layout that draws a result graphic through the subclass hook onDrawPhone and, after
 * every draw, also renders it offscreen into a JPEG at Define.RESULT_GRAPH_CAPTURE_FILE. The same
 * hook serves both paths, with isForCapture telling the subclass which one is calling.
 */
package com.talvatia.solutionist.artistry.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.LinearLayout;

import com.talvatia.solutionist.artistry.activity.ConnectActivity;
import com.talvatia.solutionist.artistry.activity.WakeLockActivity;
import com.talvatia.solutionist.artistry.ui.Define;

import java.io.File;
import java.io.FileOutputStream;

public abstract class ResultView extends LinearLayout {

	public ResultView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ResultView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ResultView(Context context) {
		super(context);
	}

	@Override
	public void onDraw(Canvas canvas) {
		if (canvas != null) 
		{
            super.onDraw(canvas);
            onDrawPhone(canvas, WakeLockActivity.isPhone(this.getContext()), false);
		}
		// capture runs on every draw, including when canvas is null, so each redraw rewrites the
		// capture file.
		capture();
	}

	public void capture() {
		try {
			// The subclass draws into a fixed 460x460 white canvas, independent of the view's
			// size.
			Bitmap b = Bitmap.createBitmap(460, 460, Bitmap.Config.ARGB_8888);
			Canvas c = new Canvas(b);
			c.drawColor(Color.WHITE);
			onDrawPhone(c, WakeLockActivity.isPhone(this.getContext()), true);
			saveBitmap(b, Environment.getExternalStorageDirectory() + "/bm.jpg");
			
			// Crops 400 rows starting at getDivide(): rows 60 to 459 on a phone, 30 to 429
			// otherwise.
			Bitmap b2 = Bitmap.createBitmap(b, 0, this.getDivide(), 460, 400);
			b.recycle();
			saveBitmap(b2, Environment.getExternalStorageDirectory() + "/crop.jpg");

			Bitmap b3 = Bitmap.createBitmap(580, 400, Bitmap.Config.ARGB_8888);
			Canvas c2 = new Canvas(b3);
			c2.drawColor(Color.WHITE);
			// The crop sits 40 pixels from the left of a 580-wide canvas, leaving 80 white pixels
			// on the right.
			c2.drawBitmap(b2, 40, 0, null);
			b2.recycle();
			
			File temp = new File(Define.TEMP_DIR);
            temp.mkdirs();
            saveBitmap(b3, Environment.getExternalStorageDirectory() + "/last.jpg");
            // The final image is written at JPEG quality 100; the three files in external storage
            // are intermediate copies, deleted only if every step succeeds.
            FileOutputStream out = new FileOutputStream(Define.RESULT_GRAPH_CAPTURE_FILE);
            b3.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            b3.recycle();
            
            (new File(Environment.getExternalStorageDirectory() + "/bm.jpg")).delete();
            (new File(Environment.getExternalStorageDirectory() + "/crop.jpg")).delete();
            (new File(Environment.getExternalStorageDirectory() + "/last.jpg")).delete();
		} catch (Exception e) {
			Log.e("RESULT", e.toString(), e);
		}
	}

	protected abstract void onDrawPhone(Canvas canvas, boolean isPhone, boolean isForCapture);
	
	protected int getDivide() {
        return ConnectActivity.isPhone(getContext()) ? 60 : 30;
    }
	
	/**
	 * Failures are logged and swallowed, so capture carries on to its next step.
	 */
	private void saveBitmap(Bitmap b, String fileName) {
		try {
			FileOutputStream out = new FileOutputStream(fileName);
			b.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
		} catch (Exception e) {
			Log.e("SAVE", e.toString(), e);
		}
	}
}
