/*
 * Tests the phrase screens of the first category served by the content stub. They cover listing
 * and playing phrases, play-all, favourites, search across downloaded categories, the listening
 * quiz, the category's star mean, and a category the server lacks. Before each test the media
 * player is set to play any source and the Greetings list is opened. After each test, leftover
 * download threads are joined and their reports run, so that none lands in the next test. Clips
 * are cached under phrase/audio with names taken from the phrase titles.
 */
package com.mivavo.learningenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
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

    @After
    public void finishDownloads() {
        Host.finishDownloads();
    }

    /**
     * The path where a phrase's clip is cached once it has been downloaded.
     */
    private File audio(String name) {
        return new File(phrases.getExternalFilesDir(null), "mivavo.learningenglish/phrase/audio/" + name);
    }

    @Test
    public void categoryListsItsDownloadedPhrasesAndPlaysOne() {
        // The first category holds 6 phrases. Row 0 shows its title, translation and
        // pronunciation, and the loading bar is hidden once the list is shown.
        assertEquals(6, list.getAdapter().getCount());
        View hello = Host.row(list, 0);
        assertEquals("Hello!", ((TextView) hello.findViewById(R.id.tvkorean)).getText().toString());
        assertEquals("A friendly greeting", ((TextView) hello.findViewById(R.id.tvtranslate)).getText().toString());
        assertEquals("həˈləʊ", ((TextView) hello.findViewById(R.id.tv_pronounce)).getText().toString());
        assertEquals(View.GONE, phrases.findViewById(R.id.pb_loading).getVisibility());

        // the file takes the title's name: apostrophe dropped, spaces to "_", lower case
        Host.row(list, 3).findViewById(R.id.ic_speak).performClick();
        // mp becomes non-null and playing only after the tapped row's clip has been downloaded.
        Host.idleUntil(() -> phrases.mp != null && phrases.mp.isPlaying());
        assertTrue(audio("im_fine,_thanks..mp3").exists());
    }

    @Test
    public void playAllWalksTheList() {
        // Play-all starts from the top of the list and plays one phrase after another.
        phrases.findViewById(R.id.ic_play_all_sound).performClick();
        Host.idleUntil(() -> {
            // Each pass moves the looper clock 500 ms forward, so the pauses between clips run
            // out. indexCurrentEntry reaching 2 means rows 0 and 1 have both been played.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return phrases.indexCurrentEntry == 2;
        });
        assertTrue(audio("hello!.mp3").exists());
        // The row titled "Good morning." becomes "good_morning..mp3", since its own full stop
        // stays before the extension.
        assertTrue(audio("good_morning..mp3").exists());
    }

    @Test
    public void favouritesOne() {
        // Tapping the row's star saves the phrase in BookMarkDB at once, so exactly one remind
        // entry exists afterwards.
        Host.row(list, 1).findViewById(R.id.img_fav).performClick();
        ArrayList<GeneralEntry> favourites = new BookMarkDB(phrases).getAllRemindEntry();
        assertEquals(1, favourites.size());
        assertEquals("Good morning.", favourites.get(0).getTitle());
    }

    @Test
    public void searchFiltersThePhrasesOfEveryDownloadedCategory() {
        // Opening category id 2 downloads its phrases too, so search covers two categories. The 12
        // rows found span both of them.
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
        // The filter runs asynchronously, so each query is waited on through the row count.
        // "Hanoi" leaves one row.
        query.setText("Hanoi");
        Host.idleUntil(() -> found.getAdapter().getCount() == 1);
        // the translations are searched too
        query.setText("greeting");
        Host.idleUntil(() -> found.getAdapter().getCount() == 2);
        // The delete button clears the query and brings back all 12 rows.
        search.findViewById(R.id.img_delete).performClick();
        Host.idleUntil(() -> found.getAdapter().getCount() == 12);
    }

    @Test
    public void listeningQuizAdvancesOnTheRightAnswerOnly() {
        phrases.findViewById(R.id.cb_listening).performClick();
        ListeningTestActivity quiz = Host.next(phrases, ListeningTestActivity.class);
        // The current question's fragment is kept, so that it can be compared by identity after
        // the answer.
        Object question = quiz.getFragmentManager().findFragmentByTag("fragment");
        String right = quiz.data.get(quiz.indexCurrent).getTitle();
        TextView translation = quiz.findViewById(R.id.tvtranslate);
        TextView[] answers = {quiz.findViewById(R.id.tv_answer1), quiz.findViewById(R.id.tv_answer2), quiz.findViewById(R.id.tv_answer3)};

        // Taps every answer except the right one. None of these taps may reveal the translation.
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
        // The right answer shows the current phrase's translation and plays a sound. Two seconds
        // later a new fragment under the tag "fragment" replaces the question.
        assertEquals(quiz.data.get(quiz.indexCurrent).getTranslate(), translation.getText().toString());
        assertTrue(quiz.mp.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(question != quiz.getFragmentManager().findFragmentByTag("fragment"));
    }

    @Test
    public void aSearchRowPlaysItsPhraseAndAShorterResultStartsPracticeAtItsTop() {
        phrases.findViewById(R.id.img_search).performClick();
        SearchActivity search = Host.next(phrases, SearchActivity.class);
        ListView found = search.findViewById(R.id.listphrase);
        Host.idleUntil(() -> found.getAdapter() != null);
        // performItemClick is used because a search row plays its phrase on an item click, not
        // through its speak button. Row 3's clip must be downloaded.
        found.performItemClick(Host.row(found, 3), 3, found.getAdapter().getItemId(3));
        Host.idleUntil(() -> audio("im_fine,_thanks..mp3").exists());

        ((TextView) search.findViewById(R.id.etsearch)).setText("Hello");
        // With "Hello" typed one row is left. Practice started from search opens on that row, not
        // on the category's first phrase.
        Host.idleUntil(() -> found.getAdapter().getCount() == 1);
        search.findViewById(R.id.cb_speaking).performClick();
        PracticePhraseActivity practice = Host.next(search, PracticePhraseActivity.class);
        assertEquals("Hello!", ((TextView) practice.curentFragment.getView().findViewById(R.id.tvenglish)).getText().toString());
    }

    @Test
    public void aClipArrivingAfterSearchIsLeftIsNotPlayed() {
        // Search is built without an intent, and its list holds the phrases the @Before
        // downloaded.
        ActivityController<SearchActivity> screen = Robolectric.buildActivity(SearchActivity.class).setup();
        ListView found = screen.get().findViewById(R.id.listphrase);
        Host.idleUntil(() -> found.getAdapter() != null);
        Host.row(found, 1).findViewById(R.id.ic_speak).performClick();
        // awaitDownload holds the main looper, so the clip's report is queued but has not run. The
        // screen is destroyed before the idle on the next line runs it. The test passes if that
        // late report throws nothing.
        Host.awaitDownload(audio("good_morning..mp3"));
        screen.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRightAnswerEndsTheQuestion() {
        phrases.findViewById(R.id.cb_listening).performClick();
        ListeningTestActivity quiz = Host.next(phrases, ListeningTestActivity.class);
        String right = quiz.data.get(quiz.indexCurrent).getTitle();
        TextView rightAnswer = null;
        for (int id : new int[]{R.id.tv_answer1, R.id.tv_answer2, R.id.tv_answer3}) {
            TextView answer = quiz.findViewById(id);
            if (answer.getText().toString().equals(right)) {
                rightAnswer = answer;
            }
        }
        // answered right a second before the time is up, then tapped again
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        rightAnswer.performClick();
        // The player that the first right tap made. A second tap that played the sound again would
        // replace quiz.mp.
        MediaPlayer rightSound = quiz.mp;
        rightAnswer.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // no sound again, and the countdown has stopped short of 0
        assertSame(rightSound, quiz.mp);
        assertNotEquals("0", ((TextView) quiz.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void theCategoryStarIsTheMeanOfItsPhrasesNotOfTheAds() {
        BookMarkDB db = new BookMarkDB(phrases);
        // Every phrase is saved with 5 stars, so the mean over the phrases alone is 5.
        for (GeneralEntry phrase : phrases.data) {
            phrase.setStar(5);
            db.addBookmarkEntry(phrase);
        }
        ActivityController<ListPharseActivity> screen = Robolectric.buildActivity(ListPharseActivity.class,
                new Intent().putExtra("EXTRA_CATEFORY_ENTRY", phrases.categoryEntry)).setup();
        Host.idleUntil(() -> screen.get().adapter != null);
        // a native ad put into the list, as the ad loader does
        GeneralEntry ad = new GeneralEntry();
        // An entry of type 10 stands for an ad. It is inserted at index 2 of the reopened list's
        // data, and pause then resume recomputes the category's star. Counting it with any star
        // but 5 would move the mean off 5.
        ad.setType(10);
        screen.get().data.add(2, ad);
        screen.pause().resume();
        // Reads the stored star of category id 1, the first category.
        assertEquals(5, db.getCategoryBookmark(1, 0).getStar());
    }

    @Test
    public void listeningQuizMovesOnWhenTheTimeIsUp() {
        phrases.findViewById(R.id.cb_listening).performClick();
        ListeningTestActivity quiz = Host.next(phrases, ListeningTestActivity.class);
        Object question = quiz.getFragmentManager().findFragmentByTag("fragment");
        // After 11 s the countdown shows "0". Two more seconds let the quiz swap in the next
        // question.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertEquals("0", ((TextView) quiz.findViewById(R.id.tv_time)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(question != quiz.getFragmentManager().findFragmentByTag("fragment"));
    }

    @Test
    public void aCategoryTheServerLacksLeavesTheListEmpty() throws Exception {
        GeneralEntry missing = new GeneralEntry();
        // The stub serves no phrases for id 99.
        missing.setId(99);
        missing.setTitle("Missing");
        Intent intent = new Intent().putExtra("EXTRA_CATEFORY_ENTRY", missing);
        ListPharseActivity screen = Robolectric.buildActivity(ListPharseActivity.class, intent).setup().get();
        // A real-time sleep lets the failed download finish off the main looper. The idle then
        // runs its report: the list gets no adapter and the screen does not finish.
        Thread.sleep(1500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ListView) screen.findViewById(R.id.listview_general)).getAdapter());
        assertFalse(screen.isFinishing());
    }
}
