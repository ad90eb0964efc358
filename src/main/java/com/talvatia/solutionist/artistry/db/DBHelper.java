/*
 * Keeps one shared SQLiteOpenHelper on a database file in external storage and offers static
 * methods that insert, update, delete and read customers, groups and history rows. Each database
 * call goes through db(), which reopens the helper when the path changes or the file has vanished,
 * so a deleted file comes back with empty tables. Reads go through query(), which turns each
 * cursor row into a JSONObject keyed by column name. History records are kept as JSON text in a
 * single column.
 */
package com.talvatia.solutionist.artistry.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.talvatia.solutionist.artistry.ui.Define;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;

/**
 * The customer database: customers, their groups and their diagnosis history. It lives under
 * <external storage>/Artistry/Solutionist/ so that DBUtils can copy it without a Context.
 */
public class DBHelper extends SQLiteOpenHelper {
	public static final String DB_NAME = "solutionist.db";
	private static final int DB_VERSION = 1;
	/** Customers per export chunk (getUserIds). */
	public static final int USER_CHUNK_SIZE = 100;

	/**
	 * AUTOINCREMENT keeps a deleted customer's user_id from being handed out again, which matters
	 * because customer folders are named by this id (see query).
	 */
	static final String CREATE_CUSTOMERS = "CREATE TABLE IF NOT EXISTS customers (user_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "profile_image_path TEXT, first_name TEXT, last_name TEXT, name TEXT, age INTEGER, gender INTEGER, "
			+ "email TEXT, memo TEXT, group_id INTEGER, etc TEXT, skin_type INTEGER, registered_date TEXT)";
	static final String CREATE_GROUPS = "CREATE TABLE IF NOT EXISTS groups (group_id INTEGER PRIMARY KEY AUTOINCREMENT, group_name TEXT)";
	/**
	 * record holds a JSON array of items as text; user_id points at customers without a foreign
	 * key, so deleteUser clears both tables itself.
	 */
	static final String CREATE_HISTORY = "CREATE TABLE IF NOT EXISTS history (history_id INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ "user_id INTEGER, date TEXT, record TEXT)";

	/**
	 * Shared by all callers and guarded by db() being synchronized; sPath is the path the helper
	 * was opened on.
	 */
	private static DBHelper sHelper = null;
	private static String sPath = null;

	private DBHelper(Context context, String path) {
		super(context, path, null, DB_VERSION);
	}

	/** Path of the live database file. */
	public static String getDBPath() {
		return Environment.getExternalStorageDirectory() + Define.ROOT_DIR + DB_NAME;
	}

	private static synchronized SQLiteDatabase db(Context context) {
		String path = getDBPath();
		// Rebuilds the helper when none exists, when the storage path differs from the one it was
		// opened on, or when the file is gone; the old helper is closed first so its connection is
		// not left open.
		if (sHelper == null || !path.equals(sPath) || !new File(path).exists()) {
			if (sHelper != null) {
				sHelper.close();
			}
			// SQLite does not create missing folders, so the parent folders are made before
			// opening.
			new File(path).getParentFile().mkdirs();
			// The application context keeps the static helper from holding on to a screen.
			sHelper = new DBHelper(context.getApplicationContext(), path);
			sPath = path;
		}
		// Opens or creates the file on first use, running onCreate when the file is new.
		return sHelper.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(CREATE_CUSTOMERS);
		db.execSQL(CREATE_GROUPS);
		db.execSQL(CREATE_HISTORY);
	}

	/**
	 * Reruns the CREATE IF NOT EXISTS statements: missing tables are added, while existing ones
	 * keep their columns and rows.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/**
	 * Column set shared by addUser and updateUserInfo; registered_date is left out, so an update
	 * keeps the original date.
	 */
	private static ContentValues userValues(String profileImagePath, String firstName, String lastName, String name,
			int age, int gender, String email, String memo, int groupId, String etc, int skinType) {
		ContentValues values = new ContentValues();
		values.put("profile_image_path", profileImagePath);
		values.put("first_name", firstName);
		values.put("last_name", lastName);
		values.put("name", name);
		values.put("age", age);
		values.put("gender", gender);
		values.put("email", email);
		values.put("memo", memo);
		values.put("group_id", groupId);
		values.put("etc", etc);
		values.put("skin_type", skinType);
		return values;
	}

	/** Inserts a customer; returns the new user_id, -1 on failure. */
	public static long addUser(Context context, String profileImagePath, String firstName, String lastName, String name,
			int age, int gender, String email, String memo, int groupId, String etc, int skinType, String registeredDate) {
		ContentValues values = userValues(profileImagePath, firstName, lastName, name, age, gender, email, memo, groupId, etc, skinType);
		values.put("registered_date", registeredDate);
		return db(context).insert("customers", null, values);
	}

	/** Updates a customer; returns the user_id, -1 when no such customer exists. */
	public static long updateUserInfo(Context context, int userId, String profileImagePath, String firstName, String lastName,
			String name, int age, int gender, String email, String memo, int groupId, String etc, int skinType) {
		ContentValues values = userValues(profileImagePath, firstName, lastName, name, age, gender, email, memo, groupId, etc, skinType);
		// update returns the number of matching rows, 0 for an unknown id, which is turned into
		// -1.
		int rows = db(context).update("customers", values, "user_id = ?", new String[] { String.valueOf(userId) });
		return rows > 0 ? userId : -1;
	}

	/** Deletes the customer and their history. */
	public static void deleteUser(Context context, int userId) {
		String[] args = new String[] { String.valueOf(userId) };
		// Only rows are removed; files under the customer's folder stay.
		db(context).delete("customers", "user_id = ?", args);
		db(context).delete("history", "user_id = ?", args);
	}

	public static JSONObject getUser(Context context, int userId) {
		JSONArray rows = query(context, "SELECT * FROM customers WHERE user_id = ?", new String[] { String.valueOf(userId) });
		// An unknown id gives null; a found row also carries customer_dir_path from query.
		return rows.length() > 0 ? rows.optJSONObject(0) : null;
	}

	public static JSONArray getUserList(Context context) {
		// NOCASE ignores the case of ASCII letters, so "alice" sorts before "Bob".
		return query(context, "SELECT * FROM customers ORDER BY name COLLATE NOCASE", null);
	}

	public static JSONArray getGroupList(Context context) {
		return query(context, "SELECT * FROM groups ORDER BY group_name", null);
	}

	/** The customer ids in chunks of USER_CHUNK_SIZE, one export file each. */
	public static ArrayList<ArrayList> getUserIds(Context context) {
		ArrayList<ArrayList> chunks = new ArrayList<ArrayList>();
		Cursor c = db(context).rawQuery("SELECT user_id FROM customers ORDER BY user_id", null);
		while (c.moveToNext()) {
			// A new chunk starts on the first id and whenever the last chunk has reached
			// USER_CHUNK_SIZE; for example 250 customers give chunks of 100, 100 and 50, and no
			// customers give an empty list.
			if (chunks.isEmpty() || chunks.get(chunks.size() - 1).size() >= USER_CHUNK_SIZE) {
				chunks.add(new ArrayList<Integer>());
			}
			chunks.get(chunks.size() - 1).add(c.getInt(0));
		}
		c.close();
		return chunks;
	}

	/** Stores one diagnosis record (a JSON array of items) of the customer; returns its id. */
	public static long addHistory(Context context, int userId, String date, JSONArray record) {
		ContentValues values = new ContentValues();
		values.put("user_id", userId);
		values.put("date", date);
		values.put("record", record.toString());
		return db(context).insert("history", null, values);
	}

	/** The customer's records, newest first: history_id, user_id, date and record (JSON text). */
	public static JSONArray getHistoryList(Context context, int userId) {
		// The home screen saves date as yyyy-MM-dd HH:mm:ss text, so text order is time order.
		return query(context, "SELECT * FROM history WHERE user_id = ? ORDER BY date DESC", new String[] { String.valueOf(userId) });
	}

	/** Rows as JSON objects; customer rows also carry their customer_dir_path. */
	static JSONArray query(Context context, String sql, String[] args) {
		JSONArray rows = new JSONArray();
		Cursor c = db(context).rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				JSONObject row = new JSONObject();
				for (int i = 0; i < c.getColumnCount(); i++) {
					// Integer columns become longs, so user_id and age keep a number type; other
					// columns go through getString, and NULL becomes an empty string, so callers
					// cannot tell NULL from "".
					if (c.getType(i) == Cursor.FIELD_TYPE_INTEGER) {
						row.put(c.getColumnName(i), c.getLong(i));
					} else {
						row.put(c.getColumnName(i), c.isNull(i) ? "" : c.getString(i));
					}
				}
				// Only customer rows have first_name, which tells them apart from history and
				// group rows; for user_id 7 the path is USER_IMAGE_DIR followed by "7".
				if (row.has("first_name")) {
					row.put("customer_dir_path", Define.USER_IMAGE_DIR + row.getLong("user_id"));
				}
				rows.put(row);
			}
		} catch (JSONException e) {
			// Rethrown unchecked so callers need no try block.
			throw new IllegalStateException(e);
		} finally {
			// The cursor is closed on every path, including the rethrow.
			c.close();
		}
		return rows;
	}
}
