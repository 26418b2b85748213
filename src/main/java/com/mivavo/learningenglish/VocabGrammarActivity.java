/*
 * Shows a list of titled links picked by an integer intent extra. onCreate sets the language,
 * volume stream, layout and the back and translate buttons, then calls initView. initView maps the
 * extra to a string array resource and a title, splits each item into a GeneralEntry, and binds
 * one GrammarAdapter to both a ListView and a GridView. The data list and adapter are shared
 * fields, and onResume hands the list back to the adapter each time the screen returns to the
 * foreground.
 */
package com.mivavo.learningenglish;

import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivavo.learningenglish.adapter.GrammarAdapter;
import com.mivavo.learningenglish.base.BaseActivity;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.entry.GeneralEntry;

import java.util.ArrayList;

public class VocabGrammarActivity extends BaseActivity {

    GridView gridView;
    ListView listtopic;
    TextView tvTitle;

    GrammarAdapter adapter;
    /**
     * Created at declaration and filled only by initView, so it is never null; the null check in
     * onResume always passes on this field.
     */
    ArrayList<GeneralEntry> data = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        // While this activity is in front, the hardware volume keys change the media stream rather
        // than the ringer.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_general_list);

        listtopic = findViewById(R.id.listview_general);
        gridView = findViewById(R.id.gridview_general);

        tvTitle = findViewById(R.id.tv_title);


        findViewById(R.id.ic_back).setVisibility(View.VISIBLE);
        findViewById(R.id.ic_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.img_translate).setVisibility(View.VISIBLE);
        findViewById(R.id.img_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UtilFunction.startComboTranslate(VocabGrammarActivity.this);
            }
        });

        initView();

        initAds(true,false);
    }

    private void initView() {
        // Missing extras read as 0. If the value matches no case below, arId stays null, the title
        // keeps its layout text and no adapter is created.
        int vocabListType=getIntent().getIntExtra("EXTRA_TYPE_VOCABULARY_LIST",0);

        String[] arId=null;
        switch (vocabListType){
            case Def.TYPE_VOCABULARY_ARTICLE:
                arId=getResources().getStringArray(R.array.vocabulary_article);
                tvTitle.setText(R.string.vocabulary_article);
                break;
            case Def.TYPE_VOCABULARY_NOUN:
                arId=getResources().getStringArray(R.array.vocabulary_noun);
                tvTitle.setText(R.string.vocabulary_noun);
                break;
            case Def.TYPE_VOCABULARY_VERB:
                arId=getResources().getStringArray(R.array.vocabulary_verb);
                tvTitle.setText(R.string.vocabulary_verb);
                break;
            case Def.TYPE_VOCABULARY_ADJECTIVE:
                arId=getResources().getStringArray(R.array.vocabulary_adjective);
                tvTitle.setText(R.string.vocabulary_adjective);
                break;
            case Def.TYPE_VOCABULARY_ADVERB:
                arId=getResources().getStringArray(R.array.vocabulary_adverb);
                tvTitle.setText(R.string.vocabulary_adverb);
                break;
            case Def.TYPE_VOCABULARY_PRONOUNS:
                arId=getResources().getStringArray(R.array.vocabulary_pronouns);
                tvTitle.setText(R.string.vocabulary_pronouns);
                break;
            case Def.TYPE_VOCABULARY_CONJUNCTIONS:
                arId=getResources().getStringArray(R.array.vocabulary_conjunctions);
                tvTitle.setText(R.string.vocabulary_conjunctions);
                break;
            case Def.TYPE_VOCABULARY_IMPRISOMENT:
                arId=getResources().getStringArray(R.array.vocabulary_imprisonment);
                tvTitle.setText(R.string.vocabulary_imprisonment);
                break;
            case Def.TYPE_VOCABULARY_OBJECT:
                arId=getResources().getStringArray(R.array.vocabulary_object);
                tvTitle.setText(R.string.vocabulary_object);
                break;
            case Def.TYPE_VOCABULARY_PREPOSITION:
                arId=getResources().getStringArray(R.array.vocabulary_preposition);
                tvTitle.setText(R.string.vocabulary_preposition);
                break;
            case Def.TYPE_VOCABULARY_OTHER:
                arId=getResources().getStringArray(R.array.vocabulary_other);
                tvTitle.setText(R.string.vocabulary_other);
                break;
        }

        // An empty or unmatched array leaves adapter null, which onResume also checks before using
        // it.
        if (arId != null && arId.length != 0) {
            String sts[];
            for (int i = 0; i < arId.length; i++) {
                // each item is "title,url"
                sts = arId[i].split(",");
                GeneralEntry entry = new GeneralEntry();
                // The id is the item's position in the resource array, so the third item gets id
                // 2.
                entry.setId(i);
                entry.setTitle(sts[0].trim());
                // Only the first two comma-separated parts are used: "A, b, c" gives title "A" and
                // url "b". An item with no comma yields a one-element array, and this index throws
                // ArrayIndexOutOfBoundsException.
                entry.setUrl(sts[1].trim());
                data.add(entry);
            }

            // Both views share this adapter and its list, so one notifyDataSetChanged refreshes
            // whichever view the layout shows.
            adapter = new GrammarAdapter(this, data);
            listtopic.setAdapter(adapter);
            gridView.setAdapter(adapter);
            UtilFunction.fadeInView(this.listtopic, 500);

            UtilFunction.fadeInView(listtopic, 500);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Also runs right after onCreate, so the adapter is refreshed once on first display as
        // well as after returning from another screen.
        if (adapter != null && data != null) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }


}
