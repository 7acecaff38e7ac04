/*
 * Treats DBData.TABLE_USER as a one-row store for the current player. insertUserData empties the
 * table before it inserts, and the reads take the first row. updateUserCredits and deleteUserData
 * act on every row because they pass no selection.
 */
package com.lorbemex.login;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.util.Base64;

import org.json.JSONObject;

/**
 * The logged-in player, kept in DBData.TABLE_USER. The JSON is the portal's User object: id,
 * account (Base64) and credits.
 */
public class UjetUser {

	public static class User {
		public String UserId;
		public String UserName;
		public int UserCredits;
	}

	private DBData myDB;

	public UjetUser(DBData myDB) {
		this.myDB = myDB;
	}

	public void insertUserData(JSONObject user, String pwd64, String sessionId, boolean isLogin) {
		ContentValues values = new ContentValues();
		values.put("user_id", user.optString("id"));
		// user_name is the Base64-decoded account turned into a String with the platform charset,
		// while the account column keeps the encoded text. A missing credits value is stored as 0
		// through optInt.
		values.put("user_name", new String(Base64.decode(user.optString("account"), Base64.DEFAULT)));
		values.put("account", user.optString("account"));
		values.put("password", pwd64);
		values.put("session_id", sessionId);
		values.put("credits", user.optInt("credits"));
		values.put("is_login", isLogin ? 1 : 0);
		// Deleting first keeps a single row. The delete and the insert are separate calls outside
		// any transaction, so if the insert fails no user remains stored.
		deleteUserData();
		myDB.getWritableDatabase().insert(DBData.TABLE_USER, null, values);
	}

	public void updateUserCredits(JSONObject user) {
		ContentValues values = new ContentValues();
		values.put("credits", user.optInt("credits"));
		myDB.getWritableDatabase().update(DBData.TABLE_USER, values, null, null);
	}

	/**
	 * The stored user; with none, a User whose fields are unset.
	 */
	public User getUser() {
		// With no row, the User has null strings and 0 credits, so callers test UserId rather than
		// the returned object to learn whether a player is stored.
		User user = new User();
		Cursor cur = myDB.getReadableDatabase().query(DBData.TABLE_USER,
				new String[] { "user_id", "user_name", "credits" }, null, null, null, null, null);
		if (cur.moveToFirst()) {
			user.UserId = cur.getString(0);
			user.UserName = cur.getString(1);
			user.UserCredits = cur.getInt(2);
		}
		cur.close();
		return user;
	}

	public String getBase64Account() {
		String account = "";
		Cursor cur = myDB.getReadableDatabase().query(DBData.TABLE_USER, new String[] { "account" }, null, null,
				null, null, null);
		if (cur.moveToFirst())
			account = cur.getString(0);
		cur.close();
		return account;
	}

	public boolean isHaveUserData() {
		Cursor cur = myDB.getReadableDatabase().query(DBData.TABLE_USER, new String[] { "user_id" }, null, null,
				null, null, null);
		boolean have = cur.getCount() > 0;
		cur.close();
		return have;
	}

	public void deleteUserData() {
		myDB.getWritableDatabase().delete(DBData.TABLE_USER, null, null);
	}

	public void LogOut(Activity activity) {
		// Clears both the stored row and the shared CONST.isLogin flag.
		deleteUserData();
		CONST.isLogin = false;
	}
}
