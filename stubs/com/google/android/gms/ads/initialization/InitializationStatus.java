// Stand-in for the Google Mobile Ads SDK's InitializationStatus. The real ad service is not
// available here; the stand-in MobileAds reports an empty status when initialization completes.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
