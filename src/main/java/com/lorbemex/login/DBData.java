/*
 * Opens one SQLite file that holds a user table and an activity table, whose names come from
 * mutable statics. onCreate and onUpgrade do nothing. Instead, onOpen issues CREATE TABLE IF NOT
 * EXISTS on every open, so the names in force when the helper first opens the database decide
 * which tables exist. A name changed after that creates nothing until the next open.
 */
package com.lorbemex.login;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The SDK's database. UjetLoginActivity appends "_" + app id to the table names before first use,
 * so the tables are made when the database opens.
 */
public class DBData extends SQLiteOpenHelper {
	private static final String DB_NAME = "ujet_login_sdk.db";
	private static final int DB_VERSION = 1;

	public static String TABLE_USER = "ujet_user";
	public static String TABLE_ACT = "ujet_act";

	public DBData(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onOpen(SQLiteDatabase db) {
		super.onOpen(db);
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_USER + " (user_id TEXT, user_name TEXT, account TEXT,"
				+ " password TEXT, session_id TEXT, credits INTEGER, is_login INTEGER)");
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ACT + " (info TEXT, image_url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
