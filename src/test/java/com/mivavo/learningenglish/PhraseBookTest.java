package com.mivavo.learningenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PhraseBookTest {
    private ListPharseActivity phrases;
    private ListView list;

    @Before
    public void openFirstCategory() {
        Host.playableAudio();
        phrases = Host.openFirstCategory();
        list = phrases.findViewById(R.id.listview_general);
    }

    private File audio(String name) {
        return new File(phrases.getExternalFilesDir(null), "mivavo.learningenglish/phrase/audio/" + name);
    }

    @Test
    public void categoryListsItsDownloadedPhrasesAndPlaysOne() {
        assertEquals(6, list.getAdapter().getCount());
        View hello = Host.row(list, 0);
        assertEquals("Hello!", ((TextView) hello.findViewById(R.id.tvkorean)).getText().toString());
        assertEquals("A friendly greeting", ((TextView) hello.findViewById(R.id.tvtranslate)).getText().toString());
        assertEquals("həˈləʊ", ((TextView) hello.findViewById(R.id.tv_pronounce)).getText().toString());
        assertEquals(View.GONE, phrases.findViewById(R.id.pb_loading).getVisibility());

        // the file takes the title's name: apostrophe dropped, spaces to "_", lower case
        Host.row(list, 3).findViewById(R.id.ic_speak).performClick();
        Host.idleUntil(() -> phrases.mp != null && phrases.mp.isPlaying());
        assertTrue(audio("im_fine,_thanks..mp3").exists());
    }

    @Test
    public void playAllWalksTheList() {
        phrases.findViewById(R.id.ic_play_all_sound).performClick();
        Host.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return phrases.indexCurrentEntry == 2;
        });
        assertTrue(audio("hello!.mp3").exists());
        assertTrue(audio("good_morning..mp3").exists());
    }

    @Test
    public void favouritesOne() {
        Host.row(list, 1).findViewById(R.id.img_fav).performClick();
        ArrayList<GeneralEntry> favourites = new BookMarkDB(phrases).getAllRemindEntry();
        assertEquals(1, favourites.size());
        assertEquals("Good morning.", favourites.get(0).getTitle());
    }

    @Test
    public void searchFiltersThePhrasesOfEveryDownloadedCategory() {
        GeneralEntry second = new GeneralEntry();
        second.setId(2);
        ListView secondList = Robolectric.buildActivity(ListPharseActivity.class,
                new Intent().putExtra("EXTRA_CATEFORY_ENTRY", second)).setup().get().findViewById(R.id.listview_general);
        Host.idleUntil(() -> secondList.getAdapter() != null);

        phrases.findViewById(R.id.img_search).performClick();
        SearchActivity search = Host.next(phrases, SearchActivity.class);
        ListView found = search.findViewById(R.id.listphrase);
        Host.idleUntil(() -> found.getAdapter() != null);
        assertEquals(12, found.getAdapter().getCount());

        TextView query = search.findViewById(R.id.etsearch);
        query.setText("Hanoi");
        Host.idleUntil(() -> found.getAdapter().getCount() == 1);
        // the translations are searched too
        query.setText("greeting");
        Host.idleUntil(() -> found.getAdapter().getCount() == 2);
        search.findViewById(R.id.img_delete).performClick();
        Host.idleUntil(() -> found.getAdapter().getCount() == 12);
    }

    @Test
    public void listeningQuizAdvancesOnTheRightAnswerOnly() {
        phrases.findViewById(R.id.cb_listening).performClick();
        ListeningTestActivity quiz = Host.next(phrases, ListeningTestActivity.class);
        Object question = quiz.getFragmentManager().findFragmentByTag("fragment");
        String right = quiz.data.get(quiz.indexCurrent).getTitle();
        TextView translation = quiz.findViewById(R.id.tvtranslate);
        TextView[] answers = {quiz.findViewById(R.id.tv_answer1), quiz.findViewById(R.id.tv_answer2), quiz.findViewById(R.id.tv_answer3)};

        for (TextView answer : answers) {
            if (!answer.getText().toString().equals(right)) {
                answer.performClick();
            }
        }
        assertEquals("", translation.getText().toString());
        for (TextView answer : answers) {
            if (answer.getText().toString().equals(right)) {
                answer.performClick();
            }
        }
        assertEquals(quiz.data.get(quiz.indexCurrent).getTranslate(), translation.getText().toString());
        assertTrue(quiz.mp.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(question != quiz.getFragmentManager().findFragmentByTag("fragment"));
    }

    @Test
    public void listeningQuizMovesOnWhenTheTimeIsUp() {
        phrases.findViewById(R.id.cb_listening).performClick();
        ListeningTestActivity quiz = Host.next(phrases, ListeningTestActivity.class);
        Object question = quiz.getFragmentManager().findFragmentByTag("fragment");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("0", ((TextView) quiz.findViewById(R.id.tv_time)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(question != quiz.getFragmentManager().findFragmentByTag("fragment"));
    }

    @Test
    public void aCategoryTheServerLacksLeavesTheListEmpty() throws Exception {
        GeneralEntry missing = new GeneralEntry();
        missing.setId(99);
        missing.setTitle("Missing");
        Intent intent = new Intent().putExtra("EXTRA_CATEFORY_ENTRY", missing);
        ListPharseActivity screen = Robolectric.buildActivity(ListPharseActivity.class, intent).setup().get();
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ListView) screen.findViewById(R.id.listview_general)).getAdapter());
        assertFalse(screen.isFinishing());
    }
}
