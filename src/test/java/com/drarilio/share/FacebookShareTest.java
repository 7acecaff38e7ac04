/*
 * Checks DrariLioShare's Facebook share against a Facebook session whose account the test sets.
 * setUp clears the shared session and friend list, builds a bare activity, registers a listener
 * that records each code, post id and error, and selects the Facebook share type. One test shares
 * while signed in and drives the feed dialog to done, cancel and error. The other shares with no
 * session and follows the login activity it starts through to the dialog.
 */
package com.drarilio.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.lorbemex.login.DrarilioFBLogin;
import com.lorbemex.login.GameHost;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookShareTest {
	private final List<Object[]> results = new ArrayList<Object[]>();
	private Activity game;

	@Before
	public void setUp() throws Exception {
		// These statics outlive a single test in the same process, so each is reset before the
		// activity is built.
		Session.setActiveSession(null);
		Session.setAccount(new JSONObject().put("id", "fb1001").put("name", "Fay Book"), null);
		DrarilioFBLogin.friendList = null;
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// The instance is not kept. The later calls go through the static show and setShareType,
		// and the assertions rely on them still reporting to this listener.
		new DrariLioShare(game, (code, postId, error) -> results.add(new Object[] { code, postId, error }));
		DrariLioShare.setShareType(DrariLioShare.ShareType.Facebook_share);
	}

	/** Shows the share and returns the feed dialog it opens. */
	private static WebDialog share() {
		DrariLioShare.show("Title", "Sub", "Content", "http://game.example/", "http://game.example/p.png");
		GameHost.await(() -> ShadowDialog.getLatestDialog() instanceof WebDialog && ShadowDialog.getLatestDialog().isShowing());
		return (WebDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Collects the text of every TextView under view, depth first, each followed by a newline;
	 * other leaf views add nothing. For example, a group holding TextViews "a" and "b" yields
	 * "a\nb\n".
	 */
	private static String text(View view) {
		if (view instanceof TextView)
			return ((TextView) view).getText() + "\n";
		String all = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			all += text(((ViewGroup) view).getChildAt(i));
		return all;
	}

	/**
	 * Checks only the newest result. code is boxed to Integer for the comparison, so the listener
	 * must have recorded an Integer, and the error object must carry the same code.
	 */
	private void assertResult(int code, String postId) {
		Object[] last = results.get(results.size() - 1);
		assertEquals(code, last[0]);
		assertEquals(postId, last[1]);
		assertEquals(code, ((FacebookShare.Error) last[2]).getErrorCode());
	}

	@Test
	public void signedInShareReportsDoneCancelAndError() throws Exception {
		Session.openActiveSession(game, true, null);
		GameHost.await(() -> Session.getActiveSession().isOpened());

		WebDialog dialog = share();
		String fields = text(dialog.getWindow().getDecorView());
		for (String field : new String[] { "name: Title", "caption: Sub", "description: Content",
				"link: http://game.example/", "picture: http://game.example/p.png" })
			assertTrue(fields, fields.contains(field));
		// With an open session, the share shows its dialog without starting any activity.
		assertNull(shadowOf(game).getNextStartedActivity());
		dialog.findViewById(WebDialog.BUTTON_DONE).performClick();
		String postId = (String) results.get(0)[1];
		// The post id begins with the account id set in setUp.
		assertTrue(postId, postId.startsWith("fb1001_"));
		assertResult(FacebookShare.Error.Success, postId);

		share().findViewById(WebDialog.BUTTON_CANCEL).performClick();
		assertResult(FacebookShare.Error.Cancel, null);

		dialog = share();
		// The dialog has no error button, so its private listener is reached by reflection and
		// given a FacebookException with null values.
		Field listener = WebDialog.class.getDeclaredField("listener");
		listener.setAccessible(true);
		((WebDialog.OnCompleteListener) listener.get(dialog)).onComplete(null, new FacebookException("network"));
		assertResult(FacebookShare.Error.Error, null);
		// There is exactly one result for each of done, cancel and error.
		assertEquals(3, results.size());

		// the Google+ type returns without a dialog or a listener call
		DrariLioShare.setShareType(DrariLioShare.ShareType.GPlus_share);
		DrariLioShare.show("Title", "Sub", "Content", "http://game.example/", "http://game.example/p.png");
		GameHost.await(() -> true);
		// The latest dialog is still the one from the error case, so no new dialog was opened.
		assertSame(dialog, ShadowDialog.getLatestDialog());
		assertEquals(3, results.size());
	}

	@Test
	public void shareWithoutSessionSignsInFirst() {
		DrariLioShare.show("Title", "Sub", "Content", "http://game.example/", "http://game.example/p.png");
		Intent intent = shadowOf(game).getNextStartedActivity();
		// With no session, show starts DrarilioFBLogin with the int extra type set to 1. Running
		// that activity until it finishes leads on to the feed dialog, and pressing done there
		// gives a success whose post id starts with the account id.
		assertEquals(DrarilioFBLogin.class.getName(), intent.getComponent().getClassName());
		assertEquals(1, intent.getIntExtra("type", -1));
		DrarilioFBLogin login = Robolectric.buildActivity(DrarilioFBLogin.class, intent).setup().get();
		GameHost.await(() -> login.isFinishing() && ShadowDialog.getLatestDialog() instanceof WebDialog);
		ShadowDialog.getLatestDialog().findViewById(WebDialog.BUTTON_DONE).performClick();
		String postId = (String) results.get(0)[1];
		assertTrue(postId, postId.startsWith("fb1001_"));
		assertResult(FacebookShare.Error.Success, postId);
	}
}
