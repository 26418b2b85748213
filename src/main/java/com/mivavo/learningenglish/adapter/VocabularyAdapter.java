/*
 * Turns a list of GeneralEntry items into ListView rows. Entries of the native-ad type become
 * Google native ad views. Every other entry becomes a vocabulary card with a title, a translation,
 * a Glide-loaded image, and a theme image and title colour picked from a seven-step cycle on the
 * row position. Tapping a card opens VocabularyDetailActivity with the level set through setLevel
 * and the card's index among the non-ad entries. Each getView call inflates a new row, and for ads
 * the ViewHolderAdmod constructor registers the asset views that populateNativeAdView then fills.
 */
package com.mivavo.learningenglish.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.VocabularyDetailActivity;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import java.util.ArrayList;
import java.util.Objects;

public class VocabularyAdapter extends BaseAdapter {

    /**
     * Backing list held by reference, so the caller's list and this adapter see the same items.
     * setData swaps it, and the click handler reads it at tap time rather than at bind time.
     */
    private ArrayList<GeneralEntry> entries;
    private Activity mContext;
    /**
     * Sent unchanged as the EXTRA_CONVERSATION_CATEGORY_LEVEL extra, and stays 0 until setLevel is
     * called.
     */
    private int level = 0;


    public VocabularyAdapter(Activity mContext, ArrayList<GeneralEntry> data) {
        this.mContext = mContext;
        this.entries = data;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public ArrayList<GeneralEntry> getData() {
        return entries;
    }

    public void setData(ArrayList<GeneralEntry> data) {
        this.entries = data;
    }

    @Override
    public int getCount() {
        return this.entries.size();
    }

    @Override
    public Object getItem(int i) {
        return this.entries.get(i);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the entry's own id, not its position in the list.
        return this.entries.get(position).getId();
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final GeneralEntry entry = this.entries.get(position);
        // type 10 marks a native ad item
        if (entry.getType() == GeneralEntry.UNIFIED_NATIVE_AD_TYPE)
        {
            // Ad rows use their own layout. The ViewHolderAdmod constructor must run before
            // populateNativeAdView, because the latter reads the asset views that the constructor
            // registers.
            LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View adLayout = layoutInflater.inflate(R.layout.item_ad_unified, null);
            ViewHolderAdmod viewHolderAdmod = new ViewHolderAdmod(adLayout);
            populateNativeAdView(entry.getUnifiedNativeAd(), viewHolderAdmod.getAdView());

            TextView tvTitle = adLayout.findViewById(R.id.ad_headline);
            // The ad headline gets the same position-based colour as content titles, so an ad
            // keeps its slot in the seven-colour cycle.
            setTitleColor(position, tvTitle);

            return adLayout;
        }

        return initContent(entry, position);
    }

    /**
     * Inflates and binds one vocabulary card. The ViewHolder is set as the view's tag, but each
     * call still builds a new view.
     */
    private View initContent(final GeneralEntry entry, int position)
    {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = layoutInflater.inflate(R.layout.item_vocabulary, null);
        final ViewHolder viewHolder = new ViewHolder();
        viewHolder.tvTitle = view.findViewById(R.id.tv_title);
        viewHolder.tvTrans = view.findViewById(R.id.tv_translate);
        viewHolder.imgTopic = view.findViewById(R.id.img_topic);
        viewHolder.imgTheme = view.findViewById(R.id.img_theme);
        viewHolder.lnItemTopic = view.findViewById(R.id.item_topic);
        view.setTag(viewHolder);
        viewHolder.tvTitle.setText(entry.getTitle());
        viewHolder.tvTrans.setText(entry.getTranslate());
        Glide.with(viewHolder.imgTopic).load(entry.getImgConversationUrl(this.mContext)).into(viewHolder.imgTopic);

        // Theme image and title colour both use position % 7, so each card's background image and
        // title colour stay paired.
        setThemeCategory(position, viewHolder.imgTheme);
        setTitleColor(position, viewHolder.tvTitle);
        // The index is worked out on each tap against the current list, so it reflects any setData
        // call made after the row was bound.
        viewHolder.lnItemTopic.setOnClickListener(v -> {
            ArrayList<GeneralEntry> entries = new ArrayList<>();
            // Counts non-ad entries up to and including the tapped one, starting from -1 so the
            // result is zero-based. Example: for [A, ad, B, C] with a tap on C at position 3, the
            // counter goes to 0 at A, 1 at B and 2 at C, then stops rising, giving 2, which is C's
            // index in the ad-free list.
            int conversationCategoryPosition = -1;
            boolean isFoundEntry = false;
            for (GeneralEntry item : this.entries) {
                if (item.getType() != GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
                    entries.add(item);
                    if (!isFoundEntry) conversationCategoryPosition++;
                    // A match needs both id and type to be equal, so entries of different types
                    // that share an id are not mixed up.
                    if (this.entries.get(position).getId() == item.getId() && this.entries.get(position).getType() == item.getType()) {
                        isFoundEntry = true;
                    }
                }
            }

            Intent intent = new Intent(mContext, VocabularyDetailActivity.class);
            intent.putExtra("EXTRA_CONVERSATION_CATEGORY_LEVEL", level);
            intent.putExtra("EXTRA_CONVERSATION_CATEGORY_POSITION", conversationCategoryPosition);
            mContext.startActivity(intent);
        });
        return view;
    }

    private void setThemeCategory(int position, ImageView imgTheme) {
        // Cycles through seven theme drawables by position, and the position also counts ad rows.
        // Example: position 9 gives 9 % 7 = 2, so theme3 is used.
        int itemPosition = position % 7;
        if (itemPosition == 0) {
            imgTheme.setImageResource(R.drawable.theme1);
        } else if (itemPosition == 1) {
            imgTheme.setImageResource(R.drawable.theme2);
        } else if (itemPosition == 2) {
            imgTheme.setImageResource(R.drawable.theme3);
        } else if (itemPosition == 3) {
            imgTheme.setImageResource(R.drawable.theme4);
        } else if (itemPosition == 4) {
            imgTheme.setImageResource(R.drawable.theme5);
        } else if (itemPosition == 5) {
            imgTheme.setImageResource(R.drawable.theme6);
        } else {
            imgTheme.setImageResource(R.drawable.theme7);
        }
    }

    /**
     * Same seven-step cycle as setThemeCategory. Example: position 14 gives 0, so
     * text_title_color1 is used.
     */
    private void setTitleColor(int position, TextView tvTitle) {
        int itemPosition = position % 7;
        if (itemPosition == 0) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_title_color1));
        } else if (itemPosition == 1) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_title_color2));
        } else if (itemPosition == 2) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_title_color3));
        } else if (itemPosition == 3) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_title_color4));
        } else if (itemPosition == 4) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_title_color5));
        } else if (itemPosition == 5) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_title_color6));
        } else {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.text_title_color7));
        }
    }

    /**
     * Copies each asset of the ad into the views registered by ViewHolderAdmod, and requireNonNull
     * throws if a view was not registered. Empty price, store or advertiser fields are hidden with
     * INVISIBLE, which keeps their space. A missing star rating uses GONE instead, which removes
     * the bar from the layout.
     */
    private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
        ((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
        ((TextView) Objects.requireNonNull(adView.getBodyView())).setText(nativeAd.getBody());
        ((TextView) Objects.requireNonNull(adView.getCallToActionView())).setText(nativeAd.getCallToAction());
        // Set the icon, Some adapters may choose not to populate this. note: Do not make the icon invisible
        // if you don't populate it.
        if (nativeAd.getIcon() != null) {
            ((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(
                    Objects.requireNonNull(nativeAd.getIcon()).getDrawable());
        }

        if (!TextUtils.isEmpty(nativeAd.getPrice())) {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        } else {
            Objects.requireNonNull(adView.getPriceView()).setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(nativeAd.getStore())) {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        } else {
            Objects.requireNonNull(adView.getStoreView()).setVisibility(View.INVISIBLE);
        }

        if (nativeAd.getStarRating() != null) {
            ((RatingBar) Objects.requireNonNull(adView.getStarRatingView()))
                    .setRating(Objects.requireNonNull(nativeAd.getStarRating()).floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        } else {
            Objects.requireNonNull(adView.getStarRatingView()).setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(nativeAd.getAdvertiser())) {
            ((TextView) Objects.requireNonNull(adView.getAdvertiserView())).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        } else {
            Objects.requireNonNull(adView.getAdvertiserView()).setVisibility(View.INVISIBLE);
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);

    }

    /**
     * Holds the card's child views. It is filled and set as the tag here, but this adapter never
     * reads it back.
     */
    static class ViewHolder {
        TextView tvTitle;
        TextView tvTrans;
        ImageView imgTopic;
        ImageView imgTheme;
        LinearLayout lnItemTopic;

    }

    /**
     * Finds the NativeAdView in an inflated ad layout and registers each asset view with it.
     * populateNativeAdView can then fetch these views through the NativeAdView getters.
     */
    static class ViewHolderAdmod {
        private final NativeAdView adView;

        public NativeAdView getAdView() {
            return adView;
        }

        private ViewHolderAdmod(View view) {
            adView = view.findViewById(R.id.ad_view);
            adView.setMediaView(adView.findViewById(R.id.ad_media));
            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
            adView.setIconView(adView.findViewById(R.id.ad_icon));
            adView.setPriceView(adView.findViewById(R.id.ad_price));
            adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
            adView.setStoreView(adView.findViewById(R.id.ad_store));
            adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        }
    }
}
