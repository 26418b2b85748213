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
    private static final String ASSETS = "file:///android_asset/";
    private HomeActivity home;

    @Before
    public void start() {
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Opens each lesson of the list, checks that it shows its title and its page of the assets. */
    private static void openEveryLesson(Activity screen, ListView lessons) throws Exception {
        assertTrue(lessons.getAdapter().getCount() >= 2);
        for (int i = 0; i < lessons.getAdapter().getCount(); i++) {
            Host.row(lessons, i).findViewById(R.id.ln_item_phrase).performClick();
            GrammarDetailActivity lesson = Host.next(screen, GrammarDetailActivity.class);
            String url = shadowOf((WebView) lesson.findViewById(R.id.webview_grammar_detail)).getLastLoadedUrl();
            assertTrue(url.startsWith(ASSETS + "grammar/"));
            try (InputStream page = lesson.getAssets().open(url.substring(ASSETS.length()))) {
                assertTrue(new String(page.readAllBytes()).contains("<h2>" + text(lesson, R.id.tv_title) + "</h2>"));
            }
        }
    }

    private void openEveryList(Class<? extends Activity> host, int[] buttons, int[] titles,
                               Class<? extends Activity> listScreen) throws Exception {
        Activity menu = Host.next(home, host);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < buttons.length; i++) {
            menu.findViewById(buttons[i]).performClick();
            Activity list = Host.next(menu, listScreen);
            assertEquals(menu.getString(titles[i]), text(list, R.id.tv_title));
            openEveryLesson(list, list.findViewById(R.id.listview_general));
        }
    }

    @Test
    public void everyWordClassListsItsLessons() throws Exception {
        Host.openSection(home, R.string.menu_grammar_word);
        openEveryList(VocabActivity.class, new int[] {R.id.ln_vocabulary_article, R.id.ln_vocabulary_noun,
                        R.id.ln_vocabulary_verb, R.id.ln_vocabulary_adjective, R.id.ln_vocabulary_adverb,
                        R.id.ln_vocabulary_pronouns, R.id.ln_vocabulary_conjunctions, R.id.ln_vocabulary_imprisonment,
                        R.id.ln_vocabulary_object, R.id.ln_vocabulary_preposition, R.id.ln_vocabulary_other},
                new int[] {R.string.vocabulary_article, R.string.vocabulary_noun, R.string.vocabulary_verb,
                        R.string.vocabulary_adjective, R.string.vocabulary_adverb, R.string.vocabulary_pronouns,
                        R.string.vocabulary_conjunctions, R.string.vocabulary_imprisonment, R.string.vocabulary_object,
                        R.string.vocabulary_preposition, R.string.vocabulary_other}, VocabGrammarActivity.class);
    }

    @Test
    public void everySentenceListItsLessons() throws Exception {
        Host.openSection(home, R.string.menu_sentence);
        openEveryList(SentenceActivity.class, new int[] {R.id.ln_vocabulary_article, R.id.ln_lesson_tense,
                        R.id.ln_lesson_sentences, R.id.ln_lesson_clause, R.id.ln_lesson_communication},
                new int[] {R.string.sentence_introductory, R.string.sentence_primary, R.string.sentence_secondary,
                        R.string.sentence_clause, R.string.sentence_communication}, SentenceGrammarActivity.class);
    }

    @Test
    public void pronunciationAndOtherGrammarOpenTheirLessons() throws Exception {
        Host.openSection(home, R.string.menu_pronounce);
        PronunActivity pronunciation = Host.next(home, PronunActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        openEveryLesson(pronunciation, pronunciation.findViewById(R.id.listview_general));

        Host.openSection(home, R.string.menu_grammar_other);
        ListView other = home.getFragmentManager().findFragmentById(R.id.fr_grammar_other).getView()
                .findViewById(R.id.listview_general);
        assertEquals(home.getString(R.string.menu_grammar_other), text(home, R.id.tv_title));
        // the first entry is the pronunciation screen, the others lessons
        Host.row(other, 0).findViewById(R.id.ln_item_phrase).performClick();
        Host.next(home, PronunActivity.class);
        for (int i = 1; i < other.getAdapter().getCount(); i++) {
            Host.row(other, i).findViewById(R.id.ln_item_phrase).performClick();
            Host.next(home, GrammarDetailActivity.class);
        }
    }
}
