// Stand-in for the User Messaging Platform (a consent service; not served): its consent form
// records consent as obtained; its privacy options form is a plain dialog.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {
	public static ConsentInformation getConsentInformation(Context context) {
		return new ConsentInformation(context);
	}

	public static void loadAndShowConsentFormIfRequired(Activity activity,
			ConsentForm.OnConsentFormDismissedListener listener) {
		ConsentInformation consentInformation = getConsentInformation(activity);
		if (!consentInformation.canRequestAds()) {
			// No form is shown here: consent is recorded as obtained without asking the user, and
			// the listener gets a null error.
			consentInformation.preferences.edit().putBoolean(ConsentInformation.OBTAINED, true).commit();
		}
		new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
	}

	public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
		new AlertDialog.Builder(activity)
				.setTitle("Privacy options")
				.setPositiveButton("Close", (d, which) -> listener.onConsentFormDismissed(null))
				.show();
	}
}
