/*
 * Runs a phrase pronunciation drill: one phrase at a time is shown in a fragment, the user can
 * step forward or back, and the app listens to the user saying the phrase and scores the match as
 * one to five stars saved to the bookmark database. Phrases come either from the launching intent
 * or, when a category id is passed, from a server request whose reply arrives on handler. Speech
 * goes through the in-app recognizer unless a stored speaker-error flag sends it to the system
 * speech activity, whose results come back in onActivityResult. Both paths share
 * phraseCurrentEntry and curentFragment and grade with the same thresholds. Ads are loaded at
 * creation and shown when the screen finishes.
 */
package com.mivavo.learningenglish;

import android.Manifest;
import android.app.FragmentTransaction;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognizerIntent;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.mivavo.learningenglish.awabeapp.AdmodAwabeAppActivity;
import com.mivavo.learningenglish.awabeapp.AppEntry;
import com.mivavo.learningenglish.awabeapp.DefAwabeApp;
import com.mivavo.learningenglish.awabeapp.RatingAwabeAppActivity;
import com.mivavo.learningenglish.common.AdsUtil;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.GoogleMobileAdsConsentManager;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.mivavo.learningenglish.controller.ServerDataController;
import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.fragment.PracticePhraseFragment;
import com.mivavo.learningenglish.fragment.test.BaseTestFragment;
import com.mivavo.learningenglish.interfaceobject.OnClickPhrase;
import com.mivavo.learningenglish.voice.BaseVoiceRecognizer;
import com.mivavo.learningenglish.voice.NoPopupVoiceRecognizer;
import com.mivavo.learningenglish.voice.Speaker;
import com.mivavo.learningenglish.voice.VoiceRecognitionListener;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements OnClickPhrase so each PracticePhraseFragment it shows can call back into it, for
 * example to play a phrase sound.
 */
public class PracticePhraseActivity extends AppCompatActivity implements OnClickPhrase {
    /**
     * Animated microphone view whose isVoicing flag also marks an active listening session, during
     * which next and previous do nothing.
     */
    Speaker speaker;
    ArrayList<GeneralEntry> data = new ArrayList<>();
    GeneralEntry phraseCurrentEntry = new GeneralEntry();
    PracticePhraseFragment curentFragment;

    /**
     * Position of the shown phrase in data; in category mode it is passed through
     * UtilRandom.getRandomIndex on every move.
     */
    int indexCurrent = 0;
    /**
     * Last meter level drawn, used to smooth the next one; reset to -2.5 whenever speech starts.
     */
    double levelsoundBefore = -2.5;
    private InterstitialAd interstitial;
    NoPopupVoiceRecognizer voice;
    /**
     * Automatic retries after recognizer errors, reset to 0 on each start, stop or result; errors
     * at counts 0 to 3 retry, so the fifth error in a row ends the session.
     */
    int countSpeech = 0;
    private MediaPlayer mp;

    @Override
    public void playSoundPhrase(int index) {

    }

    @Override
    public void stopSoundPhrase() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_practice_phrase);

        // May be null if the extra is absent; initSpeakPhrase and the navigation methods check for
        // null or empty before indexing.
        data = (ArrayList<GeneralEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
        indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0);
        // -1 means use the list from the intent; any other value fetches the list from the server
        // and randomizes the order.
        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);

        speaker = new Speaker(this, findViewById(R.id.fr_speaker));
        speaker.setColorDefault(0xFFF44336);
        speaker.show();
        findViewById(R.id.img_close).setOnClickListener(v -> {
            finish();
        });
        findViewById(R.id.img_hand_right).setOnClickListener(v -> {
            nextQuestion();
        });
        findViewById(R.id.img_hand_left).setOnClickListener(v -> {
            previousQuestion();
        });
        // Checks run in order: microphone permission, network, the stored speaker-error flag, then
        // a tap while listening cancels, and otherwise listening starts.
        findViewById(R.id.fr_speaker).setOnClickListener(v -> {

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                // The tap returns here, so after granting permission the user must tap again to
                // start listening.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                return;
            }

            if (!UtilFunction.isOnline(this)) {
                UtilToast.showMessage(R.string.no_internet_connect, this);
                return;
            }

            // Once the flag is set, every later tap uses the system speech activity instead of the
            // in-app recognizer.
            if (ReferenceControl.isSpeakerError(this)) {
                startSpeakerGoogle();
                return;
            }

            // A second tap during a session stops the meter, lowers the speaker view and stops the
            // recognizer.
            if (speaker.isVoicing() && voice != null) {
                speaker.stop();
                speaker.moveDown(600);
                voice.stop();
                countSpeech = 0;
                return;
            }

            // Listening starts once the 500 ms move-up has finished. The Timer runs on its own
            // thread, so the start goes through handlerStartVoice, which was created on the main
            // thread. The thread then ends.
            speaker.moveUp(500);
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handlerStartVoice.sendEmptyMessage(0);
                    timer.cancel();
                }
            }, 500);

        });
        initAds();
        // With a category the fragment area fades in only when the server reply arrives; with
        // intent data it fades in at once.
        if (categoryId != -1)
            getData();
        else {
            UtilFunction.fadein(this, R.id.main_fragment, 1200);
            initSpeakPhrase();
        }

    }

    /**
     * Builds and shows the fragment for indexCurrent without animation; with no phrases the screen
     * stays empty.
     */
    private void initSpeakPhrase() {
        if (data == null || data.size() == 0)
            return;

        if (categoryId != -1)
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);

        phraseCurrentEntry = data.get(indexCurrent);

        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);

        changeFragment(curentFragment);
    }


    /**
     * Created on the main thread, so the server reply is handled there. A null reply is ignored
     * and nothing is shown. The new list goes through BookMarkDB.setBookmark before the first
     * phrase is displayed.
     */
    Handler handler = new Handler(msg -> {

        WebserviceMess response = (WebserviceMess) msg.obj;
        if (response == null)
            return false;
        data = (ArrayList<GeneralEntry>) response.getData();

        BookMarkDB db = new BookMarkDB(this);
        db.setBookmark(data);

        UtilFunction.fadein(this, R.id.main_fragment, 500);

        initSpeakPhrase();
        return false;
    });


    /**
     * Requests the phrase list for categoryId on the thread pool; the reply is posted to handler.
     */
    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_LIST_PHRASE);
        mess.setData(categoryId);
        new ServerDataController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    int categoryId = -1;

    /**
     * Commit errors, such as the IllegalStateException thrown after the state has been saved, are
     * swallowed, and the old fragment then stays on screen.
     */
    protected void changeFragment(BaseTestFragment fragment) {
        fragment.setOnClickPhrase(this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(R.id.main_fragment, fragment, "fragment");

        try {
            transaction.commit();
        } catch (Exception ignored) {

        }
    }

    /**
     * isrightTrans is true for next and false for previous, so the slide direction matches the
     * move.
     */
    private void changeFragment(BaseTestFragment fragment, boolean isrightTrans) {
        fragment.setOnClickPhrase(this);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (isrightTrans)
            transaction.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in,
                    R.animator.slide_fragment_horizontal_left_out);
        else
            transaction.setCustomAnimations(R.animator.slide_fragment_horizontal_left_in,
                    R.animator.slide_fragment_horizontal_right_out);
        transaction.replace(R.id.main_fragment, fragment, "fragment");
        try {
            transaction.commit();
        } catch (Exception ignored) {

        }
    }

    /**
     * Wraps past the end: with 3 phrases and index 2, the index becomes 3 and then 0.
     */
    private void nextQuestion() {
        if (speaker.isVoicing())
            return;

        if (data == null || data.size() == 0)
            return;

        indexCurrent++;

        if (indexCurrent >= data.size()) {
            indexCurrent = 0;
        }
        if (categoryId != -1)
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);

        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment, true);
    }

    private void previousQuestion() {
        if (speaker.isVoicing())
            return;

        if (data == null || data.size() == 0)
            return;

        // Wraps before the start: index 0 becomes -1 and then data.size() - 1.
        indexCurrent--;

        if (indexCurrent < 0) {
            indexCurrent = data.size() - 1;
        }
        if (categoryId != -1)

            indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);


        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = PracticePhraseFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment, false);
    }

    /*DOC:  handler for start voice*/
    final Handler handlerStartVoice = new Handler(msg -> {

        // Each user-started session begins with a fresh retry budget.
        countSpeech = 0;
        startVoice();
        return false;
    });

    /**
     * Set true by the first level callback and never reset here, so after that the five-second
     * watchdog below no longer fires for this activity.
     */
    boolean isSuccessVoice = false;

    /**
     * The recognizer is created once and reused. Its listener reads phraseCurrentEntry when each
     * callback runs, so it always works on the phrase currently shown.
     */
    public void startVoice() {

        if (voice == null)
            voice = new NoPopupVoiceRecognizer(this, new VoiceRecognitionListener() {
                @Override
                public void onStartOfSpeech() {

                    speaker.setVoicing(true);
                    levelsoundBefore = -2.5;
                    speaker.update(levelsoundBefore);


                    // Watchdog: if no level reading arrives within 5 seconds of speech start, the
                    // session is cancelled and the speaker-error flag is stored, so later taps
                    // switch to the system recognizer.
                    if (!isSuccessVoice) {
                        new Handler().postDelayed(() -> {
                            if (isSuccessVoice)
                                return;
                            Toast.makeText(PracticePhraseActivity.this, "ERROR. TRY AGAIN", Toast.LENGTH_SHORT).show();
                            speaker.stop();
                            speaker.moveDown(600);
                            voice.stop();
                            ReferenceControl.setSpeakerError(PracticePhraseActivity.this, true);
                        }, 5000);
                    }
                }

                @Override
                public void onReadyForSpeech() {
                    // The toast shows the full title, while the recognizer gets the
                    // punctuation-stripped text from getNameSpeech.
                    Toast toast = Toast.makeText(PracticePhraseActivity.this, getString(R.string.start_speaking) + ": " + phraseCurrentEntry.getTitle(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                }

                @Override
                public void onSpeeching(double v) {
                    isSuccessVoice = true;

                    // Only the direction of a reading counts: each reading moves the meter up 0.9
                    // or down 0.4. From -2.5, a reading of 3.0 gives -1.6, and a following reading
                    // of -5 gives -2.0.
                    if (v > levelsoundBefore)
                        v = levelsoundBefore + 0.9;
                    else
                        v = levelsoundBefore - 0.4;

                    speaker.update(v);
                    levelsoundBefore = v;
                }

                @Override
                public void onResultOfSpeech(double similarity, String s) {
                    // Results that arrive after the screen starts finishing, or before any
                    // fragment exists, are dropped.
                    if (isFinishing() || curentFragment == null)
                        return;

                    int countStar;

                    // The thresholds are strict: exactly 0.92 gives 4 stars, 0.5 gives 2, and 0.40
                    // or below gives 1.
                    if (similarity > 0.92)
                        countStar = 5;
                    else if (similarity > 0.80)
                        countStar = 4;
                    else if (similarity > 0.60)
                        countStar = 3;
                    else if (similarity > 0.40)
                        countStar = 2;
                    else countStar = 1;


                    // The score is stored on the entry itself and then saved through BookMarkDB,
                    // and the fragment is updated to match.
                    phraseCurrentEntry.setStar(countStar);
                    BookMarkDB db = new BookMarkDB(PracticePhraseActivity.this);
                    db.addBookmarkEntry(phraseCurrentEntry);

                    Toast.makeText(PracticePhraseActivity.this, countStar + " star", Toast.LENGTH_SHORT).show();
                    curentFragment.updateStar(countStar);
                    speaker.stop();
                    speaker.moveDown(600);
                    voice.stop();

                    countSpeech = 0;

                }

                @Override
                public void onErrorOfSpeech(String s) {
                    // After the retry budget is used up, the error is shown only if the session is
                    // still active, so a session the user already cancelled stays silent.
                    if(countSpeech>3) {
                        if(speaker.isVoicing()) {
                            Toast.makeText(PracticePhraseActivity.this, s + ". TRY AGAIN", Toast.LENGTH_SHORT).show();
                            speaker.stop();
                            speaker.moveDown(600);
                            voice.stop();
                        }
                        return;
                    }

                    voice.listen(getNameSpeech());
                    countSpeech++;


                }
            });

        voice.listen(getNameSpeech());

    }

    /**
     * Removes ? ' . , and ! and trims the title before it is passed to the recognizer and to
     * scoring; for example "It's fine, thanks!" becomes "Its fine thanks".
     */
    private String getNameSpeech() {
        String s = phraseCurrentEntry.getTitle().trim().replace("?", "");

        s = s.replace("'", "");
        s = s.trim().replace(".", "");
        s = s.trim().replace(",", "");
        s = s.trim().replace("!", "");

        return s.trim();
    }

    private final int SPEECH_RECOGNITION_CODE = 1111;

    /**
     * Asks the system recognizer for up to 5 English alternatives with a 20-second silence hint.
     * If no activity handles the intent, UtilFunction.showEnableGoogleSpeaker is called.
     */
    private void startSpeakerGoogle() {
        Intent speechRecognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now:\n" + phraseCurrentEntry.getTitle().trim());
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 5);
        speechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 20000);


        try {

            startActivityForResult(speechRecognizerIntent, SPEECH_RECOGNITION_CODE);

        } catch (ActivityNotFoundException a) {
            UtilFunction.showEnableGoogleSpeaker(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Other request codes, cancelled recognition and a missing result intent are ignored.
        if (requestCode == SPEECH_RECOGNITION_CODE && resultCode == RESULT_OK && data != null) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

            // Keeps the best similarity over all alternatives; an empty list leaves -1, which
            // scores 1 star.
            double max = -1;
            for (String resultSpeech : result) {
                double similarity = BaseVoiceRecognizer.similarity(getNameSpeech(), resultSpeech);
                if (similarity > max)
                    max = similarity;
            }
            int countStar;
            // Uses the same star thresholds as the in-app recognizer path.
            if (max > 0.92)
                countStar = 5;
            else if (max > 0.80)
                countStar = 4;
            else if (max > 0.60)
                countStar = 3;
            else if (max > 0.40)
                countStar = 2;
            else countStar = 1;

            phraseCurrentEntry.setStar(countStar);
            BookMarkDB db = new BookMarkDB(this);
            db.addBookmarkEntry(phraseCurrentEntry);
            Toast.makeText(this, countStar + " star", Toast.LENGTH_SHORT).show();
            curentFragment.updateStar(countStar);
        }
    }


    /**
     * Keeps a single MediaPlayer. If reset fails, a new one replaces it. On any failure the player
     * is released and dropped and false is returned, so the next call builds a new player.
     */
    protected boolean playSoundFromAsset(String urlSound) {
        if (mp != null)
            try {
                mp.reset();
            } catch (Exception e) {
                mp.release();
                mp = new MediaPlayer();
            }
        else
            mp = new MediaPlayer();

        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
            // urlSound is a path inside the app assets; try-with-resources closes the descriptor
            // once the data source has been set.
            try (AssetFileDescriptor afd = getAssets().openFd(urlSound)) {
                mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            }

            // Prepares synchronously on the calling thread before playback starts.
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
            return true;
        } catch (Exception e) {
            mp.release();
            mp = null;
            return false;
        }


    }


    /**
     * Fragments call this with an asset path; whether playback started is not reported back.
     */
    @Override
    public void playSoundPhrase(String urlSound) {

        playSoundFromAsset(urlSound);
    }


    /**
     * Offline, nothing is shown. A loaded interstitial is shown if there is one. Otherwise, for
     * non-pro users, when UtilRandom.random(0, 9) returns 0 or 1 a promoted app screen opens, or
     * the rating screen opens if no app qualifies and the app is not yet rated.
     */
    public void showInterstitial() {
        if (!UtilFunction.isOnline(this)) {
            return;
        }

        if (interstitial != null) {
            interstitial.show(this);
        } else {

            if (!ReferenceControl.isProActive(this)) {
                int likly = UtilRandom.random(0, 9);
                if (likly <= 1) {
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
    }
    /**
     * Returns the first app in DefAwabeApp.appList that is not installed and whose stored int
     * under its package name is below 1, or null when none qualifies or the list is empty.
     */
    protected AppEntry getAppEntryAdmod() {
        if (DefAwabeApp.appList == null || DefAwabeApp.appList.size() == 0)
            return null;
        for (AppEntry appEntry : DefAwabeApp.appList) {
            if (!UtilFunction.isAppInstall(this, appEntry.getStrpackage())
                    && ReferenceControl.getIntValue(this, appEntry.getStrpackage()) < 1) {
                return appEntry;
            }
        }
        return null;
    }
    /**
     * Pro users get no ads. Others always get AdsUtil.addAdMod, but the interstitial load is
     * skipped when the random draw is below 1.
     */
    protected void initAds() {
        if (ReferenceControl.isProActive(this))
            return;
        AdsUtil.addAdMod(this);

        int likly = UtilRandom.random(0, 9);
        if (likly < 1) {
            return;
        }

        Bundle extras = new Bundle();
        if (!GoogleMobileAdsConsentManager.getInstance(this).canRequestAds()) {
            // Without consent the request asks for non-personalized ads through the npa extra.
            extras.putString("npa", "1");
        }

        AdRequest adRequest = new AdRequest.Builder()
                .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                .build();

        // Load an interstitial ad
        InterstitialAd.load(this, getString(R.string.admob_id_interstitial), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The loaded ad is stored for showInterstitial; a failed load clears it,
                        // and the fallback screens are used instead.
                        PracticePhraseActivity.this.interstitial = interstitialAd;

                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        PracticePhraseActivity.this.interstitial = null;
                    }
                });

    }

    /**
     * Back goes through finish so that it follows the same ad path as the close icon.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every close route ends here, so the interstitial or fallback screen is tried after the
     * activity is marked finishing.
     */
    @Override
    public void finish() {
        super.finish();
        showInterstitial();
    }

    /**
     * Releases the shared player so its native resources do not outlive the screen.
     */
    @Override
    protected void onDestroy() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }
}
