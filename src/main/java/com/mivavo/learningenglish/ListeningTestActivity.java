/*
 * Runs a listening quiz: it takes its phrase list from the intent and shows one
 * ListeningPhraseFragment per question. nextQuestion draws three indices and replaces the
 * fragment. The fragment reports back through the OnClickPhrase callbacks, and this activity plays
 * their asset sounds through a single MediaPlayer, released before each new sound and on finish.
 */
package com.mivavo.learningenglish;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.TextView;

import com.mivavo.learningenglish.base.BaseActivity;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.fragment.ListeningPhraseFragment;
import com.mivavo.learningenglish.interfaceobject.OnClickPhrase;

import mivavo.lib.common.UtilRandom;

import java.util.ArrayList;

/**
 * The listening quiz: one phrase of the list is heard, and it is to be told from two other
 * phrases of the same list. Needs three phrases or more.
 */
public class ListeningTestActivity extends BaseActivity implements OnClickPhrase {
    ArrayList<GeneralEntry> data;
    /**
     * -1 before the first question; each draw passes the previous question's index to UtilRandom.
     */
    int indexCurrent = -1;
    /**
     * At most one player at a time: playSoundPhrase releases the old one before making a new one.
     */
    MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_fragment);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.btn_listening);
        findViewById(R.id.ic_back).setOnClickListener(v -> finish());

        data = (ArrayList<GeneralEntry>) getIntent().getSerializableExtra("EXTRA_PHRASE_LIST_DATA");
        nextQuestion();
        initAds(true, true);
    }

    public void nextQuestion() {
        // A null or short list shows nothing, and no question is built once the activity is
        // finishing.
        if (data == null || data.size() < 3 || isFinishing()) {
            return;
        }
        // The heard phrase is data[indexCurrent]; the second and third draws are given the indices
        // already taken.
        indexCurrent = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        int ran2 = UtilRandom.getRandomIndex(indexCurrent, 0, data.size() - 1);
        int ran3 = UtilRandom.getRandomIndex(indexCurrent, ran2, 0, data.size() - 1);

        ListeningPhraseFragment fragment = ListeningPhraseFragment.newInstance(data.get(indexCurrent), data.get(ran2), data.get(ran3));
        fragment.setOnClickPhrase(this);
        // commitAllowingStateLoss lets a question change go through even after the state is saved,
        // accepting that such a transaction may be lost on restore.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_fragment_horizontal_right_in, R.animator.slide_fragment_horizontal_left_out)
                .replace(R.id.main_fragment, fragment, "fragment")
                .commitAllowingStateLoss();
    }

    @Override
    public void playSoundPhrase(int position) {
    }

    /** The answer's sound, from the assets (correct.mp3, incorrect.mp3). */
    @Override
    public void playSoundPhrase(String assetPath) {
        stopSoundPhrase();
        mp = new MediaPlayer();
        // The asset lies inside the package file, so the descriptor's offset and length mark the
        // sound; the descriptor may close once setDataSource returns, as the player keeps its own
        // copy.
        try (AssetFileDescriptor afd = getAssets().openFd(assetPath)) {
            mp.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mp.prepare();
            mp.start();
        } catch (Exception e) {
            // Any failure, such as a missing asset, just releases the player and stays silent.
            stopSoundPhrase();
        }
    }

    @Override
    public void stopSoundPhrase() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    @Override
    public void finish() {
        // The back icon and the system back both end here, so no sound keeps playing after the
        // screen closes.
        stopSoundPhrase();
        super.finish();
    }
}
