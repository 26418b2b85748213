/*
 * Runs one listening question: the phrase's audio plays, its title appears among the titles of two
 * other entries on three buttons, and a ten-second countdown runs. Picking the right title, or
 * letting the timer run out, reveals the pinyin and translation and marks the correct button. Two
 * seconds later it asks ListeningTestActivity for the next question. A wrong pick only plays the
 * incorrect sound and leaves the question open. The three entries come in through the arguments
 * Bundle and are saved and restored across recreation, and the favorite icon toggles the phrase's
 * reminder in BookMarkDB.
 */
package com.mivavo.learningenglish.fragment;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.mivavo.learningenglish.ListeningTestActivity;
import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.fragment.test.BaseTestFragment;

import mivavo.lib.common.UtilRandom;

public class ListeningPhraseFragment extends BaseTestFragment implements View.OnClickListener {
    private CircleButton cbPlaySound;
    private ImageView imgFav;
    private TextView tvAnswer1;
    private TextView tvAnswer2;
    private TextView tvAnswer3;
    private TextView tvTime;
    private TextView tvPinyin;
    private TextView tvTranslate;
    private GeneralEntry currenPhraseEntry;
    private GeneralEntry ran2Entry;
    private GeneralEntry ran3Entry;
    private View fragment;
    private CountDownTimer countDownTimer;
    /**
     * Set once the question is settled by a correct answer or a timeout; next ignores input while
     * it is true, and initQuestion clears it.
     */
    private boolean isAnswered;


    /**
     * All three entries must be non-null, because initQuestion and updateRemindUI read them
     * without checks.
     */
    public static ListeningPhraseFragment newInstance(GeneralEntry entry, GeneralEntry ran2Entry, GeneralEntry ran3Entry) {
        ListeningPhraseFragment fragment = new ListeningPhraseFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", entry);
        args.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        args.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = this.getArguments();
        if (null != arguments) {
            currenPhraseEntry = (GeneralEntry) arguments.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (GeneralEntry) arguments.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (GeneralEntry) arguments.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
        }
        // When both exist, the saved copies win over the arguments, which keeps the state at save
        // time, such as a toggled reminder.
        if (savedInstanceState != null) {
            currenPhraseEntry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
            ran2Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN2_ENTRY");
            ran3Entry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_RAN3_ENTRY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", currenPhraseEntry);
        outState.putSerializable("EXTRA_PHRASE_RAN2_ENTRY", ran2Entry);
        outState.putSerializable("EXTRA_PHRASE_RAN3_ENTRY", ran3Entry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_listening_phrase,
                container, false);
        cbPlaySound = fragment.findViewById(R.id.ic_speak);
        imgFav = fragment.findViewById(R.id.img_fav);
        tvAnswer1 = fragment.findViewById(R.id.tv_answer1);
        tvAnswer2 = fragment.findViewById(R.id.tv_answer2);
        tvAnswer3 = fragment.findViewById(R.id.tv_answer3);
        tvTime = fragment.findViewById(R.id.tv_time);
        tvPinyin = fragment.findViewById(R.id.tvyinpin);
        tvTranslate = fragment.findViewById(R.id.tvtranslate);
        // Runs after the views are found, because it writes to imgFav.
        updateRemindUI();
        cbPlaySound.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playSoundSd(currenPhraseEntry);
            }
        });
        imgFav.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFav();
            }
        });
        tvAnswer1.setOnClickListener(this);
        tvAnswer2.setOnClickListener(this);
        tvAnswer3.setOnClickListener(this);
        // Starts the first round as soon as the view exists, which also starts the timer and the
        // delayed playback.
        initQuestion();
        return fragment;
    }

    public void initQuestion() {
        if (!isAdded()) {
            return;
        }
        // Clears the revealed text and the button highlights from a previous round before the new
        // round starts.
        tvTime.setText("");
        tvPinyin.setText("");
        tvTranslate.setText("");
        tvAnswer1.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer2.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        tvAnswer3.setBackgroundResource(R.drawable.layer_card_background_selector_answer);
        // The extra 100 ms keeps each tick slightly above a whole second, so integer division
        // shows 10, 9, and so on (10100 / 1000 = 10). When the timer ends, it counts as a timeout
        // through next(null); an answer cancels it.
        isAnswered = false;
        countDownTimer = new CountDownTimer(10100L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvTime.setText("" + millisUntilFinished / 1000);
            }

            @Override
            public void onFinish() {
                tvTime.setText("0");
                next(null);
            }
        }.start();
        // Audio starts 500 ms after the views are reset, posted on a Handler bound to the calling
        // thread's looper.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                playSoundSd(currenPhraseEntry);
            }
        }, 500);
        // Place the correct answer at a random position
        int index = UtilRandom.random(0, 2);
        // Each case keeps ran2Entry before ran3Entry and only moves the correct title; for index 1
        // the buttons read ran2, correct, ran3.
        switch (index) {
            case 0:
                tvAnswer1.setText(currenPhraseEntry.getTitle());
                tvAnswer2.setText(ran2Entry.getTitle());
                tvAnswer3.setText(ran3Entry.getTitle());
                break;
            case 1:
                tvAnswer1.setText(ran2Entry.getTitle());
                tvAnswer2.setText(currenPhraseEntry.getTitle());
                tvAnswer3.setText(ran3Entry.getTitle());

                break;
            case 2:
                tvAnswer1.setText(ran2Entry.getTitle());
                tvAnswer2.setText(ran3Entry.getTitle());
                tvAnswer3.setText(currenPhraseEntry.getTitle());

                break;
        }
    }

    private void addFav() {
        BookMarkDB db = new BookMarkDB(getActivity());
        // Flips the flag on the entry itself and mirrors it in BookMarkDB: removeRemindEntry when
        // turning it off and addBookmarkEntry when turning it on, followed by a toast and an icon
        // refresh.
        if (currenPhraseEntry .isRemind()) {
            currenPhraseEntry .setRemind(false);
            db.removeRemindEntry(currenPhraseEntry );
            Toast.makeText(getActivity(), R.string.delete_remind, Toast.LENGTH_LONG).show();
        } else {
            currenPhraseEntry .setRemind(true);
            db.addBookmarkEntry(currenPhraseEntry );
            Toast.makeText(getActivity(), R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();
        }
        updateRemindUI();
    }

    private void updateRemindUI() {
        // Needs both currenPhraseEntry and imgFav to be set, so it can only run after onCreate and
        // the view lookup.
        if (currenPhraseEntry.isRemind()) {
            imgFav.setImageResource(R.drawable.ic_favorate_on);
        } else {
            imgFav.setImageResource(R.drawable.ic_favorate_off);
        }
    }

    @Override
    public void onClick(View v) {
        if (!isAdded()) {
            return;
        }
        // Each button sends its displayed text, which next compares with the correct title as a
        // string.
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


        }
    }

    // A null answer means the time ran out
    private boolean next(String answer) {
        // Ignores input after the fragment is detached, such as a late timer finish, and once the
        // question is answered.
        if (!isAdded() || isAnswered) {
            return false;
        }
        // A timeout counts as wrong but still reveals the answer and moves on.
        if (answer == null) {
            playincorrect();
            initNewQuestion();
            return false;
        }
        // Matching compares text only; true is returned only for a correct pick.
        if (answer.equals(currenPhraseEntry.getTitle())) {
            playCorrect();
            initNewQuestion();
            return true;
        } else {
            // A wrong pick leaves isAnswered false and the timer running, so the user can try
            // again until time runs out.
            playincorrect();
            return false;
        }
    }

    private void initNewQuestion() {
        // This is set first so that later clicks and the timer's finish are ignored; cancelling
        // the timer also stops onFinish from calling next again.
        isAnswered = true;
        countDownTimer.cancel();
        tvPinyin.setText(currenPhraseEntry.getPinyin());
        tvTranslate.setText(currenPhraseEntry.getTranslate());
        // The correct button is found by its text; when neither of the first two matches, the
        // third one is marked.
        if (tvAnswer1.getText().equals(currenPhraseEntry.getTitle())) {
            tvAnswer1.setBackgroundResource(R.drawable.background_answer_correct);
        } else if (tvAnswer2.getText().equals(currenPhraseEntry.getTitle())) {
            tvAnswer2.setBackgroundResource(R.drawable.background_answer_correct);
        } else {
            tvAnswer3.setBackgroundResource(R.drawable.background_answer_correct);
        }
        // After two seconds the host activity, which must be a ListeningTestActivity, moves on;
        // the isAdded check skips this if the fragment has been detached in the meantime.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAdded()) {
                    ((ListeningTestActivity) getActivity()).nextQuestion();
                }
            }
        }, 2000);
    }
}
