/*
 * Keeps app settings as integers in one SQLite table keyed by parameter name, opened writable once
 * in the constructor and reused by every getter and setter. Booleans are stored as 1 or 0 in the
 * same ival column as ints, and each call swallows exceptions, so a failed read returns the
 * caller's default.
 */
package com.eldavan.avolume;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

public class DB extends SQLiteOpenHelper {
	private final static String DB_NAME = "aVol";

	private SQLiteDatabase db;
	private String sql;

	public DB(Context context, int v) {
		super(context, DB_NAME, null, v);
		db = getWritableDatabase();
	}

	public static int getVersion(Context context) {
		int v = 0;
		try {			
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			v = packageInfo.versionCode;
		}
		catch(Exception e) {}			
		return v;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("create table sett (p text primary key, ival integer, sval text);");
		// getWritableDatabase in the constructor runs onCreate before the field is assigned, so
		// the field must be set here or the default writes below would run against null.
		this.db = db;

		setBoolean("a3", false);
		setBoolean("a4", false);
		setBoolean("w3", false);
		setBoolean("w4", false);
		setInt("color", Color.BLACK);
		setInt("alpha", 64);
	}

	/**
	 * Empty, so when the version passed to the constructor rises, the existing table and its
	 * stored values stay as they are.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int old, int cur) {}

	public void setBoolean(String param, boolean val) {
		int v = 0;
		if (val) v = 1;
		try {
			sql = "INSERT OR REPLACE into sett (p, ival) values (?, ?);";
			db.execSQL(sql, new Object[] {param, v});
		}
		catch(Exception e) {}
	}

	public boolean getBoolean(String param, boolean def) {
		boolean v = def;
		try {
			sql = "select ival from sett where p=?";
			Cursor c = db.rawQuery(sql, new String[] {param});

			// A missing key leaves the default; any stored value above zero reads as true.
			if (c.moveToFirst()) {
				int i = c.getInt(0);
				if (i > 0) v = true;
				else v = false;
			}
			c.close();
		}
		catch(Exception e) {}
		return v;	
	}

	public void setInt(String param, int val) {
		try {
			sql = "INSERT OR REPLACE into sett (p, ival) values (?, ?);";
			db.execSQL(sql, new Object[] {param, val});
		}
		catch(Exception e) {}
	}

	public int getInt(String param, int def) {
		int v = def;
		try {
			sql = "select ival from sett where p=?";
			Cursor c = db.rawQuery(sql, new String[] {param});

			if (c.moveToFirst()) {
				v = c.getInt(0);
			}
			c.close();
		}
		catch(Exception e) {}
		return v;	
	}

	public void closeIt() {
		try {
			db.close();
		}
		catch(Exception e) {}
	}
}
