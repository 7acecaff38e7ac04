// Stand-in for the Chartboost SDK's CBError: the error kinds an ad request or click reports; not the real library.
package com.chartboost.sdk.Model;

public final class CBError {

	/**
	 * Only two kinds here; the real SDK's impression error list is longer.
	 */
	public enum CBImpressionError {
		INTERNAL,
		NO_AD_FOUND
	}

	public enum CBClickError {
		URI_INVALID,
		INTERNAL
	}

	private CBError() {
	}
}
