/*
 * Runs a randomized quiz over a list of phrases, showing one question fragment at a time and
 * keeping a running score for the category. The phrases come either from the launching intent or,
 * when the category id is not -1, from a background server request whose reply arrives on handler;
 * both paths end in initSpeakPhrase. Each question draws a current phrase, three other indices
 * used as answer options, and a random question type. Speaking questions use the in-app
 * NoPopupVoiceRecognizer, or the system speech activity once a speaker error has been stored. Both
 * paths map similarity to one to five stars worth three points each, then move to nextQuestion.
 * Score changes update categoryEntry, the progress bar and the score label, and are saved to
 * BookMarkDB on a separate thread.
 */
package com.mivavo.learningenglish;

import android.Manifest;
import android.app.FragmentManager;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.mivavo.learningenglish.base.BaseActivity;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.mivavo.learningenglish.controller.ServerDataController;
import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.fragment.test.BaseTestFragment;
import com.mivavo.learningenglish.fragment.test.TestCompleteWordFragment;
import com.mivavo.learningenglish.fragment.test.TestKoreanNativeFragment;
import com.mivavo.learningenglish.fragment.test.TestListeningKoreanFragment;
import com.mivavo.learningenglish.fragment.test.TestListeningNativeFragment;
import com.mivavo.learningenglish.fragment.test.TestNativeKoreanFragment;
import com.mivavo.learningenglish.fragment.test.TestSpeakingFragment;
import com.mivavo.learningenglish.interfaceobject.OnClickPhrase;
import com.mivavo.learningenglish.voice.BaseVoiceRecognizer;
import com.mivavo.learningenglish.voice.NoPopupVoiceRecognizer;
import com.mivavo.learningenglish.voice.Speaker;
import com.mivavo.learningenglish.voice.VoiceRecognitionListener;

import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.UtilToast;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class TestActivity extends BaseActivity implements OnClickPhrase {

    /**
     * Question fragment last built by initCurrentFragment; speech results report their stars to
     * it, so it must be set before any recognition result arrives.
     */
    BaseTestFragment curentFragment;

    /**
     * Request code that links onActivityResult to the intent started by startSpeakerGoogle.
     */
    private final int SPEECH_RECOGNITION_CODE = 1111;

    /**
     * Phrase pool for questions; the intent extra replaces it in onCreate and the server reply
     * replaces it again in handler.
     */
    ArrayList<GeneralEntry> data = new ArrayList<>();
    GeneralEntry phraseCurrentEntry = new GeneralEntry();
    GeneralEntry categoryEntry = new GeneralEntry();


    /**
     * Index in data of the current phrase; it starts at the intent's position extra and is passed
     * to UtilRandom.getRandomIndex each time a new phrase is drawn.
     */
    int indexCurrent = 0;
    /**
     * Indices of the option phrases given to the multiple-choice fragments; each is drawn by
     * getRandomIndex with indexCurrent and the indices drawn before it as arguments.
     */
    int ran2 = 1, ran3 = 2, ran4 = 3;

    /**
     * Controls the microphone button on fr_speaker; its voicing flag is what the click handler and
     * skipQuestion check to tell whether listening is in progress.
     */
    Speaker speaker;

    ProgressBar numberBar;
    TextView tvScore;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_test);

        // The list extra may be absent; initSpeakPhrase and nextQuestion return early on a null or
        // empty list.
        data = (ArrayList<GeneralEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
        indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0);

        // The category extra is dereferenced a few lines below, so the launching intent must
        // always supply it.
        categoryEntry = (GeneralEntry) getIntent().getSerializableExtra("EXTRA_CATEFORY_ENTRY");
        numberBar = findViewById(R.id.numberbar);
        tvScore = findViewById(R.id.tv_score);
        numberBar.setProgress(categoryEntry.getPercent());
        tvScore.setText(categoryEntry.getScore() + "");
        speaker = new Speaker(this, findViewById(R.id.fr_speaker));
        speaker.setColorDefault(0xfff44336);

        findViewById(R.id.img_close).setOnClickListener(v -> finish());

        // Checks run in this order: microphone permission, network, stored speaker error (which
        // switches to the system recognizer), and then a toggle that either cancels listening in
        // progress or starts it.
        findViewById(R.id.fr_speaker).setOnClickListener(v -> {
            if (ActivityCompat.checkSelfPermission(TestActivity.this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(TestActivity.this, new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                return;
            }

            if (!UtilFunction.isOnline(TestActivity.this)) {
                UtilToast.showMessage(R.string.no_internet_connect, this);
                return;
            }

            if (ReferenceControl.isSpeakerError(this)) {
                startSpeakerGoogle();
                return;
            }


            // A second tap while listening stops the recognizer and button and resets the retry
            // counter, so the next tap starts fresh.
            if (speaker.isVoicing() && voice != null) {
                speaker.stop();
                speaker.moveDown(600);
                voice.stop();
                countSpeech = 0;
                return;
            }

            speaker.moveUp(500);

            // Timer runs off the main thread, so the handler brings startVoice back to it after
            // the 500 ms raise animation. Its thread then ends.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handlerStartVoice.sendEmptyMessage(0);
                    timer.cancel();
                }
            }, 500);


        });

        if (UtilFunction.isLandScape(this)) {
            initAds(false, true);
        } else {
            initAds(true, true);
        }
        // An id of -1 means the phrases came with the intent; any other id fetches them, and
        // handler starts the quiz when the reply arrives.
        if (categoryEntry.getId() != -1) {
            getData();
        } else {
            UtilFunction.fadein(this, R.id.main_fragment, 1200);
            initSpeakPhrase();
        }


    }

    /**
     * Shows the first question with a plain replace; nextQuestion repeats the same draw but slides
     * the new fragment in.
     */
    public void initSpeakPhrase() {

        if (data == null || data.size() == 0) return;
        // Every draw uses data.size() - 1 as the upper bound, so all indices stay inside the list.
        indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran2 = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran3 = UtilRandom.getRandomIndex(indexCurrent, ran2, 0, data.size() - 1);
        ran4 = UtilRandom.getRandomIndex(indexCurrent, ran2, ran3, 0, data.size() - 1);

        phraseCurrentEntry = data.get(indexCurrent);

        initCurrentFragment();

        changeFragment(curentFragment);

    }

    public void nextQuestion() {
        if (data == null || data.size() == 0) return;

        indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran2 = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        ran3 = UtilRandom.getRandomIndex(indexCurrent, ran2, 0, data.size() - 1);
        ran4 = UtilRandom.getRandomIndex(indexCurrent, ran2, ran3, 0, data.size() - 1);


        phraseCurrentEntry = data.get(indexCurrent);

        initCurrentFragment();

        changeFragment(curentFragment, true);

    }

    /**
     * Chooses the question type at random and builds the matching fragment for phraseCurrentEntry,
     * using ran2 to ran4 as the wrong options for choice questions.
     */
    private void initCurrentFragment() {
        int maxRan = Def.MAX_TYPE;
        // Only the first phrase's isShowTranslate flag decides the upper bound for the whole list.
        if (!data.get(0).isShowTranslate()) maxRan = Def.MAX_TYPE_WITH_NATIVE;
        // Any draw that matches none of the named types falls through to the speaking question.
        int ran = UtilRandom.random(0, maxRan);
        switch (ran) {
            case Def.TYPE_TEST_WORD_COMPLETE:
            case Def.TYPE_TEST_WORD_COMPLETE_2:
            case Def.TYPE_TEST_WORD_COMPLETE_3: {
                curentFragment = TestCompleteWordFragment.newInstance(phraseCurrentEntry);
            }
            break;
            case Def.TYPE_TEST_LISTENING_CHOOSE_KOREAN: {
                curentFragment = TestListeningKoreanFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));
            }
            break;

            case Def.TYPE_TEST_LISTENING_CHOOSE_NATIVE: {
                curentFragment = TestListeningNativeFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));
            }
            break;
            case Def.TYPE_TEST_KOREAN_CHOOSE_NATIVE: {
                curentFragment = TestKoreanNativeFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));

            }
            break;
            case Def.TYPE_TEST_NATIVE_CHOOSE_KOREAN: {
                curentFragment = TestNativeKoreanFragment.newInstance(phraseCurrentEntry, data.get(ran2), data.get(ran3), data.get(ran4));

            }
            break;

            default: {
                curentFragment = TestSpeakingFragment.newInstance(phraseCurrentEntry);
                // The speaking case is the only one that shows the microphone button.
                speaker.show();
            }
            break;
        }


    }


    /**
     * GET CATEGORY PHRASE
     */


    private void getData() {
        // The reply is delivered to handler, which continues the quiz on the thread that created
        // it.
        WebserviceMess wm = new WebserviceMess();
        wm.setMessId(Def.MESS_ID_GET_LIST_PHRASE);
        wm.setData(categoryEntry.getId());
        new ServerDataController(this, handler, wm).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Ignores a message without a WebserviceMess; otherwise it swaps in the fetched phrases, marks
     * bookmarked ones through BookMarkDB.setBookmark, fades the question area in and starts the
     * quiz.
     */
    Handler handler = new Handler(msg -> {
        WebserviceMess wm = (WebserviceMess) msg.obj;
        if (wm == null) return false;

        data = (ArrayList<GeneralEntry>) wm.getData();
        new BookMarkDB(TestActivity.this).setBookmark(data);
        UtilFunction.fadein(this, R.id.main_fragment, 500);
        initSpeakPhrase();
        return false;
    });

    /**
     * Runs on the thread that created the activity, so startVoice and its view updates are never
     * called from the timer thread; the retry counter is reset before each new listening session.
     */
    final Handler handlerStartVoice = new Handler(msg -> {
        countSpeech = 0;
        startVoice();
        return false;
    });


    /**
     * CHANGE FRAGMENT
     */

    protected void changeFragment(BaseTestFragment fragment) {
        // Registers the activity as the fragment's OnClickPhrase, so the fragment's sound requests
        // reach playSoundPhrase.
        fragment.setOnClickPhrase(this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.main_fragment, fragment, "fragment");
        // Committed even after the state was saved, so curentFragment is the fragment shown.
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }

    /**
     * Same as the one-argument version, but adds a slide: isForWard true slides the new fragment
     * in from the right and the old one out to the left, and false does the reverse.
     */
    private void changeFragment(BaseTestFragment fragment, boolean isForWard) {
        fragment.setOnClickPhrase(this);
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        if (isForWard) {
            ft.setCustomAnimations(R.animator.slide_fragment_horizontal_right_in,
                    R.animator.slide_fragment_horizontal_left_out);
        } else {
            ft.setCustomAnimations(R.animator.slide_fragment_horizontal_left_in,
                    R.animator.slide_fragment_horizontal_right_out);

        }
        ft.replace(R.id.main_fragment, fragment, "fragment");
        try {
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
        }
    }


    /**
     * Shows the change as a toast at the top, with a plus sign only for positive values: 6 shows
     * "+6" and -3 shows "-3", each followed by the point label.
     */
    public void updateScore(int score) {

        String str = score + " " + getString(R.string.point);
        if (score > 0)
            str = "+" + score + " " + getString(R.string.point);

        Toast toast = Toast.makeText(this, str, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 10);
        toast.show();

        // The new total is written to categoryEntry first, so the progress bar and scorePlus both
        // read the updated score.
        categoryEntry.setScore(categoryEntry.getScore() + score);
        numberBar.setProgress(categoryEntry.getPercent());

        scorePlus();

        // Database work runs off the main thread; a negative score marks the current phrase for
        // reminding and saves it, and the category is saved in every case.
        new Thread(() -> {
            BookMarkDB db = new BookMarkDB(TestActivity.this);
            if (score < 0) {
                phraseCurrentEntry.setRemind(true);
                db.addBookmarkEntry(phraseCurrentEntry);
            }
            db.addCategoryBookmark(categoryEntry, 0);
        }).start();


    }

    /**
     * Writes the new total to the label, then pops it from nothing to 1.5 times its size over 300
     * ms and settles it back to normal size over 200 ms.
     */
    private void scorePlus() {
        tvScore.setText(categoryEntry.getScore() + "");

        // Reset before starting
        tvScore.setScaleX(0f);
        tvScore.setScaleY(0f);
        tvScore.setAlpha(0f);

        tvScore.animate()
                .scaleX(1.5f)
                .scaleY(1.5f)
                .alpha(1f)
                .setDuration(300)
                .withEndAction(() -> {
                    tvScore.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(200)
                            .start();
                })
                .start();
    }

    /**
     * VOICE RECOGNIZER
     */


    NoPopupVoiceRecognizer voice;
    /**
     * Last level shown on the meter; each callback moves it 0.9 up or 0.4 down, so only the
     * direction of change matters. From -2.5, a louder sample gives -1.6, and a quieter one after
     * that gives -2.0.
     */
    double levelsoundBefore = -2.5;
    /**
     * Counts re-listens after recognition errors; onErrorOfSpeech gives up once it exceeds 3.
     */
    int countSpeech = 0;
    /**
     * Set only by onSpeeching; while it is false, each start of speech arms a five-second check
     * that abandons listening.
     */
    boolean isSuccessVoice = false;

    /**
     * The recognizer and its listener are built on the first call and reused afterwards; each call
     * listens for the cleaned current phrase.
     */
    public void startVoice() {

        if (voice == null)
            voice = new NoPopupVoiceRecognizer(this, new VoiceRecognitionListener() {
                @Override
                public void onStartOfSpeech() {
                    speaker.setVoicing(true);
                    levelsoundBefore = -2.5;
                    speaker.update(levelsoundBefore);


                    // If no sound level arrives within 5000 ms, listening is stopped and a speaker
                    // error is stored, so later taps go to startSpeakerGoogle instead.
                    if (!isSuccessVoice) {
                        new Handler().postDelayed(() -> {
                            if (!isSuccessVoice) {
                                Toast.makeText(TestActivity.this, "ERROR. TRY AGAIN", Toast.LENGTH_SHORT).show();
                                speaker.stop();
                                speaker.moveDown(600);
                                voice.stop();
                                ReferenceControl.setSpeakerError(TestActivity.this, true);
                            }
                        }, 5000);

                    }

                }

                @Override
                public void onReadyForSpeech() {
                    Toast toast = Toast.makeText(TestActivity.this, getString(R.string.start_speaking) + ": " + phraseCurrentEntry.getTitle(), Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();

                }

                @Override
                public void onSpeeching(double level) {

                    isSuccessVoice = true;
                    if (level > levelsoundBefore) {
                        level = levelsoundBefore + 0.9;
                    } else {
                        level = levelsoundBefore - 0.4;
                    }
                    speaker.update(level);
                    levelsoundBefore = level;
                }

                @Override
                public void onResultOfSpeech(double similarity, String matches) {
                    if (!isFinishing() && curentFragment != null) {
                        int star = 1;
                        if (similarity > 0.92) {
                            star = 5;
                        } else if (similarity > 0.8) {
                            star = 4;
                        } else if (similarity > 0.6) {
                            star = 3;
                        } else if (similarity > 0.4) {
                            star = 2;
                        }

                        phraseCurrentEntry.setStar(star);
                        new BookMarkDB(TestActivity.this).addBookmarkEntry(phraseCurrentEntry);

                        speaker.stop();
                        speaker.hideAnimation(900);
                        voice.stop();
                        countSpeech = 0;

                        curentFragment.updateStar(star);
                        updateScore(star * 3);

                        // The next question comes after one second, leaving the star display on
                        // screen until then.
                        new Handler().postDelayed(TestActivity.this::nextQuestion, 1000);

                    }


                }

                @Override
                public void onErrorOfSpeech(String err) {
                    // With the counter starting at 0, errors at counts 0 to 3 re-listen and
                    // increment it; the fifth error in a row stops listening, and shows a toast
                    // only if the button is still voicing.
                    if (countSpeech > 3) {
                        if (speaker.isVoicing()) {
                            Toast.makeText(TestActivity.this, err + ". TRY AGAIN", Toast.LENGTH_SHORT).show();
                            speaker.stop();
                            speaker.moveDown(600);
                            voice.stop();
                        }
                    } else {
                        voice.listen(getNameSpeech());
                        countSpeech++;
                    }

                }
            });
        voice.listen(getNameSpeech());

    }

    /**
     * Strips ?, ', ., , and ! along with the outer spaces so the spoken text compares cleanly;
     * "Hello, world!" becomes "Hello world", and inner spaces stay.
     */
    private String getNameSpeech() {
        return phraseCurrentEntry.getTitle().trim().replace("?", "").replace("'", "").trim().replace(".", "").trim().trim().replace(",", "").trim().trim().replace("!", "").trim();

    }

    /**
     * While listening, a skip only cancels listening and stays on the question; otherwise it hides
     * the button and moves to the next question after 200 ms.
     */
    public void skipQuestion() {

        if (speaker.isVoicing()) {
            Toast.makeText(this, "SKIP, TRY AGAIN", Toast.LENGTH_SHORT).show();
            speaker.stop();
            speaker.moveDown(600);
            voice.stop();
            countSpeech = 0;
            return;
        }

        speaker.hideAnimation(0);
        new Handler().postDelayed(this::nextQuestion, 200);


    }


    /**
     * SPEAKER GOOGLE
     */

    private void startSpeakerGoogle() {
        // Asks the system recognizer for up to three English free-form results, showing the phrase
        // as the prompt; if no activity handles the intent, UtilFunction.showEnableGoogleSpeaker
        // runs instead.
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, "Speak now:\n" + phraseCurrentEntry.getTitle().trim());
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, "en");
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, "en");
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 3);
        intent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_POSSIBLY_COMPLETE_SILENCE_LENGTH_MILLIS, 20000);

        try {
            startActivityForResult(intent, SPEECH_RECOGNITION_CODE);
        } catch (ActivityNotFoundException a) {
            UtilFunction.showEnableGoogleSpeaker(this);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Uses the same star scale as the in-app recognizer, applied to the best match among the
        // returned results.
        int star = 1;
        switch (requestCode) {
            case SPEECH_RECOGNITION_CODE: {
                // A cancelled or empty result leaves the current question in place with no score
                // change.
                if (resultCode == RESULT_OK && null != data) {

                    ArrayList<String> result = data
                            .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
                    // Starting below any possible similarity means the first result always sets
                    // the best; for example, results scoring 0.5 and 0.7 give 0.7, which is 3
                    // stars and +9 points.
                    double scoreMax = -1;
                    for (String strs : result) {
                        double score = BaseVoiceRecognizer.similarity(getNameSpeech(), strs);
                        if (score > scoreMax)
                            scoreMax = score;
                    }

                    if (scoreMax > 0.92) {
                        star = 5;
                    } else if (scoreMax > 0.8) {
                        star = 4;
                    } else if (scoreMax > 0.6) {
                        star = 3;
                    } else if (scoreMax > 0.4) {
                        star = 2;
                    }

                    phraseCurrentEntry.setStar(star);
                    new BookMarkDB(TestActivity.this).addBookmarkEntry(phraseCurrentEntry);

                    speaker.hideAnimationForGgSpeak(600);
                    curentFragment.updateStar(star);
                    updateScore(star * 3);

                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            nextQuestion();
                        }
                    }, 1000);


                }
            }
            break;
        }
    }

    /**
     * A single player is reused for every asset clip and released in onDestroy.
     */
    private MediaPlayer mp;

    protected void playSoundFromAsset(String path) {
        //reset
        if (mp != null) {
            try {
                // Reset returns the player to the idle state, so setDataSource can be called
                // again; if reset throws, a new player replaces it.
                mp.reset();
            } catch (Exception e) {
                mp.release();
                mp = new MediaPlayer();
            }
        } else {
            mp = new MediaPlayer();
        }

        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();

            }
            // The descriptor is closed right after setDataSource by try-with-resources; the player
            // keeps only the offset and length it was given.
            try (AssetFileDescriptor descriptor = getAssets().openFd(path)) {
                mp.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            }

            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
        } catch (Exception io) {
            // Any load or start failure releases the player and clears the field, so the next call
            // builds a new one.
            mp.release();
            mp = null;
        }

    }

    @Override
    public void playSoundPhrase(int index) {

    }


    /**
     * The string is used as a path inside the app's assets, not a network address.
     */
    @Override
    public void playSoundPhrase(String url) {

        playSoundFromAsset(url);

    }

    @Override
    public void stopSoundPhrase() {

    }

    @Override
    public void finish() {
        // Finishing with the category at 100 percent turns on the rating prompt through
        // setShowRating.
        if (categoryEntry.getPercent() == 100)
            setShowRating(true);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }
}
