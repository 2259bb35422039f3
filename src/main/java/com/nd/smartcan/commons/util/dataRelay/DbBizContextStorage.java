/*
 * Stores business context strings in a SQLite table keyed by the pair (unique key, key), with each
 * row holding a value and an integer flag. Every public data method gets the shared database from
 * getSQLiteDataBase, runs one statement, and calls closeSQLiteDatabase in its finally block, so
 * the open counter rises and falls once per call. Errors are logged and returned as false, null or
 * the default flag instead of being thrown. The inner helper creates the table on first use and
 * rebuilds it when the schema version changes.
 */
package com.nd.smartcan.commons.util.dataRelay;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.nd.sdp.imapp.fix.Hack;
import com.nd.smartcan.commons.util.logger.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Semaphore;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 数据库方式存储串
 */
public class DbBizContextStorage implements IBizContextStorage {

	private static final String TAG = DbBizContextStorage.class.getSimpleName();

	private static final String BIZCONTEXT_TABLE = "maf_bizcontext_table";
	private static final String ID = "_id";
	private static final String KEY = "_key";
	private static final String VALUE = "_value";
	private static final String FLAG = "_flag";
	private final DbHelper mDbHelper;
	private SQLiteDatabase db;
	private Semaphore semaphoreTransaction = new Semaphore(1);
	/**
	 * Counts the get calls that have not yet been matched by closeSQLiteDatabase.
	 */
	private java.util.concurrent.atomic.AtomicInteger mOpenCounter = new AtomicInteger();

	public DbBizContextStorage(Context ctx) {
		mDbHelper = new DbHelper(ctx);
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	public boolean insert(String uniqueKey, String key, String bizValue, int bizFlag) {
		try{


			db = getSQLiteDataBase();
			ContentValues values = new ContentValues();
			values.put(ID, uniqueKey);
			values.put(KEY, key);
			values.put(VALUE, bizValue);
			values.put(FLAG, bizFlag);

			// Because (_id, _key) is the primary key, a second insert for the same pair replaces
			// the old row, so insert also acts as an upsert.
			db.insertWithOnConflict(BIZCONTEXT_TABLE,null, values, SQLiteDatabase.CONFLICT_REPLACE);

			return true;

		} catch (Exception e) {
			Logger.w(TAG, e.getMessage());
			return false;
		}finally {
			closeSQLiteDatabase();
		}
	}

	@Override
	public boolean updateFlag(String uniqueKey, String key, int bizFlag) {
		try {
			db = getSQLiteDataBase();
			ContentValues values = new ContentValues();
			values.put(FLAG, bizFlag);
			// Returns true even when no row matches the pair, because the count of affected rows
			// is not checked.
			db.update(BIZCONTEXT_TABLE, values, "_id=? and _key=?", new String[]{uniqueKey, key});

			return true;
		} catch (Exception e) {
			Logger.w(TAG, e.getMessage());
			return false;
		}finally {
			closeSQLiteDatabase();
		}
	}

	@Override
	public boolean delete(String uniqueKey, String key) {
		try {
			db = getSQLiteDataBase();
			// Returns true even when nothing was deleted.
			db.delete(BIZCONTEXT_TABLE, "_id=? and _key=?", new String[]{uniqueKey, key});

			return true;
		} catch (Exception e) {
			Logger.w(TAG, e.getMessage());
			return false;
		}finally {
			closeSQLiteDatabase();
		}
	}

	@Override
	public String getValue(String uniqueKey, String key) {
		Cursor cursor = null;
		String queryString = "select " + VALUE + " from " + BIZCONTEXT_TABLE
				+ " WHERE " + ID + "=? and " + KEY + "=?";

		try {
			db = getSQLiteDataBase();
			cursor = db.rawQuery(queryString, new String[]{uniqueKey, key});
			if (cursor == null)
				return null;
			// If no row matches, getString on the empty cursor throws, the catch logs it, and the
			// method falls through to return null.
			cursor.moveToFirst();
			return cursor.getString(0);

		} catch (Exception e) {
			Logger.w(TAG, e.getMessage());
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			closeSQLiteDatabase();
		}
		return null;
	}

	@Override
	public Map<String, String> getValue(String uniqueKey, int bizFlag) {
		Map<String, String> value_maps = null;
		Cursor cursor = null;
		String querySql = "select " + FLAG + "," + KEY + ","
				+ VALUE + " from " + BIZCONTEXT_TABLE + " WHERE " + ID + "=?";
		try {
			db = getSQLiteDataBase();
			cursor = db.rawQuery(querySql, new String[]{uniqueKey});

			// Both an empty result and a failed query return null, never an empty map.
			if (cursor == null || cursor.getCount() <= 0) return null;

			value_maps = new HashMap<String, String>();
			while (cursor.moveToNext()) {
				int flag = cursor.getInt(0);
				// Only rows whose stored flag passes BizUtils.getAndFlag against the requested
				// flag are copied into the map.
				if (BizUtils.getAndFlag(flag, bizFlag))
					value_maps.put(cursor.getString(1), cursor.getString(2));

			}

			// If rows exist for the unique key but none pass the flag test, the method still
			// returns null.
			if (!value_maps.isEmpty()) {
				return value_maps;
			}
		} catch (Exception e) {
			Logger.w(TAG, e.getMessage());
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			closeSQLiteDatabase();
		}

		return null;
	}

	@Override
	public int getFlag(String uniqueKey, String key) {
		Cursor cursor = null;
		String querySql = "select " + FLAG + " from " + BIZCONTEXT_TABLE
				+ " WHERE " + ID + "=? and " + KEY + "=?";

		try {

			db = getSQLiteDataBase();
			cursor = db.rawQuery(querySql, new String[]{uniqueKey, key});
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			Logger.w(TAG, e.getMessage());
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			closeSQLiteDatabase();
		}

		// This value is returned both when no row matches and when the query fails, so callers
		// cannot tell the two cases apart.
		return BizConstant.BizFlag.DEFAULT.getFlagValue();
	}

	@Override
	public IBizContext getBizContext(String uniqueKey) {
		Cursor cursor = null;
		String querySql = "select count(*) from " + BIZCONTEXT_TABLE
				+ " WHERE " + ID + "=?";
		try {
			db = getSQLiteDataBase();
			cursor = db.rawQuery(querySql, new String[]{uniqueKey});
			if (cursor != null && cursor.moveToFirst()) {
				int count = cursor.getInt(0);
				// Returns a context bound to this storage only when at least one row exists for
				// the unique key.
				if (count > 0) {
					return new BizContext(this, uniqueKey);
				}
			}

		} catch (Exception e) {
			Logger.w(TAG, e.getMessage());
		}finally {
			if (cursor != null) {
				cursor.close();
			}
			closeSQLiteDatabase();
		}
		return null;
	}

	@Override
	public void close() {
		mDbHelper.close();
	}

	/**
	 * The table and database names are fixed, so every instance in a process uses the same file.
	 */
	private class DbHelper extends SQLiteOpenHelper {
		private static final String DB_NAME = "maf_bizcontext.db";
		private static final int DB_VERSION = 1;

		public DbHelper(Context context) {
			super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
			if (Boolean.FALSE) {
				System.out.println(Hack.class);
			}
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			String DATABASE_CREATE = "create table " + BIZCONTEXT_TABLE + "("
					+ ID + " varchar," + KEY + " varchar," + VALUE
					+ " varchar," + FLAG + " integer ,"
					+ "PRIMARY KEY(" + ID + "," + KEY + "))";

			db.execSQL(DATABASE_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Any version change discards all stored rows and recreates an empty table.
			db.execSQL("drop table " + BIZCONTEXT_TABLE);
			onCreate(db);
		}
	}

	private SQLiteDatabase getSQLiteDataBase() {
		// Example: the first call moves the counter from 0 to 1 and opens the database, while a
		// call that overlaps it moves it from 1 to 2 and reuses the same db. The null check also
		// reopens the database if no handle has been stored yet.
		if (mOpenCounter.incrementAndGet() == 1 || db==null) {
			db = mDbHelper.getWritableDatabase();
		}
		return db;
	}

	private void closeSQLiteDatabase() {
		// the database stays open until close() is called
		if (mOpenCounter.decrementAndGet() == 0) {
		}

	}
}
