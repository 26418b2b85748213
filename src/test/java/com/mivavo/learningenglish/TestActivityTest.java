/*
 * Runs a category's test screen end to end. First a bookmark for category 1 with score 240 is
 * stored, and the test is opened from the phrase list. Then nextQuestion is driven until all six
 * question fragments have appeared. A listening question is answered wrong and then right, and a
 * speaking question is answered through Robolectric's speech recognizer shadow. After each step
 * the test checks the shown score, the score saved in BookMarkDB and the progress bar, reading the
 * activity's curentFragment, phraseCurrentEntry and voice fields directly.
 */
package com.mivavo.learningenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.fragment.test.TestCompleteWordFragment;
import com.mivavo.learningenglish.fragment.test.TestKoreanNativeFragment;
import com.mivavo.learningenglish.fragment.test.TestListeningKoreanFragment;
import com.mivavo.learningenglish.fragment.test.TestListeningNativeFragment;
import com.mivavo.learningenglish.fragment.test.TestNativeKoreanFragment;
import com.mivavo.learningenglish.fragment.test.TestSpeakingFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class TestActivityTest {
    /**
     * Opened on the same application the activities run in, so the test can store the starting
     * bookmark and read back saved scores and the remind entry.
     */
    private final BookMarkDB db = new BookMarkDB(RuntimeEnvironment.getApplication());

    /**
     * Advances until the current fragment is of the given type, then runs pending main-thread work
     * before the caller touches the screen; the loop has no limit, so the type must be one that
     * can come up.
     */
    private static void nextUntil(TestActivity test, Class<?> type) {
        while (!type.isInstance(test.curentFragment)) {
            test.nextQuestion();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reads category 1 with the same second argument, 0, used when the bookmark was stored; -1
     * stands for no row, which no expected score equals, so idleUntil keeps waiting.
     */
    private int savedScore() {
        GeneralEntry saved = db.getCategoryBookmark(1, 0);
        return saved == null ? -1 : saved.getScore();
    }

    @Test
    public void everyQuestionTypeAppearsAndTheAnswersScore() {
        // Stored before the phrase list opens, this sets the score the test screen starts from:
        // 240, shown as progress 96.
        GeneralEntry category = new GeneralEntry();
        category.setId(1);
        category.setScore(240);
        db.addCategoryBookmark(category, 0);
        ListPharseActivity phrases = Host.openFirstCategory();
        phrases.findViewById(R.id.cb_test).performClick();
        TestActivity test = Host.next(phrases, TestActivity.class);
        TextView score = test.findViewById(R.id.tv_score);
        // The first question fragment exists only some time after the activity starts, so score
        // and progress are checked once it is there.
        Host.idleUntil(() -> test.curentFragment != null);
        assertEquals("240", score.getText().toString());
        assertEquals(96, ((ProgressBar) test.findViewById(R.id.numberbar)).getProgress());

        Set<Class<?>> seen = new HashSet<>();
        // At most 300 questions, stopping once six different fragment classes have been seen; the
        // cap ends the loop even if a type never comes, and the set comparison below then shows
        // which is missing.
        for (int i = 0; i < 300 && seen.size() < 6; i++) {
            seen.add(test.curentFragment.getClass());
            test.nextQuestion();
        }
        assertEquals(new HashSet<>(Arrays.asList(TestCompleteWordFragment.class, TestListeningKoreanFragment.class,
                TestListeningNativeFragment.class, TestKoreanNativeFragment.class, TestNativeKoreanFragment.class,
                TestSpeakingFragment.class)), seen);

        // choosing the phrase heard: a wrong title costs 3 and marks the phrase to remind, the right one gives 5
        nextUntil(test, TestListeningKoreanFragment.class);
        // The right answer is the current phrase's title, and the four answer views are told apart
        // by their text.
        String right = test.phraseCurrentEntry.getTitle();
        List<TextView> answers = Arrays.asList(test.findViewById(R.id.tv_answer1), test.findViewById(R.id.tv_answer2),
                test.findViewById(R.id.tv_answer3), test.findViewById(R.id.tv_answer4));
        // Only the first answer whose text differs is clicked, and break keeps it to one wrong
        // answer: 240 - 3 = 237.
        for (TextView answer : answers) {
            if (!answer.getText().toString().equals(right)) {
                answer.performClick();
                break;
            }
        }
        assertEquals("237", score.getText().toString());
        // The label changes at once, but the stored score is polled until it reaches 237, so the
        // save may complete after the click returns.
        Host.idleUntil(() -> savedScore() == 237);
        assertEquals(right, db.getRemindEntry().getTitle());
        // No break here: every view whose text equals the title is clicked, giving 237 + 5 = 242.
        for (TextView answer : answers) {
            if (answer.getText().toString().equals(right)) {
                answer.performClick();
            }
        }
        assertEquals("242", score.getText().toString());
        Host.idleUntil(() -> savedScore() == 242);

        // speaking: three points a star
        nextUntil(test, TestSpeakingFragment.class);
        // The recording permission is granted before the speaker is tapped.
        shadowOf(test.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        test.findViewById(R.id.fr_speaker).performClick();
        // Waits for the activity's voice field to be set before the latest recognizer is taken
        // from the shadow.
        Host.idleUntil(() -> test.voice != null);
        Bundle results = new Bundle();
        // A single result equal to the phrase title, an exact match: 242 + 15 = 257, and the bar
        // reaches 100.
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION,
                new ArrayList<>(Arrays.asList(test.phraseCurrentEntry.getTitle())));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        // Idling runs the main-thread work that the result callback posts, before the score label
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("257", score.getText().toString());
        Host.idleUntil(() -> savedScore() == 257);
        assertEquals(100, ((ProgressBar) test.findViewById(R.id.numberbar)).getProgress());

        // and the home list shows the category's new score
        assertEquals(100, ((ProgressBar) Host.row(Host.categories(Host.startHome()), 0).findViewById(R.id.progressBar)).getProgress());
    }
}
