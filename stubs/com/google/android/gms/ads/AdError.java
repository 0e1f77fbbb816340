// Stand-in for the Google Mobile Ads SDK (an ad service; not served): why an ad failed.
package com.google.android.gms.ads;

/**
 * The SDK's AdError also has a domain and getters.
 */
public class AdError {
	final int code;
	final String message;

	public AdError(int code, String message) {
		this.code = code;
		this.message = message;
	}
}
