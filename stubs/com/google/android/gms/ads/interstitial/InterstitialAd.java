// Stand-in for the Google Mobile Ads SDK (an ad service; not served): an interstitial ad.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
	public static void load(Context context, String adUnitId, AdRequest adRequest, InterstitialAdLoadCallback loadCallback) {
		// The request is ignored here; only the unit id decides.
		serve(adUnitId, new InterstitialAd(), loadCallback);
	}

	public void show(Activity activity) {
		present(null);
	}
}
