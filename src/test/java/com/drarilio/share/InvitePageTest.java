/*
 * Exercises InviteFriend, the friend-invite page that ShowInvitePage starts from a game, against a
 * local PortalServer and a Facebook session whose friends each test supplies. setUp starts the
 * portal and clears the statics that survive between tests. open() launches the page, runs the
 * Facebook login activity it starts, feeds the result back and waits for the grid and pictures.
 * The helpers find views by resource name, read grid cells, search, and send or claim through the
 * dialogs that follow.
 */
package com.drarilio.share;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.lorbemex.login.DrarilioFBLogin;
import com.lorbemex.login.GameHost;
import com.lorbemex.login.Utilities;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import portal.PortalServer;

/** The friend-invite page, opened by a game, on the Facebook and portal stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class InvitePageTest {
	/**
	 * This toast appears when a selection would pass the per-send invite limit, and the tests
	 * compare it character for character.
	 */
	private static final String LIMIT = "單次邀請人數已達上限";
	private PortalServer portal;
	private final List<Integer> rewards = new ArrayList<>();
	private InviteFriend page;

	@Before
	public void setUp() {
		portal = GameHost.start(RuntimeEnvironment.getApplication(), "device-1");
		Session.setActiveSession(null);
		DrarilioFBLogin.friendList = null;
		ProcessEngine.instance = null;
		// firstVisibleItem is static on the page, so without this reset the grid position left by
		// one test would carry into the next.
		InviteFriend.firstVisibleItem = 0;
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	/** The signed-in Facebook user's invitable friends; their pictures are served by the portal stand-in. */
	private void friends(String... names) throws Exception {
		// Every friend gets its picture from the portal's port, so all the cells load the same
		// served image.
		JSONArray friends = new JSONArray();
		for (String name : names)
			friends.put(friend(name, portal.port()));
		Session.setAccount(new JSONObject().put("id", "me").put("name", "Me"), friends);
	}

	/** A friend whose picture is the image served on 127.0.0.1:picturePort. */
	private static JSONObject friend(String name, int picturePort) throws Exception {
		// Builds the nested picture.data.url shape that each friend entry carries.
		return new JSONObject().put("id", "id-" + name).put("name", name).put("picture", new JSONObject().put("data",
				new JSONObject().put("url", "http://127.0.0.1:" + picturePort + "/loginApi/sdk_bg.png")));
	}

	private InviteFriend start() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		// The first argument is the invite message, which send() checks as "message: come". The
		// lambda records each reward number the page reports.
		new ShowInvitePage(game, "come", "player01", "test", r -> rewards.add(r.getRewardNo()));
		// the portal answers once the page is laid out, as a real network's delay would have it
		synchronized (portal) {
			// Setup runs while this thread holds the portal's monitor, so the portal's replies,
			// taken under the same lock, wait until the page is laid out.
			return Robolectric.buildActivity(InviteFriend.class, shadowOf(game).getNextStartedActivity()).setup().get();
		}
	}

	/** Opens the page, drives the Facebook login it starts and waits for the friends' pictures. */
	private void open(int friends) {
		open(friends, friends);
	}

	private void open(int friends, int pictures) {
		page = start();
		// A one-slot array is used because a lambda can only write through an effectively final
		// holder. The wait keeps taking started activities until the login one appears, and that
		// one must use request code 0.
		IntentForResult[] login = new IntentForResult[1];
		GameHost.await(() -> (login[0] = shadowOf(page).getNextStartedActivityForResult()) != null
				&& login[0].intent.getComponent().getClassName().equals(DrarilioFBLogin.class.getName()));
		assertEquals(0, login[0].requestCode);
		DrarilioFBLogin fb = Robolectric.buildActivity(DrarilioFBLogin.class, login[0].intent).setup().get();
		GameHost.await(fb::isFinishing);
		shadowOf(page).receiveResult(login[0].intent, shadowOf(fb).getResultCode(), shadowOf(fb).getResultIntent());
		// pictures is smaller than friends when a picture host never answers, as in the slow-host
		// test.
		GameHost.await(() -> grid().getAdapter() != null && page.allFriendPictureList.size() == pictures);
		assertEquals(friends, grid().getAdapter().getCount());
	}

	private <T extends View> T view(View parent, String name) {
		return parent.findViewById(Utilities.getItemID(page, name));
	}

	private <T extends View> T view(String name) {
		return view(page.getWindow().getDecorView(), name);
	}

	private GridView grid() {
		return view("if_lv_friends");
	}

	private View cell(int i) {
		// populateItems makes the grid create its child views without a real layout pass, so that
		// child i exists.
		shadowOf(grid()).populateItems();
		return grid().getChildAt(i);
	}

	private String name(int i) {
		return ((TextView) view(cell(i), "if_tv_friend_name")).getText().toString();
	}

	private boolean marked(int i) {
		return view(cell(i), "if_tv_friend_view").getVisibility() == View.VISIBLE;
	}

	private String text(String name) {
		return ((TextView) view(name)).getText().toString();
	}

	private void search(String text) {
		((EditText) view("if_et_search")).setText(text);
		view("if_btn_search_button").performClick();
	}

	private void send(int button) {
		view("if_btn_send_invitation").performClick();
		// the request carries the game's invite message
		ViewGroup request = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(button).getParent().getParent();
		boolean message = false;
		for (int i = 0; i < request.getChildCount(); i++)
			message |= request.getChildAt(i) instanceof TextView && ((TextView) request.getChildAt(i)).getText().toString().equals("message: come");
		assertTrue(message);
		ShadowDialog.getLatestDialog().findViewById(button).performClick();
	}

	private boolean shows(android.graphics.drawable.Drawable d, String drawable) {
		// Matches on the resource the drawable was created from, so only drawables loaded from
		// resources can compare equal.
		return shadowOf(d).getCreatedFromResId() == Utilities.getDrawableID(page, drawable);
	}

	/** Clicks a reward button, then the image of the dialog it opens; returns that image. */
	private ImageView claim(String button) {
		view(button).performClick();
		// The image is looked up by name in the window of the dialog that the reward button
		// opened.
		ImageView image = view(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "if_iv_get_reward_gift");
		image.performClick();
		return image;
	}

	private static String b64(String s) {
		// The basic encoder of java.util.Base64 adds no line breaks, and the input bytes are
		// UTF-8.
		return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void opensWithTheCampaignAndTheFriendsNotYetInvited() throws Exception {
		// Sets the second threshold, then marks the second friend as already invited by calling
		// the portal's invite endpoint directly, with act_id, account and the name list all
		// Base64-encoded.
		portal.set("second_condition", "12");
		new URL("http://127.0.0.1:" + portal.port() + "/loginApi/DrarilioInvite.php?type=1&act_id=" + b64("1")
				+ "&account=" + b64("player01") + "&namelist=" + b64("{\"list\":[\"Bob\"]}")).openStream().close();
		friends("Amy", "Bob", "Cat");
		// The already invited friend is left out, so two cells remain and the invited count reads
		// 1.
		open(2);
		assertEquals("1", text("if_tv_have_invite_number"));
		// Each entry names an image view and, in its last character, the digit it should show. For
		// example, "second_invite_tens1" means view if_iv_second_invite_tens showing
		// drarilio_invite_1. The thresholds therefore read 05, 12 and 20.
		String[] digits = { "first_invite_tens0", "first_invite_ones5", "second_invite_tens1", "second_invite_ones2",
				"third_invite_tens2", "third_invite_ones0" };
		for (String d : digits)
			assertTrue(d, shows(((ImageView) view("if_iv_" + d.substring(0, d.length() - 1))).getDrawable(),
					"drarilio_invite_" + d.charAt(d.length() - 1)));
		// With one invite, the progress bar is expected at one twenty-fifth of the full bar in
		// integer division: a 500 px bar gives 20 px.
		assertEquals(view("if_iv_bar").getWidth() / 5 / 5, view("if_iv_have_count_bar").getLayoutParams().width);
		assertEquals("Cat", name(1));
		ImageView picture = view(cell(1), "if_iv_friend_picture");
		// The cell's picture is a bitmap of the asserted width, which shows the served image was
		// loaded into it.
		assertEquals(108, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void selectsSearchesAndSends() throws Exception {
		List<String> names = new ArrayList<>();
		for (char group = 'A'; group <= 'G'; group++)
			for (int i = 0; i < 8; i++)
				names.add("" + group + i);
		friends(names.toArray(new String[0]));
		open(56);
		// Idling the main looper applies the selection, after which the last cell is on screen.
		grid().setSelection(55); // straight to the last cell, as the grid's keyboard does
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(55, grid().getLastVisiblePosition());
		// The search leaves one cell. A click marks it, a cancelled send keeps the mark and shows
		// a toast, and a second click clears the mark.
		search("G7");
		cell(0).performClick();
		assertTrue(marked(0));
		send(WebDialog.BUTTON_CANCEL);
		assertEquals("發送取消", ShadowToast.getTextOfLatestToast());
		cell(0).performClick();
		assertFalse(marked(0));
		// "select this page" on each group of eight: 48 marked, then G0 is the 49th and G1 is refused
		for (char group = 'A'; group <= 'G'; group++) {
			((EditText) view("if_et_search")).setText("" + group);
			((EditText) view("if_et_search")).onEditorAction(EditorInfo.IME_ACTION_SEARCH);
			// The editor's search action filters the same way the search button does.
			assertEquals(8, grid().getAdapter().getCount());
			assertEquals(group + "0", name(0));
			view("if_btn_select_current_page").performClick();
		}
		assertTrue(marked(0));
		assertFalse(marked(1));
		// Six full groups make 48 marks, so G0 is accepted as the 49th and G1 is refused with
		// LIMIT. After a reset, a direct click on G1 is refused again.
		assertEquals(LIMIT, ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		cell(1).performClick();
		assertFalse(marked(1));
		assertEquals(LIMIT, ShadowToast.getTextOfLatestToast());
		send(WebDialog.BUTTON_DONE);
		// The count updates asynchronously. The 48 friends from A to F plus G0 make 49 sent, which
		// leaves G1 to G7 under the "G" filter.
		GameHost.await(() -> text("if_tv_have_invite_number").equals("49"));
		assertEquals(7, grid().getAdapter().getCount());
		assertEquals("G1", name(0));
		// 49 invites open the third gift and fill the progress bar. G1 can now be marked because
		// the sent selection was cleared.
		assertTrue(shows(view("if_btn_get_gift3").getBackground(), "drarilio_invite_gift3_open"));
		assertEquals(view("if_iv_bar").getWidth(), view("if_iv_have_count_bar").getLayoutParams().width);
		cell(0).performClick();
		assertTrue(marked(0));
	}

	@Test
	public void claimsAReachedGiftOnly() throws Exception {
		// A first threshold of 0 makes the first gift claimable with no invites. Claiming it pays
		// reward number 2 and changes both the button and the dialog image, while the unreached
		// second gift shows its closed image with no click listener.
		portal.set("first_condition", "0");
		friends("Amy");
		open(1);
		ImageView image = claim("if_btn_get_gift1");
		GameHost.await(() -> rewards.size() == 1);
		assertEquals(List.of(2), rewards);
		assertTrue(shows(view("if_btn_get_gift1").getBackground(), "drarilio_invite_gift1_get"));
		assertTrue(shows(image.getDrawable(), "drarilio_invite_gift1_get"));
		image = claim("if_btn_get_gift2");
		assertTrue(shows(image.getDrawable(), "drarilio_invite_gift2_close"));
		assertFalse(image.hasOnClickListeners());
	}

	@Test
	public void likesTheFanPageThenClaimsTheLikeReward() throws Exception {
		friends("Amy");
		open(1);
		view("if_btn_like").performClick();
		// The fan page opens for result with request code 1 as a web link, and even a cancelled
		// result unlocks the like reward, which pays reward number 1.
		IntentForResult fanPage = shadowOf(page).getNextStartedActivityForResult();
		assertEquals(1, fanPage.requestCode);
		assertEquals("https://www.facebook.com/100000000000001", fanPage.intent.getDataString());
		shadowOf(page).receiveResult(fanPage.intent, Activity.RESULT_CANCELED, null);
		claim("if_btn_get_like_reward");
		GameHost.await(() -> rewards.size() == 1);
		assertEquals(List.of(1), rewards);
		assertTrue(shows(view("if_btn_get_like_reward").getBackground(), "drarilio_invite_have_got_reward"));
		PackageInfo facebookApp = new PackageInfo();
		facebookApp.packageName = "com.facebook.katana";
		// Once a package named com.facebook.katana is installed, the like opens the same page
		// through the fb scheme instead.
		shadowOf(page.getPackageManager()).installPackage(facebookApp);
		view("if_btn_like").performClick();
		assertEquals("fb://page/100000000000001", shadowOf(page).getNextStartedActivityForResult().intent.getDataString());
	}

	@Test
	public void aFriendSentBeforeItsPictureHasLoadedLeavesTheGrid() throws Exception {
		// Port 0 picks a free loopback port. Nothing ever accepts on this socket, so the last
		// friend's picture request connects but gets no answer; the socket is closed at the end.
		try (ServerSocket slow = new ServerSocket(0, 50, InetAddress.getLoopbackAddress())) { // a picture host that does not answer
			JSONArray friends = new JSONArray();
			for (int i = 0; i < 17; i++)
				friends.put(friend("F" + i, i < 16 ? portal.port() : slow.getLocalPort()));
			Session.setAccount(new JSONObject().put("id", "me").put("name", "Me"), friends);
			// The test waits for 17 cells but only 16 pictures. Sending F16 before its picture
			// arrives drops it from the grid, and the picture list keeps the 16 that loaded.
			open(17, 16);
			search("F16");
			cell(0).performClick();
			send(WebDialog.BUTTON_DONE);
			GameHost.await(() -> text("if_tv_have_invite_number").equals("1"));
			assertEquals(16, grid().getAdapter().getCount());
			assertEquals(16, page.allFriendPictureList.size());
		}
	}

	/** The alert with the connection message; its OK is clicked. */
	private void alertOk() {
		// After the alert is confirmed, the shadow is reset so that the next call waits for a
		// fresh alert.
		GameHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("請檢查網路連線是否通暢，建議使用Wifi方式連線", shadowOf(alert).getMessage());
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameHost.await(() -> !alert.isShowing());
		ShadowAlertDialog.reset();
	}

	@Test
	public void unreachablePortalAlertsAndAFailedCampaignRequestClosesThePage() throws Exception {
		friends("Amy");
		open(1);
		// With the portal stopped, the call that follows an OK fan-page result fails with the
		// alert but leaves the page open. A newly started page whose campaign request fails
		// finishes once its alert is confirmed.
		portal.stop();
		ShadowAlertDialog.reset();
		view("if_btn_like").performClick();
		shadowOf(page).receiveResult(shadowOf(page).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
		alertOk();
		assertFalse(page.isFinishing());
		page = start();
		alertOk();
		assertTrue(page.isFinishing());
	}
}
