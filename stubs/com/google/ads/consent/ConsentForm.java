// Stand-in for the Consent SDK (a consent service; not served): the consent form is a plain
// dialog with the privacy policy URL and a button for each option asked for.
package com.google.ads.consent;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
	private final Builder builder;

	private ConsentForm(Builder builder) {
		this.builder = builder;
	}

	public void load() {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (builder.privacyUrl == null) {
				builder.listener.onConsentFormError("No privacy policy URL");
			} else {
				builder.listener.onConsentFormLoaded();
			}
		});
	}

	public void show() {
		// The Consent SDK shows a web form; here a plain dialog offers one button per option asked
		// for, and ad-free is never reported.
		AlertDialog.Builder dialog = new AlertDialog.Builder(builder.context)
				.setMessage(builder.privacyUrl.toString())
				.setCancelable(false);
		if (builder.personalized) {
			dialog.setPositiveButton("Personalized",
					(d, which) -> builder.listener.onConsentFormClosed(ConsentStatus.PERSONALIZED, false));
		}
		if (builder.nonPersonalized) {
			dialog.setNegativeButton("Non-personalized",
					(d, which) -> builder.listener.onConsentFormClosed(ConsentStatus.NON_PERSONALIZED, false));
		}
		dialog.show();
		builder.listener.onConsentFormOpened();
	}

	public static class Builder {
		private final Context context;
		private final URL privacyUrl;
		private ConsentFormListener listener;
		private boolean personalized;
		private boolean nonPersonalized;

		public Builder(Context context, URL privacyUrl) {
			this.context = context;
			this.privacyUrl = privacyUrl;
		}

		public Builder withListener(ConsentFormListener listener) {
			this.listener = listener;
			return this;
		}

		public Builder withPersonalizedAdsOption() {
			personalized = true;
			return this;
		}

		public Builder withNonPersonalizedAdsOption() {
			nonPersonalized = true;
			return this;
		}

		public ConsentForm build() {
			return new ConsentForm(this);
		}
	}
}
