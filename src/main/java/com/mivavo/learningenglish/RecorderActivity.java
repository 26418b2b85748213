/*
 * Shows one phrase at a time in a RecorderFragment and lets the user move through a list of
 * GeneralEntry items with the left and right hand buttons. When no category id is passed, the list
 * comes from the launching intent. Otherwise a ServerDataController request fetches it, and the
 * reply reaches handler, which bookmarks the list and then shows it. With a category, every move
 * picks an index through UtilRandom; without one, moves step by one and wrap. Fragments call back
 * through OnClickPhrase, and sound goes through one reused MediaPlayer that onDestroy releases.
 */
package com.mivavo.learningenglish;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.mivavo.learningenglish.base.BaseActivity;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.controller.ServerDataController;
import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.fragment.RecorderFragment;
import com.mivavo.learningenglish.fragment.test.BaseTestFragment;
import com.mivavo.learningenglish.interfaceobject.OnClickPhrase;

import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class RecorderActivity extends BaseActivity implements OnClickPhrase {

    /**
     * Replaced wholesale, either by the intent extra in onCreate or by the server reply. It
     * becomes null when the extra is absent, which is why every navigation method checks for null
     * first.
     */
    ArrayList<GeneralEntry> data = new ArrayList<GeneralEntry>();
    GeneralEntry phraseCurrentEntry = new GeneralEntry();
    /**
     * Position in data of the phrase on screen; it starts at the intent's position extra, which
     * defaults to 0.
     */
    int indexCurrent = 0;
    /**
     * -1 means the list came with the intent. Any other value makes onCreate fetch phrases for
     * that category and makes navigation random.
     */
    int categoryId = -1;
    private MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_recorder);

        // Unchecked cast of the serialized extra; when the extra is missing, data is null and
        // initSpeakPhrase returns before showing anything.
        data = (ArrayList<GeneralEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
        indexCurrent = getIntent().getIntExtra("EXTRA_POSITION_PHRASE_ENTRY", 0);
        categoryId = getIntent().getIntExtra("CATEGORY_ID", -1);

        findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.img_hand_right).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                nextQuestion();
            }
        });

        findViewById(R.id.img_hand_left).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                previousQuestion();
            }
        });
        initAds(true, true);

        // With a category, the fade-in and the first fragment wait for the server reply in
        // handler; without one, they run at once on the intent data.
        if (categoryId != -1) {
            getData();
        } else {
            UtilFunction.fadein(RecorderActivity.this, R.id.main_fragment, 1200);
            initSpeakPhrase();
        }
    }

    RecorderFragment curentFragment;

    /**
     * In category mode, the starting index from the intent is replaced by a random index in
     * 0..size-1 before the first fragment is shown.
     */
    private void initSpeakPhrase() {
        if (data == null || data.size() == 0) return;

        if (categoryId != -1) {
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        }

        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = RecorderFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment);
    }

    /**
     * Receives the ServerDataController reply and ignores a null message object. Otherwise it
     * replaces data, passes the list to BookMarkDB.setBookmark, fades in the container and shows
     * the first phrase.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess webserviceMess = (WebserviceMess) msg.obj;
            if (webserviceMess == null) return false;
            data = (ArrayList<GeneralEntry>) webserviceMess.getData();
            BookMarkDB db = new BookMarkDB(RecorderActivity.this);
            db.setBookmark(data);
            UtilFunction.fadein(RecorderActivity.this, R.id.main_fragment, 500);
            initSpeakPhrase();
            return false;
        }
    });

    private void getData() {
        WebserviceMess webserviceMess = new WebserviceMess();
        webserviceMess.setMessId(Def.MESS_ID_GET_LIST_PHRASE);
        webserviceMess.setData(categoryId);

        // Uses the thread pool executor, so this request does not queue behind AsyncTasks on the
        // default serial executor.
        new ServerDataController(this, handler, webserviceMess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Used only for the first phrase, as a plain replace with no slide; this activity is set as
     * the fragment's OnClickPhrase listener before the fragment is added.
     */
    protected void changeFragment(BaseTestFragment fragment) {
        fragment.setOnClickPhrase(this);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.replace(R.id.main_fragment, fragment, "fragment");
        // commit throws IllegalStateException once the activity state is saved; in that case the
        // old fragment stays on screen.
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            // commit failures are ignored
        }
    }

    /**
     * When next is true, the new fragment slides in from the right; otherwise it slides in from
     * the left.
     */
    private void changeFragment(BaseTestFragment fragment, boolean next) {
        fragment.setOnClickPhrase(this);
        FragmentManager manager = getFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        if (next) {
            fragmentTransaction.setCustomAnimations(
                    R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out);
        } else {
            fragmentTransaction.setCustomAnimations(
                    R.animator.slide_fragment_horizontal_left_in, R.animator.slide_fragment_horizontal_right_out);
        }
        fragmentTransaction.replace(R.id.main_fragment, fragment, "fragment");
        try {
            fragmentTransaction.commit();
        } catch (Exception e) {
            // commit failures are ignored
        }
    }


    /**
     * Steps forward and wraps; for example, with 5 phrases and indexCurrent 4, the next index is
     * 0. In category mode a random index is taken instead.
     */
    private void nextQuestion() {
        if (data == null || data.size() == 0) return;

        if (categoryId != -1) {
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        } else {
            indexCurrent++;
            if (indexCurrent >= data.size()) indexCurrent = 0;
        }

        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = RecorderFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment, true);
    }

    /**
     * Steps back and wraps; for example, from index 0 with 5 phrases it moves to 4.
     */
    private void previousQuestion() {
        if (data == null || data.size() == 0) return;

        if (categoryId != -1) {
            indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        } else {
            indexCurrent--;
            if (indexCurrent < 0) indexCurrent = data.size() - 1;
        }

        phraseCurrentEntry = data.get(indexCurrent);
        curentFragment = RecorderFragment.newInstance(phraseCurrentEntry);
        changeFragment(curentFragment, false);
    }

    /**
     * Removes ?, ', ., , and ! from the current title and trims the result; for example, "Hello,
     * world!" becomes "Hello world".
     */
    private String getNameSpeech() {
        return phraseCurrentEntry.getTitle().trim().replace("?", "").
                replace("'", "").trim().replace(".", "").trim()
                .trim().replace(",", "").trim().trim().replace("!", "").trim();
    }

    /**
     * Returns true once playback starts. On any failure it returns false after releasing mp and
     * setting it to null, so the next call builds a new player.
     */
    public boolean playSoundFromAsset(String localFileName) {

        // An existing player is reset for reuse; if reset throws, it is released and replaced with
        // a new one.
        if (mp != null) {
            try {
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
            // try-with-resources closes the descriptor after setDataSource. The offset and length
            // are passed because an asset descriptor points into the package file rather than to a
            // standalone file.
            try (AssetFileDescriptor assetFileDescriptor = getAssets()
                    .openFd(localFileName)) {
                mp.setDataSource(assetFileDescriptor.getFileDescriptor(),
                        assetFileDescriptor.getStartOffset(),
                        assetFileDescriptor.getLength());
            }
            // prepare is synchronous, so the file is loaded before start is called.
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

    @Override
    protected void onDestroy() {
        // mp is null here if the last playback failed, hence the check.
        if (mp != null) {
            mp.release();
        }
        super.onDestroy();
    }

    @Override
    public void playSoundPhrase(String id) {
        // The id from the fragment is used unchanged as the asset path.
        playSoundFromAsset(id);
    }

    @Override
    public void playSoundPhrase(int index) {

    }

    @Override
    public void stopSoundPhrase() {

    }

}
