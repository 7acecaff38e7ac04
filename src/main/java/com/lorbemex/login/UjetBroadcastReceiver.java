/*
 * Reads the CONST.EXTRA_MESSAGE extra from each broadcast and only logs it, and only when
 * CONST.DEBUG is true; nothing else changes.
 */
package com.lorbemex.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives CONST.DISPLAY_MESSAGE_ACTION while the login screen runs.
 */
public class UjetBroadcastReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String message = intent.getStringExtra(CONST.EXTRA_MESSAGE);
		if (CONST.DEBUG)
			Log.d("UjetBroadcastReceiver", "message = " + message);
	}
}
