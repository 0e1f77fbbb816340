// Stand-in for the Google Mobile Ads SDK (an ad service; not served): an anchored adaptive banner's height
// is worked out from its width, from 50 to 90 dp.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
	final int width;
	final int height;

	AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
		// Width alone decides here; the SDK also weighs screen height.
		return new AdSize(width, Math.max(50, Math.min(90, width / 8)));
	}

	public int getHeight() {
		return height;
	}
}
