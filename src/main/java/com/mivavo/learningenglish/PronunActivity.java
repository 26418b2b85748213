/*
 * Shows the pronunciation screen: it applies the saved language, routes volume keys to media,
 * titles the generic fragment layout with the pronunciation menu text, lets the back icon finish,
 * places a PronunGrammarFragment into main_fragment with a fade, and then calls the base class
 * initAds(true, false).
 */
package com.mivavo.learningenglish;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mivavo.learningenglish.base.BaseActivity;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.fragment.grammar.PronunGrammarFragment;

public class PronunActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_general_fragment);
        ((TextView)findViewById(R.id.tv_title)).setText(R.string.menu_pronounce);
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        changeFragment(new PronunGrammarFragment());
        initAds(true,false);
    }
    /**
     * Replaces whatever fragment holds main_fragment under the tag "fragment", using a fade
     * transition.
     */
    private void changeFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.main_fragment, fragment, "fragment")
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).commit();
    }
}
