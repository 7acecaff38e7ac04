/*
 * Checks that the portal's settings change the start screen. A background image is downloaded once
 * to a file and reused after a restart. Switches set on the portal show the more-games entry or an
 * announcement dialog that must be closed before the game starts. child reads the main layout's
 * children by index, and showsFile tells a bitmap loaded from a file from one built from a
 * resource.
 */
package com.lorbemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lorbemex.payment.Consts;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import portal.PortalServer;

/** The start's SDK background, and the ads and announcement that follow a login. */
@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {
	private PortalServer portal;

	@Before
	public void setUp() {
		portal = GameHost.start(RuntimeEnvironment.getApplication(), "device-1");
		TestGame.played = 0;
	}

	@After
	public void tearDown() {
		portal.stop();
		// The portal's "debug" setting turns on both static DEBUG flags, and they are cleared here
		// so later tests start with them off.
		CONST.DEBUG = false;
		Consts.DEBUG = false;
	}

	private static View child(TestGame game, int index) {
		return ((ViewGroup) game.findViewById(Utilities.getItemID(game, "mainLayout"))).getChildAt(index);
	}

	private static boolean showsFile(Drawable drawable) {
		return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null
				&& shadowOf(drawable).getCreatedFromResId() == -1;
	}

	@Test
	public void theBackgroundIsDownloadedOnceAndShown() {
		TestGame game = TestGame.open();
		// The file's path includes "test", which is the app id TestGame returns.
		File bg = new File(game.getFilesDir(), "app_test/test_bg");
		GameHost.await(() -> bg.length() > 0 && showsFile(child(game, 0).getBackground()));
		// The modification time is set to a known value. After a restart and a login, it must be
		// unchanged, which shows the file was not downloaded again.
		assertTrue(bg.setLastModified(1000));

		TestGame again = TestGame.restart();
		assertTrue(showsFile(child(again, 0).getBackground()));
		again.click(4100);
		GameHost.await(() -> TestGame.user != null);
		assertEquals(1000, bg.lastModified());
	}

	@Test
	public void withTheAdSwitchOnMoreGamesShowsAndNoInterstitialStartsTheGame() {
		portal.set("isSwitch", "1");
		TestGame game = TestGame.open();
		// With isSwitch set to "1", the seventh child of the main layout becomes visible. Clicking
		// it does not stop the sign-up from entering the game.
		View moreGame = child(game, 6);
		GameHost.await(() -> moreGame.getVisibility() == View.VISIBLE);
		moreGame.performClick();
		game.signUp("player01", "secret01", "secret01");
		GameHost.await(() -> TestGame.played == 1);
	}

	@Test
	public void theAnnouncementShowsAfterLoginAndItsCloseStartsTheGame() {
		portal.set("postSwitch", "1");
		portal.set("postTitle", "News");
		portal.set("postValue", "<p>Double credits today</p>");
		portal.set("debug", "1");
		TestGame game = TestGame.open();
		game.signUp("player01", "secret01", "secret01");
		// The announcement dialog appears after sign-up and holds back the game. Its title is in
		// 0x9011, its HTML is loaded into the web view 0x9018, and the game starts when 0x202 is
		// clicked.
		GameHost.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertTrue(CONST.DEBUG && Consts.DEBUG);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("News", ((TextView) dialog.findViewById(0x9011)).getText().toString());
		WebView web = (WebView) dialog.findViewById(0x9018);
		assertNotNull(web);
		assertEquals("<p>Double credits today</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);
		assertEquals(0, TestGame.played);
		dialog.findViewById(0x202).performClick();
		assertEquals(1, TestGame.played);
	}
}
