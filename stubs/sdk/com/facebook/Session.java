// Stand-in for the Facebook SDK 3.x Session: signs in the user given with setAccount, no network; not the real library.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Session {
	private static final String TAG = "Session";
	private static final String SAVED_STATE_KEY = "com.facebook.Session.state";

	// The account the stand-in signs in, as JSON text; null means sign-in fails.
	private static String accountUser;
	private static String accountFriends;
	private static Session activeSession;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	private final List<StatusCallback> callbacks = new ArrayList<StatusCallback>();
	private SessionState state = SessionState.CREATED;
	private String user;
	private String friends;

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class OpenRequest {
		private StatusCallback callback;
		private List<String> permissions;

		public OpenRequest(Activity activity) {
		}

		public OpenRequest setCallback(StatusCallback callback) {
			this.callback = callback;
			return this;
		}

		public OpenRequest setPermissions(List<String> permissions) {
			this.permissions = permissions;
			return this;
		}
	}

	/**
	 * Sets the account the stand-in signs in: the user (id, name, first_name, last_name, middle_name,
	 * username, link, birthday, email) and the invitable friends (id, name, picture.data.url). With a
	 * null user, opening a session ends in CLOSED_LOGIN_FAILED.
	 */
	public static void setAccount(JSONObject user, JSONArray invitableFriends) {
		accountUser = user == null ? null : user.toString();
		accountFriends = invitableFriends == null ? null : invitableFriends.toString();
	}

	/**
	 * The context is ignored: unlike the real SDK, no app id is read from the manifest and no
	 * cached token is loaded, so a new session always starts in CREATED.
	 */
	public Session(Context context) {
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public static void setActiveSession(Session session) {
		activeSession = session;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		// Without the login UI only a loaded token could open it, and a new session has none.
		if (!allowLoginUI) {
			return null;
		}
		Session session = new Session(activity);
		setActiveSession(session);
		session.addCallback(callback);
		session.open(null);
		return session;
	}

	public static Session restoreSession(Context context, Object tokenCachingStrategy, StatusCallback callback,
			Bundle bundle) {
		if (bundle == null || bundle.getString(SAVED_STATE_KEY) == null) {
			return null;
		}
		Session session = new Session(context);
		// Only the state name was saved, not a token as the real SDK saves; a restored session
		// signs in with whatever account is set when it is opened.
		SessionState saved = SessionState.valueOf(bundle.getString(SAVED_STATE_KEY));
		if (saved.isOpened() && accountUser != null) {
			session.state = SessionState.CREATED_TOKEN_LOADED;
		}
		session.addCallback(callback);
		return session;
	}

	public static void saveSession(Session session, Bundle bundle) {
		if (session != null && bundle != null) {
			bundle.putString(SAVED_STATE_KEY, session.state.name());
		}
	}

	public final SessionState getState() {
		return state;
	}

	public final boolean isOpened() {
		return state.isOpened();
	}

	public final boolean isClosed() {
		return state.isClosed();
	}

	public final void openForRead(OpenRequest openRequest) {
		open(openRequest);
	}

	public final void addCallback(StatusCallback callback) {
		if (callback != null && !callbacks.contains(callback)) {
			callbacks.add(callback);
		}
	}

	public final void removeCallback(StatusCallback callback) {
		callbacks.remove(callback);
	}

	public final boolean onActivityResult(Activity currentActivity, int requestCode, int resultCode, Intent data) {
		// The stand-in signs in without starting a login activity, so no result is ever its own.
		return false;
	}

	public final void closeAndClearTokenInformation() {
		if (state.isClosed()) {
			return;
		}
		state = SessionState.CLOSED;
		user = null;
		friends = null;
		notifyCallbacks(SessionState.CLOSED, null);
	}

	/** Stand-in only: the id of the signed-in user, for the stand-in's dialogs; null when not open. */
	public String getUserId() {
		if (!isOpened()) {
			return null;
		}
		try {
			return new JSONObject(user).optString("id", null);
		} catch (JSONException e) {
			throw new FacebookException("bad user JSON: " + e.getMessage());
		}
	}

	String getUserJson() {
		return user;
	}

	String getFriendsJson() {
		return friends;
	}

	private void open(OpenRequest openRequest) {
		if (state.isOpened() || state.isClosed() || state == SessionState.OPENING) {
			throw new UnsupportedOperationException("Session: cannot open a session in state " + state);
		}
		if (openRequest != null) {
			addCallback(openRequest.callback);
			// Permissions are only logged; unlike the real SDK, none are asked for or kept on the
			// session.
			Log.i(TAG, "open for read, permissions " + openRequest.permissions);
		}
		state = SessionState.OPENING;
		final String signedInUser = accountUser;
		final String signedInFriends = accountFriends;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (state != SessionState.OPENING) {
					return;
				}
				if (signedInUser == null) {
					state = SessionState.CLOSED_LOGIN_FAILED;
					callAll(state, new FacebookException("Log in failed: no account was given to the stand-in"));
				} else {
					user = signedInUser;
					friends = signedInFriends;
					state = SessionState.OPENED;
					callAll(state, null);
				}
			}
		});
	}

	private void notifyCallbacks(final SessionState newState, final Exception exception) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callAll(newState, exception);
			}
		});
	}

	private void callAll(SessionState newState, Exception exception) {
		for (StatusCallback callback : new ArrayList<StatusCallback>(callbacks)) {
			callback.call(this, newState, exception);
		}
	}

	@Override
	public String toString() {
		return "{Session state:" + state + "}";
	}
}
