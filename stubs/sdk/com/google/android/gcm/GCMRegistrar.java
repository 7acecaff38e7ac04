// Stand-in for the GCM client library's GCMRegistrar: checks the manifest, keeps the registration id, and answers
// register() as the push service would, by starting the app's GCM service with a new id; not the real library.
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.util.Log;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public final class GCMRegistrar {
	static final String INTENT_FROM_GCM_REGISTRATION_CALLBACK = "com.google.android.c2dm.intent.REGISTRATION";
	static final String INTENT_FROM_GCM_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	static final String EXTRA_REGISTRATION_ID = "registration_id";
	static final String EXTRA_ERROR = "error";
	static final String EXTRA_UNREGISTERED = "unregistered";

	private static final String TAG = "GCMRegistrar";
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	public static void checkDevice(Context context) {
		// Only the API level is checked; the real method also throws when the Google Services
		// Framework package is not installed.
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/** Throws IllegalStateException when the manifest lacks the C2D_MESSAGE permission or the GCM service. */
	public static void checkManifest(Context context) {
		PackageManager packageManager = context.getPackageManager();
		String permission = context.getPackageName() + ".permission.C2D_MESSAGE";
		try {
			packageManager.getPermissionInfo(permission, PackageManager.GET_PERMISSIONS);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("Application does not define permission " + permission);
		}
		// Services are searched for these actions, where the real check looks for broadcast
		// receivers guarded by the push service's send permission.
		for (String action : new String[] { INTENT_FROM_GCM_REGISTRATION_CALLBACK, INTENT_FROM_GCM_MESSAGE }) {
			if (findService(context, action) == null) {
				throw new IllegalStateException("No service in the manifest handles " + action);
			}
		}
	}

	/** The stored registration id, or "" when there is none. */
	public static String getRegistrationId(Context context) {
		// A stored id is kept across app version changes here, where the real library gives ""
		// after the app is upgraded.
		return getPreferences(context).getString(PROPERTY_REG_ID, "");
	}

	/**
	 * Answers as the push service would: starts the app's GCM service with a REGISTRATION intent carrying a new
	 * registration id; the service stores the id when it handles the intent.
	 */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No sender ids");
		}
		ServiceInfo service = findService(context, INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		if (service == null) {
			throw new IllegalStateException("No service in the manifest handles " + INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		}
		String registrationId = "APA91-" + senderIds[0] + "-" + context.getPackageName() + "-"
				+ UUID.randomUUID();
		Intent intent = new Intent(INTENT_FROM_GCM_REGISTRATION_CALLBACK);
		intent.setComponent(new ComponentName(service.packageName, service.name));
		intent.putExtra(EXTRA_REGISTRATION_ID, registrationId);
		Log.i(TAG, "registered " + registrationId + " for senders " + Arrays.toString(senderIds));
		context.startService(intent);
	}

	static void storeRegistrationId(Context context, String registrationId) {
		getPreferences(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	private static ServiceInfo findService(Context context, String action) {
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
		if (services == null || services.isEmpty()) {
			return null;
		}
		return services.get(0).serviceInfo;
	}
}
