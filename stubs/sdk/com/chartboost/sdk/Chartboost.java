// Stand-in for the Chartboost SDK: an ad service that never has an ad, so no ad is ever shown; not the real library.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.chartboost.sdk.Model.CBError;

public final class Chartboost {
	private static final String TAG = "Chartboost";
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());
	private static ChartboostDelegate delegate;

	private Chartboost() {
	}

	public static void startWithAppId(Activity activity, String appId, String appSignature) {
		Log.i(TAG, "start with app id " + appId);
	}

	public static void setDelegate(ChartboostDelegate chartboostDelegate) {
		delegate = chartboostDelegate;
	}

	public static void onCreate(Activity activity) {
		Log.i(TAG, "onCreate " + activity);
	}

	public static void onStart(Activity activity) {
		Log.i(TAG, "onStart " + activity);
	}

	public static void onStop(Activity activity) {
		Log.i(TAG, "onStop " + activity);
	}

	public static void onDestroy(Activity activity) {
		Log.i(TAG, "onDestroy " + activity);
	}

	/** No ad is ever on screen, so the back key is never used here. */
	public static boolean onBackPressed() {
		return false;
	}

	public static void showMoreApps(String location) {
		Log.i(TAG, "more apps at " + location + ": nothing to show");
	}

	/** Answers the delegate with didFailToLoadInterstitial(location, NO_AD_FOUND), later on the main thread. */
	public static void showInterstitial(final String location) {
		final ChartboostDelegate answerTo = delegate;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (answerTo != null && answerTo.shouldRequestInterstitial(location)) {
					Log.i(TAG, "interstitial at " + location + ": no ad found");
					answerTo.didFailToLoadInterstitial(location, CBError.CBImpressionError.NO_AD_FOUND);
				}
			}
		});
	}

	/**
	 * No delegate callback follows, unlike the real SDK, which answers a cache request with
	 * didCacheInterstitial or didFailToLoadInterstitial.
	 */
	public static void cacheInterstitial(String location) {
		Log.i(TAG, "cache interstitial at " + location + ": no ad to cache");
	}
}
