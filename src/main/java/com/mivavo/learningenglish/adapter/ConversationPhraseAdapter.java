/*
 * Backs a list of conversation phrases, where each row shows an English line and its translation.
 * Each row also offers tap targets for normal and slow playback, a dictionary lookup and a
 * translation lookup. getView recycles rows through a ViewHolder and re-applies every visible
 * state on each bind, because a recycled row still carries the previous phrase's colours and
 * visibilities. Playback goes to the OnClickConversation listener when one is set; otherwise the
 * adapter plays the entry's cached mp3 itself through the single MediaPlayer it owns. indexCurrent
 * picks the highlighted row and level picks which extras a row shows, and both take effect only on
 * the next redraw.
 */
package com.mivavo.learningenglish.adapter;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.common.Util;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.interfaceobject.OnClickConversation;

import mivavo.lib.common.UtilStorage;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class ConversationPhraseAdapter extends BaseAdapter {


    private Context mContext;
    private ArrayList<GeneralEntry> entries = new ArrayList<>();
    /**
     * May be null; row and speak taps then fall back to local playback, and slow-sound taps do
     * nothing.
     */
    private OnClickConversation onClickConversation;
    /**
     * Created lazily by playSounds and set back to null after any playback error.
     */
    private MediaPlayer mp;
    /**
     * The value -1 matches no position, so by default no row is highlighted.
     */
    private int indexCurrent = -1;
    /**
     * A value of 0 shows the pronunciation line, and any other value hides it and shows the
     * slow-sound button instead.
     */
    private int level = 0;


    public ConversationPhraseAdapter(Context context, ArrayList<GeneralEntry> entries,
                                     OnClickConversation listener) {
        super();
        this.mContext = context;
        this.entries = entries;
        this.onClickConversation = listener;
    }

    public ArrayList<GeneralEntry> getData() {
        return entries;
    }

    /**
     * Replaces the list reference only; the owner must call notifyDataSetChanged for the rows to
     * follow.
     */
    public void setData(ArrayList<GeneralEntry> entries) {
        this.entries = entries;
    }

    public void setIndexCurrent(int index) {
        this.indexCurrent = index;
    }

    public void setLevel(int level) {
        this.level = level;
    }



    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int i) {
        return entries.get(i);
    }

    @Override
    public long getItemId(int i) {
        return entries.get(i).getId();
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Views are inflated and looked up only for a new row, while a recycled row reuses the
        // holder stored in its tag.
        if (convertView == null) {
            LayoutInflater mInflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = mInflater.inflate(R.layout.item_phrase_conversation, null);
            holder = new ViewHolder();
            holder.tvTitle = convertView.findViewById(R.id.tv_title);
            holder.tvPronounce = convertView.findViewById(R.id.tv_pronounce);
            holder.tvtranslate = convertView.findViewById(R.id.tvtranslate);
            holder.imgTranslate = convertView.findViewById(R.id.img_translate);
            holder.imgSound = convertView.findViewById(R.id.img_sound);
            holder.imgSlowSound = convertView.findViewById(R.id.img_slow_sound);
            holder.imgDictionary = convertView.findViewById(R.id.img_dictionary);
            holder.icspeak = convertView.findViewById(R.id.ic_speak);
            holder.lnItemPhrase = convertView.findViewById(R.id.ln_item_phrase);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final GeneralEntry entry = entries.get(i);
        holder.tvTitle.setText(entry.getTitle());
        holder.tvtranslate.setText(entry.getTranslate());
        // Both branches are set explicitly so that a recycled row never keeps the visibility from
        // the phrase it showed before.
        if (entry.isShowTranslate()) {
            holder.imgTranslate.setVisibility(View.VISIBLE);
        } else {
            holder.imgTranslate.setVisibility(View.GONE);
        }
        // The dictionary button shows only for single words: after trimming, a title with an inner
        // space such as "Good morning" hides it, while "Hello" shows it.
        if (entry.getTitle().trim().contains(" ")) {
            holder.imgDictionary.setVisibility(View.GONE);
        } else {
            holder.imgDictionary.setVisibility(View.VISIBLE);
        }

        // Only the row at indexCurrent gets the accent colour on its title and speak button plus a
        // different tint on the sound icon; every other row is reset to the grey set so recycled
        // rows lose an old highlight.
        if (i == indexCurrent) {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.main_awabe));
            holder.icspeak.setColor(mContext.getResources().getColor(R.color.main_awabe));
            holder.imgSound.setColorFilter(0xfffffffe);
        } else {
            holder.tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_grey_800_color));
            holder.icspeak.setColor(mContext.getResources().getColor(R.color.grey_200));
            holder.imgSound.setColorFilter(0xff616161);
        }

        // getPinyin fills the pronunciation line only at level 0, and at other levels the text is
        // left as is because the view is hidden.
        if (level != 0) {
            holder.imgSlowSound.setVisibility(View.VISIBLE);
            holder.tvPronounce.setVisibility(View.GONE);
        } else {
            holder.imgSlowSound.setVisibility(View.GONE);
            holder.tvPronounce.setVisibility(View.VISIBLE);
            holder.tvPronounce.setText(entry.getPinyin());
        }

        // The handler reads entries.get(i) at tap time, so it acts on whatever list is current
        // when the row is tapped, which after setData may differ from the one the row was bound
        // from.
        holder.lnItemPhrase.setOnClickListener(view -> {
            if (onClickConversation != null) {
                onClickConversation.playSoundConversation(i);
            } else {
                playSounds(entries.get(i));
            }
        });

        holder.icspeak.setOnClickListener(view -> {
            if (onClickConversation != null) {
                onClickConversation.playSoundConversation(i);
            } else {
                playSounds(entries.get(i));
            }
        });
        // A dictionary tap first asks the listener to play the phrase and then opens the lookup
        // with a lowercased, punctuation-stripped title; the cast requires mContext to be an
        // Activity.
        holder.imgDictionary.setOnClickListener(view -> {
            if (onClickConversation != null) {
                onClickConversation.playSoundConversation(i);
            }
            String title = getNameSpeech(entry.getTitle().toLowerCase());
            Util.transEnglishWithDict((Activity) mContext, title);
        });
        // Slow playback has no local fallback, so without a listener this tap is ignored.
        holder.imgSlowSound.setOnClickListener(view -> {
            if (onClickConversation != null) {
                onClickConversation.playSlowSoundConversation(i);
            }
        });
        // Sends the raw title, punctuation kept, together with the language code "en"; this cast
        // also requires an Activity context.
        holder.imgTranslate.setOnClickListener(view -> {
            Util.translate((Activity) mContext, entry.getTitle(), "en");
        });
        return convertView;
    }

    static class ViewHolder {
        TextView tvTitle, tvPronounce, tvtranslate;
        ImageView imgTranslate;
        ImageView imgSound;
        ImageButton imgSlowSound;
        ImageView imgDictionary;
        CircleButton icspeak;
        LinearLayout lnItemPhrase;
    }

    /**
     * One MediaPlayer is reused and reset before each new source. Any exception releases and drops
     * the player, and the next call creates a fresh one.
     */
    private void playSounds(final GeneralEntry item) {

        // reset returns an existing player to its idle state, ready to take a new data source.
        if (mp != null) {
            mp.reset();
        } else {
            mp = new MediaPlayer();
        }
        try {
            if (mp.isPlaying()) {
                mp.stop();
                mp.release();
                mp = new MediaPlayer();
            }
            // The mp3 is looked up by file name in a cache folder under this path; when
            // getCacheFile returns null, no data source is set before prepare.
            String folder = "mivavo.learningenglish" + File.separator + "mp3Conversation";
            File file = UtilStorage.getCacheFile(mContext, folder, item.getMp3());
            if (file != null) {
                // The stream can be closed as soon as setDataSource returns, because MediaPlayer
                // does not need the caller's descriptor to stay open.
                try (FileInputStream fileInputStream = new FileInputStream(file)) {
                    mp.setDataSource(fileInputStream.getFD());
                }
            }
            // prepare is synchronous, so the file is brought to a playable state on the calling
            // thread before start runs.
            mp.prepare();
            mp.setVolume(1f, 1f);
            mp.setLooping(false);
            mp.start();

        } catch (Exception e1) {
            mp.release();
            mp = null;
        }
    }

    /**
     * Strips question marks, apostrophes, commas, exclamation marks and every period, then trims,
     * to give a bare word for the dictionary; for example "don't!" becomes "dont" and " yes. "
     * becomes "yes".
     */
    private String getNameSpeech(String speech) {
        String phrase = speech.trim();
        phrase = phrase.replace("?", "").replace("'", "");
        phrase = phrase.trim().replaceAll("\\.", "");
        phrase = phrase.trim().trim().replace(",", "");
        phrase = phrase.trim().trim().replace("!", "");
        phrase = phrase.trim();
        return phrase;
    }

}
