/*
 * A word-ordering test for one phrase. The title is split into words, or into single characters
 * when it has only one word. The pieces are shown in order as slots and again, shuffled, as tap
 * buttons. Each tap is checked against the slot at posCompleteSen. A match fills the slot, locks
 * the button and advances. A miss shakes the button, or after two misses in a row highlights the
 * right one. Filling the last slot schedules TestActivity.nextQuestion two seconds later, through
 * a Timer and then a Handler.
 */
package com.mivavo.learningenglish.fragment.test;

import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.TestActivity;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexboxLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

public class TestCompleteWordFragment extends BaseTestFragment {
    private View fragment;
    private FlexboxLayout flexboxWord, flexboxChoose;
    private GeneralEntry currenPhraseEntry;
    private TextView tvMean;

    /**
     * Pieces in their correct order; index i is also the view id of that piece's slot.
     */
    private List<String> wordArray;
    /**
     * Shuffled copy of wordArray with the same size; index i is the view id of the button showing
     * that item.
     */
    private List<String> listChoose = new ArrayList<>();

    /**
     * Moves on to the next question; the isAdded check skips it if the fragment was detached
     * during the delay.
     */
    Handler handlernextQuestion = new Handler(msg -> {
        if (isAdded()) {
            ((TestActivity) Objects.requireNonNull(getActivity())).nextQuestion();
        }
        return false;
    });
    /**
     * Index of the next slot to fill. It reaches wordArray.size() once every slot is filled, and
     * the tap check then rejects further taps.
     */
    private int posCompleteSen;
    /**
     * Wrong taps since the last correct one; each correct tap resets it to zero.
     */
    private int countHint = 0;

    public static TestCompleteWordFragment newInstance(GeneralEntry currenPhraseEntry) {
        TestCompleteWordFragment fragment = new TestCompleteWordFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            currenPhraseEntry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_ENTRY");
        }
        // Saved state, when present, replaces the entry read from the arguments.
        if (savedInstanceState != null) {
            currenPhraseEntry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_test_complete_word, container, false);
        initView();

        return fragment;
    }

    public void initView() {
        if (!isAdded()) {
            return;
        }
        flexboxWord = fragment.findViewById(R.id.flexbox_word);
        flexboxChoose = fragment.findViewById(R.id.flexbox_choose);
        tvMean = fragment.findViewById(R.id.tvMean);
        flexboxWord.setFlexDirection(FlexDirection.ROW);
        flexboxChoose.setFlexDirection(FlexDirection.ROW);
        run();

    }

    /**
     * The Timer thread does not touch views. After 2000 ms it only posts to the main-thread
     * handler, then ends.
     */
    private void nextQuestion() {
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                handlernextQuestion.sendEmptyMessage(0);
                timer.cancel();
            }
        }, 2000);
    }

    private void run() {
        // Plays the phrase audio half a second later, on the looper of the thread that calls run.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playSoundSd(currenPhraseEntry);
            }
        }, 500);

        if (!(currenPhraseEntry.isShowTranslate()))
            tvMean.setText(currenPhraseEntry.getTranslate());
        // split into words, or into letters for a single word
        wordArray = new ArrayList<>(Arrays.asList(currenPhraseEntry.getTitle().trim().split(" ")));
        // A one-word title such as "hello" is split into its characters h, e, l, l, o, and those
        // become the pieces.
        if (wordArray.size() <= 1)
            wordArray = new ArrayList<>(Arrays.asList(currenPhraseEntry.getTitle().trim().split("")));
        posCompleteSen = 0;
        getRandomItem(wordArray);


        // Both lists have the same size, so index i is valid in each. Empty pieces get no view, so
        // their ids are absent from both layouts.
        if (listChoose != null && listChoose.size() > 0) {
            for (int i = 0; i < wordArray.size(); i++) {
                if (!TextUtils.isEmpty(wordArray.get(i)))
                    createListWord(i, wordArray.get(i), flexboxWord);
                if (!TextUtils.isEmpty(listChoose.get(i)))
                    createListChoose(i, listChoose.get(i), flexboxChoose);
            }
        }

    }

    /**
     * Each round draws a random remaining item and removes it from a working copy, so listChoose
     * receives a permutation of listOld. Math.random() times the current size, truncated, gives an
     * index from 0 to size-1. With three items the first pick is from 0..2, the second from 0..1,
     * and the last is always 0.
     */
    private void getRandomItem(List<String> listOld) {
        List<String> list = new ArrayList<>(listOld);
        // n is fixed at the start because the working list shrinks on every round.
        for (int i = 0, n = list.size(); i < n; i++) {
            int rd = (int) (Math.random() * list.size());
            listChoose.add(list.get(rd));
            list.remove(rd);
        }
    }

    private void createListWord(int i, String title, FlexboxLayout fblayout) {
        // set title, text size and background
        TextView tvTitle = new TextView(getActivity());

        // The id is the piece's index, which the tap handler uses to find this slot. The buttons
        // reuse the same ids, but each lookup is scoped to its own FlexboxLayout, so they do not
        // clash.
        tvTitle.setId(i);
        tvTitle.setTextSize(23);
        // Masking screenLayout leaves only the size class. Only the LARGE class gets the bigger
        // text; every other class keeps 23.
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
            tvTitle.setTextSize(33);
        tvTitle.setText(title);
        tvTitle.setBackgroundResource(R.drawable.textview_line);
        tvTitle.setTextColor(getResources().getColor(R.color.background_main_color));

        // set padding and margin
        int tvPadding = getResources().getDimensionPixelSize(R.dimen._4sdp);
        int tvMargin = getResources().getDimensionPixelSize(R.dimen._2sdp);
        tvTitle.setPadding(tvPadding, tvPadding, tvPadding, tvPadding);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        buttonParams.setMargins(tvMargin, tvMargin, tvMargin, tvMargin);
        tvTitle.setLayoutParams(buttonParams);

        fblayout.addView(tvTitle);
    }

    private void createListChoose(int i, String title, FlexboxLayout fblayout) {
        // set title, text size and background
        TextView tvTitle = new TextView(getActivity());
        tvTitle.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvTitle.setText(title);
        tvTitle.setTextColor(getResources().getColor(R.color.text_grey_600_color));
        tvTitle.setId(i);
        tvTitle.setTextSize(18);
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE)
            tvTitle.setTextSize(28);
        tvTitle.setGravity(Gravity.CENTER);

        // set padding and margin
        int tvPaddingHeight = getResources().getDimensionPixelSize(R.dimen._7sdp);
        int tvPaddingWidth = getResources().getDimensionPixelSize(R.dimen._10sdp);
        int tvMargin = getResources().getDimensionPixelSize(R.dimen._5sdp);
        tvTitle.setOnClickListener(v ->

        {
            // Ignores taps on buttons with empty text and any tap after the last slot is filled.
            if (!TextUtils.isEmpty(tvTitle.getText().toString()) && posCompleteSen < wordArray.size()) {
                TextView tvWord = flexboxWord.findViewById(posCompleteSen);
                // A missing slot means its piece was empty and got no view, so the handler moves
                // on to the next index.
                if (tvWord == null)
                    tvWord = flexboxWord.findViewById(++posCompleteSen);
                // The comparison ignores case, so a button whose text differs from the slot's word
                // only in case counts as correct.
                if (wordArray.get(posCompleteSen).toLowerCase()
                        .equalsIgnoreCase(tvTitle.getText().toString().toLowerCase())) {
                    tvWord.setTextColor(getResources().getColor(R.color.text_grey_800_color));
                    tvWord.setText(wordArray.get(posCompleteSen));
                    tvTitle.setTextColor(getResources().getColor(R.color.background_grey_200_color));
                    tvTitle.setBackgroundResource(R.drawable.background_word_correct);
                    // Locking the button stops repeat taps and lets getHintView pass over it.
                    tvTitle.setClickable(false);
                    // Checked before the increment below. With four pieces, placing index 3 meets
                    // 3 >= 3 and schedules the next question.
                    if (posCompleteSen >= wordArray.size() - 1)
                        nextQuestion();
                    playCorrect();
                    ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_CORRECT);
                    countHint = 0;
                    posCompleteSen++;
                } else {
                    // The first two misses in a row shake the button. From the third on, each miss
                    // highlights the correct button and replays the phrase instead, because
                    // countHint is no longer increased. Every miss still reports
                    // NUM_SCORE_INCORRECT.
                    if (countHint >= 2) {
                        getHintView();
                        playSoundSd(currenPhraseEntry);
                    } else {
                        playincorrect();
                        startShakeButton(tvTitle);
                        countHint++;
                    }
                    ((TestActivity) getActivity()).updateScore(Def.NUM_SCORE_INCORRECT);
                }

            }
        });
        tvTitle.setPadding(tvPaddingWidth, tvPaddingHeight, tvPaddingWidth, tvPaddingHeight);
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
        );
        buttonParams.setMargins(tvMargin, tvMargin, tvMargin, tvMargin);
        tvTitle.setLayoutParams(buttonParams);

        fblayout.addView(tvTitle);
    }

    /**
     * Highlights the first button not yet placed whose text exactly equals the current word.
     * Unlike the tap check, this comparison is case-sensitive.
     */
    private void getHintView() {
        for (int i = 0; i < listChoose.size(); i++) {
            TextView tvHint = flexboxChoose.findViewById(i);
            if (tvHint != null && tvHint.isClickable() && tvHint.getText().equals(wordArray.get(posCompleteSen))) {
                tvHint.setBackgroundResource(R.drawable.background_hintview);
                tvHint.setTextColor(getResources().getColor(R.color.text_white_color));
                break;
            }
        }
    }

    private void startShakeButton(View v) {
        Animation shake = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
        v.startAnimation(shake);
    }


}
