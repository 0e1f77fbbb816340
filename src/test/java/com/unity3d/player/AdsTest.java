/*
 * Checks what Unity hears from AdsActivity's banner and full-screen ad calls, run against the stub
 * ad SDK under Robolectric. Each test gets a fresh activity that Host.init has already set up, and
 * after() runs the calls in order. The stub server fills any non-empty unit id and fails an empty
 * one.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.view.View;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
	private final AdsActivity activity = Host.init("unit", "https://example.com/privacy");

	/**
	 * Earlier messages are dropped first; idling after each call lets the stub's posted load and
	 * show callbacks run before the next call.
	 */
	private List<String> after(Runnable... calls) {
		Host.messages();
		for (Runnable call : calls) {
			call.run();
			Host.idle();
		}
		return Host.messages();
	}

	@Test
	public void bannerIsShownThenRemoved() {
		// The stub AdSize gives max(50, min(90, width / 8)), so a width of 320 gives 40, which is
		// raised to 50.
		assertEquals(List.of("bannerAdSizeHeight(50)"), after(activity::showBanner));
		View banner = AdsActivity.adsLayout.getChildAt(0);
		assertTrue(banner instanceof AdView);
		// The stub AdView sets a background only in loadAd, so a background here shows the banner
		// was loaded.
		assertNotNull("loaded", banner.getBackground());

		after(activity::removeBanner);
		assertEquals(View.GONE, AdsActivity.adRootLayout.getVisibility());
		after(activity::showBanner);
		assertEquals(View.VISIBLE, AdsActivity.adRootLayout.getVisibility());
	}

	@Test
	public void interstitialLoadsAndShowsOnce() {
		// The second show fails because one load serves one show.
		assertEquals(List.of("interstitialAdLoaded()", "interstitialAdShowed()", "interstitialAdFailedToShow()"),
				after(activity::loadInterstitial, activity::showInterstitial, activity::showInterstitial));
	}

	@Test
	public void rewardedVideoLoadsAndPlays() throws Exception {
		assertEquals(List.of("videoAdLoaded()", "videoAdPlayed()"), after(activity::loadVideo, activity::showVideo));

		activity.SetNonPersonalizedAds(true);
		// CreateAdRequest is private, hence the reflection.
		Method createAdRequest = AdsActivity.class.getDeclaredMethod("CreateAdRequest", AdsActivity.AD_TYPE.class);
		createAdRequest.setAccessible(true);
		AdRequest request = (AdRequest) createAdRequest.invoke(activity, AdsActivity.AD_TYPE.REWARDVIDEO);
		Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
		assertTrue(extras.getBoolean("_noRefresh"));
		assertEquals("1", extras.getString("npa"));
	}

	@Test
	public void rewardedInterstitialLoadsAndEndsOrIsCancelled() {
		assertEquals(List.of("rewardinterstitialAdLoaded()", "rewardinterstitialAdEnded()"),
				after(activity::loadRewardInterstitial, activity::showRewardInterstitial));

		// A cancel between load and show turns the show into a failed play.
		assertEquals(List.of("rewardinterstitialAdLoaded()", "rewardinterstitialAdFailedToPlay()"),
				after(activity::loadRewardInterstitial, activity::cancelRewardInterstitial, activity::showRewardInterstitial));
	}

	@Test
	public void aHeldAdIsReportedWithoutANewRequest() {
		after(activity::loadInterstitial);
		// With an empty unit id any new stub load would fail, so this loaded report comes from the
		// ad already held.
		activity.ADMOB_IS_UNITID = "";
		assertEquals(List.of("interstitialAdLoaded()"), after(activity::loadInterstitial));
	}

	@Test
	public void eachKindReportsAFailedLoad() {
		AdsActivity unfilled = Host.init("", "https://example.com/privacy");
		assertEquals(List.of("interstitialAdFailedToLoad()", "videoAdFailedToLoad()", "rewardinterstitialAdFailedToLoad()"),
				after(unfilled::loadInterstitial, unfilled::loadVideo, unfilled::loadRewardInterstitial));
	}
}
