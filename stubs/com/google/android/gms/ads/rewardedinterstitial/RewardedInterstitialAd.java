// Stand-in for the Google Mobile Ads SDK (an ad service; not served): a rewarded ad of its kind.
package com.google.android.gms.ads.rewardedinterstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedInterstitialAd extends FullScreenAd {
	public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedInterstitialAdLoadCallback loadCallback) {
		serve(adUnitId, new RewardedInterstitialAd(), loadCallback);
	}

	public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
		// Always rewards here, where the SDK rewards only a completed view.
		present(rewardListener);
	}
}
