/*
 * Stores cached strings as rows in a SQLite table, one row per push, and returns them in insertion
 * order. open must be called before any other method, because it creates the helper and the
 * writable database that push, remove and getAll hand to it.
 */
package com.alnolin.g5.android.location.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBCache implements ICache {

	private final Context context;
	private SQLiteDatabase db = null;
	private DBHelper dbHelper = null;

	public DBCache(Context context) {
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
	public String pop() {
		return null;
	}

	@Override
	public void push(String data) {
		// Duplicates are allowed, so pushing the same string twice adds two rows.
		dbHelper.insert(db, data);
	}

	@Override
	public void remove(String data) {
		// Deletes every row whose text equals data, so all duplicates of it go at once.
		dbHelper.delete(db, data);
	}

	@Override
	public List<String> getAll() {
		return dbHelper.getAll(db);
	}

	@Override
	public void clear() {}

	private static class DBHelper extends SQLiteOpenHelper {
		private final static String DATABASE_NAME = "cache.db";
		private final static String TABLE_NAME = "g5_cache";

		public DBHelper(Context context) {
			// Schema version 2; raising it makes SQLiteOpenHelper call onUpgrade with the old
			// number.
			super(context, DATABASE_NAME, null, 2);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String sql = new StringBuilder().append("CREATE TABLE `")
					.append(TABLE_NAME).append("` (").append("`id_` INTEGER PRIMARY KEY AUTOINCREMENT,")
					.append("`data_` varchar(600) NOT NULL")
					.append(");").toString();

			db.execSQL(sql);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Case 0 falls through into cases 1 and 2, which do nothing, so an upgrade from
			// version 1 leaves the table as is.
			switch (oldVersion) {
			case 0:
				// Recreate the table and copy the old rows over
				db.execSQL("ALTER TABLE `" + TABLE_NAME + "` RENAME TO `" + TABLE_NAME + "_old`");
				onCreate(db);
				db.execSQL("INSERT INTO `" + TABLE_NAME + "` SELECT * FROM `" + TABLE_NAME + "_old`");
				db.execSQL("DROP TABLE `" + TABLE_NAME + "_old`");
			case 1:
			case 2:
			}
		}

		public void insert(SQLiteDatabase db, String data) {
			ContentValues cv = new ContentValues();
			cv.put("data_", data);
			db.insert(TABLE_NAME, null, cv);
		}

		public void delete(SQLiteDatabase db, String data) {
			db.delete(TABLE_NAME, "data_=?", new String[] { data });
		}

		public List<String> getAll(SQLiteDatabase db) {
			List<String> list = new ArrayList<String>();

			// Any exception is swallowed, and the rows read so far are returned, possibly none.
			try {
				// Ordering by id_ returns rows oldest first, since id_ autoincrements on each
				// insert.
				Cursor c = db.query(TABLE_NAME, new String[] { "data_" }, null,
						null, null, null, "id_");

				if (c != null) {
					while (c.moveToNext()) {
						list.add(c.getString(0));
					}

					c.close();
				}
			} catch (Exception e) {
			}

			return list;
		}

	}
}
