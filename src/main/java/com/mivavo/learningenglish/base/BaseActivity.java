/*
 * Base activity that applies the saved language, routes volume keys to the music stream and
 * initializes Mobile Ads, then shows an ad whenever the activity finishes. initAds records whether
 * full-screen ads are wanted and may preload an interstitial. finish, and therefore back, calls
 * showAds, which prefers the loaded interstitial. Otherwise, on a random draw, it launches either
 * a promotion for an app from DefAwabeApp.appList or the rating dialog.
 */
package com.mivavo.learningenglish.base;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.awabeapp.AdmodAwabeAppActivity;
import com.mivavo.learningenglish.awabeapp.AppEntry;
import com.mivavo.learningenglish.awabeapp.DefAwabeApp;
import com.mivavo.learningenglish.awabeapp.RatingAwabeAppActivity;
import com.mivavo.learningenglish.common.AdsUtil;
import com.mivavo.learningenglish.common.GoogleMobileAdsConsentManager;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mivavo.lib.common.UtilRandom;

public class BaseActivity extends AppCompatActivity {
    protected boolean isShowFullAds = false;
    protected boolean isShowRating = false;
    protected InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilLanguage.updateLanguage(this);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        MobileAds.initialize(this);
    }

    public void setShowRating(boolean isRating) {
        isShowRating = isRating;
    }


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        // super.finish runs first, so whatever showAds starts appears after this activity is
        // already finishing; the back button reaches here too.
        super.finish();

        showAds();
    }

    public void showAds() {
        // When offline, nothing is shown, neither the interstitial nor the promotion or rating
        // fallback.
        if (!UtilFunction.isOnline(this)) return;
        if (interstitial != null) {
            interstitial.show(this);
        } else {
            // Without a loaded interstitial, a fallback appears only if initAds asked for full
            // ads, the user is not pro, and UtilRandom.random(0, 9) returns at most 1.
            if (isShowFullAds && !ReferenceControl.isProActive(this) && UtilRandom.random(0, 9) <= 1) {
                AppEntry admodEntry = getAppEntryAdmod();
                if (admodEntry != null && !ReferenceControl.isProActive(this)) {
                    Intent intent = new Intent(this, AdmodAwabeAppActivity.class);
                    intent.putExtra("EXTRA_APP_ENTRY", admodEntry);
                    startActivity(intent);
                } else if (!ReferenceControl.isRatedApp(this)) {
                    startActivity(new Intent(this, RatingAwabeAppActivity.class));
                }
            }
        }
    }

    /**
     * Returns the first app in DefAwabeApp.appList that is not installed and whose int value
     * stored under its package name is below 1. It returns null when the list is null or empty or
     * no entry qualifies, so the list order decides which app is promoted.
     */
    protected AppEntry getAppEntryAdmod() {
        AppEntry ret = null;
        if (DefAwabeApp.appList != null && DefAwabeApp.appList.size() != 0) {
            for (AppEntry entry : DefAwabeApp.appList) {
                if (!UtilFunction.isAppInstall(this, entry.getStrpackage()) && ReferenceControl.getIntValue(this, entry.getStrpackage()) < 1) {
                    ret = entry;
                    break;
                }
            }
        }

        return ret;
    }

    protected void initAds(boolean addAdMod, boolean isshowAds) {
        // The flag is stored before the pro check, so it is kept even for pro users; showAds
        // checks the pro flag again itself.
        isShowFullAds = isshowAds;

        if (ReferenceControl.isProActive(this)) {
            return;
        }
        if (addAdMod) {
            AdsUtil.addAdMod(this);
        }

        if (isshowAds) {
            // Preloading happens only on a random draw; when it is skipped or fails, showAds falls
            // back to the promotion or rating path.
            if (UtilRandom.random(0, 9) >= 1) {
                Bundle extras = new Bundle();
                if (!GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
                    extras.putString("npa", "1");
                }
                AdRequest adRequest = new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
                // The result arrives later, and until onAdLoaded runs, showAds treats the
                // interstitial as absent.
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
}
