/*
 * Reads and writes typed values in the single SharedPreferences file named by CONST.PREFS_NAME. A
 * missing key reads as "", 0 or the given default. Every setter uses commit, which writes to disk
 * before returning, so a read straight after it sees the new value.
 */
package com.lorbemex.login;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesManager {
	private SharedPreferences prefs;

	public PreferencesManager(Context context) {
		prefs = context.getSharedPreferences(CONST.PREFS_NAME, CONST.PREFS_MODE);
	}

	public String getStringValue(String key) {
		return prefs.getString(key, "");
	}

	public void setStringValue(String key, String value) {
		prefs.edit().putString(key, value).commit();
	}

	public boolean getBooleanValue(String key, boolean defValue) {
		return prefs.getBoolean(key, defValue);
	}

	public void setBooleanValue(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public int getIntValue(String key) {
		return prefs.getInt(key, 0);
	}

	public void setIntValue(String key, int value) {
		prefs.edit().putInt(key, value).commit();
	}
}
