/*
 * Drives the SDK's GCMIntentService with registration and message intents the way Android would,
 * then checks the stored preferences, the portal's record, the posted notification and the
 * ShowDialog activity the message opens. handle starts the service and waits until it stops
 * itself, which marks the work as done. push clears earlier notifications, so notification 0 is
 * the new one. showDialog builds the activity the service started and checks its message. Each
 * test gets a fresh portal server through GameHost.
 */
package com.lorbemex.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import portal.PortalServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private PortalServer portal;
	private Application app;
	private NotificationManager nm;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		portal = GameHost.start(app, "device-1");
		nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		portal.stop();
	}

	private SharedPreferences prefs() {
		// The preferences are read with the same name and mode the SDK uses, so the test sees and
		// edits its values.
		return app.getSharedPreferences(CONST.PREFS_NAME, CONST.PREFS_MODE);
	}

	/** Hands the intent to GCMIntentService as Android would and waits until it has been handled. */
	private void handle(Intent intent) {
		// startCommand runs the intent on the service. The wait below only ends once the service
		// has called stopSelf, and it times out otherwise.
		GCMIntentService s = Robolectric.buildService(GCMIntentService.class, intent).create().startCommand(0, 1).get();
		GameHost.await(() -> shadowOf(s).isStoppedBySelf());
	}

	private Notification push(String url) {
		nm.cancelAll();
		handle(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class)
				.putExtra("msg", "New level").putExtra("msg_id", "7").putExtra("msg_url", url));
		// Only notification 0 is read. Calling cancelAll first keeps an earlier push from
		// answering for this one.
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("Drarilio", shadowOf(n).getContentTitle().toString());
		assertEquals("New level", shadowOf(n).getContentText().toString());
		return n;
	}

	/** Builds the started ShowDialog as Android would; it shows the message. */
	private ShowDialog showDialog() {
		// The service does not build the activity itself. The started intent is turned into a real
		// ShowDialog, whose alert dialog must carry the pushed text.
		Intent i = shadowOf(app).getNextStartedActivity();
		assertEquals(ShowDialog.class.getName(), i.getComponent().getClassName());
		ShowDialog shown = Robolectric.buildActivity(ShowDialog.class, i).setup().get();
		assertEquals("New level", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		return shown;
	}

	private static View button(int which) {
		return ShadowAlertDialog.getLatestAlertDialog().getButton(which);
	}

	@Test
	public void registrationIsStoredAndSentToThePortalOnce() {
		// Opening the login screen starts the registration service. Handling that intent stores
		// the registered flag and the registration id, and it sends the id to the portal under the
		// app id "test".
		TestGame.open();
		Intent reg = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTRATION", reg.getAction());
		handle(reg);
		String id = reg.getStringExtra("registration_id");
		assertTrue(prefs().getBoolean(CONST.PREFS_REGISTER_C2DM, false));
		assertEquals(id, prefs().getString(CONST.PREFS_REGISTER_ID_C2DM, ""));
		assertEquals(id, portal.pushInfo("test"));
		// registered: even with the GCM client's own id gone, a new start does not register again
		app.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE).edit().clear().commit();
		TestGame.open();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void pushedMessageNotifiesAndShowsTheDialog() {
		// the login screen takes the display messages again when it starts after a stop
		Robolectric.buildActivity(TestGame.class).setup().pause().stop().restart().resume();
		// A receiver for DISPLAY_MESSAGE_ACTION must be registered again after the stop and
		// restart.
		assertTrue(shadowOf(app).hasReceiverForIntent(new Intent(CONST.DISPLAY_MESSAGE_ACTION)));
		Notification n = push("http://www.gamesdk.example/news");
		// With no sound or vibration settings stored, the notification uses both defaults.
		assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE, n.defaults);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://www.gamesdk.example/news", open.getDataString());
		ShowDialog shown = showDialog();
		button(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling the looper lets the work posted by the button click run, so the started view
		// intent and the finishing state can be checked.
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(shown).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.gamesdk.example/news", view.getDataString());
		assertTrue(shown.isFinishing());

		// without a URL the notification opens the game; sound and vibration follow the settings
		prefs().edit().putBoolean(CONST.PREFS_GCM_SOUND, false).putBoolean(CONST.PREFS_GCM_SHOCK, false).commit();
		n = push(null);
		assertEquals(0, n.defaults & (Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE));
		// Without a URL, the notification's intent targets the launcher activity that GameHost
		// registered.
		assertEquals("com.example.game.Launcher", shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
		shown = showDialog();
		// The positive button is hidden when there is no URL, so the dialog is closed with the
		// negative button.
		assertEquals(View.GONE, button(AlertDialog.BUTTON_POSITIVE).getVisibility());
		button(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown.isFinishing());
	}

	@Test
	public void switchedOffPushPostsNothing() {
		// With PREFS_GCM_OPEN false, a received message produces neither a notification nor an
		// activity.
		prefs().edit().putBoolean(CONST.PREFS_GCM_OPEN, false).commit();
		handle(new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class)
				.putExtra("msg", "New level").putExtra("msg_id", "7"));
		assertEquals(0, shadowOf(nm).size());
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
