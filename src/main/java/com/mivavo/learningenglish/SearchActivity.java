/*
 * Hosts SearchFragment under a titled bar and may show a full-screen ad or an in-house promotion
 * when the screen closes. initAds runs once from onCreate; it adds a banner in portrait and loads
 * an interstitial unless UtilRandom.random(0, 9) returns below 1. Back, the back icon and any
 * other exit all go through finish, which calls showInterstitial first. When the pro flag is set,
 * no ad is requested, but an interstitial that had already loaded is still shown.
 */
package com.mivavo.learningenglish;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mivavo.learningenglish.awabeapp.AdmodAwabeAppActivity;
import com.mivavo.learningenglish.awabeapp.AppEntry;
import com.mivavo.learningenglish.awabeapp.DefAwabeApp;
import com.mivavo.learningenglish.awabeapp.RatingAwabeAppActivity;
import com.mivavo.learningenglish.common.AdsUtil;
import com.mivavo.learningenglish.common.GoogleMobileAdsConsentManager;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.mivavo.learningenglish.fragment.SearchFragment;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mivavo.lib.common.UtilRandom;

public class SearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_general_fragment);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.menu_search);

        findViewById(R.id.ic_back).setOnClickListener((view) -> finish());
        changeFragment(new SearchFragment());
        initAds();
    }

    private void changeFragment(Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.main_fragment, fragment, "fragment").commit();
    }

    /**
     * Set only by the load callback; it stays null while loading, after a failed load, or when the
     * load was skipped.
     */
    private InterstitialAd interstitial;

    /**
     * Does nothing without a network. A loaded interstitial is shown. Otherwise, for non-pro users
     * whose random draw is at most 1, it opens AdmodAwabeAppActivity for a promoted app. If there
     * is no such app, it opens the rating screen, but only when the app is not yet rated.
     */
    public void showInterstitial() {
        if (!UtilFunction.isOnline(this)) return;
        if (interstitial != null) {
            interstitial.show(SearchActivity.this);
        } else {
            if (ReferenceControl.isProActive(this)) return;
            if (UtilRandom.random(0, 9) <= 1) {
                AppEntry appEntry = getAppEntryAdmod();
                if (appEntry != null && !ReferenceControl.isProActive(this)) {
                    Intent intent = new Intent(SearchActivity.this, AdmodAwabeAppActivity.class);
                    intent.putExtra("EXTRA_APP_ENTRY", appEntry);
                    startActivity(intent);
                } else {
                    if (!ReferenceControl.isRatedApp(this)) {
                        Intent intent = new Intent(SearchActivity.this, RatingAwabeAppActivity.class);
                        startActivity(intent);
                    }
                }
            }
        }
    }

    /**
     * Returns the first DefAwabeApp.appList entry whose package is not installed and whose stored
     * count under that package name is below 1. Returns null for an empty or null list, or when no
     * entry qualifies.
     */
    protected AppEntry getAppEntryAdmod() {
        if (DefAwabeApp.appList == null || DefAwabeApp.appList.size() == 0) return null;
        for (AppEntry appEntry : DefAwabeApp.appList) {
            if (!UtilFunction.isAppInstall(this, appEntry.getStrpackage())) {
                int count = ReferenceControl.getIntValue(this, appEntry.getStrpackage());
                if (count < 1) return appEntry;
            }
        }
        return null;
    }

    protected void initAds() {
        if (ReferenceControl.isProActive(this)) return;
        if (!UtilFunction.isLandScape(this)) {
            AdsUtil.addAdMod(this);
        }
        // Returning here skips only the interstitial load; the banner has already been added.
        if (UtilRandom.random(0, 9) < 1) return;

        Bundle extras = new Bundle();
        // The "npa" extra set to "1" asks AdMob for non-personalised ads when consent does not
        // allow personalised requests.
        if (!GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        InterstitialAd.load(this, getString(R.string.admob_id_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitial = ad;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError e) {
                        interstitial = null;
                    }
                });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every exit path passes through here, so the interstitial or promotion starts just before
     * this activity closes.
     */
    @Override
    public void finish() {
        showInterstitial();
        super.finish();
    }
}
