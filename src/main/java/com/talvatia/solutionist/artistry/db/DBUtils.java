package com.talvatia.solutionist.artistry.db;

import com.talvatia.solutionist.artistry.utils.Utils;

import java.io.File;

/**
 * Database file helpers.
 */
public class DBUtils {
	/** Copies the live customer database to destPath, one copy at a time. */
	public static synchronized boolean copyDB(String destPath) {
		return Utils.fileCopy(new File(DBHelper.getDBPath()), new File(destPath));
	}
}
