/*
 * Logs in through Facebook and Google+ by scripting the static Session and PlusClient person that
 * the SDK reads, and checks where the login screen ends up. The activity controller is kept in a
 * field so facebook() can step TestGame through the same pause, stop, restart and resume that a
 * real hand-off to DrarilioFBLogin causes. The Facebook result is then passed back with
 * receiveResult. setUp clears every static the login code or the tests touch, because the JVM is
 * shared between tests.
 */
package com.lorbemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.facebook.Session;
import com.facebook.SessionState;
import com.google.android.gms.plus.PlusClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
	private PortalServer portal;
	private ActivityController<TestGame> controller;

	@Before
	public void setUp() {
		portal = GameHost.start(RuntimeEnvironment.getApplication(), "device-1");
		// A null account leaves the Facebook session with nobody to sign in, which is what the
		// failing-login test relies on.
		Session.setActiveSession(null);
		Session.setAccount(null, null);
		PlusClient.setPerson(null);
		DrarilioFBLogin.friendList = null;
		TestGame.played = 0;
		TestGame.user = null;
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	private TestGame open() {
		controller = Robolectric.buildActivity(TestGame.class).setup();
		TestGame game = controller.get();
		// open returns only once SDK_BG holds a value, so the startup requests are done before the
		// test clicks anything.
		GameHost.await(() -> new PreferencesManager(game).getStringValue(CONST.SDK_BG).length() > 0);
		return game;
	}

	private static String accountType(Activity game) {
		return new PreferencesManager(game).getStringValue(CONST.REMEMBER_ACC_TYPE);
	}

	/** Clicks the Facebook button, runs DrarilioFBLogin over the stopped game and hands its result back. */
	private DrarilioFBLogin facebook(TestGame game) {
		// The Facebook button must start DrarilioFBLogin for a result with type 0.
		game.findViewById(4098).performClick();
		Intent intent = shadowOf(game).getNextStartedActivityForResult().intent;
		assertEquals(0, intent.getIntExtra("type", -1));
		// The order matches Android's: the game is paused, the Facebook activity is created, and
		// the game is stopped. Once the Facebook activity finishes, the game is restarted, given
		// the result and resumed.
		controller.pause();
		DrarilioFBLogin fb = Robolectric.buildActivity(DrarilioFBLogin.class, intent).setup().get();
		controller.stop();
		GameHost.await(fb::isFinishing);
		controller.restart();
		shadowOf(game).receiveResult(intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
		controller.resume();
		return fb;
	}

	@Test
	public void facebookLoginGoesToTheGameViewWithBindThenPlays() throws Exception {
		TestGame game = open();
		Session.setAccount(new JSONObject().put("id", "fb1001").put("name", "Fay Book"),
				new JSONArray().put(new JSONObject().put("id", "f1").put("name", "Friend One")));
		facebook(game);
		// The friend returned with the account is kept in the static friend list.
		assertEquals("Friend One", DrarilioFBLogin.friendList.get(0).getName());
		// After a Facebook login the screen shows 0x11005 and hides 4097. The game is only entered
		// once 0x11004 is clicked.
		GameHost.await(() -> game.findViewById(0x11005).isShown());
		assertEquals("fb", accountType(game));
		assertEquals("fb1001", TestGame.user.UserName);
		assertEquals(View.GONE, game.findViewById(4097).getVisibility());
		assertEquals(0, TestGame.played);
		game.findViewById(0x11004).performClick();
		GameHost.await(() -> TestGame.played == 1);
	}

	@Test
	public void afterAFacebookLoginAndASwitchOfAccountTheGameStartsAgainAtTheLoginView() throws Exception {
		TestGame game = open();
		Session.setAccount(new JSONObject().put("id", "fb1001").put("name", "Fay Book"), new JSONArray());
		facebook(game);
		GameHost.await(() -> game.findViewById(0x11004).isShown());
		game.click(0x11004);
		game.click(0x11003);
		GameHost.await(() -> game.findViewById(4097).isShown());
		// The whole activity is destroyed before the restart, so the second screen relies only on
		// what was stored. After the switch, nothing was stored, so it opens at 4097 with 0x11001
		// hidden.
		controller.pause().stop().destroy();
		TestGame again = TestGame.restart();
		assertTrue(again.findViewById(4097).isShown());
		assertEquals(View.GONE, again.findViewById(0x11001).getVisibility());
	}

	@Test
	public void facebookSignInFailingLeavesTheLoginView() {
		TestGame game = open();
		DrarilioFBLogin fb = facebook(game);
		// With no account set, DrarilioFBLogin finishes cancelled with no data. The login screen
		// stays at 4097 with no account type or user.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(fb).getResultCode());
		assertNull(shadowOf(fb).getResultIntent());
		// An always-true condition idles the main looper once, so any callback the result posted
		// has run before the checks.
		GameHost.await(() -> true);
		assertTrue(game.findViewById(4097).isShown());
		assertEquals("", accountType(game));
		assertNull(TestGame.user);

		// signed in, but the profile request fails (the session closed meanwhile): the login ends too
		DrarilioFBLogin late = Robolectric.buildActivity(DrarilioFBLogin.class, new Intent().putExtra("type", 0)).create().get();
		Session.getActiveSession().closeAndClearTokenInformation();
		// The callback is called directly with OPENED for a session that is already closed. The
		// activity must still finish.
		late.statusCallback.call(Session.getActiveSession(), SessionState.OPENED, null);
		GameHost.await(late::isFinishing);

		// the payment's result (request code 99) leaves the login view as it is
		Intent pay = new Intent("pay");
		game.startActivityForResult(pay, 99);
		shadowOf(game).receiveResult(pay, Activity.RESULT_OK, null);
		GameHost.await(() -> true);
		assertTrue(game.findViewById(4097).isShown());
	}

	@Test
	public void googleLoginLogsInWithThePersonsId() throws Exception {
		TestGame game = open();
		// The person's id becomes both the user name and the stored community id, and the account
		// type is "google".
		PlusClient.setPerson(new JSONObject().put("id", "gp2002").put("displayName", "Gee Plus"));
		game.findViewById(4099).performClick();
		GameHost.await(() -> TestGame.user != null);
		assertEquals("google", accountType(game));
		assertEquals("gp2002", TestGame.user.UserName);
		assertEquals("gp2002", new PreferencesManager(game).getStringValue(CONST.REMEMBER_COMMUNITY_ID));
		GameHost.await(() -> game.findViewById(0x11005).isShown());
	}

	@Test
	public void googleSignInFailingLeavesTheLoginView() {
		TestGame game = open();
		// No person is set, so the Google sign-in fails and nothing is stored.
		game.findViewById(4099).performClick();
		GameHost.await(() -> true);
		assertTrue(game.findViewById(4097).isShown());
		assertEquals("", accountType(game));
		assertNull(TestGame.user);
	}
}
