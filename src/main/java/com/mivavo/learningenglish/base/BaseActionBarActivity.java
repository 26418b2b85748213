/*
 * Base activity for screens with an action bar that sets up ads. initAds can attach a banner and,
 * on a random draw, start loading an interstitial into a field; displayInterstitial later shows
 * that ad if it has loaded. Nothing is set up while the pro flag is active, and back simply
 * finishes the activity.
 */
package com.mivavo.learningenglish.base;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.common.AdsUtil;
import com.mivavo.learningenglish.common.GoogleMobileAdsConsentManager;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mivavo.lib.common.UtilRandom;

public class BaseActionBarActivity extends AppCompatActivity {
    /**
     * Stays null until the load callback delivers an ad, and is reset to null when loading fails.
     */
    private InterstitialAd interstitial;

    @Override
    public void onBackPressed() {
        finish();
    }

    protected void initAds(boolean isAddbanner, boolean isShowRating) {
        if(ReferenceControl.isProActive(this)) {
            return;
        }

        if(isAddbanner) {
            AdsUtil.addAdMod(this);
        }
        // isShowRating gates only the interstitial load here, and not every call loads one,
        // because the draw from UtilRandom.random(0, 9) must be at least 1.
        if (isShowRating) {
            if (UtilRandom.random(0, 9) >= 1) {
                Bundle extras = new Bundle();
                // When consent does not allow ad requests, the "npa" extra asks AdMob for
                // non-personalized ads.
                if (!GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
                    extras.putString("npa", "1");
                }
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                // Loading is asynchronous, so a displayInterstitial call made before onAdLoaded
                // runs finds null and shows nothing.
                InterstitialAd.load(this, getString(R.string.admob_id_interstitial), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitial = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitial = null;
                    }
                });
            }
        }
    }


    public void displayInterstitial() {
        // Any exception thrown while showing is caught and ignored, so a failed show leaves the
        // activity running as before.
        try {
            if (interstitial != null) {
                interstitial.show(this);
            }
        } catch (Exception e) {
        }
    }
}
