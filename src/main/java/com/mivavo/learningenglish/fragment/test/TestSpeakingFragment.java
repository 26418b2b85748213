/*
 * Shows one phrase for a speaking test: its title, its pinyin and its translation, if that is not
 * empty. A row of five star images shows the rating passed to updateStar. The entry comes from the
 * newInstance arguments or from saved state in onCreate. onCreateView fills the texts and wires
 * the skip button to TestActivity.skipQuestion. If updateStar is called before the views exist, it
 * only forwards the rating to the base class.
 */
package com.mivavo.learningenglish.fragment.test;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.TestActivity;
import com.mivavo.learningenglish.entry.GeneralEntry;

import java.util.Objects;

public class TestSpeakingFragment extends BaseTestFragment {

    /**
     * The phrase on screen; onCreateView reads it without a null check, so arguments or saved
     * state must supply it.
     */
    private GeneralEntry phraseEntry;
    private TextView tvEnglish;
    private TextView tvPinyin;
    private TextView tvTranslate;
    private ImageView imgStar1;
    private ImageView imgStar2;
    private ImageView imgStar3;
    private ImageView imgStar4;
    private ImageView imgStar5;
    private View fragment;

    /**
     * Stores the entry under the key that onCreate and onSaveInstanceState also use.
     */
    public static TestSpeakingFragment newInstance(GeneralEntry phraseEntry) {
        TestSpeakingFragment fragment = new TestSpeakingFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments load first, and saved state, when present, overrides them.
        Bundle args = getArguments();
        if (args != null) {
            phraseEntry = (GeneralEntry) args.getSerializable("EXTRA_PHRASE_ENTRY");
        }
        if (savedInstanceState != null) {
            phraseEntry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_test_speaking, container, false);
        // khai bao
        tvEnglish = fragment.findViewById(R.id.tvenglish);
        tvPinyin = fragment.findViewById(R.id.tvyinpin);
        tvTranslate=fragment.findViewById(R.id.tvtranslate);
        imgStar1 = fragment.findViewById(R.id.img_star1);
        imgStar2 = fragment.findViewById(R.id.img_star2);
        imgStar3 = fragment.findViewById(R.id.img_star3);
        imgStar4 = fragment.findViewById(R.id.img_star4);
        imgStar5 = fragment.findViewById(R.id.img_star5);
        //init question
        tvEnglish.setText(phraseEntry.getTitle());
        tvPinyin.setText(phraseEntry.getPinyin());
        // An empty or null translation hides its view rather than showing blank text.
        if (TextUtils.isEmpty(phraseEntry.getTranslate())) tvTranslate.setVisibility(View.GONE);
        else tvTranslate.setText(phraseEntry.getTranslate());
        // A tap is ignored once the fragment is detached, since there is then no activity to cast
        // and call.
        fragment.findViewById(R.id.tv_skip).setOnClickListener(view -> {
            if (isAdded())
                ((TestActivity) Objects.requireNonNull(getActivity())).skipQuestion();
        });
        return fragment;
    }

    /**
     * Lights as many stars as the value of star and turns the rest off; for example, star = 3
     * lights images 1 to 3 and leaves 4 and 5 off. Any value outside 1 to 5, such as 0 or 6, falls
     * to default and turns all five off.
     */
    @Override
    public void updateStar(int star) {
        super.updateStar(star);
        // imgStar1 is null until onCreateView runs, so an early call stops after the base class is
        // updated.
        if (imgStar1 == null)
            return;
        switch (star) {
            default:
                imgStar1.setImageResource(R.drawable.ic_star_off);
                imgStar2.setImageResource(R.drawable.ic_star_off);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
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
        }
    }
}
