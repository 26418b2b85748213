/*
 * Runs one storage or database job off the UI thread, chosen by the message id of the
 * WebserviceMess it was built with. The resulting WebserviceMess goes to the given Handler, with
 * that id as the message's what. MESS_ID_HOME_COPY_AWABE_APP_DB only makes sure the app database
 * file is in the storage folder, copying it from assets if it is missing.
 * MESS_ID_GET_LIST_APP_AWABE does the same copy and then reads the app list through AwabeAppDB. A
 * progress dialog is shown only if setProgressBar was called before execution.
 */
package com.mivavo.learningenglish.awabeapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.mivavo.learningenglish.R;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.File;

public class AwabeAppController extends AsyncTask<Void, Void, Object> {
    protected final static String TAG = "ServerDataController";
    private final Context context;
    private final Handler handler;
    private final WebserviceMess reqMessage;
    private Boolean showProgressBar;
    private ProgressDialog progress = null;
    private String progressTitle;
    private String progressContent;


    public AwabeAppController(Context context, Handler handler, WebserviceMess message) {
        this.context = context;
        this.handler = handler;
        this.reqMessage = message;
        this.showProgressBar = false;
        System.gc();
    }

    /**
     * Must be called before execute, because onPreExecute reads these values on the UI thread.
     */
    public void setProgressBar(String title, String content) {
        this.showProgressBar = true;
        this.progressTitle = title;
        this.progressContent = content;
    }

    public void setProgressBar(String title, int content) {
        this.showProgressBar = true;
        this.progressTitle = title;
        // The int is a string resource id, resolved through the context.
        this.progressContent = this.context.getString(content);
    }

    @Override
    protected void onPreExecute() {
        // Creating the dialog can throw for some contexts. The task then runs without a dialog,
        // and progress stays null, which dismissDialog checks for.
        try {
            this.progress = new ProgressDialog(this.context);
        } catch (Exception e) {
            return;
        }

        if (this.showProgressBar) {
            this.progress.setTitle(this.progressTitle);
            this.progress.setMessage(this.progressContent);
            this.progress.show();
            this.progress.setCancelable(false);
            this.progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    AwabeAppController.this.cancel(true);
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

        // A cancelled task sends nothing to the handler and leaves the dialog alone.
        if (this.isCancelled()) {
            return;
        }

        // send result to UI thread
        if (this.handler != null) {
            // The handler receives the request's id as what and the result object as obj.
            Message message = this.handler.obtainMessage(this.reqMessage.getMessId());
            message.obj = result;
            message.sendToTarget();
        }

        dismissDialog();
    }

    private void dismissDialog() {
        if (this.progress != null) {
            // Dismissing is skipped while the owning activity is finishing, and any other error
            // from dismiss is swallowed.
            if (this.context != null && this.context instanceof Activity) {
                if (((Activity) this.context).isFinishing()) {
                    return;
                }
            }
            try {
                this.progress.dismiss();
            } catch (Exception e) {
            }
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        // An id that matches neither case returns this empty WebserviceMess.
        WebserviceMess result = new WebserviceMess();
        switch (this.reqMessage.getMessId()) {
            case DefAwabeApp.MESS_ID_HOME_COPY_AWABE_APP_DB: {
                result = this.homeCopyDB();
                break;
            }
            case DefAwabeApp.MESS_ID_GET_LIST_APP_AWABE: {
                result = this.getListApp();
                break;
            }
        }
        return result;
    }

    private WebserviceMess getListApp() {
        // copy db
        this.homeCopyDB();
        //get data
        WebserviceMess result = new WebserviceMess();
        // The copy's error code is not checked here. If nothing was copied, AwabeAppDB falls back
        // to the older file name or returns an empty list.
        result.setMessId(this.reqMessage.getMessId());
        AwabeAppDB db = new AwabeAppDB(context);
        result.setData(db.getListApp());
        return result;
    }

    private WebserviceMess homeCopyDB() {
        WebserviceMess result = new WebserviceMess();
        result.setMessId(this.reqMessage.getMessId());
        result.setErrorCode(DefAwabeApp.RST_CODE_OK);

        // check sdcard
        File fdirSdcard = UtilStorage.getStorageDirByMinFreeSpace(this.context, DefAwabeApp.SDCARD_FOLDER, 1024 * 1024 * 2, true);
        // If no folder has at least 2 MiB free (1024 * 1024 * 2 = 2,097,152 bytes), the result is
        // RST_CODE_FAIL_SDCARD and nothing is copied.
        if (fdirSdcard == null) {
            result.setErrorCode(DefAwabeApp.RST_CODE_FAIL_SDCARD);
            return result;
        }
        String sdcard = fdirSdcard.getAbsolutePath();

        // The asset and the stored file share the name from R.string.sdcard_awabe_db_new. An
        // existing file is kept as it is, so later calls return OK without copying.
        File fileDB = new File(sdcard, this.context.getString(R.string.sdcard_awabe_db_new));
        if (fileDB.exists()) {
            // file exist then exit
            return result;
        }

        // copy db
        UtilStorage.copyFileOrDir(this.context.getAssets(), this.context, this.context.getString(R.string.sdcard_awabe_db_new), fdirSdcard.getAbsolutePath());
        return result;
    }
}
