package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for a rewarded video ad of Google Mobile Ads, which is not served here: it loads on the
 * main looper and, when shown, grants its reward.
 */
public class RewardedAd {
    public interface OnAdLoadedListener {
        void onAdLoaded(RewardedAd rewardedAd);
    }

    public interface OnUserEarnedRewardListener {
        void onUserEarnedReward();
    }

    /**
     * Never fails here, unlike the library, whose network load can report a failure.
     */
    public static void load(Context context, String adUnitId, OnAdLoadedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onAdLoaded(new RewardedAd()));
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        listener.onUserEarnedReward();
    }
}
