// Stand-in for the Google Mobile Ads SDK (an ad service; not served): the ad server behind the three
// full-screen kinds. A load with an empty ad unit id fails, any other fills; a show is shown,
// rewarded where the kind grants one, and dismissed. Callbacks come on the main thread.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
	private FullScreenContentCallback callback;

	public void setFullScreenContentCallback(FullScreenContentCallback callback) {
		this.callback = callback;
	}

	protected static <AdT extends FullScreenAd> void serve(String adUnitId, AdT ad, AdLoadCallback<AdT> loadCallback) {
		new Handler(Looper.getMainLooper()).post(() -> {
			// Only an empty id fails here; the SDK can also fail for no fill or network errors.
			if (adUnitId.isEmpty()) {
				loadCallback.onAdFailedToLoad(new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "Invalid ad unit id"));
			} else {
				loadCallback.onAdLoaded(ad);
			}
		});
	}

	protected void present(OnUserEarnedRewardListener rewardListener) {
		new Handler(Looper.getMainLooper()).post(() -> {
			callback.onAdShowedFullScreenContent();
			if (rewardListener != null) {
				rewardListener.onUserEarnedReward(new RewardItem());
			}
			callback.onAdDismissedFullScreenContent();
		});
	}
}
