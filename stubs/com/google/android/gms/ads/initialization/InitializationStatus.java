// Stand-in for the Google Mobile Ads SDK, which is not served: the status carries nothing.
package com.google.android.gms.ads.initialization;

/**
 * Lacks the SDK's getAdapterStatusMap.
 */
public interface InitializationStatus {
}
