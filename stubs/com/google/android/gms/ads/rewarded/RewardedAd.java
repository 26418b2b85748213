/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): there is no ad
 * server, so every load answers "no fill" through the caller's own failure callback.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public abstract class RewardedAd {
    private static boolean testFill = false;

    /** Only a test calls this: the next loads fill with an ad whose whole video counts as watched. */
    public static void setTestFill(boolean fill) {
        testFill = fill;
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        if (!testFill) {
            LoadAdError.postNoFill(callback::onAdFailedToLoad);
            return;
        }
        RewardedAd ad = new RewardedAd() {
            @Override
            public void show(Activity activity, OnUserEarnedRewardListener listener) {
                // The reward is granted at once and nothing is shown, while the SDK rewards only
                // after the full-screen ad has been watched.
                listener.onUserEarnedReward(new RewardItem() {
                });
            }
        };
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(ad));
    }

    public abstract void show(Activity activity, OnUserEarnedRewardListener listener);
}
