/*
 * Works on a copy of the customer database at a given path: runExport trims it to the chosen
 * customers, adds an images table and fills it with the bytes of each customer's profile image and
 * each history item's image files. Stage changes and progress go to the caller through a Handler
 * as UploadTask message codes. Cancellation of the UploadTask is checked before the work starts,
 * before each image and at the end. open() must be called before runExport and close() after it,
 * as mDB is the state they share.
 */
package com.talvatia.solutionist.artistry.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.text.TextUtils;

import com.talvatia.solutionist.artistry.ui.Define;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Prepares an export copy of the customer database: keeps the chosen customers and embeds their
 * profile and diagnosis images in an images table.
 */
public class UploadDBHelper {
	private final String mDBPath;
	private SQLiteDatabase mDB = null;

	public UploadDBHelper(Context context, String dbPath) {
		mDBPath = dbPath;
	}

	public void open() {
		// Without a create flag, opening fails if the file does not exist.
		mDB = SQLiteDatabase.openDatabase(mDBPath, null, SQLiteDatabase.OPEN_READWRITE);
	}

	public void close() {
		if (mDB != null) {
			mDB.close();
			mDB = null;
		}
	}

	/**
	 * Keeps the customers in userIds (all when null) and embeds their images. Returns false when
	 * the task was cancelled on the way.
	 */
	public boolean runExport(String dbPath, ArrayList userIds, Handler handler, UploadTask task) {
		if (cancelled(handler, task)) {
			return false;
		}
		if (userIds != null) {
			String[] args = new String[userIds.size()];
			for (int i = 0; i < args.length; i++) {
				args[i] = String.valueOf(userIds.get(i));
			}
			// Builds one placeholder per id, so three ids give "?,?,?"; the same arguments serve
			// both deletes.
			String in = TextUtils.join(",", java.util.Collections.nCopies(args.length, "?"));
			mDB.delete("customers", "user_id NOT IN (" + in + ")", args);
			mDB.delete("history", "user_id NOT IN (" + in + ")", args);
		}
		mDB.execSQL("CREATE TABLE IF NOT EXISTS images (user_id INTEGER, name TEXT, path TEXT, data BLOB)");

		handler.sendEmptyMessage(UploadTask.MESSAGE_EXPORT_USER_IMAGE);
		ArrayList<String[]> images = new ArrayList<String[]>();
		Cursor c = mDB.rawQuery("SELECT user_id, profile_image_path FROM customers", null);
		while (c.moveToNext()) {
			// Profile entries use the stored path both as the recorded path and as the file to
			// read, under the name "Profile".
			images.add(new String[] { c.getString(0), "Profile", c.getString(1), c.getString(1) });
		}
		c.close();
		if (!putImages(images, handler, task)) {
			return false;
		}

		handler.sendEmptyMessage(UploadTask.MESSAGE_EXPORT_DIAG_IMAGE);
		images.clear();
		c = mDB.rawQuery("SELECT user_id, record FROM history", null);
		while (c.moveToNext()) {
			try {
				JSONArray record = new JSONArray(c.getString(1));
				for (int i = 0; i < record.length(); i++) {
					JSONObject item = record.getJSONObject(i);
					// Both the item's image path and its RESULT_EXT value are read as paths
					// relative to the customer's folder USER_IMAGE_DIR + user_id + "/"; the
					// relative form is what goes into the path column.
					for (String key : new String[] { Define.JsonKey.IMAGE_PATH, Define.JsonKey.RESULT_EXT }) {
						String relative = item.optString(key, "");
						if (relative.length() > 0) {
							images.add(new String[] { c.getString(0), item.optString(Define.JsonKey.NAME), relative,
									Define.USER_IMAGE_DIR + c.getString(0) + "/" + relative });
						}
					}
				}
			} catch (Exception e) {
				// A record that fails to parse stops there, keeping the images already listed from
				// it, and the next history row is still read.
				com.talvatia.solutionist.artistry.utils.Log.e("EXPORT", e.toString(), e);
			}
		}
		c.close();
		if (!putImages(images, handler, task) || cancelled(handler, task)) {
			return false;
		}
		handler.sendEmptyMessage(UploadTask.MESSAGE_EXPORT_FINISH);
		return true;
	}

	/** Each entry: user id, name, stored path, file to read. */
	private boolean putImages(ArrayList<String[]> images, Handler handler, final UploadTask task) {
		final int total = images.size();
		for (int i = 0; i < total; i++) {
			if (cancelled(handler, task)) {
				return false;
			}
			String[] image = images.get(i);
			File file = new File(image[3]);
			// Missing or non-regular files get no row but still count toward progress, so current
			// reaches total either way.
			if (!TextUtils.isEmpty(image[3]) && file.isFile()) {
				ContentValues values = new ContentValues();
				values.put("user_id", image[0]);
				values.put("name", image[1]);
				values.put("path", image[2]);
				values.put("data", readFile(file));
				mDB.insert("images", null, values);
			}
			final int current = i + 1;
			// Progress is posted to the handler's thread, so onProgressUpdate runs there; for
			// example three images give (3,1), (3,2) and (3,3).
			handler.post(new Runnable() {
				public void run() {
					task.onProgressUpdate(total, current);
				}
			});
		}
		return true;
	}

	/** True when the task was cancelled; the task's dialog is then told with MESSAGE_EXPORT_CANCEL. */
	private static boolean cancelled(Handler handler, UploadTask task) {
		if (task.isCancelled()) {
			handler.sendEmptyMessage(UploadTask.MESSAGE_EXPORT_CANCEL);
			return true;
		}
		return false;
	}

	private static byte[] readFile(File file) {
		// The whole file is held in memory, sized by length(); read may return fewer bytes than
		// asked, so it loops until the buffer is full or the stream ends.
		byte[] data = new byte[(int) file.length()];
		try {
			FileInputStream in = new FileInputStream(file);
			int off = 0, n;
			while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
				off += n;
			}
			in.close();
		} catch (Exception e) {
			com.talvatia.solutionist.artistry.utils.Log.e("EXPORT", e.toString(), e);
		}
		return data;
	}
}
