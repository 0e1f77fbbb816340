// Stand-in for the Google Mobile Ads SDK (an ad service; not served): a loaded banner is a plain solid
// placeholder of the ad's size.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	/**
	 * Fills at once with a solid colour, where the SDK fetches an ad over the network.
	 */
	public void loadAd(AdRequest adRequest) {
		setBackgroundColor(Color.rgb(255, 160, 0));
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(Math.round(adSize.width * density), Math.round(adSize.height * density));
	}

	public void resume() {
	}

	public void pause() {
	}

	public void destroy() {
	}
}
