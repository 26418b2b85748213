/*
 * Backs a list that mixes phrase rows with native ad rows. getView inflates a new row on every
 * call and never reuses convertView: ad-type entries get the ad layout, filled by ViewHolderAdmod
 * and then populateNativeAdView, and every other entry goes through initContent. Phrase rows send
 * speak and stop clicks to the OnClickPhrase callback, open the translate or dictionary helpers,
 * toggle bookmarks through BookMarkDB, or start PracticePhraseActivity with the ad-free list.
 * PhraseFilter searches lstfilter and replaces entries with the matches, so after a filter every
 * position-based method indexes the filtered list. The caller sets posReminder and indexCurrent to
 * highlight at most two rows.
 */
package com.mivavo.learningenglish.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import at.markushi.ui.CircleButton;

import com.mivavo.learningenglish.PracticePhraseActivity;
import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.common.Util;
import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.interfaceobject.OnClickPhrase;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Locale;
import java.util.Objects;

public class PhraseAdapter extends BaseAdapter implements Filterable {
    public Resources res;
    private Context mContext;
    /**
     * The list currently shown. getCount, getItem, getItemId, getView and all click handlers index
     * into it, and publishResults replaces it with the filter matches.
     */
    private ArrayList<GeneralEntry> entries;
    /**
     * The source that filtering searches, set once in the constructor. setData replaces only
     * entries, so later filters still run over this list.
     */
    private ArrayList<GeneralEntry> lstfilter;
    /**
     * Row positions to highlight, read on the next getView. -1 matches no position. If both fields
     * hold the same position, the posReminder colours win because that branch is tested first.
     */
    private int posReminder = -1;
    private int indexCurrent = -1;
    private OnClickPhrase onclickPhrase;
    private OnFiltering onFiltering;
    /**
     * One filter instance, returned by every getFilter call.
     */
    private PhraseFilter phrasefilter = new PhraseFilter();

    /**
     * Called from publishResults after entries has been swapped and notifyDataSetChanged has run,
     * so the callback sees the filtered data.
     */
    public interface OnFiltering {
        void onDone();
    }

    public void setOnFiltering(OnFiltering onFiltering) {
        this.onFiltering = onFiltering;
    }

    public ArrayList<GeneralEntry> getEntries() {
        return entries;
    }


    /**
     * entries and lstfilter start as the same list object, and stay so until a filter result
     * replaces entries.
     */
    public PhraseAdapter(Context context, int textViewResourceId,
                         ArrayList<GeneralEntry> entry, OnClickPhrase onclick) {
        this.mContext = context;
        this.entries = entry;
        this.lstfilter = this.entries;
        this.onclickPhrase = onclick;
    }

    public ArrayList<GeneralEntry> getData() {
        return this.entries;
    }

    /**
     * Only the shown list changes here: no notifyDataSetChanged is issued and lstfilter keeps its
     * old list.
     */
    public void setData(ArrayList<GeneralEntry> data) {
        this.entries = data;
    }

    /**
     * Stored only; the highlight shows once the list rebinds, for example after
     * notifyDataSetChanged.
     */
    public void setPosReminder(int pos) {
        posReminder = pos;
    }

    public void setIndexCurrent(int i) {
        indexCurrent = i;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return entries.get(position).getId();
    }

    /**
     * The ad branch inflates over convertView and initContent ignores it, so no row state carries
     * over from another position.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final GeneralEntry rowData = entries.get(position);

        // Type 10 rows hold a native ad instead of a phrase
        if (rowData.getType() == GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
            // The ad holder is built anew for each bind, so asset views are registered before
            // populateNativeAdView reads them back through the NativeAdView getters.
            LayoutInflater adInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = adInflater.inflate(R.layout.item_ad_unified, null);
            ViewHolderAdmod holderAdmod = new ViewHolderAdmod(convertView);
            populateNativeAdView(rowData.getUnifiedNativeAd(), holderAdmod.getAdView());
            return convertView;
        } else {
            return initContent(rowData, position);
        }
    }

    /**
     * Builds one phrase row from scratch and wires its click handlers. position is captured by the
     * lambdas, so each handler acts on the index that was current when this row was bound.
     */
    private View initContent(final GeneralEntry rowData, final int position)
    {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View row = inflater.inflate(R.layout.item_phrase, null);
        ViewHolder holder = new ViewHolder();
        holder.tvkorean = row.findViewById(R.id.tvkorean);
        holder.tvPronounce = row.findViewById(R.id.tv_pronounce);
        holder.tvtranslate = row.findViewById(R.id.tvtranslate);

        holder.imgFav = row.findViewById(R.id.img_fav);
        holder.imgTranslate = row.findViewById(R.id.img_translate);
        holder.imgSound = row.findViewById(R.id.img_sound);
        holder.imgDictionary = row.findViewById(R.id.img_dictionary);
        holder.icspeak = row.findViewById(R.id.ic_speak);
        holder.lnItemPhrase = row.findViewById(R.id.ln_item_phrase);

        holder.lnStar = row.findViewById(R.id.ln_star);
        holder.imgStar1 = row.findViewById(R.id.img_star1);
        holder.imgStar2 = row.findViewById(R.id.img_star2);
        holder.imgStar3 = row.findViewById(R.id.img_star3);
        holder.imgStar4 = row.findViewById(R.id.img_star4);
        holder.imgStar5 = row.findViewById(R.id.img_star5);

        row.setTag(holder);

        holder.tvkorean.setText(rowData.getTitle());
        holder.tvtranslate.setText(rowData.getTranslate());

        // TextUtils.isEmpty treats null and "" alike, so the pronunciation line collapses (GONE)
        // for entries without pinyin.
        if (!TextUtils.isEmpty(rowData.getPinyin())) {
            holder.tvPronounce.setText(rowData.getPinyin());
            holder.tvPronounce.setVisibility(View.VISIBLE);
        } else {
            holder.tvPronounce.setVisibility(View.GONE);
        }

        if (rowData.isShowTranslate()) {
            holder.imgTranslate.setVisibility(View.VISIBLE);
        } else {
            holder.imgTranslate.setVisibility(View.GONE);
        }

        // The dictionary button appears only for single words after trimming. "hello " shows it
        // and "thank you" hides it.
        if (rowData.getTitle().trim().contains(" ")) {
            holder.imgDictionary.setVisibility(View.GONE);

        } else {
            holder.imgDictionary.setVisibility(View.VISIBLE);
        }
        // Colour priority: the reminder row is red, then the current row uses the main colour, and
        // every other row is grey. The two highlighted cases share one sound icon filter value and
        // the normal case uses another.
        if (position == posReminder) {
            holder.tvkorean.setTextColor(mContext.getResources().getColor(R.color.text_red_500_color));
            holder.icspeak.setColor(mContext.getResources().getColor(R.color.background_red_500_color));
            holder.imgSound.setColorFilter(-2);
        } else if (position == indexCurrent) {
            holder.tvkorean.setTextColor(mContext.getResources().getColor(R.color.main_awabe));
            holder.icspeak.setColor(mContext.getResources().getColor(R.color.main_awabe));
            holder.imgSound.setColorFilter(-2);
        } else {
            holder.tvkorean.setTextColor(mContext.getResources().getColor(R.color.text_grey_800_color));
            holder.icspeak.setColor(mContext.getResources().getColor(R.color.grey_200));
            holder.imgSound.setColorFilter(-10395295);

        }

        // Stars fill from the left up to the rating: 3 gives stars 1-3 on and 4-5 off. Any value
        // outside 1..5, including 0, negatives or 6, falls to default and shows all five off.
        switch (rowData.getStar()) {
            case 1:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_off);
                holder.imgStar3.setImageResource(R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);

                break;
            case 2:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);

                break;
            case 3:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);

                break;
            case 4:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(R.drawable.ic_star_on);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);

                break;
            case 5:
                holder.imgStar1.setImageResource(R.drawable.ic_star_on);
                holder.imgStar2.setImageResource(R.drawable.ic_star_on);
                holder.imgStar3.setImageResource(R.drawable.ic_star_on);
                holder.imgStar4.setImageResource(R.drawable.ic_star_on);
                holder.imgStar5.setImageResource(R.drawable.ic_star_on);

                break;
            default:
                holder.imgStar1.setImageResource(R.drawable.ic_star_off);
                holder.imgStar2.setImageResource(R.drawable.ic_star_off);
                holder.imgStar3.setImageResource(R.drawable.ic_star_off);
                holder.imgStar4.setImageResource(R.drawable.ic_star_off);
                holder.imgStar5.setImageResource(R.drawable.ic_star_off);
                break;
        }
        // The callback gets the position in the current entries, which after a filter is the index
        // in the filtered list, not the original one.
        holder.icspeak.setOnClickListener(v -> {
            if (onclickPhrase != null) {
                onclickPhrase.playSoundPhrase(position);
            }
        });


        // Sound that is playing is stopped before the practice screen opens.
        holder.lnItemPhrase.setOnClickListener(v -> {
            if (onclickPhrase != null) {
                onclickPhrase.stopSoundPhrase();
            }
            startSpeaking(position);
        });

        holder.imgFav.setOnClickListener(v -> addFav(holder.imgFav, position));

        // The translation text is preferred and the title is used only when the translation is
        // null or empty; both go to Util.translate with "en". mContext must be an Activity or this
        // cast throws.
        holder.imgTranslate.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(rowData.getTranslate())) {
                Util.translate((Activity) mContext, rowData.getTranslate(), "en");
            } else {
                Util.translate((Activity) mContext, rowData.getTitle(), "en");
            }
        });

        // The lookup word is the lowercased title with punctuation stripped by getNameSpeech, so
        // "Hello!" becomes "hello".
        holder.imgDictionary.setOnClickListener(v -> Util.transEnglishWithDict((Activity) mContext, getNameSpeech(rowData.getTitle().toLowerCase())));
        // The favourite icon starts from the entry's isRemind flag. addFav toggles that flag
        // later.
        updateRemindUI(holder.imgFav, position);
        return row;
    }

    /**
     * Holds the views of one phrase row. initContent fills it once per bind and attaches it as the
     * row tag.
     */
    static class ViewHolder {
        TextView tvkorean;
        TextView tvPronounce;
        TextView tvtranslate;
        ImageView imgFav;
        ImageView imgTranslate;
        ImageView imgDictionary;
        ImageView imgSound;
        CircleButton icspeak;
        LinearLayout lnItemPhrase;
        LinearLayout lnStar;
        ImageView imgStar1;
        ImageView imgStar2;
        ImageView imgStar3;
        ImageView imgStar4;
        ImageView imgStar5;
    }

    /**
     * Registers each asset view of the ad layout with the NativeAdView. populateNativeAdView
     * relies on this: it fetches the views back through the getters with requireNonNull, so an id
     * missing from item_ad_unified throws there.
     */
    static class ViewHolderAdmod {
        private final NativeAdView adView;

        private ViewHolderAdmod(View view) {
            adView = view.findViewById(R.id.ad_view);

            // The MediaView will display a video asset if one is present in the ad, and the
            // first image asset otherwise.
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);

            // Register the view used for each individual asset.
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }

        public NativeAdView getAdView() {
            return adView;
        }
    }

    @Override
    public Filter getFilter() {
        return phrasefilter;
    }

    /**
     * Follows the Android Filter contract: performFiltering runs on a worker thread and
     * publishResults on the UI thread, so entries is only reassigned on the UI thread.
     */
    private class PhraseFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both sides are lowercased with the default locale, which makes the match a
            // case-insensitive substring test. An empty constraint matches every entry because
            // contains("") is true.
            constraint = constraint.toString().toLowerCase(Locale.getDefault());
            FilterResults results = new FilterResults();
            ArrayList<GeneralEntry> results_list = new ArrayList<>();
            for (int i = 0; i < lstfilter.size(); i++) {
                // The search text is the title and translation joined by a space. A query can
                // therefore span both, e.g. title "Good" and translation "Tốt" join to "Good Tốt".
                String str_ = lstfilter.get(i).getTitle() + " " + lstfilter.get(i).getTranslate();
                // In Vietnamese mode the Vietnamese field is appended as well, so queries also
                // match it.
                if (UtilLanguage.isVietnamese(mContext)) {
                    str_ += " " + lstfilter.get(i).getVi_();
                }
                if (str_.toLowerCase(Locale.getDefault()).contains(constraint)) {
                    results_list.add(lstfilter.get(i));
                }
            }

            results.count = results_list.size();
            results.values = results_list;
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the shown list with the matches. Positions held by the caller, such as
            // posReminder and indexCurrent, are not remapped.
            entries = (ArrayList<GeneralEntry>) results.values;
            notifyDataSetChanged();

            if (onFiltering != null) {
                onFiltering.onDone();
            }
        }
    }

    /**
     * Sets the heart icon from the entry's remind flag at pos in the current entries.
     */
    private void updateRemindUI(ImageView img, int pos) {
        if (entries.get(pos).isRemind()) {
            img.setImageResource(R.drawable.ic_favorate_on);
        } else {
            img.setImageResource(R.drawable.ic_favorate_off);
        }
    }

    /**
     * Toggles the entry's remind flag, removes it from or adds it to BookMarkDB to match, and
     * shows a toast. notifyDataSetChanged rebuilds the rows; updateRemindUI also updates the
     * tapped icon directly.
     */
    private void addFav(ImageView imgFav, int pos) {
        BookMarkDB bookMarkDB = new BookMarkDB(mContext);
        if (entries.get(pos).isRemind()) {
            entries.get(pos).setRemind(false);
            bookMarkDB.removeRemindEntry(entries.get(pos));
            Toast.makeText(mContext, R.string.delete_remind, Toast.LENGTH_LONG).show();
        } else {
            entries.get(pos).setRemind(true);
            bookMarkDB.addBookmarkEntry(entries.get(pos));
            Toast.makeText(mContext, R.string.add_remind_sucessful, Toast.LENGTH_LONG).show();
        }
        notifyDataSetChanged();
        updateRemindUI(imgFav, pos);
    }

    /**
     * Sends only phrase entries to the practice screen, along with the clicked entry's index in
     * that ad-free list. Example: entries [A, ad, B, C] with position 2 (B): A gives index 0, the
     * ad is skipped, B gives index 1 and sets the found flag, C adds nothing. The result is list
     * [A, B, C] at index 1.
     */
    protected void startSpeaking(int position) {
        ArrayList<GeneralEntry> lisEntries = new ArrayList<>();
        boolean isFoundEntry = false;
        // A local counter that shadows the field of the same name; the field is left unchanged.
        int indexCurrent = -1;
        // Collect non-ad entries and find the clicked entry's index among them
        for (GeneralEntry item : entries) {
            if (item.getType() != GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
                lisEntries.add(item);
                // The counter stops advancing once the match is found, but later entries are still
                // collected so the practice list is complete.
                if (!isFoundEntry) {
                    ++indexCurrent;
                }
                // Id and type must both match, so an entry of another type that shares the id is
                // not taken for the clicked one.
                if (entries.get(position).getId() == item.getId() && entries.get(position).getType() == item.getType()) {
                    isFoundEntry = true;
                }
            }
        }
        // The list goes in as a Serializable extra, which requires its elements to serialize. The
        // practice screen reads it with the two keys below.
        Intent speakingIntent = new Intent(mContext,
                PracticePhraseActivity.class);
        speakingIntent.putExtra("EXTRA_PHRASE_LIST_DATA",
                lisEntries);
        speakingIntent.putExtra(
                "EXTRA_POSITION_PHRASE_ENTRY", indexCurrent);
        mContext.startActivity(speakingIntent);
    }

    /**
     * Strips ?, ', ., commas and ! and trims the ends. With the caller's lowercasing, "Don't go!"
     * becomes "dont go". The regex form escapes the dot so only literal periods are removed.
     */
    private String getNameSpeech(String txt) {
        return txt.trim().replace("?", "").replace("'", "")
                .trim().replaceAll("\\.", "").trim()
                .trim().replace(",", "").trim()
                .trim().replace("!", "").trim();

    }

    /**
     * Populates a {@link NativeAdView} object with data from a given
     * {@link NativeAd}.
     *
     * @param nativeAd the object containing the ad's assets
     * @param adView   the view to be populated
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
        ((TextView) Objects.requireNonNull(adView.getBodyView())).setText(nativeAd.getBody());
        ((TextView) Objects.requireNonNull(adView.getCallToActionView())).setText(nativeAd.getCallToAction());

        // These assets aren't guaranteed to be in every NativeAd, so check before displaying them.
        if (nativeAd.getIcon() != null) {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(Objects.requireNonNull(nativeAd.getIcon()).getDrawable());
        }

        // INVISIBLE keeps the price slot's space in the layout when the ad has no price, so nearby
        // assets do not shift.
        if (TextUtils.isEmpty(nativeAd.getPrice())) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        // The store name is handled like the price: hidden but still taking space when absent.
        if (TextUtils.isEmpty(nativeAd.getStore())) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.INVISIBLE);
        } else {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // With no rating the stars are removed with GONE, which collapses their space, unlike
        // price and store.
        if (nativeAd.getStarRating() == null) {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.GONE);
        } else {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                    .setRating(Objects.requireNonNull(nativeAd.getStarRating()).floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        // The advertiser is handled like price and store: INVISIBLE when absent, text set and
        // shown otherwise.
        if (TextUtils.isEmpty(nativeAd.getAdvertiser())) {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
        } else {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }
}
