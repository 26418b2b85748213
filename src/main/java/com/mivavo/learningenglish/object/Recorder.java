/*
 * Keeps one file per phrase title for the user's own voice. start and stop wrap a MediaRecorder
 * that writes AMR narrowband audio in a 3GP container to that file, and playSoundRecorded plays
 * the file with a MediaPlayer. A failure at any step releases the media object and leaves its
 * field null.
 */
package com.mivavo.learningenglish.object;

import android.app.Activity;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.mivavo.learningenglish.common.Def;

import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * The user's own recording of one phrase: a file named after the phrase in the app's "recorder"
 * folder, recorded from the microphone and played back.
 */
public class Recorder {
    private final File file;
    private MediaRecorder mediaRecorder;
    private MediaPlayer player;

    public Recorder(Activity activity, String phraseTitle) {
        // The folder is picked among storage directories with at least 1 MiB (1024 * 1024 bytes)
        // free.
        File dir = UtilStorage.getStorageDirByMinFreeSpace(activity,
                Def.SDCARD_FOLDER + File.separator + Def.SDCARD_RECORD_FOLDER_NAME, 1024 * 1024L, true);
        // The title is trimmed and lower-cased, and each run of other characters becomes one
        // underscore: "Hi, there!" gives "hi_there_.3gp", the same file as "hi there!".
        String name = phraseTitle.trim().toLowerCase(Locale.ENGLISH).replaceAll("[^a-z0-9]+", "_") + ".3gp";
        file = new File(dir, name);
    }

    public boolean isRecorded() {
        return file.exists();
    }

    public void start() {
        mediaRecorder = new MediaRecorder();
        try {
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mediaRecorder.setOutputFile(file.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IOException | RuntimeException e) {
            // A failed start leaves mediaRecorder null, so the matching stop does nothing.
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    public void stop() {
        if (mediaRecorder == null) {
            return;
        }
        try {
            mediaRecorder.stop();
        } catch (RuntimeException e) {
            // stopped before any sound was taken: nothing was recorded
            file.delete();
        }
        mediaRecorder.release();
        mediaRecorder = null;
    }

    public void playSoundRecorded() {
        // Releases any earlier player first, so replays do not stack; a missing file fails in
        // setDataSource or prepare and leaves player null.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(file.getAbsolutePath());
            player.prepare();
            player.start();
        } catch (IOException | RuntimeException e) {
            player.release();
            player = null;
        }
    }
}
