/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): there is no ad
 * server, so every load answers "no fill" through the caller's own failure callback.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {
    private final AdListener listener;

    private AdLoader(AdListener listener) {
        this.listener = listener;
    }

    /**
     * This always answers false here, while the SDK answers true while a load runs.
     */
    public boolean isLoading() {
        return false;
    }

    /**
     * The request and count are ignored here, and the call does nothing when no AdListener was
     * set.
     */
    public void loadAds(AdRequest request, int count) {
        if (listener != null) {
            LoadAdError.postNoFill(listener::onAdFailedToLoad);
        }
    }

    public static class Builder {
        private AdListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onLoaded) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
