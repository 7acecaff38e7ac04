/*
 * Stands in for a game built on UjetLoginActivity. It supplies the app id "test" and records each
 * playGame call and the last user handed over in static fields, which the tests read and reset.
 * Helpers open the screen through Robolectric and type, click and sign up by view id. dialogText
 * waits for the SDK's dialog, reads its message and dismisses it.
 */
package com.lorbemex.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The game's part: a portrait game, unless a test turns it, that records what the SDK hands it. */
public class TestGame extends UjetLoginActivity {
	/**
	 * The fields are static so their values outlast restart(), which builds a new activity. Each
	 * test resets them itself.
	 */
	public static int orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	public static int played;
	public static UjetUser.User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The orientation is requested before super.onCreate, so it is already in place when the
		// superclass's onCreate runs.
		setRequestedOrientation(orientation);
		super.onCreate(savedInstanceState);
	}

	@Override
	public String getAppID() {
		return "test";
	}

	@Override
	public void playGame(Activity activity) {
		played++;
	}

	@Override
	public void onUjetUserInformation(UjetUser.User user) {
		TestGame.user = user;
	}

	/** Starts the login screen as the game does; its portal requests run in order on one thread. */
	public static TestGame open() {
		return Robolectric.buildActivity(TestGame.class).setup().get();
	}

	/** The game starts again: a new process with the stored preferences and user row. */
	public static TestGame restart() {
		// Stored preferences and the database persist across a restart, but the static login flag
		// would not reset on its own, so it is cleared here.
		CONST.isLogin = false;
		return open();
	}

	public void type(int id, String text) {
		((EditText) findViewById(id)).setText(text);
	}

	public void signUp(String account, String pwd, String again) {
		// Clicking 8193 shows the sign-up form. The account and both passwords go into 0x14002 to
		// 0x14004, and 0x21009 submits.
		click(8193);
		type(0x14002, account);
		type(0x14003, pwd);
		type(0x14004, again);
		click(0x21009);
	}

	public void click(int id) {
		findViewById(id).performClick();
	}

	/** Waits for the SDK's dialog, returns its message and presses its button. */
	public static String dialogText() {
		GameHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The message is read from 0x201 before 0x202 is clicked, because the click closes the
		// dialog.
		String text = ((TextView) dialog.findViewById(0x201)).getText().toString();
		dialog.findViewById(0x202).performClick();
		return text;
	}

	public PreferencesManager prefs() {
		return new PreferencesManager(this);
	}
}
