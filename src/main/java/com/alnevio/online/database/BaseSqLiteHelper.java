/*
 * Creates and opens the SDK's SQLite database at schema version 1. The constructor opens the
 * database for writing at once; on first use this runs onCreate, which builds every table and
 * seeds the location data. Subclasses then work through sqLiteDatabase or the select wrappers.
 */
package com.alnevio.online.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;

/**
 * Opens the SDK's database, which holds messages, likes, social accounts, cached users and the
 * provinces and cities. Each helper has its own connection until close().
 */
public class BaseSqLiteHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "social.db";

	private static final int DB_VERSION = 1;

	/**
	 * Opened in the constructor and shared with subclasses. isClosed reports on this connection.
	 */
	protected SQLiteDatabase sqLiteDatabase;

	/** Format of the t_data times of likes, accounts and users. */
	protected SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public BaseSqLiteHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// On first run this triggers onCreate before the constructor returns, so creation failures
		// surface here.
		sqLiteDatabase = getWritableDatabase();
	}

	/**
	 * Creates the tables; the columns of t_province and t_city are in the order of
	 * CitySqLiteHelper's inserts, which seed them.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE t_province (_id INTEGER PRIMARY KEY, t_province_id TEXT, t_province_name TEXT)");
		db.execSQL("CREATE TABLE t_city (_id INTEGER PRIMARY KEY, t_city_id TEXT, t_city_name TEXT, t_province_id TEXT)");
		db.execSQL("CREATE TABLE t_area (_id INTEGER PRIMARY KEY, t_area_id TEXT, t_area_name TEXT, t_city_id TEXT)");
		// Only t_message's _id uses AUTOINCREMENT, so ids of deleted messages are not reused.
		// t_invite is 0 when an insert leaves it out.
		db.execSQL("CREATE TABLE t_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, t_msg_id INTEGER, t_type INTEGER,"
				+ " t_content TEXT, t_from_user_id TEXT, t_user_id TEXT, t_isread INTEGER, t_isonself INTEGER,"
				+ " t_status INTEGER, t_from_group_id TEXT DEFAULT '', t_reserved TEXT, t_invite INTEGER DEFAULT 0,"
				+ " t_voice_isread INTEGER, t_data INTEGER)");
		// t_nice, t_sns and t_userinfo have no key, so the schema itself does not stop duplicate
		// rows.
		db.execSQL("CREATE TABLE t_nice (t_id TEXT, t_user_id TEXT, t_is_nice INTEGER, t_is_reply INTEGER, t_data TEXT)");
		db.execSQL("CREATE TABLE t_sns (t_uid TEXT, t_token TEXT, t_refresh_token TEXT, t_type INTEGER,"
				+ " t_expiresTime INTEGER, t_data TEXT)");
		db.execSQL("CREATE TABLE t_userinfo (t_user_id TEXT, t_user_age INTEGER, t_user_sex INTEGER, t_head_url TEXT,"
				+ " t_user_name TEXT, t_data TEXT)");
		try {
			CitySqLiteHelper.insertCityData(db);
		} catch (Exception e) {
			// onCreate runs inside SQLiteOpenHelper's transaction. Rethrowing rolls back the
			// half-built schema, so the next open tries creation again.
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy) {
		// The arguments go straight to SQLiteDatabase.query, and selectionArgs fill the ?
		// placeholders in selection. The caller must close the returned Cursor.
		return sqLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
	}

	public Cursor select(String table, String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		// limit is SQL text such as "20", or "10,20" to skip 10 rows and take 20.
		return sqLiteDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
	}

	public boolean isClosed() {
		// Becomes true once the shared connection has been closed.
		return !sqLiteDatabase.isOpen();
	}
}
