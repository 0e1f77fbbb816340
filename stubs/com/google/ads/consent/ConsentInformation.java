// Stand-in for the Consent SDK (a consent service; not served): the request's location is
// taken from the device's country.
package com.google.ads.consent;

import android.content.Context;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentInformation {
	private static final List<String> EEA = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI",
			"FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES",
			"SE", "IS", "LI", "NO");

	public static ConsentInformation getInstance(Context context) {
		return new ConsentInformation();
	}

	public boolean isRequestLocationInEeaOrUnknown() {
		String country = Locale.getDefault().getCountry();
		// Decided by the locale's country here, not the Consent SDK's server lookup.
		return country.isEmpty() || EEA.contains(country);
	}
}
