// Stand-in for the Google Mobile Ads SDK's OnInitializationCompleteListener. The real ad service
// is not available here; the stand-in MobileAds calls it (on the main looper) right after
// initialize.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
