/*
 * Keeps one process-wide writable SQLite connection to quarafen.db at schema version 1. The
 * helper's onCreate builds its single table the first time the file is opened.
 */
package com.quarafen.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The one local database, holding table t_quarafen.
 */
public class DBUtil extends SQLiteOpenHelper {
	private static SQLiteDatabase db = null;

	private DBUtil(Context context) {
		super(context, "quarafen.db", null, 1);
	}

	/**
	 * Synchronized so that two threads cannot both open a connection. A connection closed
	 * elsewhere is replaced on the next call. The application context keeps the helper from
	 * holding on to an activity.
	 */
	public static synchronized SQLiteDatabase getInstance(Context context) {
		if (db == null || !db.isOpen()) {
			db = new DBUtil(context.getApplicationContext()).getWritableDatabase();
		}
		return db;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table t_quarafen(_id integer primary key autoincrement, s_filepath text, s_time text, s_address text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
