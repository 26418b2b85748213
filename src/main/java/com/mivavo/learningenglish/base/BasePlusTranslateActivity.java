package com.mivavo.learningenglish.base;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;

import mivavo.lib.base.adapter.PlusTranslateAdapter;

/**
 * Dialog-style activity that lays out the words of the phrase passed in EXTRA_PHRASE as a grid.
 */
public class BasePlusTranslateActivity extends Activity {

    /**
     * Both constants hold the same key, so either name reads the same extra.
     */
    public static final String EXTRA_FROM_TRANSLATE = "EXTRA_PHRASE";
    public static final String EXTRA_PHRASE = "EXTRA_PHRASE";
    PlusTranslateAdapter adapter;
    GridView list;
    String[] lstphrase;
    String fromLangCd = "en";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilLanguage.updateLanguage(this);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_plus);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setLayout((int) UtilFunction.getScreenWidth(this, 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);


        String phraseTrans = (String) getIntent().getSerializableExtra(Def.EXTRA_WORD_TRANSLATE);
        // A missing or empty phrase returns early, before the grid and close button are wired;
        // only Back then closes the dialog.
        if(phraseTrans == null || phraseTrans.equals("")) return;

        // Splits on single spaces: "good morning" gives ["good", "morning"], while two spaces in a
        // row yield an empty word between them.
        lstphrase = phraseTrans.split(" ");

        list = (GridView) findViewById(R.id.gridview_translate);
        if(phraseTrans != null) {
            adapter = new PlusTranslateAdapter(this, lstphrase);
            list.setAdapter(adapter);
        }
        list.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
    @Override
    public void finish() {
        super.finish();
        // The closing animation is applied right after finish.
        overridePendingTransition(R.animator.zoom_in, R.animator.zoom_out);
    }
}
