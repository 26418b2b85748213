/*
 * Runs one listening quiz question: the current entry's sound plays, and the learner picks its
 * title from four choices. newInstance puts the four entries in the arguments, and they are saved
 * and restored under the same keys. onCreateView binds the views and calls initQuestion, which
 * places the right title in one of four slots. Each tap goes through onClick to next, which scores
 * it through TestActivity; on a right answer, initNewQuestion highlights the right slot and asks
 * the activity for the next question two seconds later.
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

public class TestListeningKoreanFragment extends BaseTestFragment implements View.OnClickListener {
    /**
     * The entry being asked: its title is the right answer and its sound is what plays. The three
     * ran entries supply the wrong choices.
     */
    private GeneralEntry currenPhraseEntry;
    private GeneralEntry ran2Entry;
    private GeneralEntry ran3Entry;
    private GeneralEntry ran4Entry;

    private TextView tvAnswer1;
    private TextView tvAnswer2;
    private TextView tvAnswer3;
    private TextView tvAnswer4;
    private FrameLayout cbPlaySound;

    /**
     * Root view inflated in onCreateView, kept so initNewQuestion can look up the tv_a1 to tv_a4
     * views later.
     */
    private View fragment;

    public TestListeningKoreanFragment() {
    }

    /**
     * Packs the four entries under the keys that onCreate and onSaveInstanceState also use, so the
     * framework can rebuild the fragment through its no-argument constructor.
     */
    public static TestListeningKoreanFragment newInstance(GeneralEntry currentPhrase, GeneralEntry ran2Entry, GeneralEntry ran3Entry, GeneralEntry ran4Entry) {
        TestListeningKoreanFragment fragment = new TestListeningKoreanFragment();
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
        // Saved state is read after the arguments, so when the fragment is recreated it overrides
        // them.
        if (savedInstanceState != null) {
            currenPhraseEntry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
            ran4Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN4_ENTRY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes under the same keys that onCreate reads back from savedInstanceState.
        outState.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        outState.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ran4Entry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_test_listening_korean, container, false);
        cbPlaySound = fragment.findViewById(R.id.ic_speak);
        tvAnswer1 = fragment.findViewById(R.id.tv_answer1);
        tvAnswer2 = fragment.findViewById(R.id.tv_answer2);
        tvAnswer3 = fragment.findViewById(R.id.tv_answer3);
        tvAnswer4 = fragment.findViewById(R.id.tv_answer4);

        // Lets the learner replay the current entry's sound at any time during the question.
        cbPlaySound.setOnClickListener(view -> playSoundSd(currenPhraseEntry));

        // The touch listeners return false, so the click listeners set next still receive each
        // tap.
        setupTouchEffect(tvAnswer1, tvAnswer2, tvAnswer3, tvAnswer4);
        tvAnswer1.setOnClickListener(this);
        tvAnswer2.setOnClickListener(this);
        tvAnswer3.setOnClickListener(this);
        tvAnswer4.setOnClickListener(this);

        // Must come after every answer view is bound, because initQuestion writes into all four.
        initQuestion();
        return fragment;
    }

    /**
     * Gives each view a pressed look. On ACTION_DOWN it shifts down by the _3sdp dimension, and on
     * ACTION_UP or ACTION_CANCEL it moves back to zero. Returning false leaves the event
     * unconsumed, so the normal click still fires.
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
        // Does nothing while the fragment is not attached.
        if (!isAdded()) return;

        // Plays the question audio half a second after the choices are set; the Handler posts to
        // the looper of the calling thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playSoundSd(currenPhraseEntry);
            }
        }, 500);
        // The drawn number chooses the slot for the right title. The three wrong choices fill the
        // other slots in ran2, ran3, ran4 order, so 2 gives ran2, ran3, current, ran4.
        int random = UtilRandom.random(0, 3);
        switch (random) {
            case 1:
                //answer2 is corect
                tvAnswer1.setText(ran2Entry.getTitle());
                tvAnswer2.setText(currenPhraseEntry.getTitle());
                tvAnswer3.setText(ran3Entry.getTitle());
                tvAnswer4.setText(ran4Entry.getTitle());
                break;

            case 2:
                //answer3 is the correct
                tvAnswer1.setText(ran2Entry.getTitle());
                tvAnswer2.setText(ran3Entry.getTitle());
                tvAnswer3.setText(currenPhraseEntry.getTitle());
                tvAnswer4.setText(ran4Entry.getTitle());
                break;

            case 3:
                //answer 4 is the correct
                tvAnswer1.setText(ran2Entry.getTitle());
                tvAnswer2.setText(ran3Entry.getTitle());
                tvAnswer3.setText(ran4Entry.getTitle());
                tvAnswer4.setText(currenPhraseEntry.getTitle());
                break;

            case 0:
                //answer 1 is corect
                tvAnswer1.setText(currenPhraseEntry.getTitle());
                tvAnswer2.setText(ran2Entry.getTitle());
                tvAnswer3.setText(ran3Entry.getTitle());
                tvAnswer4.setText(ran4Entry.getTitle());
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Each answer view passes its shown text to next, so the check compares text rather than
        // slot positions.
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
     * Set after the first right answer; from then on next ignores every tap on this question.
     */
    boolean isCorrect = false;

    /**
     * Returns true only for a right answer. A wrong text costs the incorrect score and leaves the
     * question open for another try. A right one adds the correct score, plays the success sound
     * and starts the reveal.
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

        if (!value.equals(currenPhraseEntry.getTitle())) {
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

    /**
     * Finds the first slot, from slot 1, whose text equals the current title; if slots 1 to 3 all
     * differ, slot 4 is taken. With the title in slot 3, slots 1 and 2 fail, so slot 3 gets the
     * correct background and tv_a3 is hidden.
     */
    private void initNewQuestion() {
        if (tvAnswer1.getText().equals(currenPhraseEntry.getTitle())) {
            tvAnswer1.setBackgroundResource(R.drawable.background_answer_correct);
            fragment.findViewById(R.id.tv_a1).setVisibility(View.GONE);
        } else if (tvAnswer2.getText().equals(currenPhraseEntry.getTitle())) {
            tvAnswer2.setBackgroundResource(R.drawable.background_answer_correct);
            fragment.findViewById(R.id.tv_a2).setVisibility(View.GONE);
        } else if (tvAnswer3.getText().equals(currenPhraseEntry.getTitle())) {
            tvAnswer3.setBackgroundResource(R.drawable.background_answer_correct);
            fragment.findViewById(R.id.tv_a3).setVisibility(View.GONE);
        } else {
            tvAnswer4.setBackgroundResource(R.drawable.background_answer_correct);
            fragment.findViewById(R.id.tv_a4).setVisibility(View.GONE);
        }
        // Two seconds later the activity moves on, but only if the fragment is still attached.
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
