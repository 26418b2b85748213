/*
 * Shared base for the test screens, handling answer cue sounds and phrase audio, with one
 * MediaPlayer per fragment. Short cue sounds go by name to the OnClickPhrase callback. Phrase
 * audio goes through playSoundSd, which looks for a cached mp3 in the storage folder. If the file
 * is missing and the device is online, it downloads the file first, then plays it from disk
 * through playSoundPhrase.
 */
package com.mivavo.learningenglish.fragment.test;

import android.app.Fragment;
import android.media.MediaPlayer;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.interfaceobject.OnClickPhrase;

import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;

public class BaseTestFragment extends Fragment {
    /**
     * Reused across plays: playSoundPhrase resets it, creates it when it is null, and sets it back
     * to null after any failure.
     */
    MediaPlayer mp;
    public OnClickPhrase onClickPhrase;

    /**
     * Does nothing in this class; subclasses may override it.
     */
    public void updateStar(int star) {

    }

    public void setOnClickPhrase(OnClickPhrase onClickPhrase) {
        this.onClickPhrase = onClickPhrase;
    }

    protected void playincorrect() {
        playSound("incorrect.mp3");
    }

    protected void playCorrect() {
        playSound("correct.mp3");
    }
    /**
     * Without a registered callback the sound is skipped silently.
     */
    protected void playSound( String url){
        if(onClickPhrase!=null)
            onClickPhrase.playSoundPhrase(url);
    }
    public void playSoundSd(GeneralEntry entry) {
        File folder = UtilStorage.getStorageDirByMinFreeSpace(getActivity(), "mivavo.learningenglish" + File.separator + "phrase", 2097152L, true);
        if (folder != null) {
            final String audioFolder = folder.getAbsolutePath() + File.separator + "audio";
            final File f = new File(audioFolder, getAudioFileName(entry));
            // When the file is absent and the device is offline, nothing is downloaded and nothing
            // plays.
            if (!f.exists()) {
                if (!UtilFunction.isOnline(getActivity()))
                    return;
                // download the missing audio file, then play it
                AndroidNetworking.download("http://203.0.113.10/data/app/dictionary/en/us/" +getAudioFileName(entry), audioFolder, getAudioFileName(entry))
                        .setTag("downloadAudio")
                        .setPriority(Priority.HIGH)
                        .build()
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // Playback reads the file back from disk, so it relies on the
                                // download being saved under the same folder and file name that
                                // playSoundPhrase builds.
                                playSoundPhrase(entry);
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Deletes any partial file, so the next call sees the audio as
                                // missing and tries the download again.
                                File f = new File(audioFolder, getAudioFileName(entry));
                                if (f.exists())
                                    f.delete();
                            }
                        });
            } else
                playSoundPhrase(entry);
        }
    }

    private void playSoundPhrase(GeneralEntry entry){
        // The folder is looked up again rather than passed in; a null result makes the path step
        // below throw, which lands in the catch.
        File folder = UtilStorage.getStorageDirByMinFreeSpace(getActivity(), "mivavo.learningenglish" + File.separator + "phrase", 2097152L, true);
        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
            String audioFolder = folder.getAbsolutePath() + File.separator + "audio";
            File f = new File(audioFolder, getAudioFileName(entry));
            // Closing the stream right after setDataSource returns is allowed, because the player
            // does not need the caller's descriptor after that call.
            try (FileInputStream is = new FileInputStream(f)) {
                mp.setDataSource(is.getFD());
            }
            // prepare is synchronous, so start runs only once the file is ready to play.
            mp.prepare();
            mp.setVolume(1, 1);
            mp.setLooping(false);
            mp.start();
        } catch (Exception e) {
            // Any failure, such as a missing file or unreadable audio, releases and drops the
            // player, and the next call creates a new one.
            mp.release();
            mp = null;
        }
    }

    private String getAudioFileName(GeneralEntry entry){
        // Builds the cache and download name from the title. It trims the title, drops
        // apostrophes, and turns spaces, hyphens, backslashes and / : * ? " < > | into
        // underscores. Then it lowercases the result and adds .mp3. For example, " Don't stop "
        // becomes dont_stop.mp3.
        return entry.getTitle().trim().replaceAll(" ", "_").replaceAll("'", "")
                .replaceAll("-", "_").replaceAll("\\\\", "_")
                .replaceAll("/", "_").replaceAll(":", "_").
                        replaceAll("\\*", "_").
                        replaceAll("\\?", "_").
                        replaceAll("\"", "_").
                        replaceAll("<", "_").
                        replaceAll(">", "_").
                        replaceAll("\\|", "_").
                        toLowerCase() + ".mp3";
    }
}
