/*
 * Builds an adaptive banner ad and shows it in a FrameLayout with id ad_view_container, found
 * either in the activity's own layout or inside a given view. Both overloads run the same chain of
 * early returns before any ad work: null input, ReferenceControl.isProActive, no network,
 * landscape on a non-tablet, an empty unit id or a missing container. In each of those cases the
 * layout is left untouched. The banner is attached to the container, and ad_line made visible,
 * only after the load succeeds; a failed load is just logged.
 */
package com.mivavo.learningenglish.common;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

public class AdsUtil {

    /**
     * Looks up both ad_view_container and ad_line in the activity's own content layout.
     */
    public static void addAdMod(final Activity act){
        if (act == null) {
            return;
        }
        if (ReferenceControl.isProActive(act)) {
            return;
        }
        if (!UtilFunction.isOnline(act)) {
            return;
        }
        if (UtilFunction.isLandScape(act) && !UtilFunction.isTablet(act)) {
            return;
        }
        String banner_ad = act.getString(R.string.admob_id_banner);
        if (TextUtils.isEmpty(banner_ad)) {
            return;
        }

        final FrameLayout adContainerView = act.findViewById(R.id.ad_view_container);
        if (adContainerView == null) return;

        final AdView adView = new AdView(act);
        adView.setAdUnitId(banner_ad);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        // The ad size call takes a width in dp, so pixels are divided by density: 1080 px at
        // density 2.625 gives 411.4, truncated to 411 dp.
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, adWidth);
        adView.setAdSize(adSize);
        Bundle extras = new Bundle();
        GoogleMobileAdsConsentManager consentManager = GoogleMobileAdsConsentManager.getInstance(act);
        // When the consent manager says ads cannot be requested, the request is still sent, but
        // with the npa extra set to 1, which the AdMob adapter treats as a request for
        // non-personalized ads.
        if (!consentManager.canRequestAds()) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Clearing first means a banner from an earlier call on the same container is
                // replaced rather than stacked. Adding the AdView only here keeps the slot empty
                // if the load fails.
                adContainerView.removeAllViews();
                adContainerView.addView(adView);
                act.findViewById(R.id.ad_line).setVisibility(View.VISIBLE);
                Log.d("AdMob", "Banner loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.w("AdMob", "Banner failed: " + adError.getMessage());
            }
        });


        // Delay một chút rồi mới load banner
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Posted to the main thread after 200 ms, so the method returns before loading begins
            // and onAdLoaded is the only signal that the banner appeared.
            adView.loadAd(adRequest);
        }, 200);

    }
    /**
     * Same steps as the activity overload, except that the container and ad_line are looked up
     * inside view, while the activity still supplies the context, display metrics and unit id.
     */
    public static void addAdMod(final Activity act, final View view){
        if (act == null) {
            return;
        }
        if (view == null) {
            return;
        }
        if (ReferenceControl.isProActive(act)) {
            return;
        }
        if (!UtilFunction.isOnline(act)) {
            return;
        }
        if (UtilFunction.isLandScape(act) && !UtilFunction.isTablet(act)) {
            return;
        }
        String banner_ad = act.getString(R.string.admob_id_banner);
        if (TextUtils.isEmpty(banner_ad)) {
            return;
        }

        final FrameLayout adContainerView = view.findViewById(R.id.ad_view_container);
        if (adContainerView == null) return;

        final AdView adView = new AdView(act);
        adView.setAdUnitId(banner_ad);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        float widthPixels = displayMetrics.widthPixels;
        float density = displayMetrics.density;
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(act, adWidth);
        adView.setAdSize(adSize);
        Bundle extras = new Bundle();
        GoogleMobileAdsConsentManager consentManager = GoogleMobileAdsConsentManager.getInstance(act);
        if (!consentManager.canRequestAds()) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras).build();

        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adContainerView.removeAllViews();
                adContainerView.addView(adView);
                view.findViewById(R.id.ad_line).setVisibility(View.VISIBLE);
                Log.d("AdMob", "Banner loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                Log.w("AdMob", "Banner failed: " + adError.getMessage());
            }
        });


        // Delay một chút rồi mới load banner
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            adView.loadAd(adRequest);
        }, 200);

    }
}
