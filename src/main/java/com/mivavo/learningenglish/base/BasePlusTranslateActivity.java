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
 * Dialog-style activity that lays out the words of the phrase passed in Def.EXTRA_WORD_TRANSLATE as
 * a grid; a tapped word is translated.
 */
public abstract class BasePlusTranslateActivity extends Activity {

    /**
     * Neither is read: the phrase comes in Def.EXTRA_WORD_TRANSLATE, and its languages in
     * Def.EXTRA_FROM_TRANSLATE and Def.EXTRA_TO_TRANSLATE, as Util.translate puts them.
     */
    public static final String EXTRA_FROM_TRANSLATE = "EXTRA_PHRASE";
    public static final String EXTRA_PHRASE = "EXTRA_PHRASE";
    PlusTranslateAdapter adapter;
    GridView list;
    String[] lstphrase;
    protected String fromLangCd = "en";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        UtilLanguage.updateLanguage(this);

        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // Window features must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_dialog_plus);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().setLayout(UtilFunction.getScreenWidth(this, 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);


        findViewById(R.id.tv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        String phraseTrans = (String) getIntent().getSerializableExtra(Def.EXTRA_WORD_TRANSLATE);
        // A missing or empty phrase returns early, before the grid is wired.
        if(phraseTrans == null || phraseTrans.equals("")) return;

        // Splits on single spaces: "good morning" gives ["good", "morning"], while two spaces in a
        // row yield an empty word between them.
        lstphrase = phraseTrans.split(" ");

        list = findViewById(R.id.gridview_translate);
        if(phraseTrans != null) {
            adapter = new PlusTranslateAdapter(this, lstphrase);
            list.setAdapter(adapter);
        }
        list.setOnItemClickListener(new GridView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                translate(lstphrase[position]);
            }
        });

    }
    /** Shows the translation of the text. */
    protected abstract void translate(String text);

    @Override
    public void finish() {
        super.finish();
        // The closing animation is applied right after finish.
        overridePendingTransition(R.animator.zoom_in, R.animator.zoom_out);
    }
}
