/*
 * Shows a searchable list of phrases loaded in the background, plays a phrase's mp3 when its row
 * is tapped or plays them all in turn, and opens the practice screens with the current list and
 * position. onCreateView wires the views and calls getdata, whose result arrives in handler, which
 * marks bookmarks and builds the adapter. Typing filters through the adapter and replaces
 * lstphrase with the filtered entries, so indexCurrentEntry, the audio file names and the intent
 * extras all refer to the filtered list. Audio is read from a local audio folder and downloaded on
 * first use; playAllSoundSd chains itself through the completion listener and handlerDelay until
 * isPlayingAllSound is cleared.
 */
package com.mivavo.learningenglish.fragment;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.mivavo.learningenglish.ListeningTestActivity;
import com.mivavo.learningenglish.PracticePhraseActivity;
import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.RecorderActivity;
import com.mivavo.learningenglish.adapter.PhraseAdapter;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.controller.ServerDataController;
import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.interfaceobject.OnClickPhrase;

import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * Receives row callbacks from PhraseAdapter through OnClickPhrase; only the index form of
 * playSoundPhrase does anything.
 */
public class SearchFragment extends Fragment implements OnClickPhrase {

    EditText etsearch;
    ImageView img_delete, imgPlayAllSound;
    PhraseAdapter adapter;
    ListView list;
    ArrayList<GeneralEntry> lstphrase;
    /**
     * Position in lstphrase shared by single play, play-all, the row highlight and the intent
     * extras; filtering resets it to 0 when the new list is shorter.
     */
    int indexCurrentEntry = 0;
    /**
     * One player reused for every clip: reset before each use, released and nulled when a clip
     * fails, released in onDetach.
     */
    MediaPlayer mp;
    /**
     * Every step of the play-all chain checks this flag, so clearing it ends the chain at its next
     * step.
     */
    boolean isPlayingAllSound = false;
    /**
     * Holds the delayed step to the next clip so stopPlayAllSound can cancel it.
     */
    Handler handlerDelay;
    private View fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_search, container, false);
        imgPlayAllSound = fragment.findViewById(R.id.img_play_all_sound);
        list = fragment.findViewById(R.id.listphrase);
        // A tap stops play-all and plays only the tapped phrase, through playSoundPhrase.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playSoundPhrase(position);
            }
        });

        img_delete = fragment.findViewById(R.id.img_delete);
        img_delete.setOnClickListener(view -> {
            // Setting empty text fires onTextChanged, which resets the filter and hides this
            // button.
            etsearch.setText("");
        });

        etsearch = fragment.findViewById(R.id.etsearch);
        etsearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, int start, int before, int count) {
                // adapter stays null until handler receives the data, so typing before then
                // filters nothing.
                if (adapter != null) {
                    // The filter runs asynchronously; onDone swaps lstphrase for the filtered
                    // entries once results are published, so later playback uses the filtered
                    // positions.
                    adapter.setOnFiltering(new PhraseAdapter.OnFiltering() {
                        public void onDone() {
                            lstphrase = adapter.getEntries();
                            // The filtered list may be shorter than the selected position.
                            if (indexCurrentEntry >= lstphrase.size()) indexCurrentEntry = 0;
                        }
                    });
                    adapter.getFilter().filter(s.toString());
                }
                // The clear button shows only while there is search text.
                if (!etsearch.getText().toString().equals("")) {
                    img_delete.setVisibility(View.VISIBLE);
                } else {
                    img_delete.setVisibility(View.GONE);
                }
            }
        });

        View btnRecorder = fragment.findViewById(R.id.cb_recorder);
        btnRecorder.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), RecorderActivity.class);
            // The practice screens get the current, possibly filtered, list and position;
            // lstphrase is null until handler has run.
            i.putExtra("EXTRA_POSITION_PHRASE_ENTRY", indexCurrentEntry);
            i.putExtra("EXTRA_PHRASE_LIST_DATA", lstphrase);
            startActivity(i);
        });

        View btnSpeaking = fragment.findViewById(R.id.cb_speaking);
        btnSpeaking.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), PracticePhraseActivity.class);
            i.putExtra("EXTRA_POSITION_PHRASE_ENTRY", indexCurrentEntry);
            i.putExtra("EXTRA_PHRASE_LIST_DATA", lstphrase);
            startActivity(i);
        });

        View btnListening = fragment.findViewById(R.id.cb_listening);
        btnListening.setOnClickListener(view -> {
            Intent i = new Intent(getActivity(), ListeningTestActivity.class);
            // The listening test gets only the list, with no start position.
            i.putExtra("EXTRA_PHRASE_LIST_DATA", lstphrase);
            startActivity(i);
        });

        View playAllSound = fragment.findViewById(R.id.ic_play_all_sound);
        playAllSound.setOnClickListener(view -> {
            onClickPlayAllSound();
        });

        // Starts the load; the list and adapter are filled later in handler.
        getdata();
        return fragment;
    }

    private void onClickPlayAllSound() {
        // Acts as a toggle: one click starts play-all from indexCurrentEntry, the next stops it.
        isPlayingAllSound = !isPlayingAllSound;
        if (isPlayingAllSound) {
            if (indexCurrentEntry < 0) {
                indexCurrentEntry = 0;
            }
            imgPlayAllSound.setImageResource(R.drawable.ic_pause);
            playAllSoundSd();
        } else {
            stopPlayAllSound();
        }
    }

    Handler handler = new Handler(new Handler.Callback() {
        @SuppressWarnings("unchecked")
        public boolean handleMessage(Message msg) {
            // The list fades in even when the message is null, but then no adapter is built and
            // the loading indicator stays visible.
            UtilFunction.fadeInView(list, 400);
            WebserviceMess mess = (WebserviceMess) msg.obj;
            if (mess == null) return false;
            lstphrase = (ArrayList<GeneralEntry>) mess.getData();
            // Bookmark state is applied to the entries before the adapter is built from them.
            new BookMarkDB(getActivity()).setBookmark(lstphrase);
            // The adapter gets this fragment as its OnClickPhrase so row actions come back to
            // playSoundPhrase.
            adapter = new PhraseAdapter(getActivity(), R.layout.item_phrase, lstphrase, SearchFragment.this);
            list.setAdapter(adapter);
            fragment.findViewById(R.id.pb_loading_search).setVisibility(View.GONE);
            return false;
        }
    });


    private void getdata() {
        WebserviceMess mess = new WebserviceMess();
        mess.setMessId(Def.MESS_ID_GET_ALL_SEARCH);
        // Runs on the thread pool executor so it is not queued behind other AsyncTasks; the result
        // comes back through handler.
        new ServerDataController(getActivity(), handler, mess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * One step of play-all: plays the clip at indexCurrentEntry, or downloads it and re-enters,
     * then schedules the next step on completion.
     */
    protected void playAllSoundSd() {
        if (!isPlayingAllSound) {
            return;
        }
        if (mp != null) {
            mp.reset();
        } else mp = new MediaPlayer();
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            // A null directory means no storage location qualified, so play-all stops instead of
            // playing.
            File downloadDirectory = UtilStorage.getStorageDirByMinFreeSpace(requireActivity(), "mivavo.learningenglish" + File.separator + "phrase", 2097152L, true);
            if (downloadDirectory == null) {
                stopPlayAllSound();
                return;
            }
            String folder = downloadDirectory.getAbsolutePath() + File.separator + "audio";
            String fileName = getAudioFileName();
            File file = new File(folder, fileName);
            // A missing file is downloaded first; when offline, play-all is toggled off because
            // the chain cannot continue.
            if (!file.exists()) {
                if (!UtilFunction.isOnline(requireActivity())) {
                    if (isPlayingAllSound) {
                        // onClickPlayAllSound flips the flag; the check makes sure it is only
                        // flipped from on to off.
                        onClickPlayAllSound();
                    }
                    return;
                }
                String url = "http://203.0.113.10/appdata/app/dictionary/en/us/" + getAudioFileName();
                AndroidNetworking.download(url, folder, getAudioFileName())
                        .setTag("downloadAudio")
                        .setPriority(Priority.HIGH)
                        .build()
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // Re-enters with the same index; the file now exists, so it plays,
                                // unless play-all was stopped meanwhile and the first check
                                // returns.
                                playAllSoundSd();
                            }

                            @Override
                            public void onError(ANError error) {
                                // Removes a partly written file so the exists check does not later
                                // treat it as a playable clip.
                                File deleteFile = new File(folder, getAudioFileName());
                                if (deleteFile.exists()) {
                                    deleteFile.delete();
                                }
                                if (isPlayingAllSound) {
                                    onClickPlayAllSound();
                                }
                            }
                        });
                return;
            }
            // MediaPlayer needs the descriptor only during setDataSource, so the stream is closed
            // right after.
            try (FileInputStream fis = new FileInputStream(file)) {
                mp.setDataSource(fis.getFD());
            }
            mp.prepare();
            mp.setVolume(1, 1);
            mp.setLooping(false);
            // Moves to the next phrase and wraps at the end, so with 10 phrases index 9 is
            // followed by 0. The wait is 1000 ms when the next file is cached and 500 ms when it
            // must first be downloaded.
            mp.setOnCompletionListener(player -> {
                if (isPlayingAllSound) {
                    int time = 1000;
                    int nextIndex = indexCurrentEntry + 1;
                    if (nextIndex >= lstphrase.size()) {
                        nextIndex = 0;
                    }
                    String path = getAudioFileNameFromIndex(nextIndex);
                    File fileNext = new File(folder, path);
                    if (!fileNext.exists()) {
                        time = 500;
                    }
                    int finalNextIndex = nextIndex;
                    handlerDelay = new Handler();
                    handlerDelay.postDelayed(() -> {
                        indexCurrentEntry = finalNextIndex;
                        // Scrolls the next row to the top over 500 ms so the playing phrase stays
                        // visible.
                        list.smoothScrollToPositionFromTop(finalNextIndex, 0, 500);
                        playAllSoundSd();
                    }, time);

                }
            });
            mp.start();

            // Highlights the row of the phrase now playing.
            adapter.setIndexCurrent(indexCurrentEntry);
            adapter.notifyDataSetChanged();
        } catch (Exception ex) {
            // Any failure in loading or starting the clip drops the player and ends play-all
            // rather than skipping to the next phrase.
            mp.release();
            mp = null;
            stopPlayAllSound();
        }
    }

    /**
     * Plays the clip at indexCurrentEntry once, downloading it first if needed; it does not use
     * the play-all flag, and failures are silent.
     */
    public void playSoundSd() {
        File downloadDirectory = UtilStorage.getStorageDirByMinFreeSpace(requireActivity(), "mivavo.learningenglish" + File.separator + "phrase", 2097152L, true);
        if (downloadDirectory == null) {
            return;
        }
        String folder = downloadDirectory.getAbsolutePath() + File.separator + "audio";
        String fileName = getAudioFileName();
        File file = new File(folder, fileName);
        if (!file.exists()) {
            if (!UtilFunction.isOnline(requireActivity())) {
                return;
            }
            String url = "http://203.0.113.10/appdata/app/dictionary/en/us/" + getAudioFileName();
            AndroidNetworking.download(url, folder, getAudioFileName())
                    .setTag("downloadAudio")
                    .setPriority(Priority.HIGH)
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            // playSound checks isAdded itself, so this callback may safely run
                            // after the user has left.
                            playSound();
                        }

                        @Override
                        public void onError(ANError error) {
                            File deleteFile = new File(folder, getAudioFileName());
                            if (deleteFile.exists()) {
                                //noinspection ResultOfMethodCallIgnored
                                deleteFile.delete();
                            }
                        }
                    });
        } else {
            playSound();
        }
    }

    /**
     * Plays the current clip from the audio folder and assumes the file is already there.
     */
    private void playSound() {
        // A download may end after the user has left.
        if (!isAdded()) {
            return;
        }
        // When this is null, building the folder path throws inside the try and the player is
        // released.
        File downloadDirectory = UtilStorage.getStorageDirByMinFreeSpace(requireActivity(), "mivavo.learningenglish" + File.separator + "phrase", 2097152L, true);
        if (mp != null) {
            mp.reset();
        } else mp = new MediaPlayer();
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
            }
            String folder = downloadDirectory.getAbsolutePath() + File.separator + "audio";
            String fileName = getAudioFileName();
            File file = new File(folder, fileName);
            try (FileInputStream fis = new FileInputStream(file)) {
                mp.setDataSource(fis.getFD());
            }
            mp.prepare();
            mp.setVolume(1, 1);
            mp.setLooping(false);
            mp.start();
        } catch (Exception ex) {
            mp.release();
            mp = null;
        }
    }

    private String getAudioFileName() {
        // Turns the trimmed title into the name used both for the local file and the download URL.
        // For example, "Don't stop: now?" becomes "dont_stop__now_.mp3": the apostrophe is
        // dropped, while the spaces, the colon and the question mark each become an underscore.
        // The patterns are regular expressions, so the backslash, asterisk, question mark and pipe
        // are escaped.
        String title = lstphrase.get(indexCurrentEntry).getTitle().trim();
        return title.replaceAll(" ", "_")
                .replaceAll("'", "")
                .replaceAll("-", "_")
                .replaceAll("\\\\", "_")
                .replaceAll("/", "_")
                .replaceAll(":", "_")
                .replaceAll("\\*", "_")
                .replaceAll("\\?", "_")
                .replaceAll("\"", "_")
                .replaceAll("<", "_")
                .replaceAll(">", "_")
                .replaceAll("\\|", "_").toLowerCase() + ".mp3";
    }

    private String getAudioFileNameFromIndex(int index) {
        // Same mapping as getAudioFileName but for any index, so the completion listener can check
        // whether the next clip is cached without moving indexCurrentEntry.
        String title = lstphrase.get(index).getTitle().trim();
        return title.replaceAll(" ", "_")
                .replaceAll("'", "")
                .replaceAll("-", "_")
                .replaceAll("\\\\", "_")
                .replaceAll("/", "_")
                .replaceAll(":", "_")
                .replaceAll("\\*", "_")
                .replaceAll("\\?", "_")
                .replaceAll("\"", "_")
                .replaceAll("<", "_")
                .replaceAll(">", "_")
                .replaceAll("\\|", "_").toLowerCase() + ".mp3";
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing to refresh before the data has loaded.
        if (adapter == null || lstphrase == null) {
            return;
        }
        // Re-reads bookmarks so changes made on the practice screens show when returning; it works
        // on lstphrase, which may be the filtered list.
        new BookMarkDB(getActivity()).setBookmark(lstphrase);
        adapter.setData(lstphrase);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void playSoundPhrase(int entryCurrent) {
        // The tapped position becomes the shared current index used by the practice buttons too.
        this.indexCurrentEntry = entryCurrent;
        adapter.setIndexCurrent(indexCurrentEntry);
        adapter.notifyDataSetChanged();
        // Clearing the flag makes any pending play-all step return without playing.
        isPlayingAllSound = false;
        imgPlayAllSound.setImageResource(R.drawable.ic_play);
        playSoundSd();
    }

    @Override
    public void playSoundPhrase(String phrase) {

    }

    @Override
    public void stopSoundPhrase() {

    }

    @Override
    public void onPause() {
        // Leaving the foreground cancels the pending next-clip step and resets the play-all icon.
        stopPlayAllSound();
        super.onPause();

    }

    @Override
    public void onDetach() {
        // Releases the shared player once the fragment is detached.
        if (mp != null) {
            mp.release();
        }
        super.onDetach();
    }

    private void stopPlayAllSound() {
        // Removes the queued step to the next clip; the clip already playing is not stopped, and
        // its completion listener sees the cleared flag.
        if (handlerDelay != null) {
            handlerDelay.removeCallbacksAndMessages(null);
        }
        isPlayingAllSound = false;
        imgPlayAllSound.setImageResource(R.drawable.ic_play);
    }
}
