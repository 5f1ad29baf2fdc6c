/*
 * Wraps Google Mobile Ads rewarded ads around one static ad slot shared by every instance, while
 * each instance reports to its own listener. loadRewardedAd loads an ad, reports the result and
 * shows it as soon as it arrives; loadFromStart only preloads into the slot. showRewardedAd shows
 * the slot's ad and reports the reward and the dismissal, or, when the slot is empty, shows a
 * toast and calls loadRewardedAd, which shows the ad once it loads. Each new instance overwrites
 * the static context and activity used by all of them.
 */
package com.lorririx.aiartgenerator.adsmanager;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public class AdManager {
    /**
     * Public and static so other code can check whether an ad is ready before showing it.
     */
    public static RewardedAd mRewardedAd;
    private static Context mContext;
    private static Activity mActivity;
    private static int mCount;
    AdRequest adRequest;
    private OnUserEarnRewardListener mListener;

    public AdManager(Context context, OnUserEarnRewardListener listener) {
        mContext = context;
        // The context must be an Activity, since show needs one; other contexts throw
        // ClassCastException here.
        mActivity = ((Activity) context);
        mListener = listener;
        // One request object is built once and reused for every load from this instance.
        adRequest = new AdRequest.Builder().build();
    }

    public void loadRewardedAd() {
        RewardedAd.load(mContext, "YOUR_REWARDED_AD_UNIT_ID", adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                mRewardedAd = null;
                if (mListener != null) {
                    mListener.onFailedToLoad();
                }
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                mRewardedAd = rewardedAd;
                if (mListener != null) {
                    mListener.onAdLoaded();
                }
                // A successful load here always goes straight to showing, so calling
                // loadRewardedAd means showing an ad.
                showRewardedAd();
            }
        });
    }

    public void loadFromStart() {
        RewardedAd.load(mContext, "YOUR_REWARDED_AD_UNIT_ID", adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                // Clearing the slot on failure sends the next showRewardedAd call down its reload
                // path.
                mRewardedAd = null;
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                super.onAdLoaded(rewardedAd);
                mRewardedAd = rewardedAd;
            }
        });
    }

    public void showRewardedAd() {
        if (mRewardedAd != null) {
            mRewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                    if (mListener != null) {
                        mListener.onUserEarnedReward();
                    }
                }
            });
            // Dismissing the ad's full-screen content is reported to the listener as onClosed.
            mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    if (mListener != null) {
                        mListener.onClosed();
                    }
                }
            });
        } else {
            Toast.makeText(mContext, "Failed to load Ad", Toast.LENGTH_SHORT).show();
            // When this load fails, only onFailedToLoad is reported, so the load-then-show cycle
            // runs once per showRewardedAd call.
            loadRewardedAd();
        }
    }

    /**
     * onAdLoaded and onFailedToLoad fire only from loadRewardedAd, never from loadFromStart.
     */
    public interface OnUserEarnRewardListener {
        void onUserEarnedReward();

        void onClosed();

        void onAdLoaded();

        void onFailedToLoad();
    }
}
