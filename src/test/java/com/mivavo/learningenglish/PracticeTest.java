/*
 * Tests the speaking-practice and recorder screens opened from the first category's phrase list.
 * say feeds chosen text to the shadow speech recogniser, and the resulting star score is read back
 * from BookMarkDB. The recorder tests drive its countdown and recording through the looper clock.
 * As in PhraseBookTest, @Before opens the category with playable audio, and @After joins the
 * download threads and runs their reports.
 */
package com.mivavo.learningenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PracticeTest {
    private ListPharseActivity phrases;

    @Before
    public void openFirstCategory() {
        Host.playableAudio();
        phrases = Host.openFirstCategory();
    }

    @After
    public void finishDownloads() {
        Host.finishDownloads();
    }

    private PracticePhraseActivity openPractice() {
        phrases.findViewById(R.id.cb_speaking).performClick();
        PracticePhraseActivity practice = Host.next(phrases, PracticePhraseActivity.class);
        // The permission is granted after the screen is built, so its first microphone tap starts
        // listening straight away.
        shadowOf(practice.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        return practice;
    }

    /** Taps the microphone and answers the listening with what the recogniser heard. */
    private static void say(PracticePhraseActivity practice, String heard) {
        practice.findViewById(R.id.fr_speaker).performClick();
        // Results are triggered only after a recogniser exists and practice.voice is set. Results
        // delivered before that point would reach no listener.
        Host.idleUntil(() -> ShadowSpeechRecognizer.getLatestSpeechRecognizer() != null && practice.voice != null);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(heard)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // Runs the UI and database updates that the results posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int savedStar(String title) {
        for (GeneralEntry entry : new BookMarkDB(phrases).getAllBookMarkEntry()) {
            if (entry.getTitle().equals(title)) {
                return entry.getStar();
            }
        }
        // Returns 0 when no bookmark has that title.
        return 0;
    }

    @Test
    public void practiceScoresWhatIsHeardAndWalksThePhrases() {
        phrases.findViewById(R.id.cb_speaking).performClick();
        PracticePhraseActivity practice = Host.next(phrases, PracticePhraseActivity.class);
        // Without the permission, the microphone tap requests RECORD_AUDIO instead of listening.
        practice.findViewById(R.id.fr_speaker).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO,
                shadowOf(practice).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(practice.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        ConnectivityManager network = (ConnectivityManager) practice.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, a tap shows the no-internet toast and does not listen. The
        // network is restored afterwards so that say can work.
        shadowOf(network).setActiveNetworkInfo(null);
        practice.findViewById(R.id.fr_speaker).performClick();
        assertEquals(practice.getString(R.string.no_internet_connect), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);

        say(practice, "hello");
        // "hello" scores the full 5 stars against the title "Hello!", so case and punctuation cost
        // nothing. The fifth star image is switched on.
        assertEquals(5, savedStar("Hello!"));
        ImageView fifth = practice.findViewById(R.id.img_star5);
        assertEquals(R.drawable.ic_star_on, shadowOf(fifth.getDrawable()).getCreatedFromResId());

        // The right-hand button moves to the next phrase, and the idle runs the fragment swap.
        practice.findViewById(R.id.img_hand_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Good morning.", ((TextView) practice.curentFragment.getView().findViewById(R.id.tvenglish)).getText().toString());
    }

    @Test
    public void starsAtTheEdgesOfTheThresholds() {
        PracticePhraseActivity practice = openPractice();
        // "Hello" is five letters: one letter off is 0.8, two 0.6, three 0.4, each worth a star less
        // than a hair more would be
        say(practice, "hallo");
        // Each say overwrites the saved star, so the score can fall from one attempt to the next:
        // 3, then 2, then 1.
        assertEquals(3, savedStar("Hello!"));
        say(practice, "hxylo");
        assertEquals(2, savedStar("Hello!"));
        say(practice, "hxyzo");
        assertEquals(1, savedStar("Hello!"));
    }

    @Test
    public void leavingTheRecorderInItsCountdownStartsNoRecording() {
        phrases.findViewById(R.id.cb_recorder).performClick();
        // The screen is built from the started intent directly instead of through Host.next, so
        // the controller stays available for pause, stop and destroy.
        ActivityController<RecorderActivity> screen = Robolectric.buildActivity(RecorderActivity.class,
                shadowOf(phrases).getNextStartedActivity()).setup();
        TextView label = screen.get().findViewById(R.id.tv_record);
        shadowOf(phrases.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The tap starts the 3-second countdown. The screen is destroyed during it, and 4 s later
        // the label must still not read as recording.
        screen.get().findViewById(R.id.ln_btn_record).performClick();
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertNotEquals(phrases.getString(R.string.btn_recording), label.getText().toString());
    }

    @Test
    public void recorderRecordsForTheCountdownThenPlaysItBack() {
        phrases.findViewById(R.id.cb_recorder).performClick();
        RecorderActivity recorder = Host.next(phrases, RecorderActivity.class);
        View record = recorder.findViewById(R.id.ln_btn_record);
        View stop = recorder.findViewById(R.id.ln_btn_stop);
        View listen = recorder.findViewById(R.id.ln_btn_listen);
        TextView label = recorder.findViewById(R.id.tv_record);
        // the phrase's own audio is fetched and played on opening
        Host.idleUntil(() -> new File(recorder.getExternalFilesDir(null),
                "mivavo.learningenglish/phrase/audio/hello!.mp3").exists());

        // Granted only after the opening clip has been fetched, so the record tap is the first use
        // of the microphone.
        shadowOf(recorder.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        record.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The countdown starts at "3". After 3100 ms the label switches to recording and the stop
        // button appears.
        assertEquals("3", label.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(recorder.getString(R.string.btn_recording), label.getText().toString());
        assertEquals(View.VISIBLE, stop.getVisibility());

        stop.performClick();
        // Stop hides itself, shows the listen button and puts back the record label.
        assertEquals(View.GONE, stop.getVisibility());
        assertEquals(View.VISIBLE, listen.getVisibility());
        assertEquals(recorder.getString(R.string.btn_record), label.getText().toString());
        List<MediaPlayer> players = new ArrayList<>();
        // The create listener collects every new MediaPlayer. The last one created is the player
        // that the listen tap made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        listen.performClick();
        MediaPlayer playback = players.get(players.size() - 1);
        assertTrue(playback.isPlaying());
        File recording = new File(recorder.getExternalFilesDir(null), "mivavo.learningenglish/recorder/hello_.3gp");
        // The playback's data source must be the path of the recording file saved under the
        // recorder folder.
        assertEquals(DataSource.toDataSource(recording.getAbsolutePath()), shadowOf(playback).getDataSource());
    }
}
