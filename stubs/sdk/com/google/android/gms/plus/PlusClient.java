// Stand-in for the Google+ PlusClient: signs in the person given with setPerson, no network; not the real library.
package com.google.android.gms.plus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.plus.model.people.Person;

import org.json.JSONObject;

import java.util.Arrays;

public class PlusClient implements GooglePlayServicesClient {
	private static final String TAG = "PlusClient";

	// The person the stand-in signs in; null means connecting fails.
	private static JSONObject signedInPerson;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final ConnectionCallbacks connectionCallbacks;
	private final OnConnectionFailedListener connectionFailedListener;
	private Runnable pendingConnect;
	private Person currentPerson;

	/** Sets the person the stand-in signs in (id, displayName, image{url}, gender); null makes connect() fail. */
	public static void setPerson(JSONObject person) {
		signedInPerson = person;
	}

	public static class Builder {
		private final ConnectionCallbacks connectionCallbacks;
		private final OnConnectionFailedListener connectionFailedListener;

		/**
		 * The context is ignored here; Play services builds its client with it.
		 */
		public Builder(Context context, ConnectionCallbacks connectionCallbacks,
				OnConnectionFailedListener connectionFailedListener) {
			this.connectionCallbacks = connectionCallbacks;
			this.connectionFailedListener = connectionFailedListener;
		}

		/**
		 * Only logs here; Play services passes the actions to the client it builds.
		 */
		public Builder setActions(String... actions) {
			Log.i(TAG, "actions " + Arrays.toString(actions));
			return this;
		}

		public PlusClient build() {
			return new PlusClient(connectionCallbacks, connectionFailedListener);
		}
	}

	private PlusClient(ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener connectionFailedListener) {
		this.connectionCallbacks = connectionCallbacks;
		this.connectionFailedListener = connectionFailedListener;
	}

	/** Reports onConnected, or onConnectionFailed when no person was given, later on the main thread. */
	@Override
	public void connect() {
		if (currentPerson != null || pendingConnect != null) {
			return;
		}
		final Person person = signedInPerson == null ? null : new Person(signedInPerson);
		pendingConnect = new Runnable() {
			@Override
			public void run() {
				pendingConnect = null;
				if (person == null) {
					connectionFailedListener.onConnectionFailed(new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED));
				} else {
					currentPerson = person;
					connectionCallbacks.onConnected(null);
				}
			}
		};
		mainHandler.post(pendingConnect);
	}

	@Override
	public void disconnect() {
		if (pendingConnect != null) {
			mainHandler.removeCallbacks(pendingConnect);
			pendingConnect = null;
		}
		currentPerson = null;
	}

	@Override
	public boolean isConnected() {
		return currentPerson != null;
	}

	/** The signed-in person, or null when not connected. */
	public Person getCurrentPerson() {
		return currentPerson;
	}
}
