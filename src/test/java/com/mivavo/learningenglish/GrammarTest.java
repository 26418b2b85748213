/*
 * Robolectric tests for the grammar sections of the home screen. Each test taps a section card
 * through Host, then follows the activities that each click starts by reading the shadow's next
 * started intent. A lesson must load a bundled asset page whose h2 heading equals the title shown
 * on the lesson screen. A fresh HomeActivity is built before each test. openList chains menu
 * screen, list screen and lesson screen in that order, and openLesson checks the last step. One
 * test detaches and reattaches the list fragments to check that rows are not added twice.
 */
package com.mivavo.learningenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class GrammarTest {
    /**
     * The prefix WebView uses for bundled assets. Cutting its length off a loaded URL leaves the
     * relative path that AssetManager.open expects.
     */
    private static final String ASSETS = "file:///android_asset/";
    private HomeActivity home;

    @Before
    public void start() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens a lesson of the list: it shows its title and its page of the assets. */
    private static void openLesson(Activity screen, ListView lessons, int position) throws Exception {
        // The click goes to the row's ln_item_phrase view as the adapter bound it. Host.next then
        // builds whichever activity that click started and fails if it is not a
        // GrammarDetailActivity.
        Host.row(lessons, position).findViewById(R.id.ln_item_phrase).performClick();
        GrammarDetailActivity lesson = Host.next(screen, GrammarDetailActivity.class);
        // The shadow keeps the last URL the lesson's WebView loaded, and that URL must lie under
        // the grammar folder of the assets.
        String url = shadowOf((WebView) lesson.findViewById(R.id.webview_grammar_detail)).getLastLoadedUrl();
        assertTrue(url.startsWith(ASSETS + "grammar/"));
        // Opens the same asset the WebView was given and requires its markup to hold the shown
        // title inside an h2 element. A page and a title taken from different list entries would
        // fail here. The try-with-resources closes the stream.
        try (InputStream page = lesson.getAssets().open(url.substring(ASSETS.length()))) {
            assertTrue(new String(page.readAllBytes()).contains("<h2>" + text(lesson, R.id.tv_title) + "</h2>"));
        }
    }

    private void openList(Class<? extends Activity> host, int button, int title,
                          Class<? extends Activity> listScreen) throws Exception {
        // home must already have started host, so openSection has to run before this call.
        Activity menu = Host.next(home, host);
        // Runs the work the menu posted while it was being set up, before its button is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        menu.findViewById(button).performClick();
        Activity list = Host.next(menu, listScreen);
        // The list screen's title must equal the string resource that belongs to the pressed
        // button.
        assertEquals(menu.getString(title), text(list, R.id.tv_title));
        // Always opens the first row of the list.
        openLesson(list, list.findViewById(R.id.listview_general), 0);
    }

    @Test
    public void aWordClassListsItsLessons() throws Exception {
        Host.openSection(home, R.string.menu_grammar_word);
        openList(VocabActivity.class, R.id.ln_vocabulary_noun, R.string.vocabulary_noun, VocabGrammarActivity.class);
    }

    @Test
    public void aSentenceListListsItsLessons() throws Exception {
        Host.openSection(home, R.string.menu_sentence);
        openList(SentenceActivity.class, R.id.ln_lesson_tense, R.string.sentence_primary, SentenceGrammarActivity.class);
    }

    /** Shows the fragment's view anew, as on coming back to it, and counts the rows of its list. */
    private static int rowsShownAgain(android.app.Fragment list) {
        // Detaching and then attaching, each committed at once, destroys and rebuilds the
        // fragment's view but keeps the fragment. If the fragment appended rows to a list that
        // outlives its view, the count returned here would exceed the resource array's length.
        list.getFragmentManager().beginTransaction().detach(list).commitNow();
        list.getFragmentManager().beginTransaction().attach(list).commitNow();
        return ((ListView) list.getView().findViewById(R.id.listview_general)).getAdapter().getCount();
    }

    @Test
    public void aGrammarListShownAgainHasEachLessonOnce() {
        Host.openSection(home, R.string.menu_grammar_other);
        // The expected row count is the length of the string array R.array.other. For the
        // pronunciation screen it is R.array.pronounce.
        assertEquals(home.getResources().getStringArray(R.array.other).length,
                rowsShownAgain(home.getFragmentManager().findFragmentById(R.id.fr_grammar_other)));
        // PronunActivity is built directly rather than through a click, and its list fragment is
        // looked up by the tag "fragment".
        PronunActivity pronunciation = Robolectric.buildActivity(PronunActivity.class).setup().get();
        assertEquals(home.getResources().getStringArray(R.array.pronounce).length,
                rowsShownAgain(pronunciation.getFragmentManager().findFragmentByTag("fragment")));
    }

    @Test
    public void otherGrammarOpensPronunciationAndItsLessons() throws Exception {
        Host.openSection(home, R.string.menu_grammar_other);
        ListView other = home.getFragmentManager().findFragmentById(R.id.fr_grammar_other).getView()
                .findViewById(R.id.listview_general);
        assertEquals(home.getString(R.string.menu_grammar_other), text(home, R.id.tv_title));
        // the first entry is the pronunciation screen, the others lessons
        Host.row(other, 0).findViewById(R.id.ln_item_phrase).performClick();
        // Only row 0 of the other-grammar list starts PronunActivity.
        PronunActivity pronunciation = Host.next(home, PronunActivity.class);
        // Lets the pronunciation screen finish its posted setup before a row is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Opens the first lesson of the pronunciation list, then row 1 of the home screen's list.
        // home is passed so that Host.next reads the intent that home started last.
        openLesson(pronunciation, pronunciation.findViewById(R.id.listview_general), 0);
        openLesson(home, other, 1);
    }
}
