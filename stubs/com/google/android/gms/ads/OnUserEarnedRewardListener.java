// Stand-in for the Google Mobile Ads SDK's OnUserEarnedRewardListener. The real ad service is not
// available here; the stand-in RewardedAd calls it (on the main looper) with a reward of 1 every
// time the ad is shown.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
