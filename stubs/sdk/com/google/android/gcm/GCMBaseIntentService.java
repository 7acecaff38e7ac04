// Stand-in for the GCM client library's GCMBaseIntentService: dispatches the push service's REGISTRATION and RECEIVE
// intents to the subclass; not the real library.
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public abstract class GCMBaseIntentService extends IntentService {
	private static final String TAG = "GCMBaseIntentService";

	protected GCMBaseIntentService() {
		super("GCMIntentService");
	}

	protected abstract void onRegistered(Context context, String registrationId);

	protected abstract void onUnregistered(Context context, String registrationId);

	protected abstract void onMessage(Context context, Intent intent);

	protected abstract void onError(Context context, String errorId);

	@Override
	protected final void onHandleIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		String action = intent.getAction();
		if (GCMRegistrar.INTENT_FROM_GCM_REGISTRATION_CALLBACK.equals(action)) {
			String registrationId = intent.getStringExtra(GCMRegistrar.EXTRA_REGISTRATION_ID);
			String error = intent.getStringExtra(GCMRegistrar.EXTRA_ERROR);
			String unregistered = intent.getStringExtra(GCMRegistrar.EXTRA_UNREGISTERED);
			// Every error reaches onError; the real library first offers SERVICE_NOT_AVAILABLE to
			// onRecoverableError and retries with backoff.
			if (error != null) {
				Log.i(TAG, "registration error " + error);
				onError(this, error);
			} else if (unregistered != null) {
				String oldId = GCMRegistrar.getRegistrationId(this);
				GCMRegistrar.storeRegistrationId(this, "");
				onUnregistered(this, oldId);
			} else if (registrationId != null) {
				GCMRegistrar.storeRegistrationId(this, registrationId);
				onRegistered(this, registrationId);
			} else {
				Log.w(TAG, "registration intent without id, error or unregistered");
			}
		} else if (GCMRegistrar.INTENT_FROM_GCM_MESSAGE.equals(action)) {
			// Deleted-messages notices also land here, where the real library calls
			// onDeletedMessages.
			onMessage(this, intent);
		} else {
			Log.w(TAG, "unknown action " + action);
		}
	}
}
