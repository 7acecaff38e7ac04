// Stand-in for the Chartboost SDK's ChartboostDelegate: the ad callbacks an app may override; not the real library.
package com.chartboost.sdk;

import com.chartboost.sdk.Model.CBError;

public abstract class ChartboostDelegate {

	public boolean shouldRequestInterstitial(String location) {
		return true;
	}

	public boolean shouldDisplayInterstitial(String location) {
		return true;
	}

	public void didCacheInterstitial(String location) {
	}

	public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
	}

	public void didDismissInterstitial(String location) {
	}

	public void didCloseInterstitial(String location) {
	}

	public void didClickInterstitial(String location) {
	}

	public boolean shouldDisplayMoreApps(String location) {
		return true;
	}

	public void didFailToRecordClick(String uri, CBError.CBClickError error) {
	}
}
