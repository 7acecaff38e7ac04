/*
 * Prepares a Robolectric process so the SDK can run against a local portal server. start launches
 * the server and points the JVM's HTTP and HTTPS proxy properties at its two ports, and it sets a
 * trust store so the server's TLS certificate is accepted. It also gives the app's package a
 * signature, an ANDROID_ID, a telephony device id and a launcher activity, then clears the static
 * login flag. Each test calls start before opening any screen and stops the returned server
 * afterwards. await drives the main looper while the SDK's requests finish on their own threads.
 */
package com.lorbemex.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.function.BooleanSupplier;

import portal.PortalServer;

/**
 * What a device and the portal give the SDK under Robolectric: the portal stand-in reached through
 * the JVM's proxy setting, a package signature, ANDROID_ID, a device id and the game's launcher.
 */
public class GameHost {

	public static PortalServer start(Application app, String deviceId) {
		// The HTTP and HTTPS proxy ports are read back from the server through port() and
		// tlsPort(), so the SDK's traffic reaches it without any real host being known.
		PortalServer portal = PortalServer.start(0);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(portal.port()));
		System.setProperty("https.proxyHost", "127.0.0.1");
		System.setProperty("https.proxyPort", String.valueOf(portal.tlsPort()));
		System.setProperty("javax.net.ssl.trustStore", "stubs/server/portal/portal.p12");
		System.setProperty("javax.net.ssl.trustStorePassword", "portal-stand-in");
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
				new Signature[] { new Signature("0123456789abcdef") };
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, deviceId);
		// The telephony id is deviceId with an IMEI- prefix, so "device-1" gives "IMEI-device-1".
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("IMEI-" + deviceId);
		// The launcher only resolves when it has both the activity entry and a MAIN/LAUNCHER
		// filter, so both are added.
		ComponentName launcher = new ComponentName(app, "com.example.game.Launcher");
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(launcher);
		IntentFilter main = new IntentFilter(Intent.ACTION_MAIN);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(launcher, main);
		// CONST.isLogin is static and outlives a single test, so it is cleared here to keep one
		// test's login from reaching the next.
		CONST.isLogin = false;
		return portal;
	}

	/** Runs the main looper until cond holds; the SDK's requests finish on their own threads. */
	public static void await(BooleanSupplier cond) {
		// The 15-second deadline turns a hang into a failed assertion. Each pass idles the main
		// looper before testing cond, so callbacks posted from request threads have run. The 20 ms
		// sleep gives those threads time between checks.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}
}
