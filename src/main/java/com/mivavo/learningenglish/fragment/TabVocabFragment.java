/*
 * Shows the vocabulary topic list. It downloads a fresh vocabulary database when the last download
 * is more than ten minutes old, then loads the topics through ServerDataController. onCreateView
 * chooses between downloadDataVocab and getData, and every path except a failed download ends in
 * getData. getData's handler fills lstcategory, hands it to BookMarkDB, binds one
 * VocabularyAdapter to both the list and the grid, and then calls loadNativeAds. The ad callbacks
 * call insertAdsInMenuItems, which splices ad entries into that same lstcategory, so onResume and
 * isHasNativeAds later see topics and ads mixed together.
 */
package com.mivavo.learningenglish.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.adapter.VocabularyAdapter;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.common.GoogleMobileAdsConsentManager;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.mivavo.learningenglish.controller.ServerDataController;
import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;

import mivavo.lib.common.UtilRandom;
import mivavo.lib.common.UtilStorage;
import mivavo.lib.common.WebserviceMess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TabVocabFragment extends Fragment {

    /**
     * One adapter serves both listView and gridView, so refreshing it updates whichever of the two
     * is on screen.
     */
    VocabularyAdapter adapter;
    ListView listView;
    GridView gridView;
    /**
     * Holds the topics returned by the server, and after ads load also the ad entries, so its size
     * is not always the topic count.
     */
    ArrayList<GeneralEntry> lstcategory;
    private View fragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_general_list, container, false);
        // The title view belongs to the host activity's layout rather than this fragment's view,
        // which is why it is looked up through requireActivity.
        TextView tv_title = requireActivity().findViewById(R.id.tv_title);
        tv_title.setText(R.string.tab_vocabulary);

        listView = fragment.findViewById(R.id.listview_general);
        gridView = fragment.findViewById(R.id.gridview_general);
        // On first run the stored time is 0, so the elapsed time is far above 600,000 ms and the
        // first view always takes the download path.
        SharedPreferences prefs = requireContext().getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        long lastDownload = prefs.getLong("last_download_vocab", 0);
        long currentTime = System.currentTimeMillis();

        File cacheFile = UtilStorage.getCacheFile(requireActivity(), "mivavo.learningenglish" + File.separator + "data", "vocabulary_v0.db");

        // Download again when the last download is older than ten minutes or the cached database is missing
        if (currentTime - lastDownload > 10 * 60 * 1000 || !cacheFile.exists()) {
            downloadDataVocab();
            // The time is written after downloadDataVocab returns, even when that method fell back
            // to getData for lack of space or network; a failed download is still retried on the
            // next view because onError deletes the file.
            prefs.edit().putLong("last_download_vocab", currentTime).apply();
        } else {
            getData();
        }

        return fragment;
    }

    /**
     * Needs a storage directory with 2 MB free (1024 * 1024 * 2 = 2,097,152 bytes) and a network
     * connection. Otherwise it shows the cached data through getData.
     */
    private void downloadDataVocab() {
        File cacheDir = UtilStorage.getStorageDirByMinFreeSpace(requireActivity(), "mivavo.learningenglish", 1024 * 1024 * 2, true);
        if (cacheDir == null) {
            getData();
            return;
        }
        if(!UtilFunction.isOnline(requireActivity())){
            getData();
            return;
        }

        // The file goes into the data folder under the chosen directory with the same name that
        // onError deletes; the progress listener below is empty.
        AndroidNetworking.download("https://downloads.example/vocabulary_v0.db?dl=1", cacheDir.getAbsolutePath() + File.separator + "data", "vocabulary_v0.db")
                .setTag("downloadDatabase")
                .setPriority(Priority.HIGH)
                .build()
                .setDownloadProgressListener((bytesDownloaded, totalBytes) -> {

                })
                .startDownload(new DownloadListener() {
                    @Override
                    public void onDownloadComplete() {
                        // getData runs only after the new file is written, so the list is built
                        // from the fresh download.
                        getData();
                    }

                    @Override
                    public void onError(ANError error) {
                        // Removes the incomplete file so the next onCreateView finds it missing
                        // and downloads again. It needs no activity, which may be gone by now.
                        File dbFile = new File(cacheDir.getAbsolutePath() + File.separator + "data", "vocabulary_v0.db");
                        dbFile.delete();
                    }
                });
    }

    /**
     * Runs ServerDataController on the thread pool with MESS_ID_GET_ALL_LIST_VOCAB_TOPIC; the
     * result comes back as a WebserviceMess in message.obj to uiHandler.
     */
    private void getData() {
        WebserviceMess webmess = new WebserviceMess();
        webmess.setMessId(Def.MESS_ID_GET_ALL_LIST_VOCAB_TOPIC);
        // Handler(Callback) binds to the looper of the thread that calls getData, and the view
        // updates below run on that looper.
        Handler uiHandler = new Handler(message -> {

            WebserviceMess mess = (WebserviceMess) message.obj;
            if (mess == null) {
                return false;
            }

            lstcategory = (ArrayList<GeneralEntry>) mess.getData();
            // An empty result, or a fragment no longer attached, stops here before any adapter is
            // bound, and the loading indicator stays visible.
            if (lstcategory == null || lstcategory.isEmpty() || getActivity() == null || !isAdded()) {
                return false;
            }

            UtilFunction.fadeInView(listView, 400);
            UtilFunction.fadeInView(gridView, 400);
            // BookMarkDB receives lstcategory before the adapter is built; onResume repeats the
            // same call on the same list.
            new BookMarkDB(getActivity()).setCategoryBookMark(lstcategory);

            adapter = new VocabularyAdapter(getActivity(), lstcategory);
            listView.setAdapter(adapter);
            gridView.setAdapter(adapter);
            fragment.findViewById(R.id.pb_loading_vocab).setVisibility(View.GONE);
            // Ads are requested only after binding, because insertAdsInMenuItems needs a non-empty
            // lstcategory to place them.
            loadNativeAds();
            return false;
        });
        new ServerDataController(getActivity(), uiHandler, webmess).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the first load, adapter is null and nothing happens; afterwards the bookmark step
        // reruns on the existing list and the adapter is redrawn.
        if (adapter != null && lstcategory != null) {
            new BookMarkDB(getActivity()).setCategoryBookMark(lstcategory);
            adapter.setData(lstcategory);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * A new loader is built for each request in loadNativeAds, and its callbacks read isLoading to
     * tell when the whole batch has arrived.
     */
    private AdLoader adLoader;
    private static final int NUM_OF_ADS = 1;
    /**
     * Ads received so far are never removed, so each insertAdsInMenuItems call inserts every ad
     * held here.
     */
    private final List<NativeAd> mNativeAds = new ArrayList<>();

    /**
     * Returns early when the fragment is detached, the device is offline, pro is active, the grid
     * is showing, or lstcategory already holds an ad entry, so ads are placed only when the list
     * view is in use.
     */
    protected void loadNativeAds() {
        if (!isAdded()) {
            return;
        }
        if (!UtilFunction.isOnline(requireActivity())) {
            return;
        }
        if (ReferenceControl.isProActive(requireActivity())) {
            return;
        }
        if (gridView.getVisibility() == View.VISIBLE) {
            return;
        }
        if (isHasNativeAds()) {
            return;
        }
        String ADMOB_AD_UNIT_ID = getString(R.string.admob_id_native);
        AdLoader.Builder builder = new AdLoader.Builder(requireActivity(), ADMOB_AD_UNIT_ID);

        builder.forNativeAd(
                unifiedNativeAd -> {
                    // Each ad is stored as it arrives, and insertion waits until the loader stops
                    // loading, so the whole batch is placed in one pass.
                    mNativeAds.add(unifiedNativeAd);
                    if (!adLoader.isLoading()) {
                        insertAdsInMenuItems();
                    }
                });

        adLoader = builder.withAdListener(
                new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        Log.e("MainActivity", "The previous native ad failed to load. Attempting to load another.");
                        // A failure still triggers insertion once loading ends, so any ads that
                        // did arrive are placed.
                        if (!adLoader.isLoading()) {
                            insertAdsInMenuItems();
                        }
                    }
                })
                .build();

        // Request non-personalized ads when ads may not be requested with consent
        Bundle extras = new Bundle();
        if (!GoogleMobileAdsConsentManager.getInstance(requireActivity()).canRequestAds()) {
            extras.putString("npa", "1");
        }

        AdRequest adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        // Requests NUM_OF_ADS, which is 1.
        adLoader.loadAds(adRequest, NUM_OF_ADS);
    }

    protected void insertAdsInMenuItems() {
        if (mNativeAds.size() <= 0) {
            return;
        }
        if (lstcategory == null || lstcategory.isEmpty()) {
            return;
        }

        // Example: 20 topics and 1 ad give offset = 20 / 1 + 1 = 21, and the first position comes
        // from UtilRandom.random(1, 5). A position past the last index is pulled back to size - 2;
        // with 4 entries and a position of 5, 5 > 3, so the ad goes in at 2.
        int offset = (lstcategory.size() / mNativeAds.size()) + 1;
        int index = UtilRandom.random(1, 5);
        for (NativeAd ad : mNativeAds) {
            GeneralEntry item = new GeneralEntry();
            item.setType(GeneralEntry.UNIFIED_NATIVE_AD_TYPE);
            item.setUnifiedNativeAd(ad);

            if (index > lstcategory.size() - 1) {
                index = lstcategory.size() - 2;
            }
            // Each insert grows lstcategory by one, so later positions count the ads already
            // placed.
            lstcategory.add(index, item);
            if (adapter != null) {
                adapter.setData(lstcategory);
                adapter.notifyDataSetChanged();
            }
            index = index + offset;
        }
    }

    /**
     * Returns true at the first entry of UNIFIED_NATIVE_AD_TYPE; loadNativeAds uses this so a list
     * that already holds ads does not request more.
     */
    protected boolean isHasNativeAds() {
        if (lstcategory == null || lstcategory.isEmpty()) return false;
        for (GeneralEntry item : lstcategory) {
            if (item.getType() == GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
                return true;
            }
        }
        return false;
    }

}
