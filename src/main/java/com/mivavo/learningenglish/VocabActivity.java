/*
 * Shows WordGrammarFragment inside the shared fragment layout, with the word-grammar title, a back
 * button that finishes the activity, and ads set up through initAds.
 */
package com.mivavo.learningenglish;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivavo.learningenglish.base.BaseActivity;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.fragment.grammar.WordGrammarFragment;

public class VocabActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_general_fragment);

        TextView tvTitle = findViewById(R.id.tv_title);
        tvTitle.setText(R.string.menu_grammar_word);

        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        changeFragment(new WordGrammarFragment());
        initAds(true, false);
    }

    /**
     * Replaces the contents of main_fragment with a fade; it uses a plain commit, so it must run
     * before the activity's state is saved, which holds for the only call, in onCreate.
     */
    private void changeFragment(Fragment fragment) {

        FragmentManager fm = getFragmentManager();
        fm.beginTransaction().replace(R.id.main_fragment, fragment, "fragment").setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }

}
