/*
 * Shows one phrase entry with its English text, pinyin, optional translation, a five-star rating
 * and a remind toggle, and plays the phrase's audio on tap. The entry arrives through the fragment
 * arguments in newInstance and is read back in onCreate, with saved state taking precedence.
 * onSaveInstanceState writes it out again, so a remind flag toggled by addFav survives recreation.
 * playSoundSd looks for an mp3 named by getAudioFileName in an audio folder under the chosen
 * storage directory, downloads it when it is missing and the device is online, then hands over to
 * playSound. playSound owns the single MediaPlayer in mp until onDestroy releases it.
 */
package com.mivavo.learningenglish.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.common.Util;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.fragment.test.BaseTestFragment;

import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;

public class PracticePhraseFragment extends BaseTestFragment {

    private View fragment;
    private TextView tvEnglish;
    private TextView tvPinyin;
    private TextView tvTranslate;
    private CircleButton cbPlaySound;
    private ImageView imgFav;
    private ImageView imgTranslate;
    private ImageView imgStar1;
    private ImageView imgStar2;
    private ImageView imgStar3;
    private ImageView imgStar4;
    private ImageView imgStar5;

    /**
     * Entry shown by this fragment; set in onCreate and changed by addFav, which is why
     * onSaveInstanceState writes it back.
     */
    private GeneralEntry phraseEntry;
    /**
     * Single player reused across taps; null until the first playSound, and null again after a
     * failure or onDestroy.
     */
    MediaPlayer mp;

    public static PracticePhraseFragment newInstance(GeneralEntry phraseEntry) {
        PracticePhraseFragment fragment = new PracticePhraseFragment();
        Bundle args = new Bundle();
        // The same key is read in onCreate and written in onSaveInstanceState; all three must stay
        // in step.
        args.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            phraseEntry = (GeneralEntry) bundle.getSerializable("EXTRA_PHRASE_ENTRY");
        }

        // Saved state is read after the arguments so it wins on recreation, carrying the remind
        // flag as toggled during the earlier instance.
        if (savedInstanceState != null) {
            phraseEntry = (GeneralEntry) savedInstanceState.getSerializable("EXTRA_PHRASE_ENTRY");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("EXTRA_PHRASE_ENTRY", phraseEntry);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_practice_phrase, container, false);

        tvEnglish = fragment.findViewById(R.id.tvenglish);
        tvPinyin = fragment.findViewById(R.id.tvyinpin);
        tvTranslate = fragment.findViewById(R.id.tvtranslate);
        cbPlaySound = fragment.findViewById(R.id.ic_speak);
        imgFav = fragment.findViewById(R.id.img_fav);
        imgTranslate = fragment.findViewById(R.id.img_translate);

        imgStar1 = fragment.findViewById(R.id.img_star1);
        imgStar2 = fragment.findViewById(R.id.img_star2);
        imgStar3 = fragment.findViewById(R.id.img_star3);
        imgStar4 = fragment.findViewById(R.id.img_star4);
        imgStar5 = fragment.findViewById(R.id.img_star5);

        // phraseEntry must be non-null here; it is set only in onCreate.
        tvEnglish.setText(phraseEntry.getTitle());
        tvPinyin.setText(phraseEntry.getPinyin());
        // An empty or null translation hides the text view rather than leaving a blank line.
        if (!TextUtils.isEmpty(phraseEntry.getTranslate())){
            tvTranslate.setText(phraseEntry.getTranslate());
        }else {
            tvTranslate.setVisibility(View.GONE);
        }
        if (phraseEntry.isShowTranslate()){
            imgTranslate.setVisibility(View.VISIBLE);
        }else {
            imgTranslate.setVisibility(View.GONE);
        }

        // Star and favourite icons are set from the entry before the listeners are attached, so
        // the first frame already matches the data.
        updateStar(phraseEntry.getStar());
        updateRemindUI();

        cbPlaySound.setOnClickListener(v -> playSoundSd());

        imgFav.setOnClickListener(v -> addFav());

        // Sends the translation when there is one, otherwise the English title, with the "en"
        // code.
        imgTranslate.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(phraseEntry.getTranslate())){
                Util.translate(getActivity(), phraseEntry.getTranslate(), "en");
            }else {
                Util.translate(getActivity(), phraseEntry.getTitle(), "en");
            }
        });

        return fragment;
    }

    /**
     * Returns quietly when no storage directory meets the 2048 * 1024 = 2,097,152-byte free-space
     * minimum, or when the file is missing and the device is offline; no message is shown in
     * either case.
     */
    public void playSoundSd() {
        File storageDir = UtilStorage.getStorageDirByMinFreeSpace(getActivity(), "mivavo.learningenglish" + File.separator + "phrase", 2048 * 1024, true);
        if (storageDir != null) {
            final String folder= storageDir.getAbsolutePath() + File.separator + "audio";
            File fileAudio = new File(folder, getAudioFileName());
            // A file that exists is taken as complete and played at once; only a missing file
            // triggers a download.
            if (!fileAudio.exists()) {
                if (!UtilFunction.isOnline(getActivity())){
                    return;
                }
                // The same generated name is the last segment of the download path and the local
                // file name, so a downloaded file is found by later exists checks.
                AndroidNetworking.download("http://203.0.113.10/dataqhouani/app/dictionary/en/us/" + getAudioFileName(), folder, getAudioFileName())
                        .setTag("downloadAudio")
                        .setPriority(Priority.HIGH)
                        .build()
                        .startDownload(new DownloadListener() {
                            @Override
                            public void onDownloadComplete() {
                                // Playback starts only after the whole file has been written to
                                // folder.
                                playSound();
                            }

                            @Override
                            public void onError(ANError anError) {
                                // Removes any partial file left by the failed download, so the
                                // next tap does not find it and try to play it as complete.
                                File fileAudio = new File(folder, getAudioFileName());
                                if (fileAudio.exists()){
                                    fileAudio.delete();
                                }
                            }
                        });
            } else {
                playSound();
            }
        }
    }

    /**
     * Looks up the storage directory again with the same arguments as playSoundSd and expects the
     * same folder, since the file was checked or downloaded there.
     */
    private void playSound() {
        File storageDir = UtilStorage.getStorageDirByMinFreeSpace(getActivity(), "mivavo.learningenglish" + File.separator + "phrase", 2048 * 1024, true);
        // reset returns a reused player to its idle state, which setDataSource requires; a new
        // player starts idle.
        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }
        try {
            if (mp.isPlaying()){
                mp.stop();
                mp.release();
            }
            final String folder = storageDir.getAbsolutePath() + File.separator + "audio";
            File f = new File(folder, getAudioFileName());
            // The stream is closed as soon as setDataSource has taken its descriptor.
            try (FileInputStream is = new FileInputStream(f)) {
                mp.setDataSource(is.getFD());
            }
            // prepare is synchronous, so setup runs on the calling thread before start.
            mp.prepare();
            mp.setVolume(1.0f, 1.0f);
            mp.setLooping(false);
            mp.start();
        } catch (Exception e) {
            // Any failure releases and drops the player, so the next tap starts with a fresh
            // MediaPlayer.
            mp.release();
            mp = null;
        }
    }

    @Override
    public void onDestroy() {
        if (mp != null) {
            mp.release();
            mp = null;
        }
        super.onDestroy();
    }

    /**
     * Trims the title, drops apostrophes, turns spaces, hyphens and the characters \ / : * ? " < >
     * | into underscores, then lowercases it. For example, "Don't worry!" gives "dont_worry!.mp3"
     * because "!" is left as is, and "Good-bye / see you?" gives "good_bye___see_you_.mp3". The
     * replacements are regex patterns, so backslash, star, question mark and bar are escaped.
     */
    private String getAudioFileName() {
        String name = phraseEntry.getTitle().trim().
                replaceAll(" ", "_").
                replaceAll("'", "").
                replaceAll("-", "_").
                replaceAll("\\\\", "_").
                replaceAll("/", "_").
                replaceAll(":", "_").
                replaceAll("\\*", "_").
                replaceAll("\\?", "_").
                replaceAll("\"", "_").
                replaceAll("<", "_").
                replaceAll(">", "_").
                replaceAll("\\|", "_");
        return name.toLowerCase() + ".mp3";
    }

    @Override
    public void updateStar(int star) {
        // Views are bound only in onCreateView, so a call that comes before it leaves the stars
        // alone.
        if (imgStar1 == null){
            return;
        }
        // Values 1 to 5 light that many stars from the left; for example, 3 turns on the first
        // three and off the last two. Any other value, including 0, negatives and anything over 5,
        // turns all five off.
        switch (star) {
            case 1:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_off);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 2:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 3:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_on);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 4:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_on);
                imgStar4.setImageResource(R.drawable.ic_star_on);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
            case 5:
                imgStar1.setImageResource(R.drawable.ic_star_on);
                imgStar2.setImageResource(R.drawable.ic_star_on);
                imgStar3.setImageResource(R.drawable.ic_star_on);
                imgStar4.setImageResource(R.drawable.ic_star_on);
                imgStar5.setImageResource(R.drawable.ic_star_on);
                break;
            default:
                imgStar1.setImageResource(R.drawable.ic_star_off);
                imgStar2.setImageResource(R.drawable.ic_star_off);
                imgStar3.setImageResource(R.drawable.ic_star_off);
                imgStar4.setImageResource(R.drawable.ic_star_off);
                imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
        }
    }

    /**
     * Toggles the remind flag and mirrors it in BookMarkDB: turning it off removes the remind
     * entry, turning it on adds a bookmark entry. A toast reports which happened, and the icon is
     * refreshed last so it reflects the new flag.
     */
    private void addFav(){
        BookMarkDB db = new BookMarkDB(getActivity());
        if (phraseEntry.isRemind()){
            phraseEntry.setRemind(false);
            db.removeRemindEntry(phraseEntry);
            Toast.makeText(getActivity(), R.string.delete_remind, Toast.LENGTH_LONG).show();
        }else {
            phraseEntry.setRemind(true);
            db.addBookmarkEntry(phraseEntry);
            Toast.makeText(getActivity(), R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();
        }

        updateRemindUI();
    }

    /**
     * Called when the view is built and after each toggle in addFav.
     */
    private void updateRemindUI(){
        if (phraseEntry.isRemind()){
            imgFav.setImageResource(R.drawable.ic_favorate_on);
        }else {
            imgFav.setImageResource(R.drawable.ic_favorate_off);
        }
    }
}
