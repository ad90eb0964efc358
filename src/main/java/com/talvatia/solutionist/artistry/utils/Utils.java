package com.talvatia.solutionist.artistry.utils;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.widget.ProgressBar;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Static helpers shared by the screens.
 */
public class Utils {
	/** The progress bars use the horizontal drawables. */
	public static final boolean USE_HORIZONTAL = true;

	/** Loads this class; it has nothing else to do. */
	public static void dummy() {
	}

	/** Decodes a picture file; null for a missing or undecodable file. */
	public static Bitmap decodeFile(String path) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return BitmapFactory.decodeFile(path);
	}

	public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
		return BitmapFactory.decodeFile(path, options);
	}

	/** Decodes a drawable; null for id 0 or a drawable that is not a picture. */
	public static Bitmap decodeResource(Resources res, int resId) {
		if (resId == 0) {
			return null;
		}
		try {
			return BitmapFactory.decodeResource(res, resId);
		} catch (Exception e) {
			return null;
		}
	}

	/** A content Uri (the app's FileProvider) other apps may write the file through. */
	public static Uri getPathToUri(Context context, File file) throws java.io.IOException {
		return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file.getCanonicalFile());
	}

	/** Animates the bar to the value. */
	public static void setProgress(ProgressBar bar, int value) {
		ObjectAnimator animator = ObjectAnimator.ofInt(bar, "progress", bar.getProgress(), value);
		animator.setDuration(500);
		animator.start();
	}

	/** Converts dp to px (the callers pass dp and use pixels). */
	public static float getDipFromPx(Context context, float dp) {
		return dp * context.getResources().getDisplayMetrics().density;
	}

	public static boolean fileCopy(File src, File dst) {
		try {
			InputStream in = new FileInputStream(src);
			OutputStream out = new FileOutputStream(dst);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
			return true;
		} catch (Exception e) {
			Log.e("COPY", e.toString(), e);
			return false;
		}
	}

	/** False (nothing copied) for a null path or a missing source. */
	public static boolean fileCopy(String src, String dst) {
		if (src == null || dst == null) {
			return false;
		}
		return fileCopy(new File(src), new File(dst));
	}

	/** True while the camera changes its resolution; no code here changes it, so never. */
	public static boolean isNowWaitingCamResolution() {
		return false;
	}
}
