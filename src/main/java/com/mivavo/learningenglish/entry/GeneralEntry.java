/*
 * Holds one lesson item as a Serializable value so it can travel in Bundles: an id, an English
 * title, a translation, a pronunciation, media links and progress values such as star and score.
 * Most members are plain accessors. The rest derive values: getScore and getPercent shape the
 * score, and getSlowMp3 and the two URL methods build file names from mp3 and title. The type
 * field, paired with unifiedNativeAd, lets an entry carry a native ad instead of lesson content.
 */
package com.mivavo.learningenglish.entry;

import android.content.Context;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.common.Def;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.google.android.gms.ads.nativead.NativeAd;

import java.io.Serializable;

public class GeneralEntry implements Serializable {

    /**
     * This stays -1 until an id is set, for example from the _id column.
     */
    int id = -1;
    int reDownload = 0;
    String title = "";
    String pinyin = "";
    String mp3 = "";
    String vi = "";
    String translate = "";
    String icon = "";
    String vi_ = "";
    String url = "";
    String urlAudio = "";
    String videoId = "";
    int star = 0;
    int score = 0;
    boolean isRemind = false;
    boolean isShowTranslate = false;
    /**
     * Defaults to CONTENT_TYPE; UNIFIED_NATIVE_AD_TYPE is the other value defined here and goes
     * with unifiedNativeAd.
     */
    private int type = CONTENT_TYPE;
    public static final int CONTENT_TYPE = 1;
    public static final int UNIFIED_NATIVE_AD_TYPE = 10;
    private static final long serialVersionUID = 1L;

    private NativeAd unifiedNativeAd;


    public int getReDownload() {
        return reDownload;
    }

    public void setReDownload(int reDownload) {
        this.reDownload = reDownload;
    }

    public boolean isRemind() {
        return isRemind;
    }

    public void setRemind(boolean remind) {
        isRemind = remind;
    }

    public String getVi_() {
        return vi_;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTranslate() {
        return translate;
    }

    public void setTranslate(String translate) {
        this.translate = translate;
    }

    public String getPinyin() {
        // The value is trimmed on every read, so " ab " comes back as "ab", while the stored field
        // keeps its spaces.
        return pinyin.trim();
    }

    public void setPinyin(String pinyin) {
        // A null is ignored, so the field keeps its previous value and getPinyin never trims a
        // null passed in here.
        if (pinyin != null)
            this.pinyin = pinyin;
    }

    public String getMp3() {
        return mp3;
    }

    public void setMp3(String mp3) {
        this.mp3 = mp3;
    }

    public String getSlowMp3() {
        // Replaces each ".mp3" in the name, so "hello.mp3" becomes "helloslow.mp3".
        return mp3.replace(".mp3", "slow.mp3");
    }

    public String getVi() {
        return vi;
    }

    public void setVi(String vi) {
        this.vi = vi;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }

    public int getScore() {
        // A negative score reads as 0, but the field itself keeps the negative value.
        return score < 0 ? 0 : score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getPercent() {
        // Uses the raw field, not getScore, and caps only above 100. With a maximum of 10, a score
        // of 7 gives 70, and 15 gives 150, which is returned as 100. Integer division truncates,
        // so 1 out of 3 gives 33.
        int percent = score * 100 / Def.NUMBER_SCORE_MAX;
        if (percent > 100) {
            return 100;
        }
        return percent;
    }

    public boolean isShowTranslate() {
        return isShowTranslate;
    }

    public void setShowTranslate(boolean showTranslate) {
        isShowTranslate = showTranslate;
    }

    public String getImageUrl(Context context) {
        // Lowercases the title and removes spaces, so "Good Morning" becomes "goodmorning.png"
        // after the host and key_app strings.
        return context.getString(R.string.host) + context.getString(R.string.key_app) + title.toLowerCase().replace(" ", "") + ".png";
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public NativeAd getUnifiedNativeAd() {
        return unifiedNativeAd;
    }

    public void setUnifiedNativeAd(NativeAd unifiedNativeAd) {
        this.unifiedNativeAd = unifiedNativeAd;
    }

    public String getUrlAudio() {
        return urlAudio;
    }

    public void setUrlAudio(String url_audio) {
        this.urlAudio = url_audio;
    }

    public String getImgConversationUrl(Context context) {
        // Also removes dots and question marks, so "How are you?" gives
        // ".../category/howareyou.png".
        return context.getString(R.string.host) + context.getString(R.string.key_image) + "/category/"
                + title.toLowerCase().replace(" ", "").replace(".", "").replace("?", "").trim() + ".png";
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public boolean isActiveByAds(Context context) {
        // Delegates entirely to ReferenceControl, passing this entry.
        return ReferenceControl.isActiceLesson(context, this);
    }
}
