/*
 * Shows the user's bookmarked phrases in a list and plays their audio, either one phrase at a time
 * or as a chained "play all" run. The phrases are read from BookMarkDB on a worker thread and
 * handed to the main thread through handler, which chooses between the empty view and the list and
 * builds the PhraseAdapter. Audio files sit in an app storage folder under names derived from each
 * phrase title, and a missing file is downloaded before it plays. Native ads are inserted into
 * data itself as entries of the ad type, so the practice launchers filter them out and the
 * play-all loop skips them. indexCurrentEntry is the cursor into data shared by both playback
 * paths and the practice buttons.
 */
package com.mivavo.learningenglish.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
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
import com.mivavo.learningenglish.common.GoogleMobileAdsConsentManager;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.interfaceobject.OnClickPhrase;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;

public class TabFavoriteFragment extends Fragment implements OnClickPhrase {

    /**
     * Holds the bookmarked entries plus any inserted ad entries. It is assigned on the worker
     * thread in getListFav and read on the main thread only after handler has run.
     */
    ArrayList<GeneralEntry> data;
    LayoutInflater inflater;
    PhraseAdapter adapter;
    MediaPlayer mp;
    ImageView imgPlayAllSound;
    LinearLayout ln_empty;
    private View fragment;
    boolean isResume = false;
    /**
     * Holds the pending step of the play-all chain, so stopPlayAllSound can cancel a next track
     * that is already scheduled.
     */
    Handler handlerDelay;
    /**
     * Position in data to scroll to, highlight and play once the list is built, or -1 for none.
     */
    int posReminder = -1;
    ListView list;
    /**
     * Index into data, counting ad entries, of the phrase being played or last played. Both audio
     * file names are derived from it.
     */
    int indexCurrentEntry = 0;
    boolean isPlayingAllSound = false;

    /**
     * putSerializable boxes the int as an Integer, which getInt in onCreate reads back under the
     * same key.
     */
    public static TabFavoriteFragment newInstance(int posReminder) {
        TabFavoriteFragment fragment = new TabFavoriteFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PHRASE_ENTRY_POS", posReminder);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to -1, meaning no entry to jump to, when the key is absent.
            posReminder = args.getInt("EXTRA_PHRASE_ENTRY_POS", -1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        this.inflater = inflater;
        fragment = inflater.inflate(R.layout.fragment_tab_favorite, container, false);
        ln_empty = fragment.findViewById(R.id.ln_empty);
        list = fragment.findViewById(R.id.list_fav);
        imgPlayAllSound = fragment.findViewById(R.id.img_play_all_sound);

        // The title view belongs to the host activity's layout, not to this fragment's view.
        TextView tvTitle = getActivity().findViewById(R.id.tv_title);
        tvTitle.setText(R.string.tab_favorite);

        // Play-all is switched off by its flag and icon only. A step already scheduled on
        // handlerDelay still runs, but playAllSoundSd returns at once because the flag is false.
        fragment.findViewById(R.id.cb_recorder).setOnClickListener(v -> {
            isPlayingAllSound = false;
            imgPlayAllSound.setImageResource(R.drawable.ic_play);
            if (data == null) {
                return;
            }
            boolean isFoundEntry = false;
            // pos starts at -1 and grows for every non-ad entry up to and including the current
            // one, so it ends as that entry's index in listData. For example, with data [A, ad, B,
            // C] and indexCurrentEntry 2, A gives 0, the ad is skipped and B gives 1, so pos is 1,
            // which is B's place in [A, B, C].
            int pos = -1;
            ArrayList<GeneralEntry> listData = new ArrayList<>();

            // Collect phrases without ads and find the position of the current entry among them
            for (GeneralEntry entry : data) {
                if (entry.getType() != GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
                    listData.add(entry);
                    if (!isFoundEntry) {
                        pos++;
                    }
                    // The match uses id and type rather than position, because positions in data
                    // and listData differ once ads are present. If the current entry is itself an
                    // ad, nothing matches and pos ends at the last index of listData.
                    if (data.get(indexCurrentEntry).getId() == entry.getId() && data.get(indexCurrentEntry).getType() == entry.getType()) {
                        isFoundEntry = true;
                    }
                }
            }
            Intent intent = new Intent(getActivity(), RecorderActivity.class);
            intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY", pos);
            intent.putExtra("EXTRA_PHRASE_LIST_DATA", listData);
            startActivity(intent);
        });

        // Same filtering and position lookup as the recorder button, but it opens the phrase
        // practice screen.
        fragment.findViewById(R.id.cb_speaking).setOnClickListener(v -> {
            isPlayingAllSound = false;
            imgPlayAllSound.setImageResource(R.drawable.ic_play);

            if (data == null) {
                return;
            }
            boolean isFoundEntry = false;
            int pos = -1;
            ArrayList<GeneralEntry> listData = new ArrayList<>();

            for (GeneralEntry entry : data) {
                if (entry.getType() != GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
                    listData.add(entry);
                    if (!isFoundEntry) {
                        pos++;
                    }
                    if (data.get(indexCurrentEntry).getId() == entry.getId() && data.get(indexCurrentEntry).getType() == entry.getType()) {
                        isFoundEntry = true;
                    }
                }
            }
            Intent intent = new Intent(getActivity(), PracticePhraseActivity.class);
            intent.putExtra("EXTRA_POSITION_PHRASE_ENTRY", pos);
            intent.putExtra("EXTRA_PHRASE_LIST_DATA", listData);
            startActivity(intent);
        });

        // The listening test receives only the ad-free list, with no starting position.
        fragment.findViewById(R.id.cb_listening).setOnClickListener(v -> {
            isPlayingAllSound = false;
            imgPlayAllSound.setImageResource(R.drawable.ic_play);

            if (data == null) {
                return;
            }
            ArrayList<GeneralEntry> listData = new ArrayList<>();

            for (GeneralEntry entry : data) {
                if (entry.getType() != GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
                    listData.add(entry);
                }
            }
            Intent intent = new Intent(getActivity(), ListeningTestActivity.class);
            intent.putExtra("EXTRA_PHRASE_LIST_DATA", listData);
            startActivity(intent);
        });

        fragment.findViewById(R.id.ic_play_all_sound).setOnClickListener(v -> onClickPlayAllSound());

        // The list is filled asynchronously; it appears when handler receives the worker's
        // message.
        getListFav();

        return fragment;
    }

    /**
     * Toggles play-all. A negative cursor is reset to 0 before the first track starts.
     */
    private void onClickPlayAllSound() {
        isPlayingAllSound = !isPlayingAllSound;
        if (isPlayingAllSound) {

            if (indexCurrentEntry < 0) {
                indexCurrentEntry = 0;
            }

            // The icon is set first, so that play-all turning itself off puts back the play icon.
            imgPlayAllSound.setImageResource(R.drawable.ic_pause);
            playAllSoundSd();

        } else {
            stopPlayAllSound();
        }
    }

    /**
     * Receives the message sent by getListFav's worker thread and does all view work on the Looper
     * of the thread that built the fragment.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            UtilFunction.fadeInView(list, 400);
            if (data == null || data.isEmpty()) {
                ln_empty.setVisibility(View.VISIBLE);
                fragment.findViewById(R.id.ln_practice).setVisibility(View.GONE);
                fragment.findViewById(R.id.line_practice).setVisibility(View.GONE);

                if (isResume && adapter != null) {
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                    isResume = false;
                }
            } else {
                ln_empty.setVisibility(View.GONE);
                // The practice row needs more than four entries, and ad entries count toward that
                // number when present.
                if (data.size() > 4) {
                    fragment.findViewById(R.id.ln_practice).setVisibility(View.VISIBLE);
                    fragment.findViewById(R.id.line_practice).setVisibility(View.VISIBLE);
                } else {
                    fragment.findViewById(R.id.ln_practice).setVisibility(View.GONE);
                    fragment.findViewById(R.id.line_practice).setVisibility(View.GONE);
                }

                if (isResume && adapter != null) {
                    adapter.setData(data);
                    adapter.notifyDataSetChanged();
                    isResume = false;
                } else {
                    adapter = new PhraseAdapter(getActivity(), R.layout.item_phrase, data,
                            TabFavoriteFragment.this);
                    list.setAdapter(adapter);

                    // Building the adapter comes first; after 400 ms the reminded entry is
                    // scrolled to, played and highlighted. Ads load only after that, and
                    // insertAdsInMenuItems places the first ad at posReminder + 1, so the
                    // positions up to the reminded entry do not shift.
                    if (posReminder != -1) {
                        new Handler().postDelayed(() -> {
                            indexCurrentEntry = posReminder;
                            list.smoothScrollToPositionFromTop(posReminder, 0, 500);
                            playSoundSd();
                            adapter.setPosReminder(posReminder);
                            adapter.notifyDataSetChanged();

                            loadNativeAds();
                        }, 400);
                    } else {
                        loadNativeAds();
                    }
                }
            }
            // Returning false only tells the Handler that the callback did not consume the
            // message; the work is already done.
            return false;
        }
    });

    /**
     * Runs the database read off the main thread, then posts message 0 so handler can update the
     * views.
     */
    private void getListFav() {
        new Thread(() -> {
            BookMarkDB db = new BookMarkDB(getActivity());
            data = db.getAllRemindEntry();
            handler.sendEmptyMessage(0);
        }).start();
    }

    /**
     * Plays the entry at indexCurrentEntry as one step of the play-all chain. If the file is
     * missing, the step downloads it and re-enters from the download callback. Otherwise the
     * completion listener advances the cursor and schedules the next call. The flag check at the
     * top is what ends the chain after a stop.
     */
    protected void playAllSoundSd() {
        if (!isAdded()) {
            return;
        }
        if (!isPlayingAllSound) {
            return;
        }
        if (mp != null) {
            try {
                // reset throws IllegalStateException when the player is in a state that cannot be
                // reset; in that case the player is released and replaced.
                mp.reset();
            } catch (IllegalStateException e) {
                mp.release();
                mp = new MediaPlayer();
            }
        } else {
            mp = new MediaPlayer();
        }
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }

            // 2097152 bytes is 2 MiB, the minimum free space the storage folder must have. Without
            // such a folder the run stops.
            File sdCard = UtilStorage.getStorageDirByMinFreeSpace(requireActivity(), "mivavo.learningenglish" + File.separator + "phrase", 2097152L, true);
            if (sdCard == null) {
                stopPlayAllSound();
                return;
            }

            String directory = sdCard.getAbsolutePath() + File.separator + "audio";
            File file = new File(directory, getAudioFileName());

            if (!file.exists()) {
                if (!UtilFunction.isOnline(requireActivity())) {
                    // While the flag is true, onClickPlayAllSound turns it off and calls
                    // stopPlayAllSound, which restores the play icon.
                    if (isPlayingAllSound) onClickPlayAllSound();
                    return;
                }
                // The file is downloaded into the same directory under the same name, so the
                // re-entered playAllSoundSd finds it and plays it.
                AndroidNetworking.download("http://203.0.113.10/data/app/dictionary/en/us/" + getAudioFileName(), directory, getAudioFileName())
                        .setTag("downloadAudio")
                        .setPriority(Priority.HIGH)
                        .build()
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                playAllSoundSd();
                            }

                            @Override
                            public void onError(ANError error) {
                                // Deletes any partial file, so a later attempt does not mistake a
                                // broken download for a cached one.
                                File fileDel = new File(directory, getAudioFileName());
                                if (fileDel.exists()) {
                                    fileDel.delete();
                                }
                                if (isPlayingAllSound) onClickPlayAllSound();
                            }
                        });
                return;
            }

            try (FileInputStream fis = new FileInputStream(file)) {
                mp.setDataSource(fis.getFD());
            }

            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.setOnCompletionListener(player -> {
                if (isPlayingAllSound) {
                    // Move to the next entry, skipping an ad entry
                    indexCurrentEntry++;
                    // The cursor wraps to the start. For example, with 6 entries, index 5 becomes
                    // 6 and then 0; if entry 0 is an ad, it moves on to 1.
                    if (indexCurrentEntry >= data.size()) {
                        indexCurrentEntry = 0;
                    }
                    if (data.get(indexCurrentEntry).getType() == GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
                        indexCurrentEntry++;
                        if (indexCurrentEntry >= data.size()) {
                            indexCurrentEntry = 0;
                        }
                    }

                    // The pause is 1000 ms when the next file is already cached and 500 ms when it
                    // still has to be downloaded, since the download adds its own wait.
                    int delay = 1000;
                    File nextFile = new File(directory, getAudioFileNameFromIndex(indexCurrentEntry));
                    if (!nextFile.exists()) {
                        delay = 500;
                    }

                    handlerDelay = new Handler();
                    handlerDelay.postDelayed(() -> {
                        // Scrolls the list to the new entry before playing it, so the highlighted
                        // row is visible.
                        list.smoothScrollToPositionFromTop(indexCurrentEntry, 0, 500);
                        playAllSoundSd();
                    }, delay);
                }
            });
            mp.start();
            // Highlights the row being played.
            adapter.setIndexCurrent(indexCurrentEntry);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            mp.release();
            mp = null;
            stopPlayAllSound();
        }
    }

    /**
     * Plays a single phrase with no play-all check. It returns silently when there is no storage
     * folder or when the file is missing and the device is offline.
     */
    public void playSoundSd() {
        if (!isAdded()) {
            return;
        }
        File sdCard = UtilStorage.getStorageDirByMinFreeSpace(requireActivity(), "mivavo.learningenglish" + File.separator + "phrase", 2097152L, true);
        if (sdCard == null) {
            return;
        }

        String directory = sdCard.getAbsolutePath() + File.separator + "audio";
        File file = new File(directory, getAudioFileName());

        if (!file.exists()) {
            if (!UtilFunction.isOnline(requireActivity())) {
                return;
            }
            // After a successful download, playSound plays the file from storage.
            AndroidNetworking.download("http://203.0.113.10/data/app/dictionary/en/us/" + getAudioFileName(), directory, getAudioFileName())
                    .setTag("downloadAudio")
                    .setPriority(Priority.HIGH)
                    .build()
                    .startDownload(new DownloadListener() {
                        @Override
                        public void onDownloadComplete() {
                            playSound();
                        }

                        @Override
                        public void onError(ANError error) {
                            File fileDel = new File(directory, getAudioFileName());
                            if (fileDel.exists()) {
                                fileDel.delete();
                            }
                        }
                    });
        }else {
            playSound();
        }
    }

    private void playSound() {
        // A download may end after the user has left.
        if (!isAdded()) {
            return;
        }
        File sdCard = UtilStorage.getStorageDirByMinFreeSpace(requireActivity(), "mivavo.learningenglish" + File.separator + "phrase", 2097152L, true);
        // An existing player is reset and reused rather than replaced.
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

            String directory = sdCard.getAbsolutePath() + File.separator + "audio";
            File file = new File(directory, getAudioFileName());

            try (FileInputStream fis = new FileInputStream(file)) {
                mp.setDataSource(fis.getFD());
            }
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();
        } catch (Exception e) {
            mp.release();
            mp = null;
        }
    }

    /**
     * Maps the current title to its audio file name, which is used both for the cached file and
     * for the download path. It trims the title, drops apostrophes, turns spaces, hyphens and \ /
     * : * ? " < > | into underscores, lowercases the result and adds .mp3. For example, "Don't
     * worry - OK?" becomes "dont_worry___ok_.mp3".
     */
    private String getAudioFileName() {
        return data.get(indexCurrentEntry).getTitle().trim().replaceAll(" ", "_").replaceAll("'", "").replaceAll("-", "_").replaceAll("\\\\", "_").replaceAll("/", "_").replaceAll(":", "_").replaceAll("\\*", "_").replaceAll("\\?", "_").replaceAll("\"", "_").replaceAll("<", "_").replaceAll(">", "_").replaceAll("\\|", "_").toLowerCase() + ".mp3";
    }

    /**
     * Same mapping for any index. The play-all loop uses it to check whether the next file is
     * already cached.
     */
    private String getAudioFileNameFromIndex(int index) {
        return data.get(index).getTitle().trim().replaceAll(" ", "_").replaceAll("'", "").replaceAll("-", "_").replaceAll("\\\\", "_").replaceAll("/", "_").replaceAll(":", "_").replaceAll("\\*", "_").replaceAll("\\?", "_").replaceAll("\"", "_").replaceAll("<", "_").replaceAll(">", "_").replaceAll("\\|", "_").toLowerCase() + ".mp3";
    }

    /**
     * On each resume the current data goes to BookMarkDB.setBookmark and the adapter is refreshed.
     * On Android 13 and later, a row offering to open the app's notification settings appears
     * while notification permission is missing.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null && data != null) {
            new BookMarkDB(getActivity()).setBookmark(data);
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.POST_NOTIFICATIONS)
                    != PackageManager.PERMISSION_GRANTED) {
                fragment.findViewById(R.id.ln_enable_notify).setVisibility(View.VISIBLE);
                fragment.findViewById(R.id.ln_enable_notify).setOnClickListener(v -> {
                    Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                    intent.putExtra(Settings.EXTRA_APP_PACKAGE, requireActivity().getPackageName());
                    startActivity(intent);
                });
            }else{
                fragment.findViewById(R.id.ln_enable_notify).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Called when a row is tapped. It moves the cursor and highlight to that row and switches
     * play-all off by flag and icon; any pending play-all step then returns early.
     */
    @Override
    public void playSoundPhrase(int currentPosition) {
        indexCurrentEntry = currentPosition;
        adapter.setIndexCurrent(currentPosition);
        adapter.notifyDataSetChanged();

        isPlayingAllSound = false;
        imgPlayAllSound.setImageResource(R.drawable.ic_play);

        playSoundSd();
    }

    @Override
    public void playSoundPhrase(String url) {

    }

    @Override
    public void stopSoundPhrase() {

    }

    /**
     * Ends the play-all chain before pausing. A track already playing is not stopped here.
     */
    @Override
    public void onPause() {
        stopPlayAllSound();
        super.onPause();
    }

    /**
     * Releases the player when the fragment leaves its activity.
     */
    @Override
    public void onDetach() {
        if (mp != null) {
            mp.release();
        }
        super.onDetach();
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending post on the current handlerDelay, which
     * cancels a scheduled next track.
     */
    private void stopPlayAllSound() {
        if (handlerDelay != null) {
            handlerDelay.removeCallbacksAndMessages(null);
        }
        isPlayingAllSound = false;
        imgPlayAllSound.setImageResource(R.drawable.ic_play);
    }

    // START NATIVE AD ADMOB
    private final List<NativeAd> mNativeAds = new ArrayList<>();
    private AdLoader adLoader;

    /**
     * Requests one native ad, but only when the fragment is attached, the pro option is not
     * active, the device is online, data holds no ad yet, data has at least 5 entries and the
     * reminded entry is not the last one.
     */
    protected void loadNativeAds() {
        if (!isAdded()) {
            return;
        }
        if (ReferenceControl.isProActive(requireActivity())) {
            return;
        }
        if (!UtilFunction.isOnline(getActivity())) {
            return;
        }
        if (isHasNativeAds()) return;

        if (data.size() < 5) return;

        if (posReminder == (data.size() - 1)) return;

        String adUnitId = getString(R.string.admob_id_native);
        AdLoader.Builder builder = new AdLoader.Builder(requireActivity(), adUnitId);
        adLoader =
                builder.forNativeAd(nativeAd -> {
                            mNativeAds.add(nativeAd);
                            if (!adLoader.isLoading()) {
                                if (!isAdded()) {
                                    return;
                                }
                                insertAdsInMenuItems();
                            }
                        })
                        .withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                                        super.onAdFailedToLoad(loadAdError);
                                        if (!adLoader.isLoading()) {
                                            if (!isAdded()) {
                                                return;
                                            }
                                            insertAdsInMenuItems();
                                        }
                                    }
                                })
                        .build();

        Bundle extras = new Bundle();
        if (!GoogleMobileAdsConsentManager.getInstance(requireActivity()).canRequestAds()) {
            // The npa extra set to 1 asks for non-personalized ads when the consent manager
            // reports that ads cannot be requested normally.
            extras.putString("npa", "1");
        }

        AdRequest adRequest =
                new AdRequest.Builder()
                        .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                        .build();
        adLoader.loadAds(adRequest, 1);
    }


    /**
     * Inserts each stored ad into data and refreshes the adapter. The first ad goes at the
     * position from UtilRandom.random(1, 4), or just after the reminded entry when one is set.
     * Later ads go nextOffset further on, where nextOffset is size divided by the number of ads,
     * plus 1. For example, with 10 entries and 1 ad the offset is 11, and a posReminder of 3 puts
     * the ad at 4.
     */
    protected void insertAdsInMenuItems() {
        if (!isAdded()) {
            return;
        }
        if (mNativeAds.size() <= 0) {
            return;
        }

        int nextAds = UtilRandom.random(1, 4);
        if (posReminder > -1) {
            nextAds = posReminder + 1;
        }
        int nextOffset = data.size() / mNativeAds.size() + 1;
        for (NativeAd ad : mNativeAds) {
            GeneralEntry adEntry = new GeneralEntry();
            // Type 10 marks a native ad entry
            adEntry.setType(GeneralEntry.UNIFIED_NATIVE_AD_TYPE);
            adEntry.setUnifiedNativeAd(ad);
            // A position past the last index is pulled back to size - 2. For example, 12 with 11
            // entries becomes 9, so the ad never lands at the very end.
            if (nextAds > data.size() - 1) nextAds = data.size() - 2;
            data.add(nextAds, adEntry);
            if (adapter != null) {
                adapter.setData(data);
                adapter.notifyDataSetChanged();
            }
            nextAds = nextAds + nextOffset;
        }
    }

    /**
     * Finds out whether ads were already inserted, by scanning for an entry of the ad type. An
     * empty or null list counts as having none.
     */
    protected boolean isHasNativeAds() {
        if (data == null || data.isEmpty()) {
            return false;
        }
        for (GeneralEntry entry : data) {
            if (entry.getType() == GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
                return true;
            }
        }
        return false;
    }

    // END NATIVE ADS ADMOB
}
