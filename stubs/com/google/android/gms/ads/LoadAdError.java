// Stand-in for the Google Mobile Ads SDK (an ad service; not served): why a load failed.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
	public LoadAdError(int code, String message) {
		super(code, message);
	}
}
