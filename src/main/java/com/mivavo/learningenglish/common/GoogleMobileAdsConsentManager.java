/*
 * Lazy, process-wide wrapper around the User Messaging Platform's consent information, which ad
 * loaders such as HomeActivity ask before each request.
 */
package com.mivavo.learningenglish.common;

import android.content.Context;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;

/**
 * One instance for the app. Tells the ad requests whether the user's consent allows personalised
 * ads; the callers ask for non-personalised ones ("npa") otherwise.
 */
public class GoogleMobileAdsConsentManager {
    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Synchronized so concurrent first calls make only one instance; the application context is
     * passed on, so the static field holds no activity.
     */
    public static synchronized GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context.getApplicationContext());
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }
}
