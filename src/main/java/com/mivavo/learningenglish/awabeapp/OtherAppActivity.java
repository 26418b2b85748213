/*
 * Lists other apps. onCreate starts an AwabeAppController request for the app list on the thread
 * pool. When the result reaches the handler, the list is wrapped in an OtherAppAdapter and set on
 * the ListView.
 */
package com.mivavo.learningenglish.awabeapp;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.common.UtilLanguage;

import mivavo.lib.common.WebserviceMess;

import java.util.ArrayList;

public class OtherAppActivity extends Activity {

    ListView list;
    ArrayList<AppEntry> lstapp;
    OtherAppAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before setContentView, so the layout is inflated after the language update.
        UtilLanguage.updateLanguage(this);
        setContentView(R.layout.activity_other_app);
        list = findViewById(R.id.list_app);

        getData();

        findViewById(R.id.ic_back).setOnClickListener(view -> finish());
    }

    private void getData() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(DefAwabeApp.MESS_ID_GET_LIST_APP_AWABE);
        // No progress bar is set, so the list loads without a dialog.
        new AwabeAppController(this, handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Created during construction on the main thread, so the callback runs there and can touch the
     * ListView. A null result is ignored, and each result replaces the adapter.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            WebserviceMess result = (WebserviceMess) msg.obj;
            if (result == null) {
                return false;
            }
            lstapp = (ArrayList<AppEntry>) result.getData();
            adapter = new OtherAppAdapter(OtherAppActivity.this, lstapp);
            list.setAdapter(adapter);
            return false;
        }
    });
}
