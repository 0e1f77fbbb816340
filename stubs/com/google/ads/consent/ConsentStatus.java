// Stand-in for the Consent SDK (a consent service; not served): the player's consent choice.
package com.google.ads.consent;

public enum ConsentStatus {
	UNKNOWN,
	NON_PERSONALIZED,
	PERSONALIZED
}
