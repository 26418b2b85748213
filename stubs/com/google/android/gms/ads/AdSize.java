/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served here): there is no ad
 * server, so every load answers "no fill" through the caller's own failure callback.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    /**
     * The width is ignored here, while the SDK computes an adaptive size for it.
     */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize();
    }
}
