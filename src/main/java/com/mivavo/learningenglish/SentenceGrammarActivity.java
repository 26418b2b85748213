/*
 * Lists the lessons of one level, chosen by the intent's lesson-type extra, in both a list view
 * and a grid view that share one GrammarAdapter. Each string-array item is split into a title and
 * a URL and wrapped in a GeneralEntry whose id is its array index. onResume hands the same list
 * back to the adapter and refreshes it, so both views redraw when the user returns.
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

public class SentenceGrammarActivity extends BaseActivity {
    ListView listtopic;
    GrammarAdapter adapter;
    ArrayList<GeneralEntry> data = new ArrayList<GeneralEntry>();
    GridView gridView;
    TextView tvTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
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
                UtilFunction.startComboTranslate(SentenceGrammarActivity.this);
            }
        });
        initView();
        initAds(true, false);
    }

    private void initView() {
        // Any value other than the five Def lesson constants leaves dataTemp null, so the screen
        // keeps its default title and shows an empty list.
        int typeLesson = getIntent().getIntExtra("EXTRA_TYPE_LESSON_LIST", 0);
        String[] dataTemp = null;
        switch (typeLesson) {
            case Def.TYPE_LESSON_INTRO:
                dataTemp = getResources().getStringArray(R.array.lesson_intro);
                tvTitle.setText(R.string.sentence_introductory);
                break;
            case Def.TYPE_LESSON_PRIMARY:
                dataTemp = getResources().getStringArray(R.array.lesson_primary);
                tvTitle.setText(R.string.sentence_primary);
                break;
            case Def.TYPE_LESSON_SECONDARY:
                dataTemp = getResources().getStringArray(R.array.lesson_secondary);
                tvTitle.setText(R.string.sentence_secondary);
                break;
            case Def.TYPE_LESSON_VIP:
                dataTemp = getResources().getStringArray(R.array.lesson_vip);
                tvTitle.setText(R.string.sentence_clause);
                break;
            case Def.TYPE_LESSON_COMMUNICATION:
                dataTemp = getResources().getStringArray(R.array.lesson_communication);
                tvTitle.setText(R.string.sentence_communication);
                break;
        }

        if (dataTemp == null || dataTemp.length == 0) return;

        // each item is "title, url"
        for (int i = 0; i < dataTemp.length; i++) {
            // For example, "A, b.html" gives the title "A" and the url "b.html". An item with no
            // comma makes str[1] throw, and any text after a second comma is dropped.
            String[] str = dataTemp[i].split(",");
            GeneralEntry entry = new GeneralEntry();
            // The id is the item's position in the array, starting at 0.
            entry.setId(i);
            entry.setTitle(str[0].trim());
            entry.setUrl(str[1].trim());
            data.add(entry);
        }

        adapter = new GrammarAdapter(this, data);
        listtopic.setAdapter(adapter);
        gridView.setAdapter(adapter);
        UtilFunction.fadeInView(listtopic, 500);
        UtilFunction.fadeInView(gridView, 500);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // adapter is still null when the lesson type was unknown or the array was empty, so the
        // refresh is skipped.
        if (adapter != null && data != null) {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }
}
