/*
 * Shows one phrase entry like the practice card and adds a record-and-listen exercise. The entry
 * is passed in newInstance, restored in onCreate with saved state taking precedence, and saved
 * again in onSaveInstanceState. A record tap checks the microphone permission, runs a three-second
 * countdown, then calls startRecorder, which starts a fresh Recorder and a nine-second timer.
 * stopRecorder, reached from the stop button or that timer, stops the recorder and restores the
 * buttons. The single countDownTimer field holds whichever timer is current, and onDestroyView
 * cancels it and stops the recorder.
 */
package com.mivavo.learningenglish.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import at.markushi.ui.CircleButton;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.common.Util;
import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.fragment.test.BaseTestFragment;
import com.mivavo.learningenglish.object.Recorder;

public class RecorderFragment extends BaseTestFragment {
    private View fragment;
    private TextView tvEnglish;
    private TextView tvPinyin;
    private TextView tvTranslate;
    private CircleButton cbPlaySound;
    private ImageView imgFav;
    private ImageView imgTranslate;
    private ImageView imgStar1;
    private ImageView imgStar2;
    private ImageView imgStar3;
    private ImageView imgStar4;
    private ImageView imgStar5;

    /**
     * The stop control is shown only while recording, and listen once isRecorded reports a take or
     * a take has just ended.
     */
    private LinearLayout lnBtnRecord;
    private LinearLayout lnBtnStop;
    private LinearLayout lnBtnListen;
    private TextView tvRecord;
    private TextView tvStop;

    private GeneralEntry phraseEntry;
    /**
     * Recorder for the phrase title; created in onCreateView and replaced by each startRecorder.
     */
    private Recorder recorder;
    /**
     * Holds the countdown first and then the recording timer, so stopRecorder and onDestroyView
     * cancel whichever is running.
     */
    private CountDownTimer countDownTimer;

    public static RecorderFragment newInstance(GeneralEntry phraseEntry) {
        RecorderFragment fragment = new RecorderFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            phraseEntry = (GeneralEntry) bundle.getSerializable("EXTRA_PHRASE_ENTRY");
        }

        if (savedInstanceState != null) {
            // Applied after the arguments so the saved entry, with any remind change, wins on
            // recreation.
            phraseEntry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_recorder, container, false);

        tvEnglish = fragment.findViewById(R.id.tvenglish);
        tvPinyin = fragment.findViewById(R.id.tvyinpin);
        tvTranslate = fragment.findViewById(R.id.tvtranslate);
        cbPlaySound = fragment.findViewById(R.id.ic_speak);
        imgFav = fragment.findViewById(R.id.img_fav);
        imgTranslate = fragment.findViewById(R.id.img_translate);

        imgStar1 = fragment.findViewById(R.id.img_star1);
        imgStar2 = fragment.findViewById(R.id.img_star2);
        imgStar3 = fragment.findViewById(R.id.img_star3);
        imgStar4 = fragment.findViewById(R.id.img_star4);
        imgStar5 = fragment.findViewById(R.id.img_star5);

        lnBtnRecord = fragment.findViewById(R.id.ln_btn_record);
        lnBtnStop = fragment.findViewById(R.id.ln_btn_stop);
        lnBtnListen = fragment.findViewById(R.id.ln_btn_listen);

        tvRecord = fragment.findViewById(R.id.tv_record);
        tvStop = fragment.findViewById(R.id.tv_stop);

        tvEnglish.setText(phraseEntry.getTitle());
        tvPinyin.setText(phraseEntry.getPinyin());
        if (!TextUtils.isEmpty(phraseEntry.getTranslate())){
            tvTranslate.setText(phraseEntry.getTranslate());
        }else {
            tvTranslate.setVisibility(View.GONE);
        }

        if (phraseEntry.isShowTranslate()){
            imgTranslate.setVisibility(View.VISIBLE);
        }else {
            imgTranslate.setVisibility(View.GONE);
        }

        updateStar(phraseEntry.getStar());
        updateRemindUI();

        // Made here so the listen button can show at once when isRecorded reports an earlier
        // recording for this title.
        recorder = new Recorder(getActivity(), phraseEntry.getTitle());

        if (recorder.isRecorded()){
            lnBtnListen.setVisibility(View.VISIBLE);
        }else {
            lnBtnListen.setVisibility(View.GONE);
        }

        // The entry's audio plays once as soon as the view is built, and again on each tap of the
        // speak button.
        playSoundSd(phraseEntry);

        cbPlaySound.setOnClickListener(v -> playSoundSd(phraseEntry));

        imgFav.setOnClickListener(v -> addFav());

        lnBtnRecord.setOnClickListener(v -> {
            // Without RECORD_AUDIO permission the tap only requests it with request code 10; this
            // tap does not start recording.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                return;
            }
            // Record and listen stay unclickable through the countdown and the recording until
            // stopRecorder turns them back on, so a second tap cannot start another countdown.
            lnBtnRecord.setClickable(false);
            lnBtnListen.setClickable(false);

            // The extra 10 ms keeps the first tick at 3: 3010 / 1000 = 3, then about 2010 gives 2
            // and 1010 gives 1, after which onFinish starts recording. Exactly 3000 would show 2
            // if the first tick came even a millisecond late.
            countDownTimer = new CountDownTimer(3010,1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    tvRecord.setText(millisUntilFinished / 1000 + "");
                }

                @Override
                public void onFinish() {
                    tvRecord.setText(R.string.btn_recording);
                    startRecorder();
                }
            }.start();
        });

        lnBtnStop.setOnClickListener(v -> stopRecorder());

        lnBtnListen.setOnClickListener(v -> recorder.playSoundRecorded());

        // Translates the translation if present, otherwise the English title.
        imgTranslate.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(phraseEntry.getTranslate())){
                Util.translate(getActivity(), phraseEntry.getTranslate(), "en");
            }else {
                Util.translate(getActivity(), phraseEntry.getTitle(), "en");
            }
        });

        return fragment;
    }

    /**
     * A new Recorder is made for every take, replacing the one from onCreateView or from the last
     * take.
     */
    private void startRecorder() {
        recorder = new Recorder(getActivity(), phraseEntry.getTitle());
        recorder.start();

        // Caps a take at about nine seconds. As with the countdown, the extra 20 ms keeps the
        // first tick at 9 (9020 / 1000), and the display counts down to 1 before onFinish stops
        // recording.
        countDownTimer = new CountDownTimer(9020, 1000) {
            public void onTick(long millisUntilFinished) {
                tvStop.setText(millisUntilFinished / 1000 + "");
            }
            public void onFinish() {
                stopRecorder();
            }
        };
        countDownTimer.start();

        // The stop button is made visible only once recording has begun.
        lnBtnStop.setVisibility(View.VISIBLE);
    }

    /**
     * Runs from the stop button or the nine-second timer. Cancelling the timer keeps it from
     * calling stopRecorder again after a manual stop, and listen is shown because a take now
     * exists.
     */
    private void stopRecorder (){
        recorder.stop();
        countDownTimer.cancel();

        lnBtnStop.setVisibility(View.GONE);
        lnBtnRecord.setClickable(true);
        lnBtnListen.setClickable(true);
        tvRecord.setText(R.string.btn_record);
        lnBtnListen.setVisibility(View.VISIBLE);
    }

    /**
     * Leaving the screen ends the countdown or the recording, so neither goes on without a view.
     */
    @Override
    public void onDestroyView() {
        // countDownTimer is null until the first record tap, hence the check.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        recorder.stop();
        super.onDestroyView();
    }

    @Override
    public void updateStar(int star) {
        // Same mapping as the practice card: 1 to 5 light that many stars from the left, and any
        // other value turns all five off. The star views must already be bound by onCreateView.
        switch (star) {
            case 1:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_off);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 2:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 3:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_on);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 4:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_on);
                imgStar4.setImageResource(R.drawable.ic_star_on);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 5:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_on);
                imgStar4.setImageResource(R.drawable.ic_star_on);
                imgStar5.setImageResource(R.drawable.ic_star_on);
                break;
            default:
                imgStar1.setImageResource(R.drawable.ic_star_off);
                imgStar2.setImageResource(R.drawable.ic_star_off);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
        }
    }

    /**
     * Flips the remind flag, removes or adds the entry in BookMarkDB to match, shows a toast, then
     * refreshes the icon from the new flag.
     */
    private void addFav(){
        BookMarkDB db = new BookMarkDB(getActivity());
        if (phraseEntry.isRemind()){
            phraseEntry.setRemind(false);
            db.removeRemindEntry(phraseEntry);
            Toast.makeText(getActivity(), R.string.delete_remind, Toast.LENGTH_LONG).show();
        }else {
            phraseEntry.setRemind(true);
            db.addBookmarkEntry(phraseEntry);
            Toast.makeText(getActivity(), R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();
        }

        updateRemindUI();
    }

    /**
     * Called when the view is built and after each toggle in addFav.
     */
    private void updateRemindUI(){
        if (phraseEntry.isRemind()){
            imgFav.setImageResource(R.drawable.ic_favorate_on);
        }else {
            imgFav.setImageResource(R.drawable.ic_favorate_off);
        }
    }
}
