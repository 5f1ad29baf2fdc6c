// Stand-in for the Google Mobile Ads SDK's RewardedAdLoadCallback. The real ad service is not
// available here; the stand-in RewardedAd.load always calls onAdLoaded (on the main looper).
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

public abstract class RewardedAdLoadCallback {

    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
