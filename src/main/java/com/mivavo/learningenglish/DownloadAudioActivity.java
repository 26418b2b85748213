/*
 * Downloads a zipped audio pack for one entry and unpacks it into a storage folder, showing
 * progress in a dialog-styled window. onCreate checks the entry's audio URL, reserves a cache file
 * for the zip and starts the DownloadFile task. The task streams the zip into that file, reports
 * progress to the bar and status text, checks every zip entry path, unzips and deletes the zip.
 * Its onPostExecute hands a success or failure result code to the caller and closes the screen.
 * The level extra only chooses the folder name used for both the cache file and the unpack target.
 */
package com.mivavo.learningenglish;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.entry.GeneralEntry;

import mivavo.lib.common.UnZipTask;
import mivavo.lib.common.UtilStorage;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class DownloadAudioActivity extends AppCompatActivity {

    ProgressBar progressBar;
    int fileLength;
    TextView txtDownloadStatus;
    DownloadFile download;
    String des;
    /**
     * Bytes written so far; written by the background task and read by onProgressUpdate on the
     * main thread to build the status text.
     */
    long total = 0;
    GeneralEntry generalEntry = new GeneralEntry();
    private int level = 0;

    /**
     * A nonzero level picks the conversation folder; 0, which is also the default when the extra
     * is missing, picks the vocabulary folder.
     */
    private String getSdcardMp3Folder() {
        if (level != 0) {
            return "mp3Conversation";
        } else {
            return "mp3Vocab";
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilLanguage.updateLanguage(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        this.setContentView(R.layout.activity_download_audio);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The window is sized to 90% of the screen width and left at content height, so the
        // activity looks like a dialog.
        this.getWindow().setLayout(UtilFunction.getScreenWidth(this, 0.9), WindowManager.LayoutParams.WRAP_CONTENT);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); //Translucent background
        setFinishOnTouchOutside(false);
        generalEntry = (GeneralEntry) getIntent().getSerializableExtra("EXTRA_GENERAL_ENTRY");
        level = getIntent().getIntExtra("EXTRA_CONVERSATION_CATEGORY_LEVEL", 0);
        // Sets result 1 and closes here, so no views are wired and no download starts.
        if (generalEntry.getUrlAudio() == null || generalEntry.getUrlAudio().equals("")) {
            this.setResult(mivavo.lib.common.Def.RST_CODE_FAIL);
            finish();
            return;
        }
        // A null file means no place for the zip could be made, and the screen then closes without
        // setting a result.
        File file = UtilStorage.createCacheFile(this, 3145728L, "mivavo.learningenglish", getSdcardMp3Folder(), "audio.zip", false);
        if (file == null) {
            finish();
            return;
        }
        des = file.getAbsolutePath();
        this.progressBar = findViewById(R.id.progressBar);
        this.txtDownloadStatus = findViewById(R.id.txtDownloadStatus);
        findViewById(R.id.tv_not_now).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling makes the read loop stop and the partial zip get deleted; AsyncTask
                // does not call onPostExecute for a cancelled task, so no result code is set on
                // this path.
                download.cancel(true);
                finish();
            }
        });
        this.download = new DownloadFile();
        this.download.execute();

    }

    /**
     * Back does nothing, which together with setFinishOnTouchOutside(false) leaves the not-now
     * button and the end of the task as the only ways out.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Resolves each entry name against the root and compares canonical paths, so a name such as
     * "../x" that would land outside the root makes the whole archive fail before anything is
     * extracted. The trailing separator on both sides keeps a sibling folder like "root2" from
     * passing as a prefix of "root".
     */
    private void checkZipEntries(File zip, File root) throws IOException {
        String base = root.getCanonicalPath() + File.separator;
        ZipFile zipFile = new ZipFile(zip);
        try {
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                String name = entries.nextElement().getName();
                String target = new File(root, name).getCanonicalPath() + File.separator;
                if (!target.startsWith(base)) {
                    throw new IOException("Invalid zip entry: " + name);
                }
            }
        } finally {
            zipFile.close();
        }
    }

    private class DownloadFile extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... sUrl) {
            // Runs off the main thread and returns null on success or an error message, which
            // onPostExecute turns into the result code.
            File file = new File(des);
            if (!file.getParentFile().exists()) file.getParentFile().mkdirs();
            String error = null;
            InputStream input = null;
            OutputStream output = null;

            try {
                URL url = new URL(generalEntry.getUrlAudio());
                URLConnection conection = url.openConnection();
                // The same connection gives the length, which is -1 when the server sends none,
                // and the data.
                conection.connect();
                // getting file length
                fileLength = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(conection.getInputStream());
            } catch (Exception ex) {
                error = getString(R.string.error_downloading);
            }

            // input stays null only when opening the connection failed; error is then already set
            // and no file is written.
            if (input != null) {
                try {
                    // Output stream to write file
                    output = new FileOutputStream(des);

                    byte data[] = new byte[8192];
                    int count;
                    while ((count = input.read(data)) != -1) {
                        // A cancel is noticed only between reads, so the chunk just read is
                        // dropped without being written.
                        if (isCancelled()) {
                            break;
                        }
                        // For example, 1,572,864 of 3,145,728 bytes gives 1,572,864 * 100 /
                        // 3,145,728 = 50 percent; total is a long, so the product does not
                        // overflow.
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0)
                            publishProgress((int) (total * 100 / fileLength));

                        // writing data to file
                        output.write(data, 0, count);
                    }

                    // With no length from the server, the size is known once every byte is in.
                    if (fileLength <= 0) {
                        // Making fileLength equal to total lets onProgressUpdate match the two and
                        // switch to the extracting text.
                        fileLength = (int) total;
                        publishProgress(100);
                    }
                    output.flush();
                    output.close();
                    input.close();

                    // unzip file

                    File rootFile = UtilStorage.getStorageDirByMinFreeSpace(DownloadAudioActivity.this, "mivavo.learningenglish" + File.separator + getSdcardMp3Folder(), 5 * 1024 * 1024, true);
                    // The archive is checked before UnZipTask runs, so a bad entry throws here and
                    // reaches the catch as a download error.
                    checkZipEntries(file, rootFile);
                    UnZipTask unzip = new UnZipTask(DownloadAudioActivity.this, des, rootFile.getAbsolutePath());
                    unzip.doUnzip();
                    // The zip is only removed here after a successful unzip; failures are handled
                    // by the cleanup further down.
                    file.delete();
                } catch (Exception ex) {
                    error = getString(R.string.error_downloading);
                } finally {
                    // Closing again after a success does nothing; after a failure it frees both.
                    try {
                        if (output != null) output.close();
                        input.close();
                    } catch (IOException ex) {
                    }
                }
            }

            // Removes a partial or unusable zip after a failure or a cancel; on success it is
            // already gone.
            if (error != null || isCancelled()) {
                file.delete();
            }
            return error;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(final String error) {
            super.onPostExecute(error);
            // An error keeps the screen open behind a non-cancelable dialog, and the fail code is
            // only set once OK is pressed.
            if (error != null) {
                new AlertDialog.Builder(DownloadAudioActivity.this, AlertDialog.THEME_HOLO_LIGHT)
                        .setTitle(R.string.error_title)
                        .setMessage(error)
                        .setPositiveButton(getString(R.string.btn_ok), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.dismiss();
                                DownloadAudioActivity.this.setResult(mivavo.lib.common.Def.RST_CODE_FAIL);
                                finish();
                            }
                        }).setCancelable(false).show();
            } else {
                DownloadAudioActivity.this.setResult(Def.RST_CODE_OK);
                finish();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            DownloadAudioActivity.this.progressBar.setProgress(values[0].intValue());
            // For example, 1,572,864 of 3,145,728 bytes shows "1.50MB / 3.00MB".
            String status = String.format("%.2f", total / 1048576f)
                    + "MB / " + String.format("%.2f", fileLength / 1048576f)
                    + "MB";
            // Once every byte is in, the text turns to the extracting message and the not-now
            // button is hidden, since unzipping follows and the button can no longer be used.
            if (total == fileLength && txtDownloadStatus != null) {
                // extracting now
                status = getString(R.string.extracting);
                findViewById(R.id.tv_not_now).setVisibility(View.INVISIBLE);
            }
            if (status != null) {
                if (txtDownloadStatus != null)
                    txtDownloadStatus.setText(status);
            }

        }
    }

}
