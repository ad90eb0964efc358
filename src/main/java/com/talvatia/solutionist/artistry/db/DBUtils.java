package com.talvatia.solutionist.artistry.db;

import com.talvatia.solutionist.artistry.utils.Utils;

import java.io.File;

/**
 * Database file helpers.
 */
public class DBUtils {
	/**
	 * Copies the live customer database to destPath, with what its write-ahead log still holds
	 * (the file alone can miss the latest changes). One copy at a time.
	 */
	public static synchronized boolean copyDB(String destPath) {
		DBHelper.checkpoint();
		return Utils.fileCopy(new File(DBHelper.getDBPath()), new File(destPath));
	}
}
