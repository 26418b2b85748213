/*
 * Lists the conversation topics of one level, which arrives as an intent extra. onCreate wires the
 * header buttons, reads the level, sets the title from it and then calls getData. getData sends a
 * request carrying the level to ServerDataController on the thread-pool executor. The reply comes
 * back through a Handler created on the main thread, where one adapter is built from the returned
 * entries and attached to both the list and the grid view.
 */
package com.mivavo.learningenglish;

import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivavo.learningenglish.adapter.ConversationAdapter;
import com.mivavo.learningenglish.base.BaseActivity;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.controller.ServerDataController;
import com.mivavo.learningenglish.entry.GeneralEntry;

import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class ConversationListActivity extends BaseActivity {
    /**
     * Level of conversations shown; it is 1 unless the extra overrides it, and it decides both the
     * title and the request sent to the server.
     */
    int level = 1;
    ListView listtopic;
    GridView gridView;
    ConversationAdapter adapterTopic;
    ArrayList<GeneralEntry> data = new ArrayList<>();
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
            public void onClick(View view) {
                finish();
            }
        });

        findViewById(R.id.img_translate).setVisibility(View.VISIBLE);
        findViewById(R.id.img_translate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UtilFunction.startComboTranslate(ConversationListActivity.this);
            }
        });

        // A value outside 1 to 3 is kept as is: setTitle then leaves the layout's title unchanged,
        // and the same number still goes into the request.
        level = getIntent().getIntExtra("EXTRA_TYPE_CONVERSATION_LIST", 1);
        setTitle();
        getData();
        initAds(false, false);

    }

    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_ALL_LIST_CONVERSATION);
        mess.setData(level);
        // The Handler is created in onCreate, so its callback runs on the main thread and may
        // touch the views directly.
        new ServerDataController(this, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                WebserviceMess webserviceMess = (WebserviceMess) message.obj;
                if (webserviceMess == null) {
                    return false;
                }
                data = (ArrayList<GeneralEntry>) webserviceMess.getData();
                // A missing or empty reply leaves both views without an adapter, so nothing is
                // listed.
                if (data == null || data.size() == 0) {
                    return false;
                }
                adapterTopic = new ConversationAdapter(ConversationListActivity.this, data);
                adapterTopic.setLevel(level);
                listtopic.setAdapter(adapterTopic);
                // The same adapter backs both views; whichever one the layout shows displays the
                // rows.
                gridView.setAdapter(adapterTopic);

                return false;
            }
        }), mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }


    private void setTitle() {
        switch (level) {
            case 1:
                tvTitle.setText(R.string.conversation_primary);
                break;
            case 2:
                tvTitle.setText(R.string.conversation_secondary);
                break;
            case 3:
                tvTitle.setText(R.string.conversation_advanced);
                break;
        }
    }

    /**
     * Every exit through finish, including the back icon, plays this pair of transition
     * animations.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.animator.open_main, R.animator.close_next);
    }

    @Override
    public void onResume() {
        super.onResume();

    }


}
