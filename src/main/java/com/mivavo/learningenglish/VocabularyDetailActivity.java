/*
 * Shows the entries of one category (vocabulary when level is 0, conversation topics otherwise)
 * and plays their cached audio one by one or on tap. onCreate reads the level and category
 * position from the intent and loads the category list, which then loads the chosen category's
 * entries. Once entries arrive, one adapter feeds both the list and the grid, and downloadAudio
 * either starts play-all or opens DownloadAudioActivity, after which onResume starts playback.
 * Play-all chains through the player's completion listener and a delayed post, following the
 * stored replay and auto-next settings. The shared fields indexCurrentEntry, isPlayingAllSound,
 * handlerDelay and mp are reset together whenever a tap or category change stops play-all.
 */
package com.mivavo.learningenglish;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.mivavo.learningenglish.adapter.ConversationPhraseAdapter;
import com.mivavo.learningenglish.awabeapp.AdmodAwabeAppActivity;
import com.mivavo.learningenglish.awabeapp.AppEntry;
import com.mivavo.learningenglish.awabeapp.DefAwabeApp;
import com.mivavo.learningenglish.awabeapp.RatingAwabeAppActivity;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.GoogleMobileAdsConsentManager;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.mivavo.learningenglish.controller.ServerDataController;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.interfaceobject.OnClickConversation;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class VocabularyDetailActivity extends AppCompatActivity implements OnClickConversation {
    /**
     * Filled by the category-list response and indexed by categoryPos; the title, detail request
     * and download extra all read the entry at categoryPos.
     */
    ArrayList<GeneralEntry> categoryList = new ArrayList<>();
    /**
     * Entries of the current category, replaced on each detail response and shared with the
     * adapter; indexCurrentEntry indexes into it.
     */
    ArrayList<GeneralEntry> lstConPhrase;
    ImageView imgPlayAllSound, imgRepeat, imgAutoNext;
    ConversationPhraseAdapter adapter;
    ListView listView;
    GridView gridView;
    MediaPlayer mp;
    /**
     * 0 selects vocabulary requests and the mp3Vocab folder; any other value selects conversation
     * requests and the mp3Conversation folder.
     */
    int level = 0;
    int categoryPos = 0;
    /**
     * Highlighted or playing entry; -1 means none, so setProgress shows 0.
     */
    int indexCurrentEntry = -1;
    /**
     * isPlayingAllSound gates the completion-listener chain; isDownloading records that
     * DownloadAudioActivity was started so onResume begins playback on return.
     */
    boolean isPlayingAllSound = false, isDownloading = false;
    /**
     * Set by the load callback on success and cleared on failure, so it stays null until an ad has
     * loaded.
     */
    private InterstitialAd interstitial;
    ProgressBar progressBar;
    /**
     * Holds the pending step to the next entry; every path that stops play-all clears it so a
     * queued step cannot restart audio.
     */
    Handler handlerDelay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView so the layout is inflated after the language update.
        UtilLanguage.updateLanguage(this);
        // Volume keys adjust the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_content_vocabulary);
        // A missing level defaults to 0, the vocabulary mode.
        level = getIntent().getIntExtra("EXTRA_CONVERSATION_CATEGORY_LEVEL", 0);
        categoryPos = getIntent().getIntExtra("EXTRA_CONVERSATION_CATEGORY_POSITION", 0);
        imgPlayAllSound = findViewById(R.id.img_play);
        imgRepeat = findViewById(R.id.img_repeat);
        imgAutoNext = findViewById(R.id.img_auto_next);
        progressBar = findViewById(R.id.progressVoice);
        listView = findViewById(R.id.listview_general);
        gridView = findViewById(R.id.gridview_topic);
        findViewById(R.id.ic_back).setVisibility(View.VISIBLE);
        findViewById(R.id.ic_back).setOnClickListener(v -> finish());
        findViewById(R.id.img_play).setOnClickListener(view -> onClickPlay());
        findViewById(R.id.img_next).setOnClickListener(view -> onClickNext());
        // Previous category: stops play-all, clears the highlight and wraps from the first
        // category to the last. Example with 3 categories: position 0 becomes -1, then 2.
        findViewById(R.id.img_prev).setOnClickListener(v -> {
            if (handlerDelay != null)
                handlerDelay.removeCallbacksAndMessages(null);
            isPlayingAllSound = false;
            indexCurrentEntry = -1;
            // With indexCurrentEntry at -1 this sets the bar to (0 * 100) / size = 0 for the
            // entries still shown.
            setProgress();
            if (categoryList == null || categoryList.isEmpty()) return;
            categoryPos--;
            if (categoryPos < 0) categoryPos = categoryList.size() - 1;
            ((TextView) findViewById(R.id.tv_title)).setText(categoryList.get(categoryPos).getTitle());
            getCategoryDetailData();
        });
        findViewById(R.id.img_repeat).setOnClickListener(view -> {
            // Flips the stored replay setting, then reads it back so the icon and toast match what
            // was saved.
            ReferenceControl.setReplay(VocabularyDetailActivity.this, !ReferenceControl.isReplay(VocabularyDetailActivity.this));
            if (ReferenceControl.isReplay(VocabularyDetailActivity.this)) {
                imgRepeat.setImageResource(R.drawable.icon_repeat);
                Toast.makeText(VocabularyDetailActivity.this, "Replay", Toast.LENGTH_LONG).show();
            } else {
                imgRepeat.setImageResource(R.drawable.icon_no_repeat);
                Toast.makeText(VocabularyDetailActivity.this, "No Replay", Toast.LENGTH_LONG).show();
            }
        });
        findViewById(R.id.img_auto_next).setOnClickListener(view -> {
            // Same toggle for the stored auto-next setting.
            ReferenceControl.setAutoNext(VocabularyDetailActivity.this, !ReferenceControl.isAutoNext(VocabularyDetailActivity.this));
            if (ReferenceControl.isAutoNext(VocabularyDetailActivity.this)) {
                imgAutoNext.setImageResource(R.drawable.icon_auto_next);
                Toast.makeText(VocabularyDetailActivity.this, "Auto Next", Toast.LENGTH_LONG).show();
            } else {
                imgAutoNext.setImageResource(R.drawable.icon_no_auto_next);
                Toast.makeText(VocabularyDetailActivity.this, "No Auto Next", Toast.LENGTH_LONG).show();
            }
        });
        // Icons start out matching the stored settings.
        if (ReferenceControl.isAutoNext(VocabularyDetailActivity.this)) {
            imgAutoNext.setImageResource(R.drawable.icon_auto_next);
        } else {
            imgAutoNext.setImageResource(R.drawable.icon_no_auto_next);
        }
        if (ReferenceControl.isReplay(VocabularyDetailActivity.this)) {
            imgRepeat.setImageResource(R.drawable.icon_repeat);
        } else {
            imgRepeat.setImageResource(R.drawable.icon_no_repeat);
        }
        // The category list loads first and its callback chains to the detail load; ads load on
        // their own.
        getCategoryListData();
        initAds();
    }

    private void getCategoryListData() {
        WebserviceMess mess = new WebserviceMess();
        // Conversation lists are requested per level, so the level is sent as data; vocabulary
        // topics need no data.
        if (level != 0) {
            mess.setMessId(Def.MESS_ID_GET_ALL_LIST_CONVERSATION);
            mess.setData(level);
        } else
            mess.setMessId(Def.MESS_ID_GET_ALL_LIST_VOCAB_TOPIC);

        // The Handler is built here on the main thread, so handleMessage runs on the UI thread and
        // may touch views.
        new ServerDataController(
                VocabularyDetailActivity.this, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                WebserviceMess result = (WebserviceMess) msg.obj;
                // error
                if (result == null) {
                    // A null result means the request failed; the screen stays empty.
                    return false;
                }
                // Replaces the initial empty list; the title and detail request then use
                // categoryPos from the intent.
                categoryList = (ArrayList<GeneralEntry>) result.getData();
                if (categoryList == null || categoryList.size() == 0)
                    return false;
                ((TextView) findViewById(R.id.tv_title)).setText(categoryList.get(categoryPos).getTitle());
                getCategoryDetailData();
                return false;
            }
        }), mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Requests the entries of the category at categoryPos by its id; used on first load and by
     * prev and next.
     */
    private void getCategoryDetailData() {
        WebserviceMess mess = new WebserviceMess();
        if (level != 0) {
            mess.setMessId(Def.MESS_ID_GET_ALL_LIST_CONVERSATION_TOPIC);
        } else
            mess.setMessId(Def.MESS_ID_GET_ALL_LIST_VOCAB_BY_TOPIC_ID);
        mess.setData(categoryList.get(categoryPos).getId());
        new ServerDataController(
                VocabularyDetailActivity.this, new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // The views fade in even when the request failed.
                UtilFunction.fadeInView(listView, 500);
                UtilFunction.fadeInView(gridView, 500);
                WebserviceMess result = (WebserviceMess) msg.obj;
                // error
                if (result == null) {
                    return false;
                }
                lstConPhrase = (ArrayList<GeneralEntry>) result.getData();
                // A new adapter per category, with this activity passed as the OnClickConversation
                // callback that leads to playSoundConversation and playSlowSoundConversation.
                adapter = new ConversationPhraseAdapter(VocabularyDetailActivity.this, lstConPhrase, VocabularyDetailActivity.this);
                adapter.setLevel(level);
                listView.setAdapter(adapter);
                gridView.setAdapter(adapter);
                // Decides whether to play cached audio or download it first.
                downloadAudio();
                return false;
            }
        }), mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void downloadAudio() {
        // A category without entries has no audio. Otherwise only the first entry's file is checked
        // to decide whether the category's audio is already cached.
        if (lstConPhrase == null || lstConPhrase.isEmpty()) return;
        File mp3File = UtilStorage.getCacheFile(VocabularyDetailActivity.this, "mivavo.learningenglish" + File.separator + getSdcardMp3Folder(), lstConPhrase.get(0).getMp3());
        if (mp3File != null && mp3File.exists()) {
            // isPlayingAllSound is false on first load and after prev or next, so onClickPlay's
            // toggle turns play-all on.
            onClickPlay();
            return;
        }
        // Offline with no cache: only a message is shown and nothing plays.
        if (!UtilFunction.isOnline(VocabularyDetailActivity.this)) {
            UtilToast.showMessage(getString(R.string.no_internet_connect_download_audio), VocabularyDetailActivity.this);
            return;
        }
        // Hands the category entry and level to DownloadAudioActivity; isDownloading lets onResume
        // start play-all when this screen returns.
        Intent intent = new Intent(VocabularyDetailActivity.this, DownloadAudioActivity.class);
        intent.putExtra("EXTRA_GENERAL_ENTRY", categoryList.get(categoryPos));
        intent.putExtra("EXTRA_CONVERSATION_CATEGORY_LEVEL", level);
        startActivity(intent);
        isDownloading = true;
    }

    /**
     * Level 0 keeps vocabulary audio apart from conversation audio. Files live under
     * "mivavo.learningenglish/<folder>" in the cache.
     */
    private String getSdcardMp3Folder() {
        if (level != 0)
            return "mp3Conversation";
        return "mp3Vocab";
    }

    @Override
    public void playSoundConversation(int position) {
        indexCurrentEntry = position;
        setProgress();
        adapter.setIndexCurrent(indexCurrentEntry);
        adapter.notifyDataSetChanged();
        isPlayingAllSound = false;
        if (handlerDelay != null) {
            handlerDelay.removeCallbacksAndMessages(null);
        }
        imgPlayAllSound.setImageResource(R.drawable.icon_play);
        playSound(lstConPhrase.get(position).getMp3());
    }

    @Override
    public void playSlowSoundConversation(int position) {
        indexCurrentEntry = position;
        setProgress();
        adapter.setIndexCurrent(indexCurrentEntry);
        adapter.notifyDataSetChanged();
        isPlayingAllSound = false;
        if (handlerDelay != null) {
            handlerDelay.removeCallbacksAndMessages(null);
        }
        imgPlayAllSound.setImageResource(R.drawable.icon_play);
        playSound(lstConPhrase.get(position).getSlowMp3());
    }

    /**
     * The player is reused through reset. On any exception it is released and dropped so the next
     * call creates a new player. Returns true only when playback started.
     */
    protected boolean playSound(String sound) {
        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
            adapter.setIndexCurrent(indexCurrentEntry);
            adapter.notifyDataSetChanged();
            // Resolves the name in the level's folder; when no file comes back no data source is
            // set, so prepare throws and the method returns false.
            File mp3File = UtilStorage.getCacheFile(VocabularyDetailActivity.this, "mivavo.learningenglish" + File.separator + getSdcardMp3Folder(), sound);
            if (mp3File != null) {
                // The stream may be closed once setDataSource returns, as the player keeps its own
                // reference to the file descriptor.
                try (FileInputStream fileInputStream = new FileInputStream(mp3File)) {
                    mp.setDataSource(fileInputStream.getFD());
                }
            }
            // Prepares synchronously on the calling thread before starting.
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception ex) {
            mp.release();
            mp = null;
            return false;
        }
    }

    /**
     * Plays the entry at indexCurrentEntry, which must be a valid index into lstConPhrase, and
     * sets a completion listener that moves play-all forward.
     */
    protected void playAllSound() {
        if (mp != null) {
            try {
                // A failing reset is ignored so the same player is still used below.
                mp.reset();
            } catch (Exception ex) {
            }
        } else {
            mp = new MediaPlayer();
        }
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
            adapter.setIndexCurrent(indexCurrentEntry);
            adapter.notifyDataSetChanged();
            File mp3File = UtilStorage.getCacheFile(VocabularyDetailActivity.this, "mivavo.learningenglish" + File.separator + getSdcardMp3Folder(), lstConPhrase.get(indexCurrentEntry).getMp3());
            if (mp3File != null) {
                try (FileInputStream fileInputStream = new FileInputStream(mp3File)) {
                    mp.setDataSource(fileInputStream.getFD());
                }
            }
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            // Runs on each completion; while play-all is on it either advances, changes category
            // or stops, depending on position and settings.
            mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                public void onCompletion(MediaPlayer mediaPlayer) {
                    if (isPlayingAllSound) {
                        // Last entry of the category: auto-next and replay decide what follows.
                        if (indexCurrentEntry == lstConPhrase.size() - 1) {
                            if (ReferenceControl.isAutoNext(VocabularyDetailActivity.this)) {
                                // Last category with auto-next: replay wraps to the first category
                                // through onClickNext; otherwise onClickPlay flips play-all off,
                                // since isPlayingAllSound is true here.
                                if (categoryPos == categoryList.size() - 1) {
                                    if (ReferenceControl.isReplay(VocabularyDetailActivity.this))
                                        onClickNext();
                                    else {
                                        if (mp != null) {
                                            if (mp.isPlaying()) {
                                                mediaPlayer.stop();
                                                mediaPlayer.release();
                                            }
                                        }
                                        onClickPlay();
                                    }
                                } else
                                    onClickNext();
                                return;
                            } else if (!ReferenceControl.isReplay(VocabularyDetailActivity.this)) {
                                indexCurrentEntry = 0;
                                adapter.setIndexCurrent(indexCurrentEntry);
                                adapter.notifyDataSetChanged();
                                listView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                gridView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                if (mp != null) {
                                    if (mp.isPlaying()) {
                                        mp.stop();
                                        mp.release();
                                    }
                                }
                                progressBar.setProgress(0);
                                onClickPlay();
                                return;
                            }
                        }
                        // Waits 1500 ms between entries. Example with 5 entries at index 4 and
                        // replay on: the index becomes 5, exceeds 4 and wraps to 0.
                        handlerDelay = new Handler();
                        handlerDelay.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                indexCurrentEntry = indexCurrentEntry + 1;
                                if (indexCurrentEntry > lstConPhrase.size() - 1) {
                                    indexCurrentEntry = 0;
                                }
                                listView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                gridView.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                                playAllSound();
                            }
                        }, 1500);
                    }
                }
            });
            mp.start();
            // The bar is updated only once the entry has started.
            setProgress();
        } catch (Exception ex) {
            mp.release();
            mp = null;
            // Nothing plays, so play-all ends and the play icon comes back.
            isPlayingAllSound = false;
            imgPlayAllSound.setImageResource(R.drawable.icon_play);
        }
    }

    /**
     * Toggles play-all, but only when the first entry's file is cached, the same check
     * downloadAudio uses.
     */
    private void onClickPlay() {
        if (lstConPhrase == null || lstConPhrase.size() == 0) return;
        File mp3File = UtilStorage.getCacheFile(VocabularyDetailActivity.this, "mivavo.learningenglish" + File.separator + getSdcardMp3Folder(), lstConPhrase.get(0).getMp3());
        if (mp3File != null && mp3File.exists()) {
            isPlayingAllSound = !isPlayingAllSound;
            if (isPlayingAllSound) {
                // -1 means nothing is selected, so play-all starts at the first entry; otherwise
                // it resumes from the highlighted one.
                if (indexCurrentEntry < 0)
                    indexCurrentEntry = 0;
                imgPlayAllSound.setImageResource(R.drawable.icon_pause);
                playAllSound();
            } else {
                imgPlayAllSound.setImageResource(R.drawable.icon_play);
                // Pausing stops the player without releasing it; the next start resets it and
                // replays the current entry from its beginning.
                if (mp != null && mp.isPlaying()) {
                    mp.stop();
                }
                if (handlerDelay != null)
                    handlerDelay.removeCallbacksAndMessages(null);
            }
        }
    }

    /**
     * Next category: stops play-all, clears the highlight and wraps from the last category to the
     * first. Example with 3 categories: position 2 becomes 3, then 0.
     */
    private void onClickNext() {
        if (handlerDelay != null)
            handlerDelay.removeCallbacksAndMessages(null);
        isPlayingAllSound = false;
        indexCurrentEntry = -1;
        setProgress();
        if (categoryList == null || categoryList.isEmpty()) return;
        categoryPos++;
        if (categoryPos > categoryList.size() - 1) categoryPos = 0;
        ((TextView) findViewById(R.id.tv_title)).setText(categoryList.get(categoryPos).getTitle());
        getCategoryDetailData();
    }

    private void setProgress() {
        if (lstConPhrase == null || lstConPhrase.isEmpty()) return;
        // Integer division rounds down. Example: 3 entries at index 0 gives 100 / 3 = 33; the last
        // entry gives 100.
        int progress = (indexCurrentEntry + 1) * 100 / lstConPhrase.size();
        progressBar.setProgress(progress);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from DownloadAudioActivity starts play-all; the flag is then cleared so later
        // resumes do not toggle playback.
        if (isDownloading)
            onClickPlay();
        isDownloading = false;
    }


    @Override
    public void finish() {
        // Clears play-all and pending steps before leaving so no queued step restarts audio.
        isPlayingAllSound = false;
        if (handlerDelay != null)
            handlerDelay.removeCallbacksAndMessages(null);
        if (mp != null) {
            // Only a playing player is released here; onDestroy releases any player left over.
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = null;
            }
        }
        // Shown before super.finish, so an ad or one of the fallback activities may appear as this
        // screen closes.
        displayInterstitial();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through finish so the same cleanup and ad logic run.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onDestroy() {
        // Releases whatever player remains.
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    protected void initAds() {
        // Pro users get no ad request.
        if (ReferenceControl.isProActive(VocabularyDetailActivity.this)) return;
        Bundle extras = new Bundle();
        if (!GoogleMobileAdsConsentManager.getInstance(VocabularyDetailActivity.this).canRequestAds()) {
            // Without consent to request ads, the "npa" extra asks AdMob for non-personalised ads.
            extras.putString("npa", "1");
        }
        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();
        // Loads asynchronously; interstitial is set only when the load succeeds.
        InterstitialAd.load(VocabularyDetailActivity.this, getString(R.string.admob_id_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        interstitial = interstitialAd;
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        interstitial = null;
                    }
                });
    }

    public void displayInterstitial() {
        // Offline, nothing is shown at all.
        if (!UtilFunction.isOnline(VocabularyDetailActivity.this)) return;
        // A loaded interstitial takes precedence over the fallbacks below.
        if (interstitial != null) {
            interstitial.show(VocabularyDetailActivity.this);
            return;
        }
        if (ReferenceControl.isProActive(VocabularyDetailActivity.this))
            return;
        // The fallback continues only when UtilRandom.random(0, 9) returns 1 or less.
        if (UtilRandom.random(0, 9) > 1) return;
        AppEntry appEntry = getAppEntryAdmod();
        // With no eligible app entry, the rating activity opens unless the app is already marked
        // as rated.
        if (appEntry == null || ReferenceControl.isProActive(VocabularyDetailActivity.this)) {
            if (!ReferenceControl.isRatedApp(VocabularyDetailActivity.this)) {
                Intent intent = new Intent(VocabularyDetailActivity.this, RatingAwabeAppActivity.class);
                startActivity(intent);
            }
            return;
        }
        // Otherwise an activity is started with the chosen app entry.
        Intent intent = new Intent(VocabularyDetailActivity.this, AdmodAwabeAppActivity.class);
        intent.putExtra("EXTRA_APP_ENTRY", appEntry);
        startActivity(intent);
    }

    /**
     * Returns the first listed app whose package is not installed and whose stored int value under
     * that package name is below 1; null for an empty or missing list or when none match.
     */
    protected AppEntry getAppEntryAdmod() {
        if (DefAwabeApp.appList == null || DefAwabeApp.appList.size() == 0) return null;
        for (AppEntry appEntry : DefAwabeApp.appList) {
            if (!UtilFunction.isAppInstall(VocabularyDetailActivity.this, appEntry.getStrpackage()) && ReferenceControl.getIntValue(VocabularyDetailActivity.this, appEntry.getStrpackage()) < 1) {
                return appEntry;
            }
        }
        return null;
    }
}
