/*
 * Turns a list of GeneralEntry items into list rows for a category screen, mixing ordinary
 * category rows with native ad rows. getView checks each entry's type and sends it either to the
 * ad path (ViewHolderAdmod, then populateNativeAdView) or to initContent, which builds a category
 * row. A category row either opens ListPharseActivity directly or, when it is locked, opens a
 * dialog that offers a rewarded ad or the remove-ads screen. Watching the rewarded ad marks the
 * lesson active through ReferenceControl and redraws the list. The rewarded ad is supplied from
 * outside through setRewardedAd, which must happen before a user chooses to watch one.
 */
package com.mivavo.learningenglish.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.mivavo.learningenglish.ListPharseActivity;
import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.RemoveAdsActivity;
import com.mivavo.learningenglish.common.UtilFunction;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.ArrayList;
import java.util.Objects;

public class CategoryAdapter  extends BaseAdapter {
	public Resources res;
	Context mContext;
	ArrayList<GeneralEntry> entries;
	/**
	 * Stays null until setRewardedAd is called; showRewardedAd shows a toast instead of an ad
	 * while it is null.
	 */
	private RewardedAd rewardedAd;

	public CategoryAdapter(Context context, ArrayList<GeneralEntry> entries) {
		mContext = context;
		this.entries = entries;
	}

	public ArrayList<GeneralEntry> getData() {
		return entries;
	}

	/**
	 * Only swaps the list reference, so the caller must call notifyDataSetChanged for the rows to
	 * follow the new data.
	 */
	public void setData(ArrayList<GeneralEntry> data) {
		entries = data;
	}

	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return entries.get(position);
	}

	/**
	 * Uses the entry's own id rather than its position, so ids follow the data, not the row order.
	 */
	@Override
	public long getItemId(int position) {
		return entries.get(position).getId();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		// Every call inflates a new row and ignores the recycled view, so lock state, listeners
		// and star tints are always set from scratch.
		GeneralEntry entry = entries.get(i);
		// type 10 marks a native ad row
		if (entry.getType() == GeneralEntry.UNIFIED_NATIVE_AD_TYPE) {
			LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View v = li.inflate(R.layout.item_ad_unified, null);
			ViewHolderAdmod viewHolderAdmod = new ViewHolderAdmod(v);
			populateNativeAdView(entry.getUnifiedNativeAd(), viewHolderAdmod.getAdView());
			return v;
		} else {
			return initContent(entry, i);
		}
	}

	/**
	 * Builds one category row: it binds views into a ViewHolder, loads the topic image by entry
	 * id, shows the title and progress, picks the click behaviour from the pro and lock state,
	 * then tints the stars.
	 */
	private View initContent(GeneralEntry entry, int i) {
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.item_category, null);
		ViewHolder holder = new ViewHolder();
		holder.lnCategory = v.findViewById(R.id.item_general);
		holder.tvTitle = v.findViewById(R.id.tv_title);
		holder.tvUnlockAll = v.findViewById(R.id.tv_unlock);
		holder.img = v.findViewById(R.id.img_category);
		holder.imgLockItem = v.findViewById(R.id.img_lock_item);
		holder.numberBar = v.findViewById(R.id.progressBar);

		holder.imgStar1 = v.findViewById(R.id.img_star1);
		holder.imgStar2 = v.findViewById(R.id.img_star2);
		holder.imgStar3 = v.findViewById(R.id.img_star3);
		holder.imgStar4 = v.findViewById(R.id.img_star4);
		holder.imgStar5 = v.findViewById(R.id.img_star5);

		v.setTag(holder);
		// The image URL is built from the entry id, so id 7 loads "7.png"; the same drawable is
		// shown while loading and on failure.
		Glide.with(holder.img).load("http://203.0.113.10/learningenglishcommunicationanufgr/image/topic/" + entry.getId() + ".png")
				.placeholder(R.drawable.frame_youtube).error(R.drawable.frame_youtube).into(holder.img);
		holder.tvTitle.setText(entry.getTitle());
		holder.numberBar.setProgress(entry.getPercent());
		// Pro users get every row unlocked, with no position or ad check.
		if (ReferenceControl.isProActive(mContext)) {
			holder.lnCategory.setOnClickListener(view -> onClickItem(i));
		} else {

			// unlock by ads
			if (i >= 10 && !entry.isActiveByAds(mContext)) {
				// Without pro, rows at position 10 or later stay locked until isActiveByAds
				// reports true; rows 0 to 9 are always open.
				visibleButtonLock(holder, entry);
				holder.lnCategory.setOnClickListener(view -> showDialogAskWatchAd(entry));
			} else {
				goneButtonLock(holder);
				holder.lnCategory.setOnClickListener(view -> onClickItem(i));
			}

		}
		// The first star count of the five stars gets the "on" tint and the rest are white, so 3
		// tints stars 1 to 3. Any value outside 1 to 5, including 0 or a negative number, leaves
		// all five white.
		int star = entry.getStar();
		switch (star) {
			case 1:
				holder.imgStar1.setColorFilter(mContext.getColor(R.color.tint_color_on));
				holder.imgStar2.setColorFilter(mContext.getColor(R.color.white));
				holder.imgStar3.setColorFilter(mContext.getColor(R.color.white));
				holder.imgStar4.setColorFilter(mContext.getColor(R.color.white));
				holder.imgStar5.setColorFilter(mContext.getColor(R.color.white));
				break;
			case 2:
				holder.imgStar1.setColorFilter(mContext.getColor(R.color.tint_color_on));
				holder.imgStar2.setColorFilter(mContext.getColor(R.color.tint_color_on));
				holder.imgStar3.setColorFilter(mContext.getColor(R.color.white));
				holder.imgStar4.setColorFilter(mContext.getColor(R.color.white));
				holder.imgStar5.setColorFilter(mContext.getColor(R.color.white));
				break;
			case 3:
				holder.imgStar1.setColorFilter(mContext.getColor(R.color.tint_color_on));
				holder.imgStar2.setColorFilter(mContext.getColor(R.color.tint_color_on));
				holder.imgStar3.setColorFilter(mContext.getColor(R.color.tint_color_on));
				holder.imgStar4.setColorFilter(mContext.getColor(R.color.white));
				holder.imgStar5.setColorFilter(mContext.getColor(R.color.white));
				break;
			case 4:
				holder.imgStar1.setColorFilter(mContext.getColor(R.color.tint_color_on));
				holder.imgStar2.setColorFilter(mContext.getColor(R.color.tint_color_on));
				holder.imgStar3.setColorFilter(mContext.getColor(R.color.tint_color_on));
				holder.imgStar4.setColorFilter(mContext.getColor(R.color.tint_color_on));
				holder.imgStar5.setColorFilter(mContext.getColor(R.color.white));
				break;
			case 5:
				holder.imgStar1.setColorFilter(mContext.getColor(R.color.tint_color_on));
				holder.imgStar2.setColorFilter(mContext.getColor(R.color.tint_color_on));
				holder.imgStar3.setColorFilter(mContext.getColor(R.color.tint_color_on));
				holder.imgStar4.setColorFilter(mContext.getColor(R.color.tint_color_on));
				holder.imgStar5.setColorFilter(mContext.getColor(R.color.tint_color_on));
				break;
			default:
				holder.imgStar1.setColorFilter(mContext.getColor(R.color.white));
				holder.imgStar2.setColorFilter(mContext.getColor(R.color.white));
				holder.imgStar3.setColorFilter(mContext.getColor(R.color.white));
				holder.imgStar4.setColorFilter(mContext.getColor(R.color.white));
				holder.imgStar5.setColorFilter(mContext.getColor(R.color.white));
				break;
		}
		return v;
	}

	/**
	 * Builds a dialog with three choices: cancel, go pro (opens RemoveAdsActivity), or watch a
	 * rewarded ad for this entry. Each button dismisses the dialog before it acts.
	 */
	private void showDialogAskWatchAd(GeneralEntry entry) {
		Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(true);
		dialog.setContentView(R.layout.dialog_ask_watch_ad);
		// The dialog's width is 87% of the screen width, and its transparent background lets the
		// layout's own shape show.
		dialog.getWindow().setLayout(UtilFunction.getScreenWidth(mContext, 0.87), ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.findViewById(R.id.btn_cancel).setOnClickListener(view -> dialog.dismiss());
		dialog.findViewById(R.id.btn_pro).setOnClickListener(view -> {
			dialog.dismiss();
			startRemoveAdsActivity();
		});

		dialog.findViewById(R.id.btn_watch_ad).setOnClickListener(view -> {
			dialog.dismiss();
			showRewardedAd(entry);
		});

		// The dialog is shown only when the context is an Activity that is neither finishing nor
		// destroyed; otherwise it is built but never shown.
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			if (!activity.isFinishing() && !activity.isDestroyed()) {
				dialog.show();
			}
		}
	}

	private void startRemoveAdsActivity() {
		Intent i = new Intent(mContext, RemoveAdsActivity.class);
		mContext.startActivity(i);
	}

	/**
	 * Reads the entry at click time by position, so if setData has replaced the list, the entry at
	 * that position in the new list is what gets sent.
	 */
	private void onClickItem(int i) {
		Intent intent = new Intent(mContext, ListPharseActivity.class);
		intent.putExtra("EXTRA_CATEFORY_ENTRY", entries.get(i));
		mContext.startActivity(intent);
	}
	private void goneButtonLock(ViewHolder viewHolder) {
		viewHolder.imgLockItem.setVisibility(View.GONE);
		viewHolder.tvUnlockAll.setVisibility(View.GONE);
	}

	/**
	 * The lock icon and the unlock text both open the same watch-ad dialog as the row itself, so
	 * tapping anywhere on a locked row leads there.
	 */
	private void visibleButtonLock(ViewHolder viewHolder, GeneralEntry entry) {
		viewHolder.imgLockItem.setVisibility(View.VISIBLE);
		viewHolder.tvUnlockAll.setVisibility(View.VISIBLE);
		viewHolder.imgLockItem.setOnClickListener(view -> showDialogAskWatchAd(entry));
		viewHolder.tvUnlockAll.setOnClickListener(view -> showDialogAskWatchAd(entry));
	}
	/**
	 * Holds the views of one category row; it is stored as the row's tag but only used while the
	 * row is built.
	 */
	static class ViewHolder {
		LinearLayout lnCategory;
		ImageView img;
		TextView tvTitle;
		ProgressBar numberBar;
		TextView tvUnlockAll;
		ImageView imgLockItem;
		ImageView imgStar1, imgStar2, imgStar3, imgStar4, imgStar5;
	}

	/**
	 * Looks up the ad layout's asset views and registers them with the NativeAdView, so the ad SDK
	 * knows which view shows which asset.
	 */
	static class ViewHolderAdmod {
		private final NativeAdView adView;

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

		public NativeAdView getAdView() {
			return adView;
		}
	}

	/**
	 * Copies the ad's assets into the registered views and then attaches the ad. Each
	 * requireNonNull throws if the layout lacks that view. Headline, body and call to action are
	 * always set; the other assets are shown or hidden depending on whether the ad has them.
	 */
	private void populateNativeAdView(NativeAd nativeAd, NativeAdView adView) {
		((TextView) Objects.requireNonNull(adView.getHeadlineView())).setText(nativeAd.getHeadline());
		((TextView) Objects.requireNonNull(adView.getBodyView())).setText(nativeAd.getBody());
		((TextView) Objects.requireNonNull(adView.getCallToActionView())).setText(nativeAd.getCallToAction());

		// Without an icon, the icon view keeps whatever it already shows; it is neither hidden nor
		// cleared.
		if (nativeAd.getIcon() != null) {
			((ImageView) Objects.requireNonNull(adView.getIconView())).setImageDrawable(Objects.requireNonNull(nativeAd.getIcon()).getDrawable());
		}

		// An empty price, store or advertiser makes that view INVISIBLE, which keeps its space in
		// the layout.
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

		// A missing star rating uses GONE rather than INVISIBLE, so the rating bar gives up its
		// space.
		if (nativeAd.getStarRating() != null) {
			((RatingBar) Objects.requireNonNull(adView.getStarRatingView())).setRating(Objects.requireNonNull(nativeAd.getStarRating()).floatValue());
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

		// Called after all assets are filled in, so the SDK takes over a view that is already
		// complete.
		adView.setNativeAd(nativeAd);
	}

	/**
	 * Sets the ad that showRewardedAd will play; a later call replaces the earlier ad.
	 */
	public void setRewardedAd(RewardedAd rewardedAd) {
		this.rewardedAd = rewardedAd;
	}

	/**
	 * Plays the stored rewarded ad over the context, which is cast to Activity, and unlocks the
	 * entry only from the reward callback.
	 */
	private void showRewardedAd(GeneralEntry entry) {
		if (rewardedAd != null) {
			// The reward callback saves the lesson as active and redraws every row, so the row can
			// leave its locked state once isActiveByAds reflects the save.
			rewardedAd.show((Activity) mContext, item -> {
				ReferenceControl.setActiveLesson(mContext, entry, true);
				notifyDataSetChanged();
			});
		}
		else {
			// Reached when no ad has been set yet; the entry stays locked and the user gets a
			// short message.
			Toast.makeText(mContext, mContext.getString(R.string.ad_not_ready), Toast.LENGTH_SHORT).show();
		}
	}
}
