/*
 * Static helpers for the login code: resource ids looked up by name at run time, an analytics
 * event, a retrying HTTP GET that returns the body as text, a stream copy that Downloader also
 * uses, device identifiers and a connectivity check.
 */
package com.lorbemex.login;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Utilities {

	public static int getLayoutID(Context context, String name) {
		return getResourceID(context, name, "layout");
	}

	public static int getItemID(Context context, String name) {
		return getResourceID(context, name, "id");
	}

	public static int getDrawableID(Context context, String name) {
		return getResourceID(context, name, "drawable");
	}

	public static int getStyleID(Context context, String name) {
		return getResourceID(context, name, "style");
	}

	public static int getStringID(Context context, String name) {
		return getResourceID(context, name, "string");
	}

	// 資源一律以名稱在 APP 自己的套件中查找
	private static int getResourceID(Context context, String name, String type) {
		// getIdentifier returns 0 when nothing matches, so a misspelt name yields id 0 rather than
		// an exception.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static void setAnalysis(Context context, String category, String action, String label, Long value) {
		EasyTracker.getInstance(context).send(MapBuilder.createEvent(category, action, label, value).build());
	}

	/**
	 * GET of url; returns the body. The two ints are the number of tries and the connect and read
	 * timeout in ten-second units (1, 1: one try, 10 s).
	 */
	public static String executeHttpRequest(String url, int tries, int timeout) throws Exception {
		// Base64.DEFAULT ends each value with a line break, which must not reach the request line.
		url = url.replaceAll("[\r\n]", "");
		Exception error = null;
		// Each failure is logged and kept, and only the last one is rethrown after all tries.
		// HttpURLConnection throws from getInputStream on an error status such as 404, so that
		// also counts as a failed try and is retried.
		for (int i = 0; i < tries; i++) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				// For example, a timeout of 2 allows 20000 ms to connect and 20000 ms for each
				// read, so 3 tries can wait about two minutes in the worst case.
				conn.setConnectTimeout(timeout * 10000);
				conn.setReadTimeout(timeout * 10000);
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				copy(in, out);
				in.close();
				conn.disconnect();
				// The body is decoded as UTF-8 whatever charset the server declares.
				return out.toString("UTF-8");
			} catch (Exception e) {
				if (CONST.DEBUG)
					Log.w("Utilities executeHttpRequest", e.toString());
				error = e;
			}
		}
		throw error;
	}

	/** Copies in to out until in ends. */
	public static void copy(InputStream in, OutputStream out) throws IOException {
		// Neither stream is closed here; callers close both.
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
	}

	public static String getAndroidID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getDeviceID(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static boolean isOnline(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives false, and so does a network that exists but is not yet
		// connected.
		return info != null && info.isConnected();
	}
}
