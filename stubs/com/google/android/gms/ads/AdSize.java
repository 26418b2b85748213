/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): there is no ad
 * server, so every load answers "no fill" through the caller's own failure callback.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;

    private AdSize(int width) {
        this.width = width;
    }

    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width);
    }
}
