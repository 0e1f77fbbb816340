// Stand-in for the Google Mobile Ads SDK (an ad service; not served): the status of a started SDK.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
