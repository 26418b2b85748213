/*
 * Runs one four-choice question: it shows the translation and image of the current entry and asks
 * the user to pick that entry's title from four titles. The other three titles come from three
 * other entries. newInstance passes all four entries as serializable arguments, and onCreate
 * restores them. onCreateView wires the views, then initQuestion puts the right title in a random
 * slot. A tap goes through onClick to next, which scores through TestActivity. A right pick
 * highlights the right slot and, two seconds later, asks the activity for the next question;
 * isCorrect blocks any scoring after that pick.
 */
package com.mivavo.learningenglish.fragment.test;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.TestActivity;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.entry.GeneralEntry;

import mivavo.lib.common.UtilRandom;

import java.util.Objects;

public class TestNativeKoreanFragment extends BaseTestFragment implements View.OnClickListener {

    /**
     * The entry whose title is the right answer; its translation and image make up the question.
     */
    private GeneralEntry currenPhraseEntry;
    /**
     * This entry and the next two give the titles for the three wrong-answer slots.
     */
    private GeneralEntry ran2Entry;
    private GeneralEntry ran3Entry;
    private GeneralEntry ran4Entry;
    private FrameLayout cbPlaySound;
    private TextView tvAnswer1;
    private TextView tvAnswer2;
    private TextView tvAnswer3;
    private TextView tvAnswer4;
    private ImageView imgWord;
    private View fragment;
    private TextView tvTranslate;
    /**
     * Set once the right answer is picked and never cleared in this class, so one fragment
     * instance scores at most one correct answer.
     */
    boolean isCorrect = false;

    /**
     * Stores all four entries under the same keys that onCreate and onSaveInstanceState read, so a
     * key renamed in one place breaks restore.
     */
    public static TestNativeKoreanFragment newInstance(GeneralEntry currenPhraseEntry, GeneralEntry ran2Entry, GeneralEntry ran3Entry, GeneralEntry ran4Entry) {
        TestNativeKoreanFragment fragment = new TestNativeKoreanFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        args.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        args.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        args.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ran4Entry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments load first, and saved state, when present, overwrites them, so a recreated
        // fragment keeps the entries it last saved.
        Bundle args = getArguments();
        if (args != null) {
            currenPhraseEntry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
            ran4Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN4_ENTRY");
        }
        if (savedInstanceState != null) {
            currenPhraseEntry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
            ran4Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN4_ENTRY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        outState.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN4_ENTRY", ran4Entry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are looked up here, so initQuestion and the listeners need this to have run first;
        // currenPhraseEntry must already be set by onCreate, or the image load below throws.
        fragment = inflater.inflate(R.layout.fragment_test_native_korean, container, false);
        cbPlaySound = fragment.findViewById(R.id.ic_speak);
        tvAnswer1 = fragment.findViewById(R.id.tv_answer1);
        tvAnswer2 = fragment.findViewById(R.id.tv_answer2);
        tvAnswer3 = fragment.findViewById(R.id.tv_answer3);
        tvAnswer4 = fragment.findViewById(R.id.tv_answer4);
        tvTranslate = fragment.findViewById(R.id.tv_translate);
        imgWord = fragment.findViewById(R.id.img_word);

        Glide.with(imgWord).load(currenPhraseEntry.getImageUrl(getActivity()))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        imgWord.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if (!UtilFunction.isLandScape(getActivity())) {
                            imgWord.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                }).into(imgWord);
        cbPlaySound.setOnClickListener(view -> playSoundSd(currenPhraseEntry));
        setupTouchEffect(tvAnswer1, tvAnswer2, tvAnswer3, tvAnswer4);
        tvAnswer1.setOnClickListener(this);
        tvAnswer2.setOnClickListener(this);
        tvAnswer3.setOnClickListener(this);
        tvAnswer4.setOnClickListener(this);
        initQuestion();
        return fragment;
    }

    /**
     * Gives each answer a press effect: ACTION_DOWN shifts the view down by the _3sdp dimension,
     * and UP or CANCEL moves it back to zero. The listener returns false, so the touch still
     * reaches the click listener and onClick fires.
     */
    private void setupTouchEffect(View... views) {
        for (View v : views) {
            v.setOnTouchListener((view, motionEvent) -> {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        view.setTranslationY(getContext().getResources().getDimensionPixelSize(R.dimen._3sdp));
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        view.setTranslationY(0);
                        break;
                }
                return false;
            });
        }
    }

    /**
     * Sets the translation text and puts the right title in slot r, with ran2, ran3 and ran4
     * filling the other slots in that order; for r = 2 the slots read ran2, ran3, right title,
     * ran4. The switch handles only 0 to 3, and any other value leaves the four texts unchanged.
     */
    public void initQuestion() {
        if (!isAdded())
            return;
        tvTranslate.setText(currenPhraseEntry.getTranslate());
        int r = UtilRandom.random(0, 3);
        switch (r) {
            case 0:
                tvAnswer1.setText(currenPhraseEntry.getTitle());
                tvAnswer2.setText(ran2Entry.getTitle());
                tvAnswer3.setText(ran3Entry.getTitle());
                tvAnswer4.setText(ran4Entry.getTitle());
                break;
            case 1:
                tvAnswer1.setText(ran2Entry.getTitle());
                tvAnswer2.setText(currenPhraseEntry.getTitle());
                tvAnswer3.setText(ran3Entry.getTitle());
                tvAnswer4.setText(ran4Entry.getTitle());
                break;
            case 2:
                tvAnswer1.setText(ran2Entry.getTitle());
                tvAnswer2.setText(ran3Entry.getTitle());
                tvAnswer3.setText(currenPhraseEntry.getTitle());
                tvAnswer4.setText(ran4Entry.getTitle());
                break;
            case 3:
                tvAnswer1.setText(ran2Entry.getTitle());
                tvAnswer2.setText(ran3Entry.getTitle());
                tvAnswer3.setText(ran4Entry.getTitle());
                tvAnswer4.setText(currenPhraseEntry.getTitle());
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (!isAdded())
            return;
        // Each answer id maps to the text shown in that view, which next compares with the right
        // title.
        switch (view.getId()) {
            case R.id.tv_answer1:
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
     * A wrong title scores NUM_SCORE_INCORRECT and plays the wrong sound, but the question stays
     * open for another try. The right title scores NUM_SCORE_CORRECT, plays the correct sound and
     * starts the reveal. Returns true only for the right pick.
     */
    private boolean next(String answer) {
        // Once answered right, further taps during the reveal count for nothing.
        if (!isAdded() || isCorrect)
            return false;
        // A null answer counts as wrong and also moves on through initNewQuestion, whereas a wrong
        // text keeps the question open.
        if (answer == null) {
            playincorrect();
            ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            this.initNewQuestion();
            return false;
        }
        if (!answer.equals(currenPhraseEntry.getTitle())) {
            playincorrect();
            ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            return false;
        }
        if (!isCorrect) {
            ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_CORRECT);
            playCorrect();
            this.initNewQuestion();
        }
        // Set after the reveal is scheduled, so later taps stop at the guard at the top.
        isCorrect = true;
        return true;
    }

    /**
     * Marks the slot whose text matches the right title with the correct background and hides its
     * tv_a view. If none of the first three slots match, the fourth is marked. It then schedules
     * nextQuestion on TestActivity 2000 ms later.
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

        // The delayed task checks isAdded again because the fragment may be removed during the
        // two-second wait, and getActivity would then be null.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded())
                    ((TestActivity) Objects.requireNonNull(getActivity())).nextQuestion();
            }
        }, 2000);
    }
}
