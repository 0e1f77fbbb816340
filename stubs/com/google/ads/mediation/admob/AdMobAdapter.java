// Stand-in for the AdMob mediation adapter (an ad service; not served): the key of the AdMob network extras.
package com.google.ads.mediation.admob;

/**
 * Empty here; only its class serves as a network-extras key.
 */
public class AdMobAdapter {
}
