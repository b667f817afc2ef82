/*
 * Opens a SQLite database through SQLiteOpenHelper with the name, cursor factory and version the
 * caller passes. Because onCreate and onUpgrade are empty, neither a first open nor a raised
 * version creates or changes any table.
 */
package com.solrovio.android.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库 (h2yshop.db). The app keeps no tables in it yet: opening it only creates the file.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

	public DataBaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
