/*
 * Stores settings as key-value text rows in one SQLite table, seeding default rows when the
 * database is created. Each getter reads one row by key and each setter updates that row. Numeric
 * settings are written as decimal strings and parsed back, with an empty or missing value read as
 * 0. open must run before any getter or setter.
 */
package com.alnolin.g5.android.location.config;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBConfig implements IConfig {

	private final Context context;
	private SQLiteDatabase db;
	private DBHelper dbHelper;

	//default values
	private String host = "203.0.113.10";
	private int port = 7890;
	private int gpsInterval;
	private String deviceCode = "";


	public DBConfig(Context context) {
		this.context = context;
	}

	@Override
	public void open() {
		dbHelper = new DBHelper(context);
		db = dbHelper.getWritableDatabase();
	}

	@Override
	public void close() {
		dbHelper.close();
	}

	@Override
	public String getHost() {
		return dbHelper.getValue(db, "HOST");
	}

	@Override
	public void setHost(String host) {
		dbHelper.setValue(db, "HOST", host);

	}

	@Override
	public int getPort() {
		String value = dbHelper.getValue(db, "PORT");
		// A value that is not a decimal integer makes new Integer throw NumberFormatException.
		return "".equals(value) ? 0 : new Integer(value);
	}

	@Override
	public void setPort(int port) {
		// Integer.toString gives plain decimal, so 7890 is stored as "7890", which getPort parses
		// back.
		dbHelper.setValue(db, "PORT", new Integer(port).toString());
	}

	@Override
	public int getGpsInterval() {
		String value = dbHelper.getValue(db, "GPS_INTERVAL");
		return "".equals(value) ? 0 : new Integer(value);
	}

	@Override
	public void setGpsInterval(int interval) {
		dbHelper.setValue(db, "GPS_INTERVAL", new Integer(interval).toString());
	}

	@Override
	public String getDeviceCode() {
		return dbHelper.getValue(db, "DEVICE_CODE");
	}

	@Override
	public void setDeviceCode(String deviceCode) {
		dbHelper.setValue(db, "DEVICE_CODE", deviceCode);
	}

	@Override
	public int getStartTime() {
		String value = dbHelper.getValue(db, "START_TIME");
		return "".equals(value) ? 0 : new Integer(value);
	}

	@Override
	public void setStartTime(int time) {
		dbHelper.setValue(db, "START_TIME", new Integer(time).toString());
	}

	@Override
	public int getEndTime() {
		String value = dbHelper.getValue(db, "END_TIME");
		return "".equals(value) ? 0 : new Integer(value);
	}

	@Override
	public void setEndTime(int time) {
		dbHelper.setValue(db, "END_TIME", new Integer(time).toString());
	}

	@Override
	public String getServerURL() {
		return dbHelper.getValue(db, "SERVER_URL");
	}

	@Override
	public void setServerURL(String url) {
		dbHelper.setValue(db, "SERVER_URL", url);
	}

	private static class DBHelper extends SQLiteOpenHelper {
		private final static String DATABASE_NAME = "config.db";

		public DBHelper(Context context) {
			// A separate file from the cache database, also at schema version 2.
			super(context, DATABASE_NAME, null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String tableName = "g5_config";

			// key_ is the primary key, so each setting has at most one row; value_ cannot be null.
			db.execSQL("CREATE TABLE `" + tableName + "` (`key_` varchar(30) NOT NULL PRIMARY KEY,`value_` varchar(60) NOT NULL,`remark_` varchar(60)" +");");

			// One ContentValues is reused: each put overwrites key_ and value_ before the next
			// insert, so every row gets its own pair.
			ContentValues cv = new ContentValues();
			cv.put("key_", "DEVICE_CODE");
			cv.put("value_", "");
			db.insert(tableName, null, cv);

			cv.put("key_", "HOST");
			cv.put("value_", "203.0.113.10");
			db.insert(tableName, null, cv);
			
			cv.put("key_", "SERVER_URL");
			cv.put("value_", "http://203.0.113.10");
			db.insert(tableName, null, cv);

			cv.put("key_", "PORT");
			cv.put("value_", "7890");
			db.insert(tableName, null, cv);

			cv.put("key_", "GPS_INTERVAL");
			cv.put("value_", "300");
			db.insert(tableName, null, cv);

			cv.put("key_", "START_TIME");
			cv.put("value_", "480");
			db.insert(tableName, null, cv);

			cv.put("key_", "END_TIME");
			cv.put("value_", "1140");
			db.insert(tableName, null, cv);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			String tableName = "g5_config";
			
			// Only an old version of 0 runs the copy; cases 1 and 2 are empty, so going from 1 to
			// 2 leaves the table as is.
			switch (oldVersion) {
			case 0:
				// Recreate the table and copy the old rows over
				db.execSQL("ALTER TABLE `" + tableName + "` RENAME TO `" + tableName + "_old`");
				onCreate(db);
				// SELECT * assumes the old table has the same three columns in the same order.
				db.execSQL("INSERT INTO `" + tableName + "` SELECT * FROM `" + tableName + "_old`");
				db.execSQL("DROP TABLE `" + tableName + "_old`");
			case 1:
			case 2:
			}
		}

		public String getValue(SQLiteDatabase db, String key) {
			String value = "";
			String tableName = "g5_config";

			// Returns the first matching row's value, or "" when the key has no row.
			Cursor c = db.query(tableName, new String[] { "value_" }, "key_=?", new String[] { key }, null, null, null);

			if (c != null) {
				if (c.moveToNext()) {
					value = c.getString(0);
				}

				c.close();
			}

			return value;
		}

		public void setValue(SQLiteDatabase db, String key, String value) {
			String tableName = "g5_config";

			ContentValues cv = new ContentValues();
			cv.put("value_", value);
			// Update only: a key with no existing row is not inserted, so only keys seeded in
			// onCreate can be set.
			db.update(tableName, cv, "key_=?", new String[] { key });
		}
	}
}
