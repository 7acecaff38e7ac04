// Stand-in for the Facebook SDK 3.x UiLifecycleHelper: hands activity results to the active Session; not the real
// library.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

public class UiLifecycleHelper {
	private final Activity activity;

	public UiLifecycleHelper(Activity activity, Session.StatusCallback callback) {
		this.activity = activity;
		// Only a session active now gets the callback; the real helper also follows sessions made
		// active later.
		Session session = Session.getActiveSession();
		if (session != null) {
			session.addCallback(callback);
		}
	}

	/** The last argument stands for the dialog callback; the stand-in has no native dialogs and ignores it. */
	public void onActivityResult(int requestCode, int resultCode, Intent data, Object dialogCallback) {
		Session session = Session.getActiveSession();
		if (session != null) {
			session.onActivityResult(activity, requestCode, resultCode, data);
		}
	}
}
