// Stand-in for the Google Mobile Ads SDK (an ad service; not served): a rewarded ad of its kind.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
	public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback loadCallback) {
		serve(adUnitId, new RewardedAd(), loadCallback);
	}

	public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
		// Always rewards here; the SDK rewards only a watched ad.
		present(rewardListener);
	}
}
