/*
 * A four-choice test. The phrase title is shown, with its image when one loads, and the correct
 * translation is placed at a random position among the translations of three other entries. A tap
 * passes the button's text to next, which compares it with the correct translation, reports the
 * score to TestActivity and plays a cue. A right answer marks the correct button, blocks further
 * answers through isCorrect, and asks the activity for the next question two seconds later. A
 * wrong answer only costs score, so the player can keep trying.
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

public class TestKoreanNativeFragment extends BaseTestFragment implements View.OnClickListener {
    private TextView tvAnswer1, tvAnswer2, tvAnswer3, tvAnswer4, tvLanguage;
    private FrameLayout cbPlaySound;
    private View fragment;
    /**
     * The phrase under test, plus three other entries whose translations fill the wrong choices.
     */
    private GeneralEntry currenPhraseEntry, ran2Entry, ran3Entry, ran4Entry;
    private ImageView imgWord;
    /**
     * Set once the right answer is tapped. Nothing in this class clears it, so each fragment
     * accepts one correct answer.
     */
    boolean isCorrect = false;

    public static TestKoreanNativeFragment newInstance(GeneralEntry currenPhraseEntry, GeneralEntry ran2Entry
            , GeneralEntry ran3Entry, GeneralEntry ran4Entry) {
        TestKoreanNativeFragment fragment = new TestKoreanNativeFragment();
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
        Bundle args = getArguments();
        if (args != null) {
            currenPhraseEntry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
            ran4Entry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_RAN4_ENTRY");
        }
        // Saved state, when present, replaces the four entries read from the arguments.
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_test_korean_native, container, false);

        cbPlaySound = fragment.findViewById(R.id.ic_speak);
        tvAnswer1 = fragment.findViewById(R.id.tv_answer1);
        tvAnswer2 = fragment.findViewById(R.id.tv_answer2);
        tvAnswer3 = fragment.findViewById(R.id.tv_answer3);
        tvAnswer4 = fragment.findViewById(R.id.tv_answer4);
        tvLanguage = fragment.findViewById(R.id.tvLanguage);

        imgWord = fragment.findViewById(R.id.img_word);

        // A failed image load hides the image, and a loaded one is made visible only outside
        // landscape. Returning false from both callbacks lets Glide continue its normal handling,
        // such as placing the image into imgWord.
        Glide.with(imgWord)
                .load(currenPhraseEntry.getImageUrl(getActivity()))
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        imgWord.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        if(!UtilFunction.isLandScape(getActivity())) {
                            imgWord.setVisibility(View.VISIBLE);
                        }
                        return false;
                    }
                })
                .into(imgWord);

        cbPlaySound.setOnClickListener(v -> {
            playSoundSd(currenPhraseEntry);
        });

        setupTouchEffect(tvAnswer1, tvAnswer2, tvAnswer3, tvAnswer4);
        tvAnswer1.setOnClickListener(this);
        tvAnswer2.setOnClickListener(this);
        tvAnswer3.setOnClickListener(this);
        tvAnswer4.setOnClickListener(this);
        initQuestion();
        return fragment;
    }

    private void setupTouchEffect(View... views) {
        for (View view : views) {
            // Pressing nudges the button down by the _3sdp dimension, and release or cancel puts
            // it back. Returning false leaves the event unconsumed, so the click listener still
            // fires.
            view.setOnTouchListener((v, event) -> {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        v.setTranslationY(getContext().getResources().getDimensionPixelSize(R.dimen._3sdp));
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        v.setTranslationY(0);
                        break;
                    }
                }
                return false;
            });
        }
    }


    /**
     * Returns early when the fragment is not attached.
     */
    public void initQuestion() {
        if (!isAdded()) {
            return;
        }
        tvLanguage.setText(currenPhraseEntry.getTitle());

        // The random value picks which button holds the correct translation, and the other three
        // entries fill the remaining buttons in order. For example, 2 gives ran2, ran3, correct,
        // ran4. A value outside 0 to 3 leaves the button texts unchanged.
        switch (UtilRandom.random(0, 3)) {
            case 0:
                tvAnswer1.setText(currenPhraseEntry.getTranslate());
                tvAnswer2.setText(ran2Entry.getTranslate());
                tvAnswer3.setText(ran3Entry.getTranslate());
                tvAnswer4.setText(ran4Entry.getTranslate());
                break;
            case 1:
                tvAnswer1.setText(ran2Entry.getTranslate());
                tvAnswer2.setText(currenPhraseEntry.getTranslate());
                tvAnswer3.setText(ran3Entry.getTranslate());
                tvAnswer4.setText(ran4Entry.getTranslate());
                break;
            case 2:
                tvAnswer1.setText(ran2Entry.getTranslate());
                tvAnswer2.setText(ran3Entry.getTranslate());
                tvAnswer3.setText(currenPhraseEntry.getTranslate());
                tvAnswer4.setText(ran4Entry.getTranslate());
                break;
            case 3:
                tvAnswer1.setText(ran2Entry.getTranslate());
                tvAnswer2.setText(ran3Entry.getTranslate());
                tvAnswer3.setText(ran4Entry.getTranslate());
                tvAnswer4.setText(currenPhraseEntry.getTranslate());
                break;

            default:
                break;
        }
    }


    @Override
    public void onClick(View v) {
        if(!isAdded()){
            return;
        }
        // Each answer button passes on its current text; clicks from any other view id are
        // ignored.
        switch (v.getId()) {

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

    private boolean next(String word) {
        // Once answered right, further taps during the reveal count for nothing.
        if(!isAdded() || isCorrect){
            return false;
        }
        // A null word counts as wrong and also reveals the answer and moves on, unlike an ordinary
        // wrong choice.
        if (word == null) {
            playincorrect();
            ((TestActivity)getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            initNewQuestion();
            return false;
        } else if (!(word.equals(currenPhraseEntry.getTranslate()))) {
            playincorrect();
            ((TestActivity)getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
            return false;
        } else {
            // Reached only while isCorrect is false, given the early return above. The score, cue
            // and reveal run once, then the flag blocks every later tap.
            if (!isCorrect) {
                ((TestActivity)getActivity()).updateScore(Def.NUM_SCORE_CORRECT);
                playCorrect();
                initNewQuestion();
            }
            isCorrect = true;
            return true;
        }
    }

    /**
     * Finds the correct button by comparing texts with the translation for buttons 1 to 3, in that
     * order. When none of those match, button 4 is marked without being compared.
     */
    private void initNewQuestion() {
        if ((tvAnswer1.getText()).equals(currenPhraseEntry.getTranslate())) {
            tvAnswer1.setBackgroundResource(R.drawable.background_answer_correct);
            // Also hides the tv_a view whose number matches the marked button.
            fragment.findViewById(R.id.tv_a1).setVisibility(View.GONE);
        } else if ((tvAnswer2.getText()).equals(currenPhraseEntry.getTranslate())) {
            tvAnswer2.setBackgroundResource(R.drawable.background_answer_correct);
            fragment.findViewById(R.id.tv_a2).setVisibility(View.GONE);
        } else if ((tvAnswer3.getText()).equals(currenPhraseEntry.getTranslate())) {
            tvAnswer3.setBackgroundResource(R.drawable.background_answer_correct);
            fragment.findViewById(R.id.tv_a3).setVisibility(View.GONE);
        } else {
            tvAnswer4.setBackgroundResource(R.drawable.background_answer_correct);
            fragment.findViewById(R.id.tv_a4).setVisibility(View.GONE);
        }



        // After two seconds, asks the activity for the next question, unless the fragment was
        // detached in the meantime.
        new Handler().postDelayed(() -> {
            if (isAdded()) {
                ((TestActivity) Objects.requireNonNull(getActivity())).nextQuestion();
            }
        }, 2000);
    }
}
