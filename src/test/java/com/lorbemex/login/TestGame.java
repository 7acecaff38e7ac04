package com.lorbemex.login;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

/** The game's part: a portrait game that records what the SDK hands it. */
public class TestGame extends UjetLoginActivity {
	public static int played;
	public static UjetUser.User user;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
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
}
