// Stand-in for the Google Mobile Ads SDK (an ad service; not served): the reward a rewarded ad grants.
package com.google.android.gms.ads.rewarded;

/**
 * Carries no amount or type, unlike the SDK's.
 */
public class RewardItem {
}
