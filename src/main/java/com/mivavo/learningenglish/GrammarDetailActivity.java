/*
 * Shows one grammar lesson as a bundled HTML asset in a WebView and may show an ad when the user
 * leaves. onCreate loads the lesson named by the entry extra and starts loading an interstitial
 * through initAds. The close icon, the back key and the home menu item all go through finish,
 * which calls displayInterstitial. A loaded interstitial is shown there; otherwise a random draw
 * may open a promotion screen for another app or a rating screen.
 */
package com.mivavo.learningenglish;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivavo.learningenglish.awabeapp.AdmodAwabeAppActivity;
import com.mivavo.learningenglish.awabeapp.AppEntry;
import com.mivavo.learningenglish.awabeapp.DefAwabeApp;
import com.mivavo.learningenglish.awabeapp.RatingAwabeAppActivity;
import com.mivavo.learningenglish.common.GoogleMobileAdsConsentManager;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mivavo.lib.common.UtilRandom;

public class GrammarDetailActivity extends AppCompatActivity {
    GeneralEntry entry = new GeneralEntry();
    WebView mWebView;
    /**
     * Stays null until a load succeeds and is set back to null when loading fails;
     * displayInterstitial reads it to choose between the ad and the fallback screens.
     */
    private InterstitialAd interstitial;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_grammar_detail);
        mWebView = findViewById(R.id.webview_grammar_detail);
        entry = (GeneralEntry) getIntent().getSerializableExtra("EXTRA_LESSON_ENTRY");
        setUpHeader();
        mWebView.getSettings().setBuiltInZoomControls(true);
        // The entry's url is a path relative to the app's grammar asset folder, not a web address.
        mWebView.loadUrl("file:///android_asset/grammar/" + entry.getUrl());
        UtilFunction.fadeInView(mWebView, 500);
        initAds();
    }

    private void setUpHeader() {
        ((TextView) findViewById(R.id.tv_title)).setText(entry.getTitle());
        findViewById(R.id.img_close).setOnClickListener(view -> finish());
        findViewById(R.id.img_translate).setOnClickListener(view -> UtilFunction.startComboTranslate(this));
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so the ad or promo screen is started while this activity is
        // already closing.
        displayInterstitial();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int i = item.getItemId();
        if (i == android.R.id.home) {
            finish();
        }
        // Returns true for every item, so any menu selection here counts as handled.
        return true;
    }

    protected void initAds() {
        // Pro users get no ad, and a random draw below 1 also skips loading, which leaves
        // displayInterstitial to its fallback.
        if (ReferenceControl.isProActive(this)) return;
        int rand = UtilRandom.random(0, 9);
        if (rand < 1) {
            return;
        }
        Bundle extras = new Bundle();
        if (!GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            // Without consent to personalized ads, the "npa" extra asks AdMob for non-personalized
            // ads only.
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        InterstitialAd.load(this, getString(R.string.admob_id_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The interstitial reference will be null until
                        // an ad is loaded.
                        interstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitial = null;
                    }

                });
    }

    public void displayInterstitial() {
        try {
            if (interstitial != null) {
                interstitial.show(this);
            } else {
                // With no loaded ad, only non-pro users with a draw of 0 or 1 see a fallback
                // screen: the first eligible app promotion, or else the rating screen if the app
                // is not yet rated.
                if (!ReferenceControl.isProActive(this)) {
                    int rand = UtilRandom.random(0, 9);
                    if (rand <= 1) {
                        AppEntry appEntry = getAppEntryAdmod();
                        if (appEntry != null && !ReferenceControl.isProActive(this)) {
                            Intent intent = new Intent(this, AdmodAwabeAppActivity.class);
                            intent.putExtra("EXTRA_APP_ENTRY", appEntry);
                            startActivity(intent);
                        } else if (!ReferenceControl.isRatedApp(this)) {
                            Intent intent = new Intent(this, RatingAwabeAppActivity.class);
                            startActivity(intent);
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Walks the shared app list in order and returns the first app that is not installed and whose
     * stored int value under its package name is below 1; it returns null when the list is empty
     * or no app qualifies.
     */
    protected AppEntry getAppEntryAdmod() {
        if (DefAwabeApp.appList == null || DefAwabeApp.appList.size() == 0) {
            return null;
        }
        for (AppEntry appEntry : DefAwabeApp.appList) {
            if (UtilFunction.isAppInstall(this, appEntry.getStrpackage())) {
                continue;
            } else {
                if (ReferenceControl.getIntValue(this, appEntry.getStrpackage()) < 1) {
                    return appEntry;
                }
            }
        }
        return null;
    }

}
