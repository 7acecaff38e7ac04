package com.lorbemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
	private PortalServer portal;

	@Before
	public void setUp() {
		portal = GameHost.start(RuntimeEnvironment.getApplication(), "device-1");
		TestGame.played = 0;
		TestGame.user = null;
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	private TestGame open() {
		ActivityController<TestGame> controller = Robolectric.buildActivity(TestGame.class).setup();
		final TestGame game = controller.get();
		// the start asks for the background and the ad settings
		GameHost.await(() -> new PreferencesManager(game).getStringValue(CONST.SDK_BG).length() > 0);
		return game;
	}

	private static void type(TestGame game, int id, String text) {
		((EditText) game.findViewById(id)).setText(text);
	}

	private static String dialogText() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return ((TextView) dialog.findViewById(0x201)).getText().toString();
	}

	@Test
	public void signUpThenLoginStartsTheGame() {
		TestGame game = open();
		assertEquals(View.VISIBLE, game.findViewById(4097).getVisibility());
		game.findViewById(8193).performClick();
		type(game, 0x14002, "player01");
		type(game, 0x14003, "secret01");
		type(game, 0x14004, "secret01");
		game.findViewById(0x21009).performClick();
		GameHost.await(() -> TestGame.played == 1);
		assertEquals("player01", TestGame.user.UserName);
		assertEquals("nor", new PreferencesManager(game).getStringValue(CONST.REMEMBER_ACC_TYPE));
	}
}
