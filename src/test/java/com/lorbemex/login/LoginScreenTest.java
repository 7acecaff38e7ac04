/*
 * Drives the login screen through TestGame by typing into and clicking views by id, then checks
 * how many times the game was entered and what user it received. It also checks the dialogs the
 * SDK shows and the preferences and database row it leaves behind. Each test gets a fresh portal
 * server from GameHost. The static TestGame counters are reset first, because a restart within a
 * test keeps them. Flows that cross a portal round trip wait with GameHost.await. Local validation
 * errors are read at once through TestGame.dialogText, which also dismisses the dialog so the next
 * step starts clean.
 */
package com.lorbemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.ActivityInfo;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.plus.PlusClient;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class LoginScreenTest {
	private PortalServer portal;

	/**
	 * TestGame.played, TestGame.user and the PlusClient person are static, so a value left by an
	 * earlier test would otherwise satisfy this test's waits.
	 */
	@Before
	public void setUp() {
		portal = GameHost.start(RuntimeEnvironment.getApplication(), "device-1");
		TestGame.played = 0;
		TestGame.user = null;
		PlusClient.setPerson(null);
	}

	/**
	 * The landscape test changes the static orientation, and it is put back here so later tests
	 * open in portrait.
	 */
	@After
	public void tearDown() {
		portal.stop();
		TestGame.orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	/**
	 * The account goes into view 4102 and the password into 4103, then 4105 is clicked.
	 */
	private static void login(TestGame game, String account, String pwd) {
		game.type(4102, account);
		game.type(4103, pwd);
		game.click(4105);
	}

	/**
	 * The button is looked up inside container 0x21001 because TestGame.signUp also clicks an
	 * 0x21009. Scoping the search picks the bind form's button and not whichever 0x21009
	 * findViewById meets first.
	 */
	private static void bind(TestGame game, String account, String pwd, String again) {
		game.type(0x21005, account);
		game.type(0x21006, pwd);
		game.type(0x21007, again);
		((ViewGroup) game.findViewById(0x21001)).findViewById(0x21009).performClick();
	}

	@Test
	public void signUpLogsInAndAReturningPlayerGoesToTheGame() {
		System.setProperty("http.proxyPort", "1"); // account and password reach the portal over HTTPS alone
		TestGame game = TestGame.open();
		assertEquals(View.VISIBLE, game.findViewById(4097).getVisibility());
		game.signUp("player01", "secret01", "secret01");
		// Signing up both creates the account and enters the game once. The stored account type
		// "nor" is what the restart below relies on.
		GameHost.await(() -> TestGame.played == 1);
		assertEquals("player01", TestGame.user.UserName);
		assertEquals("nor", game.prefs().getStringValue(CONST.REMEMBER_ACC_TYPE));

		// After the restart, view 0x11001 shows the remembered account as its third child.
		// Clicking 0x11004 enters the game a second time without typing anything.
		game = TestGame.restart();
		assertEquals(View.VISIBLE, game.findViewById(0x11001).getVisibility());
		assertEquals("player01", ((TextView) ((ViewGroup) game.findViewById(0x11001)).getChildAt(2)).getText().toString());
		game.click(0x11004);
		GameHost.await(() -> TestGame.played == 2);
	}

	@Test
	public void wrongInputEndsInTheErrorDialog() {
		TestGame game = TestGame.open();
		// Each bad input is caught before any request, so only the dialog is checked. The last
		// case is the sign-up form with two different passwords.
		login(game, "", "");
		assertEquals("帳號密碼不可留白!", TestGame.dialogText());
		login(game, "ab", "secret01");
		assertEquals("帳號長度需介於6~42個字元且為數字、大小寫英文@-等字元", TestGame.dialogText());
		login(game, "player01", "pw#");
		assertEquals("密碼長度需介於6~32個字元且為數字、大小寫英文@-等字元", TestGame.dialogText());
		game.signUp("player02", "secret01", "secret02");
		assertEquals("密碼不一致", TestGame.dialogText());
		// A single click on 4104 unticks the agreement. The default of true passed to
		// getBooleanValue makes a missing key fail the assertion rather than pass it.
		game.click(4104);
		assertFalse(game.prefs().getBooleanValue(CONST.IS_CHECK_ASK, true));
		// With the agreement unticked, view 4100 answers with a dialog instead of logging in, so
		// the game is never entered.
		game.click(4100);
		assertEquals("尚未同意遊戲服務契約！", TestGame.dialogText());
		assertEquals(0, TestGame.played);
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
	public void inALandscapeGameTheLoginViewsButtonsAndLinksLieInsideTheWindow() {
		// The orientation must be set before open, because TestGame applies it in onCreate. The
		// qualifiers give a 640x360 dp landscape screen.
		TestGame.orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
		TestGame game = TestGame.open();
		View window = game.getWindow().getDecorView();
		for (int id : new int[] { 4098, 4099, 4100, 4101, 4102, 4103, 4104, 4105, 8193, 8195, 8197 }) {
			View view = game.findViewById(id);
			int[] at = new int[2];
			view.getLocationInWindow(at);
			// Each listed view must be shown, and its rectangle from getLocationInWindow must lie
			// fully within the decor view. The failure message carries the id and the top edge.
			assertTrue(id + " at " + at[1], view.isShown() && at[1] >= 0 && at[1] + view.getHeight() <= window.getHeight()
					&& at[0] >= 0 && at[0] + view.getWidth() <= window.getWidth());
		}
	}

	@Test
	public void switchAccountThenThePortalRefusesAWrongPasswordAndATakenAccount() {
		TestGame.open().signUp("player01", "secret01", "secret01");
		GameHost.await(() -> TestGame.played == 1);
		TestGame game = TestGame.restart();
		// Clicking 0x11003 brings back view 4097, empties the remembered account type and drops
		// the in-memory user. The portal then answers the wrong password and the repeated sign-up
		// with dialogs, and the game count stays at 1.
		game.click(0x11003);
		GameHost.await(() -> game.findViewById(4097).getVisibility() == View.VISIBLE);
		assertEquals("", game.prefs().getStringValue(CONST.REMEMBER_ACC_TYPE));
		assertFalse(UjetLoginActivity.getUjetUser().isHaveUserData());
		login(game, "player01", "wrong001");
		assertEquals("密碼錯誤", TestGame.dialogText());
		game.signUp("player01", "secret02", "secret02");
		assertEquals("帳號已存在", TestGame.dialogText());
		assertEquals(1, TestGame.played);
	}

	@Test
	public void quickLoginKeepsTheDevicesGuestAccount() {
		TestGame game = TestGame.open();
		// The click on 4100 makes the portal create a guest for this device. Once view 0x11001 is
		// up, 0x11005 is offered as well.
		game.click(4100);
		GameHost.await(() -> game.findViewById(0x11001).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, game.findViewById(0x11005).getVisibility());
		String guest = TestGame.user.UserName;
		game.click(0x11004);
		// No wait is needed here: entering from 0x11004 counts as played before the click returns.
		assertEquals(1, TestGame.played);

		// After a restart the same guest name comes back, so no second guest is created for the
		// device.
		TestGame.restart().click(0x11004);
		GameHost.await(() -> TestGame.played == 2);
		assertEquals(guest, TestGame.user.UserName);
	}

	@Test
	public void termsDialogAgreeTicksEveryBoxCancelLeavesThem() {
		TestGame game = TestGame.open();
		// The first click unticks the box and the second opens the terms dialog. Closing that
		// dialog with 0x206 leaves the box unticked.
		game.click(4104);
		game.click(4104);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(0x206).performClick();
		assertFalse(game.prefs().getBooleanValue(CONST.IS_CHECK_ASK, true));
		// Clicking 4104 again shows the same dialog object. Its first text view holds the
		// ujet_contractText string, and 0x205 ticks the box, which turns the background of 0x300
		// into the drarilio_checkbox_yes drawable.
		game.click(4104);
		TextView terms = (TextView) ((ViewGroup) ((ViewGroup) dialog.findViewById(0x203)).getChildAt(0)).getChildAt(0);
		assertEquals(game.getString(Utilities.getStringID(game, "ujet_contractText")), terms.getText().toString());
		dialog.findViewById(0x205).performClick();
		assertTrue(game.prefs().getBooleanValue(CONST.IS_CHECK_ASK, false));
		assertEquals(shadowOf(game.getResources().getDrawable(Utilities.getDrawableID(game, "drarilio_checkbox_yes"))).getCreatedFromResId(),
				shadowOf(game.findViewById(0x300).getBackground()).getCreatedFromResId());
	}

	@Test
	public void aGuestBindsToANewAccountAndLogsInAsIt() {
		TestGame game = TestGame.open();
		game.click(4100);
		GameHost.await(() -> game.findViewById(0x11001).getVisibility() == View.VISIBLE);
		game.click(0x11005);
		// The first two binds fail on local checks: the two passwords differ, then the password is
		// empty.
		bind(game, "bound001", "secret01", "secret02");
		assertEquals("輸入密碼不一致", TestGame.dialogText());
		bind(game, "bound001", "", "");
		assertEquals("密碼不得為空", TestGame.dialogText());
		// The saved port is put back after the failed attempt, so the fourth bind reaches the
		// portal and succeeds.
		String port = System.getProperty("https.proxyPort");
		System.setProperty("https.proxyPort", "1"); // the portal can't be reached
		bind(game, "bound001", "secret01", "secret01");
		assertEquals("請檢查網路連線是否通暢，建議使用Wifi方式連線", TestGame.dialogText());
		System.setProperty("https.proxyPort", port);
		bind(game, "bound001", "secret01", "secret01");
		assertEquals("綁定成功", TestGame.dialogText());
		GameHost.await(() -> TestGame.played == 1);
		// A successful bind enters the game as the new account, which is remembered as type "nor"
		// with "bound001" as the tied account.
		assertEquals("nor", game.prefs().getStringValue(CONST.REMEMBER_ACC_TYPE));
		assertEquals("bound001", game.prefs().getStringValue(CONST.REMEMBER_TIEACCOUNT));

		game.click(0x11003);
		GameHost.await(() -> game.findViewById(4097).isShown());
		// Switching away and choosing 4100 again logs in the device's guest, now with tie type 0.
		game.click(4100);
		GameHost.await(() -> TestGame.played == 2);
		assertEquals(0, game.prefs().getIntValue(CONST.IS_TIE_TYPE));
		// the guest is stored with the portal's password for it, not the bound account's
		Cursor stored = new DBData(game).getReadableDatabase().query(DBData.TABLE_USER, new String[] { "password" }, null, null, null, null, null);
		assertTrue(stored.moveToFirst());
		assertEquals("", stored.getString(0));
		stored.close();
	}

	@Test
	public void portalRequestsThatTheScreenDoesNotMakeAnswerTheirListenerOnce() throws Exception {
		List<String> calls = new ArrayList<>();
		// The ConnectUjetServer is built directly rather than through the screen, so only the
		// listener set below hears its answers.
		ConnectUjetServer connect = new ConnectUjetServer(TestGame.open());
		connect.setOnCompleteListener((OnCompleteListener) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { OnCompleteListener.class }, (proxy, method, args) -> {
					synchronized (calls) {
						calls.add(method.getName() + (args[0] instanceof Boolean ? " " + args[0] : ""));
					}
					return null;
				}));
		connect.UjetTradeSwitch("test"); // the stand-in has no trade switch: the trade stays closed
		GameHost.await(() -> !calls.isEmpty());
		// The User object in this "fb_signup" result is empty. Exactly one onError must follow the
		// trade answer, in that order.
		connect.httpResult(new JSONObject().put("code", 0).put("description", "ok").put("User", new JSONObject()), "fb_signup");
		assertEquals(List.of("onOpenTrade false", "onError"), calls);
	}

	@Test
	public void aGooglePlusPlayerBindsToAnExistingAccount() throws Exception {
		TestGame.open().signUp("player01", "secret01", "secret01");
		GameHost.await(() -> TestGame.played == 1);
		TestGame game = TestGame.restart();
		game.click(0x11003);
		// The person is set before 4099 is clicked, so the Google sign-in finds an id and logs in.
		// The tie type 2 checked below marks this login.
		PlusClient.setPerson(new JSONObject("{\"id\":\"g-42\",\"displayName\":\"Ann\",\"image\":{\"url\":\"http://img\"},\"gender\":\"female\"}"));
		game.click(4099);
		GameHost.await(() -> game.findViewById(0x11001).getVisibility() == View.VISIBLE);
		assertEquals(2, game.prefs().getIntValue(CONST.IS_TIE_TYPE));
		game.click(0x11005);
		// Clicking 0x21004 before the bind lets an existing account's correct password go through
		// with an empty third field. The bind then ends in the game as that account.
		game.click(0x21004);
		bind(game, "player01", "secret01", "");
		assertEquals("綁定成功", TestGame.dialogText());
		GameHost.await(() -> TestGame.played == 2);
		assertEquals("player01", game.prefs().getStringValue(CONST.REMEMBER_TIEACCOUNT));
	}

	@Test
	public void forgotPasswordAndEditDataOpenThePortalPages() {
		TestGame game = TestGame.open();
		game.click(8195);
		// Both links open as ACTION_VIEW intents. The URLs are compared exactly as built,
		// including their encoded query parts.
		Intent forgot = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, forgot.getAction());
		assertEquals("http://www.game-portal.example/mobile/member_data.php?type=Zm9yZ290X3Bhc3N3ZA==", forgot.getDataString());
		game.click(8197);
		assertEquals("http://www.game-portal.example/mobile/login.php?return=member_data.php?dXBkYXRlX3Bhc3N3ZA==",
				shadowOf(game).getNextStartedActivity().getDataString());
	}

	@Test
	public void updateUserCreditsStoresThePortalsCredits() {
		TestGame game = TestGame.open();
		game.signUp("player01", "secret01", "secret01");
		GameHost.await(() -> TestGame.played == 1);
		// The credits change on the server only. updateUserCredits answers on another thread, so
		// the test waits for the stored user to show 250.
		portal.setCredits("player01", 250);
		UjetLoginActivity.getConnectUjetServer().updateUserCredits();
		GameHost.await(() -> UjetLoginActivity.getUjetUser().getUser().UserCredits == 250);
	}
}
