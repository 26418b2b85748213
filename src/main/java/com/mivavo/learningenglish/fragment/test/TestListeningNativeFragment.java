/*
 * Runs one listening quiz question: the current entry's sound plays, and the learner picks its
 * translation from four choices. When the answer is revealed, tvLanguage shows the entry's title.
 * newInstance puts the entries in the arguments, and they are saved and restored under the same
 * keys. initQuestion places the right translation in one slot, onClick passes the tapped text to
 * next for scoring through TestActivity, and initNewQuestion shows the title, highlights the right
 * slot and asks the activity for the next question after two seconds.
 */
package com.mivavo.learningenglish.fragment.test;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.TestActivity;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.entry.GeneralEntry;

import mivavo.lib.common.UtilRandom;

import java.util.Objects;

public class TestListeningNativeFragment extends BaseTestFragment implements View.OnClickListener {
    /**
     * The entry being asked: its translation is the right answer, its title is shown on reveal,
     * and its sound is what plays. The three ran entries give the wrong translations.
     */
    private GeneralEntry currenPhraseEntry;
    private GeneralEntry ran2Entry;
    private GeneralEntry ran3Entry;
    private GeneralEntry ran4Entry;

    private TextView tvAnswer1;
    private TextView tvAnswer2;
    private TextView tvAnswer3;
    private TextView tvAnswer4;
    /**
     * Empty while the question is open; shows the current entry's title once the answer is
     * revealed.
     */
    private TextView tvLanguage;
    private FrameLayout cbPlaySound;

    /**
     * Root view kept so initNewQuestion can find the tv_a1 to tv_a4 views.
     */
    private View fragment;

    public TestListeningNativeFragment() {
    }

    /**
     * Stores the entries under the keys that onCreate and onSaveInstanceState share, so a rebuilt
     * fragment gets the same question.
     */
    public static TestListeningNativeFragment newInstance(GeneralEntry currentPhrase, GeneralEntry ran2Entry, GeneralEntry ran3Entry, GeneralEntry ran4Entry) {
        TestListeningNativeFragment fragment = new TestListeningNativeFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", currentPhrase);
        args.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        args.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        args.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ran4Entry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            currenPhraseEntry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
            ran4Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN4_ENTRY");
        }
        // Runs after the arguments are read, so saved state takes precedence when the fragment is
        // recreated.
        if (savedInstanceState != null) {
            currenPhraseEntry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
            ran4Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN4_ENTRY");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the arguments, so onCreate restores from either bundle with the
        // same reads.
        outState.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        outState.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ran4Entry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_test_listening_native, container, false);
        cbPlaySound = fragment.findViewById(R.id.ic_speak);
        tvAnswer1 = fragment.findViewById(R.id.tv_answer1);
        tvAnswer2 = fragment.findViewById(R.id.tv_answer2);
        tvAnswer3 = fragment.findViewById(R.id.tv_answer3);
        tvAnswer4 = fragment.findViewById(R.id.tv_answer4);
        tvLanguage = fragment.findViewById(R.id.tvLanguage);

        cbPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                playSoundSd(currenPhraseEntry);
            }
        });
        // The touch handlers do not consume events, so the click listeners below still receive
        // taps.
        setupTouchEffect(tvAnswer1, tvAnswer2, tvAnswer3, tvAnswer4);
        tvAnswer1.setOnClickListener(this);
        tvAnswer2.setOnClickListener(this);
        tvAnswer3.setOnClickListener(this);
        tvAnswer4.setOnClickListener(this);

        // Needs the answer views and tvLanguage bound first, because it writes into all of them.
        initQuestion();
        return fragment;
    }

    /**
     * Pushes each view down by the _3sdp dimension on ACTION_DOWN and resets it on ACTION_UP or
     * ACTION_CANCEL. It returns false, so the click still goes through.
     */
    private void setupTouchEffect(View... views) {
        for (View view : views) {
            view.setOnTouchListener((v, event) -> {
                int action = event.getAction();

                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        v.setTranslationY(getContext().getResources().getDimensionPixelSize(R.dimen._3sdp));
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        v.setTranslationY(0);
                        break;
                }

                return false;
            });
        }
    }

    public void initQuestion() {
        // Does nothing unless the fragment is attached.
        if (!isAdded()) return;

        // Hides the title so the learner must answer by ear; initNewQuestion fills it in on
        // reveal.
        tvLanguage.setText("");

        // Delays the question audio by 500 ms, posted to the calling thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playSoundSd(currenPhraseEntry);
            }
        }, 500);
        // The number picks the slot for the right translation; the wrong ones fill the rest in
        // ran2, ran3, ran4 order. For example, 1 gives ran2, current, ran3, ran4.
        int random = UtilRandom.random(0, 3);
        switch (random) {
            case 1:
                //answer2 is corect
                tvAnswer1.setText(ran2Entry.getTranslate());
                tvAnswer2.setText(currenPhraseEntry.getTranslate());
                tvAnswer3.setText(ran3Entry.getTranslate());
                tvAnswer4.setText(ran4Entry.getTranslate());
                break;

            case 2:
                //answer3 is the correct
                tvAnswer1.setText(ran2Entry.getTranslate());
                tvAnswer2.setText(ran3Entry.getTranslate());
                tvAnswer3.setText(currenPhraseEntry.getTranslate());
                tvAnswer4.setText(ran4Entry.getTranslate());
                break;

            case 3:
                //answer 4 is the correct
                tvAnswer1.setText(ran2Entry.getTranslate());
                tvAnswer2.setText(ran3Entry.getTranslate());
                tvAnswer3.setText(ran4Entry.getTranslate());
                tvAnswer4.setText(currenPhraseEntry.getTranslate());//the correct
                break;

            case 0:
                //answer 1 is corect
                tvAnswer1.setText(currenPhraseEntry.getTranslate());//the correct
                tvAnswer2.setText(ran2Entry.getTranslate());
                tvAnswer3.setText(ran3Entry.getTranslate());
                tvAnswer4.setText(ran4Entry.getTranslate());
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each slot's shown text is passed on as is; next compares it with the current
        // translation.
        if (!isAdded()) return;

        switch (view.getId()) {
            case R.id.tv_answer1:
                //check answer
                next(tvAnswer1.getText().toString());
                break;
            case R.id.tv_answer2:
                next(tvAnswer2.getText().toString());
                break;
            case R.id.tv_answer3:
                next(tvAnswer3.getText().toString());
                break;
            case R.id.tv_answer4:
                next(tvAnswer4.getText().toString());
                break;
        }
    }

    /**
     * Becomes true on the first right answer and makes next ignore any later tap on this question.
     */
    boolean isCorrect = false;

    /**
     * Returns true only for a right answer. A wrong translation costs the incorrect score and
     * keeps the question open for another try. A right one adds the correct score, plays the
     * success sound and starts the reveal.
     */
    private boolean next(String value) {
        // Once answered right, further taps during the reveal count for nothing.
        if (!isAdded() || isCorrect) return false;

        if (value == null) {
            playincorrect();
            ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            initNewQuestion();
            return false;
        }

        if (!value.equals(currenPhraseEntry.getTranslate())) {
            playincorrect();

            ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            return false;
        }

        if (!isCorrect) {
            ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_CORRECT);
            playCorrect();
            initNewQuestion();
        }
        isCorrect = true;
        return true;
    }

    private void initNewQuestion() {
        // Shows the original title next to the revealed translation.
        tvLanguage.setText(currenPhraseEntry.getTitle());
        // Checks slots in order 1, 2, 3 and falls back to 4 when none match, so the first slot
        // showing the current translation is highlighted and its tv_a view hidden. With the
        // translation in slot 2, slot 1 fails and slot 2 is marked.
        if (tvAnswer1.getText().equals(currenPhraseEntry.getTranslate())) {
            tvAnswer1.setBackgroundResource(R.drawable.background_answer_correct);
            fragment.findViewById(R.id.tv_a1).setVisibility(View.GONE);
        } else if (tvAnswer2.getText().equals(currenPhraseEntry.getTranslate())) {
            tvAnswer2.setBackgroundResource(R.drawable.background_answer_correct);
            fragment.findViewById(R.id.tv_a2).setVisibility(View.GONE);
        } else if (tvAnswer3.getText().equals(currenPhraseEntry.getTranslate())) {
            tvAnswer3.setBackgroundResource(R.drawable.background_answer_correct);
            fragment.findViewById(R.id.tv_a3).setVisibility(View.GONE);
        } else {
            tvAnswer4.setBackgroundResource(R.drawable.background_answer_correct);
            fragment.findViewById(R.id.tv_a4).setVisibility(View.GONE);
        }
        // After two seconds the activity advances, but only if the fragment is still attached.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    ((TestActivity) Objects.requireNonNull(getActivity())).nextQuestion();
                }
            }
        }, 2000);

    }
}
