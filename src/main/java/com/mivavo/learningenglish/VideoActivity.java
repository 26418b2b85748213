/*
 * Plays one YouTube video named by an intent extra and, when the screen closes, shows an
 * interstitial ad loaded during onCreate. The player view observes the activity lifecycle and
 * loads the video once the player reports ready. When no interstitial has loaded,
 * displayInterstitial may instead open a promotion screen for an app from DefAwabeApp.appList or a
 * rating screen. Users with the pro flag set load no ad and see no fallback.
 */
package com.mivavo.learningenglish;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.mivavo.learningenglish.awabeapp.AdmodAwabeAppActivity;
import com.mivavo.learningenglish.awabeapp.AppEntry;
import com.mivavo.learningenglish.awabeapp.DefAwabeApp;
import com.mivavo.learningenglish.awabeapp.RatingAwabeAppActivity;
import com.mivavo.learningenglish.common.GoogleMobileAdsConsentManager;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import mivavo.lib.common.UtilRandom;

public class VideoActivity extends AppCompatActivity {

    private InterstitialAd interstitial;
    String videoId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_video_youtu);

        videoId = getIntent().getStringExtra("EXTRA_VIDEO_ID");
        YouTubePlayerView youTubePlayerView = findViewById(R.id.youtube_player_view);
        // Registering the view as a lifecycle observer lets the player library follow the
        // activity's lifecycle.
        getLifecycle().addObserver(youTubePlayerView);
        youTubePlayerView.addYouTubePlayerListener(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(@NonNull YouTubePlayer youTubePlayer) {
                super.onReady(youTubePlayer);
                // Starts the video at second 0, and only after the player reports ready.
                youTubePlayer.loadVideo(videoId, 0);
            }
        });

        initFullAds();
    }


    @Override
    public void onBackPressed() {
        // This ends in finish, which shows the interstitial.
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so an ad or fallback screen opens over the closing activity.
        displayInterstitial();
    }

    private void initFullAds() {
        if (ReferenceControl.isProActive(this))
            return;

        Bundle extras = new Bundle();
        // When the consent manager reports that ads can't be requested, the request carries npa
        // set to 1, AdMob's flag for non-personalized ads.
        if (!GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            extras.putString("npa", "1");
        }


        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        // The callback stores the loaded ad, or null on failure; an ad that has not arrived by
        // finish leads displayInterstitial to its fallback.
        InterstitialAd.load(this, getString(R.string.admob_id_interstitial), adRequest, new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(@NonNull InterstitialAd ad) {
                interstitial = ad;

            }

            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                interstitial = null;
            }
        });
    }

    public void displayInterstitial() {
        try {

            if (interstitial != null) {

                interstitial.show(this);
            } else {
                if (ReferenceControl.isProActive(this)) return;
                // Only draws of 0 or 1 go on to a promotion or rating screen; larger draws show
                // nothing.
                int rand = UtilRandom.random(0, 9);
                if (rand > 1) return;
                AppEntry appEntry = getAppEntryAdmod();
                if (appEntry != null && !ReferenceControl.isProActive(this)) {
                    Intent intent = new Intent(this, AdmodAwabeAppActivity.class);
                    intent.putExtra("EXTRA_APP_ENTRY", appEntry);
                    startActivity(intent);
                } else {
                    if (!ReferenceControl.isRatedApp(this))
                        startActivity(new Intent(this, RatingAwabeAppActivity.class));
                }


            }

        } catch (Exception e) {
        }
    }

    /**
     * Returns the first listed app that is not installed and whose stored count under its package
     * name is below 1, or null when the list is null or empty or no entry qualifies.
     */
    protected AppEntry getAppEntryAdmod() {
        if (DefAwabeApp.appList == null || DefAwabeApp.appList.size() == 0)
            return null;

        for (AppEntry appEntry : DefAwabeApp.appList) {
            if (!UtilFunction.isAppInstall(VideoActivity.this, appEntry.getStrpackage()))
                if (ReferenceControl.getIntValue(VideoActivity.this, appEntry.getStrpackage()) < 1) {
                    return appEntry;
                }
        }
        return null;
    }
}
