/*
 * Exercises AdsActivity's consent flow against the stub Consent SDK, whose EEA check reads the
 * default locale's country, so a test picks its region with Locale.setDefault. The tests follow a
 * choice made in the form dialog to three places: the next ad request's AdMob extras, the saved
 * preference, and the changedConsentState message Unity receives.
 */
package com.unity3d.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
	@Test
	public void initInTheEeaPassesTheConsentFormThenStartsTheSdkOnce() {
		Locale.setDefault(Locale.GERMANY);
		Host.init("unit", "https://example.com/privacy");
		// In the EEA the first launch sends exactly one consent message.
		assertEquals(List.of("changedConsentState()"), Host.messages());

		// Consent kept from the first launch: the SDK starts at once, and the update path reports too.
		Host.init("unit", "https://example.com/privacy");
		assertEquals(List.of("changedConsentState()", "changedConsentState()"), Host.messages());
	}

	@Test
	public void privacyOptionsAreOfferedInTheEeaOnly() {
		Locale.setDefault(Locale.US);
		AdsActivity activity = Host.init("unit", "https://example.com/privacy");
		assertFalse(activity.isPrivacySettingsButtonEnabled());
		assertFalse(activity.isEEA());

		// isEEA and the button check read the locale at each call, so changing it after init flips
		// both.
		Locale.setDefault(Locale.FRANCE);
		assertTrue(activity.isPrivacySettingsButtonEnabled());
		assertTrue(activity.isEEA());
		activity.setConsentForm();
		Host.idle();
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void eachChoiceIsSavedAndAppliedToTheNextRequest() {
		AdsActivity activity = Host.init("unit", "https://example.com/privacy");
		Host.messages();

		choose(activity, DialogInterface.BUTTON_NEGATIVE);
		AdRequest request = activity.AdBuilder().build();
		assertEquals("1", request.getNetworkExtrasBundle(AdMobAdapter.class).getString("npa"));
		assertEquals("false", metaData(activity));
		assertEquals(List.of("changedConsentState()"), Host.messages());

		choose(activity, DialogInterface.BUTTON_POSITIVE);
		// Personalized adds no AdMob extras at all, so the bundle lookup gives null.
		assertNull(activity.AdBuilder().build().getNetworkExtrasBundle(AdMobAdapter.class));
		assertEquals("true", metaData(activity));
		assertEquals(List.of("changedConsentState()"), Host.messages());
	}

	@Test
	public void aMalformedPrivacyUrlEndsInAFormError() {
		AdsActivity activity = Host.init("unit", "not a url");
		Host.messages();
		activity._setConsentForm();
		Host.idle();
		// No dialog shows, yet Unity still hears of one consent change.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(List.of("changedConsentState()"), Host.messages());
	}

	/**
	 * Idles after opening so the stub form's posted load has run and its dialog is up, and again
	 * after the click so the choice is applied before the caller checks it.
	 */
	private static void choose(AdsActivity activity, int button) {
		activity._setConsentForm();
		Host.idle();
		AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
		form.getButton(button).performClick();
		Host.idle();
	}

	/**
	 * Mode 0 is MODE_PRIVATE; null means no consent value was ever saved.
	 */
	private static String metaData(AdsActivity activity) {
		return activity.getSharedPreferences("unityads-metadata", 0).getString("gdpr.consent", null);
	}
}
