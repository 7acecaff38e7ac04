// Stand-in for the Google Play services ConnectionResult: a failed connection with no way to resolve it; not the real
// library.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public class ConnectionResult {
	public static final int SIGN_IN_REQUIRED = 4;

	private final int errorCode;

	public ConnectionResult(int errorCode) {
		this.errorCode = errorCode;
	}

	/** The stand-in's failures have no resolution activity. */
	public boolean hasResolution() {
		return false;
	}

	/**
	 * Always throws here; Play services launches the resolution intent when one exists.
	 */
	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("No resolution for error " + errorCode);
	}

	@Override
	public String toString() {
		return "ConnectionResult{errorCode=" + errorCode + ", resolution=null}";
	}
}
