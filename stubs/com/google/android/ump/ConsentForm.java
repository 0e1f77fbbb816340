// Stand-in for the User Messaging Platform (a consent service; not served): a consent form's callback.
package com.google.android.ump;

public interface ConsentForm {
	interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError formError);
	}
}
