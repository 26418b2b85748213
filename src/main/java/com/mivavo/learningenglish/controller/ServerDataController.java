/*
 * Runs one local database read or the start-up database copy on a background thread and posts the
 * result to a Handler. The request's message id picks the work in doInBackground, and for several
 * cases its data carries an Integer argument. Each worker builds a WebserviceMess tagged with the
 * same id, and onPostExecute sends it to the handler as a Message whose what is that id and whose
 * obj is the response. A progress dialog is shown only when setProgressBar is called before
 * execute.
 */
package com.mivavo.learningenglish.controller;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.database.ReadDB;
import com.mivavo.learningenglish.database.ReadPhraseDB;
import com.mivavo.learningenglish.entry.GeneralEntry;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Declared result type is Object, but doInBackground returns a WebserviceMess on every path.
 */
public class ServerDataController extends AsyncTask<Void, Void, Object> {
    protected static final String TAG = "ServerDataController";
    private final Context context;
    private String progressTitle;
    private final Handler handler;
    private String progressContent;
    /**
     * Stays null until onPreExecute builds it, and dismissDialog checks for that.
     */
    private ProgressDialog progress = null;
    private Boolean showProgressBar;
    /**
     * Supplies the message id that selects the work and tags both the response and the handler
     * message.
     */
    private final WebserviceMess reqMessage;

    public ServerDataController(Context context, Handler handler, WebserviceMess reqMessage) {
        this.context = context;
        this.handler = handler;
        this.reqMessage = reqMessage;
        showProgressBar = false;
        System.gc();
    }

    /**
     * Show process bar when begin logic process
     */
    public void setProgressBar(String progressTitle, String progressContent) {
        // Must be called before execute, because onPreExecute reads the flag and texts only once.
        showProgressBar = true;
        this.progressTitle = progressTitle;
        this.progressContent = progressContent;
    }

    /**
     * Show process bar when begin logic process
     */
    public void setProgressBar(String progressTitle, int resContent) {
        showProgressBar = true;
        this.progressTitle = progressTitle;
        // The resource id is turned into text right away through the context.
        this.progressContent = context.getString(resContent);
    }

    @Override
    protected void onPreExecute() {
        try {
            progress = new ProgressDialog(context);
        } catch (Exception e1) {
            // If the dialog cannot be built, progress stays null, so later dismissDialog calls do
            // nothing.
            return;
        }
        if (showProgressBar) {
            progress.setTitle(progressTitle);
            progress.setMessage(progressContent);
            progress.show();
            // Not cancelable by the user, so the cancel listener only runs if the dialog is
            // cancelled from code.
            progress.setCancelable(false);
            progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // cancel(true) interrupts the background thread. AsyncTask then calls
                    // onCancelled instead of onPostExecute, so the dialog is dismissed here.
                    cancel(true);
                    dismissDialog();
                }
            });
        }
        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // A cancelled task posts nothing and leaves dismissal to the cancel listener.
        if (isCancelled()) {
            return;
        }

        // With no handler the work still runs, but its result is dropped.
        if (handler != null) {
            Message msg = handler.obtainMessage(reqMessage.getMessId());
            msg.obj = result;
            msg.sendToTarget();
        }

        dismissDialog();
    }

    private void dismissDialog() {
        if (progress != null) {
            // Dismissal is skipped while the owning activity is finishing, and any exception from
            // dismiss is ignored.
            if (context != null && context instanceof Activity && ((Activity) context).isFinishing()) {
                // activity is closing, leave the dialog alone
            } else {
                try {
                    progress.dismiss();
                } catch (Exception e) {
                    // ignore
                }
            }
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        //Can add more case in this scope
        WebserviceMess resMess = new WebserviceMess();
        switch (reqMessage.getMessId()) {
            case Def.MESS_ID_CHECK_DB_ON_START_UP:
                resMess = homeCopyDB();
                break;

            case Def.MESS_ID_GET_LIST_CATEGORY:
                resMess = getListCategory();
                break;

            case Def.MESS_ID_GET_LIST_PHRASE:
                resMess = getListPhrase();
                break;

            case Def.MESS_ID_GET_ALL_SEARCH:
                resMess = getAllListPhrase();
                break;

            case Def.MESS_ID_GET_ALL_LIST_VOCAB_BY_TOPIC_ID:
                resMess = getListVocabByTopicId();
                break;

            case Def.MESS_ID_GET_ALL_LIST_VOCAB_TOPIC:
                resMess = getListVocabTopic();
                break;

            case Def.MESS_ID_GET_FIX_PHRASE:
                resMess = getFixPhrase();
                break;

            case Def.MESS_ID_GET_ALL_LIST_CONVERSATION:
                resMess = getListConversation();
                break;

            case Def.MESS_ID_GET_ALL_LIST_CONVERSATION_TOPIC:
                resMess = getListConversationPhrase();
                break;

        }
        return resMess;
    }

    private WebserviceMess getListVocabByTopicId() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(reqMessage.getMessId());

        // The request data must be an Integer; null or another type throws on the background
        // thread. The same holds for the other Integer reads below.
        int topicId = (Integer) reqMessage.getData();
        ReadDB readDB = new ReadDB(context, Def.TYPE_DB_VOCAB);
        mess.setData(readDB.getVocabularyList(topicId));
        return mess;
    }

    private WebserviceMess getListVocabTopic() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(reqMessage.getMessId());
        ReadDB readDB = new ReadDB(context, Def.TYPE_DB_VOCAB);
        mess.setData(readDB.getListVocabTopic());
        return mess;
    }

    /**
     * Reads every category from the learning database, opens each category's phrase database, and
     * merges the phrases in category order.
     */
    private WebserviceMess getAllListPhrase() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(reqMessage.getMessId());
        ReadDB readCategory = new ReadDB(context, Def.TYPE_DB_LEARNING);
        List<GeneralEntry> categories = readCategory.getListCategory();
        ArrayList<GeneralEntry> listData = new ArrayList<>();
        // phrases are de-duplicated by their lower-cased, trimmed title
        Set<String> listTitle = new HashSet<>();
        for (GeneralEntry category : categories) {
            ReadPhraseDB readDB = new ReadPhraseDB(context, category.getId());
            List<GeneralEntry> temp = readDB.getListPhrase();
            for (GeneralEntry item : temp) {
                // The key is the lowercased, trimmed title, so "Hello " and "hello" collide and
                // only the first one seen is kept. Titles must be non-null.
                String key = item.getTitle().toLowerCase().trim();
                if (listTitle.contains(key)) {
                    continue;
                }
                listTitle.add(key);
                listData.add(item);
            }
        }
        mess.setData(listData);
        return mess;

    }

    private WebserviceMess getListPhrase() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(reqMessage.getMessId());

        int categoryId = (Integer) reqMessage.getData();

        ReadPhraseDB readPhraseDB = new ReadPhraseDB(context, categoryId);
        mess.setData(readPhraseDB.getListPhrase());
        return mess;
    }

    private WebserviceMess getListCategory() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(reqMessage.getMessId());

        ReadDB readDB = new ReadDB(context, Def.TYPE_DB_LEARNING);
        mess.setData(readDB.getListCategory());
        return mess;
    }

    private WebserviceMess getFixPhrase() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(reqMessage.getMessId());
        ReadDB readDB = new ReadDB(context, Def.TYPE_DB_LEARNING);
        mess.setData(readDB.getFixPhrase());
        return mess;
    }

    private WebserviceMess getListConversation() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(reqMessage.getMessId());

        int parentId = (Integer) reqMessage.getData();
        ReadDB readDB = new ReadDB(context, Def.TYPE_DB_LEARNING);
        mess.setData(readDB.getListConversation(parentId));
        return mess;
    }

    private WebserviceMess getListConversationPhrase() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(reqMessage.getMessId());

        int topicId = (Integer) reqMessage.getData();
        ReadDB readDB = new ReadDB(context, Def.TYPE_DB_LEARNING);
        mess.setData(readDB.getListConversationPhrase(topicId));
        return mess;
    }

    /**
     * Reports OK unless no storage directory has enough free space.
     */
    private WebserviceMess homeCopyDB() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(reqMessage.getMessId());
        mess.setErrorCode(Def.RST_CODE_OK);
        String path = "mivavo.learningenglish" + File.separator + "data";
        File fileDB = UtilStorage.getCacheFile(context, path, "vocabulary_v0.db");
        // An existing cached vocabulary file marks the copy as done, so later start-ups return at
        // once.
        if (fileDB.exists()) {
            return mess;
        }

        // Picks a storage directory with at least 2 * 1024 * 1024 = 2,097,152 bytes free. A null
        // result means no directory qualified and yields the storage failure code.
        File tofile = UtilStorage.getStorageDirByMinFreeSpace(context, "mivavo.learningenglish",
                2 * 1024 * 1024L, true);
        if (tofile == null) {
            mess.setErrorCode(Def.RST_CODE_FAIL_SDCARD);
            return mess;
        }
        // Copies the bundled "data" asset folder into the chosen directory.
        UtilStorage.copyFileOrDir(context.getAssets(), context, "data", tofile.getAbsolutePath());
        // Old database files are removed only after a fresh copy, never on the early-return path.
        deleteDBOld();
        return mess;
    }

    /**
     * Both files are looked up in the same cache data path. File.delete on a missing file just
     * returns false, so absent files cause no error.
     */
    private void deleteDBOld() {
        String path = "mivavo.learningenglish" + File.separator + "data";
        File fileDB = UtilStorage.getCacheFile(context, path, "learnenglish_v9.db");
        File fileVocabDB = UtilStorage.getCacheFile(context, path, "vocabulary_v.db");

        if (fileDB != null) {
            fileDB.delete();
        }

        if (fileVocabDB != null) {
            fileVocabDB.delete();
        }
    }

}
