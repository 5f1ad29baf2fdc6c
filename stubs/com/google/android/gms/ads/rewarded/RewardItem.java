// Stand-in for the Google Mobile Ads SDK's RewardItem. The real ad service is not available here;
// the stand-in RewardedAd grants a reward of amount 1 each time it is shown.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
