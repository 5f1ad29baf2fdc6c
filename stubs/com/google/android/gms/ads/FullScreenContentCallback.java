// Stand-in for the Google Mobile Ads SDK's FullScreenContentCallback. The real ad service is not
// available here; the stand-in RewardedAd calls onAdDismissedFullScreenContent (on the main
// looper) once the shown ad has given its reward.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }
}
