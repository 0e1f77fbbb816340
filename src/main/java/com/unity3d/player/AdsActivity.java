/*
 * Connects a Unity game to Google Mobile Ads and its consent flow. Unity calls Init with unit IDs
 * and the name of a receiving object, which queues a consent check; once ads may be requested, the
 * Mobile Ads SDK is initialized and the game is told. Load and show methods for banner,
 * interstitial, rewarded and rewarded interstitial ads are posted to a main-thread handler. They
 * keep at most one loaded ad per format in a field and report each outcome to the Unity object
 * through UnitySendMessage. Every ad request reads a stored non-personalized flag. The remaining
 * methods share text or images through intents, copy an image into the gallery and mail a
 * collected list of files.
 */
package com.unity3d.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.unity3d.ads.metadata.MetaData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

//---------------------------------------------------------------------------------
public class AdsActivity extends UnityPlayerActivity {
	static final boolean debug = false;
	/**
	 * Created when the activity is constructed, which happens on the main thread, so every
	 * runnable posted here runs on the UI thread that the ad and view calls need.
	 */
	private Handler handler = new Handler();
	/**
	 * Set once showBanner has created the banner view and attached it. Later showBanner calls only
	 * change visibility.
	 */
	private boolean init_banner = false;
	/**
	 * Guards InitAdsLayout so the overlay is added to the window only once.
	 */
	private boolean init_layout = false;	// 初期化済みフラグ

	/**
	 * Stays empty until Init runs, so the log calls in onCreate use an empty tag.
	 */
	public String LOGTAG = "";
	public String PRIVACY_POLICY_URL = "";
	public String PUBLISHER_ID = "";
	public String ADMOB_APP_ID = "";
	public String ADMOB_BN_UNITID = "";
	public String ADMOB_IS_UNITID = "";
	public String ADMOB_RV_UNITID = "";
	public String ADMOB_RI_UNITID = "";
	/**
	 * Name of the Unity object that receives every UnitySendMessage callback in this class, for
	 * all ad formats and consent changes, not only rewarded video.
	 */
	public String RV_UNITY_OBJ = "";
	String TEST_DEVICE = "AAAE36565EC36013CF53CB8CC7B9C07F";

	/**
	 * Full-screen overlay inflated from R.layout.ad. Its laid-out width sizes the banner, and
	 * hiding it hides the banner.
	 */
	public static FrameLayout adRootLayout = null;

	/**
	 * Lets MobileAds.initialize run at most once, because initializeMobileAdsSdk can be reached
	 * both from the immediate check in initGDPR and from the consent callback.
	 */
	private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

	// 広告
	static final String KEY_ADS = "ads";
	/**
	 * With KEY_ADS, names the private preference file and key that hold the non-personalized-ads
	 * flag read by AdBuilder.
	 */
	static final String PREF_ADS = "pref";
	/**
	 * Unity method name sent after SDK initialization and after each consent change.
	 */
	static final String ChangedConsentState = "changedConsentState";
	// 広告

	public static AdsActivity ads_activity;
	/**
	 * Container found by id inside adRootLayout. It holds the banner view at the bottom centre.
	 */
	protected static LinearLayout adsLayout = null;
	/**
	 * Static and created once by loadBanner. onResume, onPause and onDestroy only touch it when it
	 * is not null.
	 */
	private static AdView admobBnAd = null;
	/**
	 * A non-null value means an interstitial is loaded and not yet shown. It is cleared when shown
	 * or when a load fails.
	 */
	private InterstitialAd admobIsAd;
	private RewardedAd admobRvAd;
	private RewardedInterstitialAd admobRiAd;
	ConsentInformation consentInformation;
	ConsentForm form;

	private boolean isRvLoading = false;

	/**
	 * Each flag is reset by its show method, set by the reward listener, and read on dismissal to
	 * choose between the "ended"/"played" message and the "failed" message.
	 */
	boolean finishedRewardInterstitial = false;
	boolean finishedReward = false;

	/**
	 * Attachment paths collected by addFilePathData and sent by postReportMail.
	 */
	public List<String> filePaths = new ArrayList<String>();
	/**
	 * w and h hold the default display size in pixels, captured in onCreate.
	 */
	protected int w;
	protected int h;
	/**
	 * Banner height in dp, as a string, because UnitySendMessage takes a string argument.
	 */
	protected String ad_height;

	/**
	 * Called from Unity with the configuration. It must run before any load call, because the unit
	 * IDs and the receiver name are empty until then. The consent check is posted rather than run
	 * directly, so it happens on the UI thread after this call returns.
	 */
	public void Init(String logtag, String publisherId, String app_id, String bn_unitId, String is_unitId,
					 String rv_unitId, String ri_unitId, String privacyPolicyUrl, String rv_unity_obj) {
		this.LOGTAG = logtag;
		PUBLISHER_ID = publisherId;
		ADMOB_APP_ID = app_id;
		ADMOB_BN_UNITID = bn_unitId;
		ADMOB_IS_UNITID = is_unitId;
		ADMOB_RV_UNITID = rv_unitId;
		ADMOB_RI_UNITID = ri_unitId;
		PRIVACY_POLICY_URL = privacyPolicyUrl;
		RV_UNITY_OBJ = rv_unity_obj;

		handler.post(new Runnable() {
			@Override
			public void run() {
				initGDPR();
			}
		});
	}

	/**
	 * Replaces all four unit IDs with fixed values. It has to run after Init, which would
	 * overwrite them, and before the first load or showBanner call, which reads them.
	 */
	void SetDebugUnitId() {
		ADMOB_BN_UNITID = "ca-app-pub-3940256099942544/6300978111";
		ADMOB_IS_UNITID = "ca-app-pub-3940256099942544/1033173712";
		ADMOB_RV_UNITID = "ca-app-pub-3940256099942544/5224354917";
		ADMOB_RI_UNITID = "ca-app-pub-3940256099942544/5354046379";
	}

	/**
	 * Chooses the extras that CreateAdRequest adds to a request.
	 */
	enum AD_TYPE {
		BANNER,
		INTERSTITIAL,
		REWARDVIDEO,
		REWARDINTERSTITIAL
	};

	/**
	 * Every format starts from AdBuilder, so the non-personalized setting applies to all of them.
	 * Only rewarded video also adds an AdMob extras bundle with "_noRefresh" set to true.
	 */
	private AdRequest CreateAdRequest(AD_TYPE adType){
		if(adType == AD_TYPE.REWARDVIDEO){
			Bundle extras = new Bundle();
			extras.putBoolean("_noRefresh", true);
			return AdBuilder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
		}
		return AdBuilder().build();
	}

	//-----------------------------------------------------------------------------
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(LOGTAG, "<AdsActivity onCreate>");

		// Must be set before InitAdsLayout, which inflates and looks up views through
		// ads_activity.
		ads_activity = this;

		// adsLayout

		InitAdsLayout();

		// Full Screen
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A translucent window format, with the screen kept on while the activity is visible.
		getWindow().setFormat(PixelFormat.TRANSLUCENT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Makes the hardware volume keys change the music stream during play.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// getSize gives the default display size in pixels. These values are stored only.
		Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		w = size.x;
		h = size.y;
	}

	//----------------------------------------------------------------------------
	// ライフサイクル
	//----------------------------------------------------------------------------

	private void loadBanner() {
		// Builds a new AdView with an adaptive size and sends its height to Unity before the load
		// starts, so the game can reserve space early. showBanner calls it only once.
		Log.d(LOGTAG, "### Start loadBanner ###");

		admobBnAd = new AdView(ads_activity);
		admobBnAd.setAdUnitId(ads_activity.ADMOB_BN_UNITID);

		AdSize adSize = getAdSize();
		admobBnAd.setAdSize(adSize);

		// The AdSize height is in dp. It is passed to Unity as text, for example "50".
		ad_height = String.valueOf(adSize.getHeight());
		bnAdSizeHeight();

		Log.d(LOGTAG,"GET HEIGHT : " + adSize.getHeight() + ")");

		admobBnAd.loadAd(CreateAdRequest(AD_TYPE.BANNER));
		admobBnAd.setVisibility(View.VISIBLE);
	}

	/**
	 * Needs adRootLayout, so InitAdsLayout must have run. Width is converted from pixels to dp and
	 * truncated: 1080 px at density 2.625 is 411.43, which becomes 411 dp.
	 */
	private AdSize getAdSize() {
		// Determine the screen width (less decorations) to use for the ad width.
		Display display = getWindowManager().getDefaultDisplay();
		DisplayMetrics outMetrics = new DisplayMetrics();
		display.getMetrics(outMetrics);

		float density  = outMetrics.density;

		// This is 0 until the overlay has had its first layout pass, so the fallback below uses
		// the full screen width.
		float adWidthPixels = adRootLayout.getWidth();

		// If the ad hasn't been laid out, default to the full screen width.
		if (adWidthPixels == 0) {
			adWidthPixels = outMetrics.widthPixels;
		}

		// The cast to int drops the fraction, so the requested width never exceeds the available
		// width.
		int adWidth = (int) (adWidthPixels / density);

		// Get Ad size
		return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
	}

	/**
	 * Each helper below forwards one ad event to a method of the same purpose on RV_UNITY_OBJ,
	 * with an empty argument.
	 */
	private void rvAdLoaded(){
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "videoAdLoaded", "");
	}

	private void rvAdFailedToLoad(){
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "videoAdFailedToLoad", "");

	}

	private void rvAdPlayed(){
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "videoAdPlayed", "");

	}

	private void rvAdFailedToPlay(){
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "videoAdFailedToPlay", "");
	}

	/**
	 * Interstitial events use the same receiver object as rewarded video.
	 */
	private void isAdLoaded(){
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "interstitialAdLoaded", "");
	}

	private void isAdFailedToLoad(){
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "interstitialAdFailedToLoad", "");
	}

	private void isAdShowed(){
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "interstitialAdShowed", "");
	}

	private void isAdFailedToShow(){
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "interstitialAdFailedToShow", "");
	}

	/**
	 * The only helper that passes data: the ad_height set by loadBanner.
	 */
	private void bnAdSizeHeight(){
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "bannerAdSizeHeight", ad_height);
	}

	/**
	 * Rewarded-interstitial events.
	 */
	private void riAdLoaded(){
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "rewardinterstitialAdLoaded", "");
	}

	private void riAdFailedToLoad(){
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "rewardinterstitialAdFailedToLoad", "");
	}

	private void riAdPlayEnded(){
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "rewardinterstitialAdEnded", "");
	}

	private void riAdFailedToPlay(){
		UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, "rewardinterstitialAdFailedToPlay", "");
	}

	@Override
	protected void onResume() {
		// The banner is null until showBanner has run.
		if (admobBnAd != null)
			admobBnAd.resume();

		super.onResume();
	}


	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onPause() {
		if(admobBnAd != null)
			admobBnAd.pause();

		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// The banner is destroyed first, then drawables are stripped from the banner container's
		// view tree.
		if (admobBnAd != null) {	// admob
			admobBnAd.destroy();
			cleanupView(adsLayout);
		}

		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	//---------------------------------------------------------------------------------
	/**
	 * Unbind Load View
	 * @param v
	 */
	protected final static void cleanupView(View v)
	{
		// Recursive and depth-first. It clears image drawables and backgrounds of v and all of its
		// descendants, and returns at once for null.
		if(v == null){
			return;
		}
		if(v instanceof ImageView){
			ImageView iv = (ImageView)v;
			iv.setImageDrawable(null);
		}
		v.setBackgroundDrawable(null);
		if(v instanceof ViewGroup){
			ViewGroup vg = (ViewGroup)v;
			int size = vg.getChildCount();
			for(int i=0; i<size; i++){
				cleanupView(vg.getChildAt(i));
			}
		}
	}

	//---------------------------------------------------------------------------------
	// ユーティリティ
	private boolean isLocaleJapan() {
		Locale locale = Locale.getDefault();
		// Locale.JAPAN is language ja with country JP, so plain "ja" or "ja_JP" with a variant
		// does not match.
		if (locale.equals(Locale.JAPAN))
			return true;
		return false;
	}

	public String getVersion(){
		// Returns an empty string if the package lookup throws.
		PackageManager pm = ads_activity.getPackageManager();
		String version = "";
		try {
			PackageInfo packageInfo = pm.getPackageInfo(ads_activity.getPackageName(), 0);
			version = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	//-----------------------------------------------------------------------------
	/**
	 * アプリを終了します
	 */
	public void quit(){
		Log.v(LOGTAG, "FINISH");
		// Finishes this activity.
		finish();
	}

	//-----------------------------------------------------------------------------
	/**
	 * Twitterへのインテント
	 */
	public void doTweet(String message, String imgPath){
		// Plain-text send intent. The MIME type stays text/plain even when an image stream is
		// attached.
		Intent intent = new Intent(android.content.Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, message);

		if (imgPath != null) {
			// The FileProvider authority is the package name plus ".provider". It has to match the
			// provider declared for the app, or getUriForFile throws.
			intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(imgPath)));
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		}
		try{
			startActivity(intent);
		} catch (ActivityNotFoundException e){
			// When no app handles the intent, a toast is shown instead of failing.
			Toast.makeText(this, "Client not found.", Toast.LENGTH_LONG).show();
		}
	}

	//---------------------------------------------------------------------------------
	// 広告
	//----------------------------------------------------------------------------------
	public void InitAdsLayout() {
		// Idempotent. It overlays a MATCH_PARENT layout on top of the Unity content and pins
		// adsLayout to the bottom centre.
		if (init_layout)
			return;

		LayoutInflater inflater = LayoutInflater.from(ads_activity);
		adRootLayout = (FrameLayout)inflater.inflate(R.layout.ad, null);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		addContentView(adRootLayout, params);

		LinearLayout.LayoutParams  lparams =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lparams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;		//全面下に広告を表示する用

		adsLayout = ads_activity.findViewById(R.id.adsLayout);	//xmlの内容を読み込んだView
		adsLayout.setLayoutParams(lparams);
		init_layout = true;
	}

	public void showBanner() {
		handler.post(new Runnable() {
			public void run() {
				Log.d(LOGTAG, "AdsActivity : showBanner (init_admob=" + init_banner  +")");

				// Shows the overlay again after removeBanner, which only hides it. The banner is
				// created once.
				adRootLayout.setVisibility(View.VISIBLE);
				if (!init_banner) {
					loadBanner();
					// Clears any child views before the banner is added.
					adsLayout.removeAllViews();
					adsLayout.addView(admobBnAd);
					init_banner = true;
				}
			}
		});
	}

	/**
	 * Only hides the overlay. The banner view stays in place, and showBanner makes it visible
	 * again.
	 */
	public void removeBanner(){
		handler.post(new Runnable() {
			public void run() {
				if(adRootLayout != null){
					adRootLayout.setVisibility(View.GONE);
				}
			}
		});
	}

	// Interstitial Ad
	public void loadInterstitial() {
		// When an interstitial is already cached, it reports "loaded" at once without a new
		// request. Otherwise it loads one, caches it, reports success, and attaches the show
		// callbacks.
		handler.post(new Runnable() {
			public void run() {
				if (admobIsAd != null) {
					isAdLoaded();
				} else {
					InterstitialAd.load(ads_activity, ADMOB_IS_UNITID, CreateAdRequest(AD_TYPE.INTERSTITIAL),
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
							admobIsAd = interstitialAd;
							isAdLoaded();
							admobIsAd.setFullScreenContentCallback(new FullScreenContentCallback() {
								@Override
								public void onAdDismissedFullScreenContent() {
									// Called when fullscreen content is dismissed.
									Log.d("TAG", "The ad was dismissed.");
									// The "interstitialAdShowed" message is sent when the user
									// closes the ad, not when it appears.
									isAdShowed();
								}

								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									// Called when fullscreen content failed to show.
									Log.d("TAG", "The ad failed to show.");
								}

								@Override
								public void onAdShowedFullScreenContent() {
									// Called when fullscreen content is shown.
									// Make sure to set your reference to null so you don't
									// show it a second time.
									admobIsAd = null;
									Log.d("TAG", "The ad was shown.");
								}
							});
						}

						@Override
						public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
							// Clearing the field on failure makes the next loadInterstitial issue
							// a fresh request.
							admobIsAd = null;
							isAdFailedToLoad();
						}
					});
				}
			}
		});
	}

	public void showInterstitial()
	{
		// Shows the cached ad. If none is cached, it tells Unity right away that it failed to
		// show.
		handler.post(new Runnable() {
			public void run() {
				if (admobIsAd != null) {
					admobIsAd.show(ads_activity);
				} else {
					Log.d(LOGTAG, "AdsActivity : showInterstitial <ad was not ready to be shown.>");
					isAdFailedToShow();
				}
			}
		});
	}


	public void loadRewardInterstitial() {
		// Same caching as loadInterstitial: a cached ad is reported as loaded without a new
		// request.
		handler.post(new Runnable() {
			public void run() {
				if (admobRiAd != null) {
					riAdLoaded();
				} else {
					RewardedInterstitialAd.load(ads_activity, ADMOB_RI_UNITID, CreateAdRequest(AD_TYPE.REWARDINTERSTITIAL),
					new RewardedInterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(@NonNull RewardedInterstitialAd rewardedInterstitialAd) {
							admobRiAd = rewardedInterstitialAd;
							riAdLoaded();
							admobRiAd.setFullScreenContentCallback(new FullScreenContentCallback() {
								@Override
								public void onAdDismissedFullScreenContent() {
									// Called when fullscreen content is dismissed.
									Log.d("TAG", "The ad was dismissed.");
									// The reward listener sets the flag before dismissal. If the
									// user closes the ad before earning the reward, the flag is
									// still false and Unity gets "failed to play".
									if (finishedRewardInterstitial) {
										Log.d(LOGTAG, "onRewardedInterstitialAdClosed");
										riAdPlayEnded();
									} else {
										riAdFailedToPlay();
									}
								}

								@Override
								public void onAdFailedToShowFullScreenContent(AdError adError) {
									// Called when fullscreen content failed to show.
									Log.d("TAG", "The ad failed to show.");
									// Drops the ad so the next load requests a new one. No message
									// is sent to Unity on this path.
									admobRiAd = null;
								}

								@Override
								public void onAdShowedFullScreenContent() {
									// Called when fullscreen content is shown.
									// Make sure to set your reference to null so you don't
									// show it a second time.
									admobRiAd = null;
									Log.d("TAG", "The ad was shown.");
								}
							});
						}

						@Override
						public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
							admobRiAd = null;
							riAdFailedToLoad();
						}
					});
				}
			}
		});
	}

	public void showRewardInterstitial() {
		// Reset on the calling thread before posting, so a true left from an earlier show cannot
		// decide this show's result. If no ad is cached when the runnable runs, nothing is shown
		// and no message is sent.
		finishedRewardInterstitial = false;

		handler.post(new Runnable() {
			public void run() {
				if (admobRiAd != null) {
					admobRiAd.show(ads_activity, new OnUserEarnedRewardListener() {
						@Override
						public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
							finishedRewardInterstitial = true;
						}
					});
				}
			}
		});
	}

	/**
	 * Drops any cached ad and reports "failed to play" directly on the caller's thread, without
	 * going through the handler.
	 */
	public void cancelRewardInterstitial(){
		if(admobRiAd != null){
			admobRiAd = null;
		}
		riAdFailedToPlay();
	}
	
	// ビデオ
	public void loadVideo() {
		// Always issues a new request, even when an ad is cached. A successful load replaces the
		// cached ad and is reported to Unity.
		handler.post(new Runnable() {
			public void run() {
				RewardedAd.load(ads_activity, ADMOB_RV_UNITID, CreateAdRequest(AD_TYPE.REWARDVIDEO),
				new RewardedAdLoadCallback() {
					@Override
					public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
						admobRvAd = null;
						rvAdFailedToLoad();
					}

					@Override
					public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
						admobRvAd = rewardedAd;
						rvAdLoaded();
						isRvLoading = false;
						admobRvAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdShowedFullScreenContent() {
								// Cleared on show, so each loaded rewarded ad is shown at most
								// once.
								admobRvAd = null;
							}

							@Override
							public void onAdDismissedFullScreenContent() {
								if (finishedReward) {
									Log.d(LOGTAG, "onRewardedVideoAdClosed");
									rvAdPlayed();
								} else {
									rvAdFailedToPlay();
								}
							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
							}
						});
					}
				});
			}
		});
	}

	public void showVideo() {
		// Reset before posting for the same reason as in showRewardInterstitial. With no cached
		// ad, only a log line is written.
		finishedReward = false;

		handler.post(new Runnable() {
			public void run() {
				if (admobRvAd != null) {
					admobRvAd.show(ads_activity, new OnUserEarnedRewardListener() {
						@Override
						public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
							Log.d("TAG", "The user earned the reward.");
							finishedReward = true;
						}
					});
				} else {
					Log.d("TAG", "The rewarded ad wasn't ready yet.");
				}
			}
		});
	}

	/**
	 * Gets an error reason from an error code.
	 */
	private String getErrorReason(int errorCode) {
		// Maps the four listed AdRequest codes to text. Any other code returns an empty string.
		String errorString = "";
		switch (errorCode) {
			case AdRequest.ERROR_CODE_INTERNAL_ERROR:
				errorString = "Internal error";
				break;
			case AdRequest.ERROR_CODE_INVALID_REQUEST:
				errorString = "Invalid request";
				break;
			case AdRequest.ERROR_CODE_NETWORK_ERROR:
				errorString = "Network Error";
				break;
			case AdRequest.ERROR_CODE_NO_FILL:
				errorString = "No fill";
				break;
		}

		return errorString;
	}

	//---------------------------------------------------------------------------------

	AdRequest.Builder AdBuilder() {
		// Reads the stored flag on every request and mirrors it into the Unity Ads metadata. When
		// the flag is true, it adds the "npa" = "1" extra to the AdMob request.
		if (GetNonPersonalizedAds()) {
			SetMediationNpa(true);

			Bundle extras = new Bundle();
			extras.putString("npa", "1");
			return new AdRequest.Builder()
					.addNetworkExtrasBundle(AdMobAdapter.class, extras);
		} else {
			SetMediationNpa(false);
			return new AdRequest.Builder();
		}
	}

	//---------------------------------------------------------------------------------
	// GDPR
	void initGDPR(){
		// Starts an asynchronous consent update. On success, the consent form is shown if
		// required, and the SDK is initialized when ads can be requested. The check at the end
		// lets consent from an earlier session start the SDK without waiting.
		ConsentRequestParameters params =
				new ConsentRequestParameters.Builder()
						.build();

		consentInformation = UserMessagingPlatform.getConsentInformation(this);

		consentInformation.requestConsentInfoUpdate(
				this,
				params,
				// 初回同意成功時
				() -> {
					UserMessagingPlatform.loadAndShowConsentFormIfRequired(
							this,
							(FormError loadAndShowError) -> {
								// A form error is only logged, and the canRequestAds check still
								// runs.
								if (loadAndShowError != null) {
									Log.w(LOGTAG, String.format("%s: %s",
											loadAndShowError.getErrorCode(),
											loadAndShowError.getMessage()
									));
								}
								if (consentInformation.canRequestAds()) {
									initializeMobileAdsSdk();
								}
							});
				},
				// 初回同意失敗時
				(FormError formError) -> {
					// Only logged here. The immediate check below may still initialize the SDK.
					Log.w(LOGTAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
				});

		// Check if you can initialize the Google Mobile Ads SDK in parallel
		// while checking for new consent information. Consent obtained in
		// the previous session can be used to request ads.
		if (consentInformation.canRequestAds()) {
			initializeMobileAdsSdk();
		}
	}

	/**
	 * This method contains all logic to be performed once the user has consented.
	 *
	 * <p>It will be invoked after all required consent forms have been presented to the user and
	 * they have been accepted.
	 */
	private void initializeMobileAdsSdk() {
		// Any call after the first skips initialization and only tells Unity the consent state
		// changed. The first call sends the same message once initialization completes.
		if (isMobileAdsInitializeCalled.getAndSet(true)) {
			UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, ChangedConsentState, "");
			return;
		}

		OnInitializationCompleteListener onInitializationCompleteListener = new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {
				UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, ChangedConsentState, "");
			}
		};
		MobileAds.initialize(this, onInitializationCompleteListener);
	}

	boolean isEEA() {
		return isEEA(consentInformation);
	}

	boolean isEEA(ConsentInformation consentInformation) {
		// Reads the location flag from the older consent library's singleton, not from the UMP
		// ConsentInformation object.
		return (com.google.ads.consent.ConsentInformation.getInstance(this).isRequestLocationInEeaOrUnknown());
	}

	public boolean isPrivacySettingsButtonEnabled()
	{
		// Needs initGDPR to have set consentInformation first.
		ConsentInformation.PrivacyOptionsRequirementStatus privacyOptionsRequirementStatus =
				consentInformation.getPrivacyOptionsRequirementStatus();
		return privacyOptionsRequirementStatus == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
	}

	public void setConsentForm() {
		// Posted so the UMP privacy options form opens on the UI thread.
		handler.post(new Runnable() {
			public void run() {
				Log.d(LOGTAG,"setConsentForm");
				_setGDPRinfo();
			}
		});
	}

	void _setGDPRinfo()
	{
		// Its result callback does nothing, so form errors are dropped without a log line.
		UserMessagingPlatform.showPrivacyOptionsForm(
				this,
				(FormError formError) -> {
				});
	}

	void _setConsentForm() {
		// If PRIVACY_POLICY_URL is malformed, the exception is printed and null is passed to the
		// builder.
		URL privacyUrl = null;

		try {
			privacyUrl = new URL(PRIVACY_POLICY_URL);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		}

		form = new ConsentForm.Builder(this, privacyUrl)
				.withListener(new ConsentFormListener() {
					@Override
					public void onConsentFormLoaded() {
						Log.d(LOGTAG, "onConsentFormLoaded");
						// form is assigned before load runs, so it is set when this callback
						// fires.
						form.show();
					}

					@Override
					public void onConsentFormOpened() {
						Log.d(LOGTAG, "onConsentFormOpened");
					}

					@Override
					public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
						Log.d(LOGTAG, "onConsentFormClosed: " + consentStatus + " userPrefersAdFree=" + userPrefersAdFree);

						// Only PERSONALIZED or NON_PERSONALIZED store a value and notify Unity.
						// Any other status changes nothing.
						if (consentStatus == ConsentStatus.PERSONALIZED) {
							SetNonPersonalizedAds(false);
							UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, ChangedConsentState, "");
						} else if (consentStatus == ConsentStatus.NON_PERSONALIZED) {
							// 非パーソナライズという選択肢を選択された場合の処理
							SetNonPersonalizedAds(true);
							UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, ChangedConsentState, "");
						}
					}

					@Override
					public void onConsentFormError(String errorDescription) {
						Log.d(LOGTAG, "onConsentFormError: " + errorDescription);
						UnityPlayer.UnitySendMessage(RV_UNITY_OBJ, ChangedConsentState, "");
					}
				})
				.withNonPersonalizedAdsOption()
				.withPersonalizedAdsOption()
				.build();
		form.load();
	}

	void SetNonPersonalizedAds(boolean value) {
		// commit writes synchronously, so the next AdBuilder call already sees the new value.
		Log.d(LOGTAG, "[SetNonPersonalizedAds] value=" + value);

		SharedPreferences prefs = getSharedPreferences(PREF_ADS, Activity.MODE_PRIVATE);

		SharedPreferences.Editor ed = prefs.edit();
		ed.putBoolean(KEY_ADS, value);
		ed.commit();
	}

	boolean GetNonPersonalizedAds() {

		SharedPreferences prefs = getSharedPreferences(PREF_ADS, Activity.MODE_PRIVATE);
		// Defaults to false, meaning personalized ads, until a value has been stored.
		boolean value = prefs.getBoolean(KEY_ADS, false);

		Log.d(LOGTAG, "[GetNonPersonalizedAds] value=" + value);

		return value;
	}

	void SetMediationNpa(boolean value) {
		// Adapter Settings

		MetaData gdprMetaData = new MetaData(this);
		// The value is inverted: non-personalized true becomes gdpr.consent false.
		gdprMetaData.set("gdpr.consent", !value);
		gdprMetaData.commit();
	}

	//---------------------------------------------------------------------------------
	public static boolean isOnline(Context context) {
		// Returns false when there is no ConnectivityManager or no active network, and true only
		// when the active network reports connected.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			return ni != null && ni.isConnected();
		} else {
			return false;
		}
	}

	//---------------------------------------------------------------------------------
	// Share
	public void createChooser(String message, String imgPath)
	{
		try{
			// An empty imgPath gives a text-only share. Otherwise the type comes from the file
			// extension. A null imgPath throws here and is caught and logged below.
			String type = imgPath.equals("") ? "text/plain" : getIntentTypeForImage(imgPath);
			// Returns null when no app can handle the send intent, in which case nothing happens.
			Intent intent = createAppIntent(null, Intent.ACTION_SEND, type);
			if(intent != null){
				intent.putExtra(Intent.EXTRA_TEXT, message);

				if (!imgPath.equals("")) {
					File shareFile = new File(imgPath);
					Uri uri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", shareFile);

					intent.putExtra(Intent.EXTRA_STREAM, uri);
				}

				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				// Started from Unity's current activity inside a chooser titled "Share".
				UnityPlayer.currentActivity.startActivity(Intent.createChooser(intent, "Share"));
			}
		}
		catch(Exception e){
			Log.e(LOGTAG, "createChooser", e);
		}
	}

	private String getIntentTypeForImage(String filePath){
		// Takes the text after the last dot, lowercased. With no dot, lastIndexOf gives -1, so the
		// whole path becomes the extension.
		String ext = filePath.substring(filePath.lastIndexOf(".")+1).toLowerCase(Locale.getDefault());
		// Only "png" maps to image/png. Any other extension, such as "jpeg" or "gif", maps to
		// image/jpg.
		return "png".equals(ext) ? "image/png" : "image/jpg";
	}

	private Intent createAppIntent(String pkg, String action, String type) throws Exception
	{
		// With pkg null or the empty literal, it returns a generic intent if at least one activity
		// resolves it, or null if none does. With a package given, it pins the intent to the first
		// matching activity, or returns null when no activity matches.
		Intent intent = new Intent(action);
		intent.setType(type);

		List<ResolveInfo> info = UnityPlayer.currentActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		if(pkg == "" || pkg == null){
			if(info.isEmpty())
				return null;
			else
				return intent;
		}

		for(ResolveInfo ri: info){
			if(ri.activityInfo.packageName.equals(pkg)){
				intent.setClassName(ri.activityInfo.packageName, ri.activityInfo.name);
				return intent;
			}
		}

		return null;
	}

	//---------------------------------------------------------------------------------
	// SNS (File)

	public void initFilePathData(){
		// Called before a new round of addFilePathData calls, so attachments from an earlier
		// report are not sent again.
		filePaths.clear();
	}

	public void addFilePathData(String path){
		filePaths.add(path);
	}

	public void doSaveGallery(String path)
	{
		// Opened first, so that a missing file adds nothing to the gallery.
		try (InputStream in = new FileInputStream(path)) {
			// The gallery entry is named after the source file, and its MIME type comes from
			// getIntentTypeForImage.
			ContentValues values = new ContentValues();
			values.put(MediaStore.Images.Media.DISPLAY_NAME, new File(path).getName());
			values.put(MediaStore.Images.Media.MIME_TYPE, getIntentTypeForImage(path));
			Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
			try (OutputStream out = getContentResolver().openOutputStream(uri)) {
				byte[] buffer = new byte[8192];
				// Copies in chunks of 8192 bytes. read returns -1 at the end of the stream, which
				// ends the loop.
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
			}
		}
		catch(Exception e){
			// Any failure, including a missing file or a failed insert, is only logged.
			Log.e(LOGTAG, "doSaveGallery", e);
		}
	}

	public void postReportMail(){
		try{
			// Sends every collected path as an attachment through the same FileProvider authority.
			// If any path is outside the provider's configured paths, getUriForFile throws, and
			// nothing is sent.
			Intent intent = createAppIntent(null, Intent.ACTION_SEND_MULTIPLE, "message/rfc822");
			if(intent != null){
				intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"info@support.example"});
				intent.putExtra(Intent.EXTRA_SUBJECT, "Data File");

				ArrayList<Uri> uris = new ArrayList<Uri>();
				for(String path : filePaths){
					File mailAttachment = new File(path);
					uris.add(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", mailAttachment));
				}
				intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

				// Started directly, without a chooser.
				UnityPlayer.currentActivity.startActivity(intent);
			}
		}
		catch(Exception e){
			Log.e(LOGTAG, "postMail", e);
		}
	}

}
