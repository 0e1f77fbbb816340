// Stand-in for the User Messaging Platform (a consent service; not served). Consent is required
// where the device's country is in the EEA or unknown; once obtained it is kept in SharedPreferences.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class ConsentInformation {
	public enum PrivacyOptionsRequirementStatus {
		NOT_REQUIRED,
		REQUIRED
	}

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError formError);
	}

	static final String OBTAINED = "obtained";
	final SharedPreferences preferences;

	ConsentInformation(Context context) {
		preferences = context.getSharedPreferences("ump", Context.MODE_PRIVATE);
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
		// Params and the activity are ignored, and onFailure is never called; unlike the real UMP,
		// which asks a server, success is always posted to the main looper.
		new Handler(Looper.getMainLooper()).post(onSuccess::onConsentInfoUpdateSuccess);
	}

	boolean isConsentRequired() {
		return com.google.ads.consent.ConsentInformation.getInstance(null).isRequestLocationInEeaOrUnknown();
	}

	public boolean canRequestAds() {
		return !isConsentRequired() || preferences.getBoolean(OBTAINED, false);
	}

	public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
		return isConsentRequired() ? PrivacyOptionsRequirementStatus.REQUIRED
				: PrivacyOptionsRequirementStatus.NOT_REQUIRED;
	}
}
