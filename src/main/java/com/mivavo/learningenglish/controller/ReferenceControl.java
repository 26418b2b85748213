/*
 * Stores app settings and per-lesson unlock flags as typed key/value pairs in one private
 * SharedPreferences file, through static getter/setter pairs that each take a Context. Every
 * method opens the same file by name, so all keys share one namespace, including the lesson keys
 * built at run time. Getters return a fixed default when a key is absent, and the defaults differ
 * by key. Most setters write with commit, while the lesson setter uses apply.
 */
package com.mivavo.learningenglish.controller;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.entry.GeneralEntry;

public class ReferenceControl {
    /**
     * Name of the single preferences file that every method opens; renaming it leaves all values
     * saved under the old name unreachable.
     */
    private static final String MY_REF = "MY_REF";
    private static final String LANGUAGE = "LANGUAGE";
    private static final String QUICK_FIX_PHRASE = "QUICK_FIX_PHRASE";
    private static final String CODE_LANGUAGE = "CODE_LANGUAGE";
    private static final String IS_RATED_APP = "IS_RATED_APP";
    private static final String SOUND_WHEN_REMIND = "SOUND_WHEN_REMIND";
    private static final String INTERVAL_HALF_HOUR_REMIND = "INTERVAL_HALF_HOUR_REMIND";
    private static final String NUMBER_ADS_APP = "NUMBER_ADS_APP";
    private static final String IS_SPEAKER_ERROR_ON_DEVICE = "IS_SPEAKER_ERROR_ON_DEVICE";
    private static final String IS_REPLAY = "IS_REPLAY";
    private static final String IS_AUTO_NEXT = "IS_AUTO_NEXT";
    private static final String INDEX_KEY_TRANSLATE = "INDEX_KEY_TRANSLATE";
    private static final String IS_PRO_ACTIVE = "IS_PRO_ACTIVE";

    /**
     * All members are static, so an instance holds no state and is never needed to call them.
     */
    public ReferenceControl() {
    }

    public static int getQuickFixPhrase(Context context) {
        return getIntValue(context, QUICK_FIX_PHRASE);
    }

    public static void setQuickFixPhrase(Context context, int id) {
        putIntValue(context, QUICK_FIX_PHRASE, id);
    }

    /**
     * Shared int reader that returns 0 for a key never written. SharedPreferences throws
     * ClassCastException when a key stored as another type is read as int, so each key must always
     * keep one type.
     */
    public static int getIntValue(Context context, String key) {
        SharedPreferences myRef = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        return myRef.getInt(key, 0);
    }

    public static void putIntValue(Context context, String key, int value) {
        SharedPreferences myRef = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = myRef.edit();
        editor.putInt(key, value);
        // commit writes to disk synchronously on the calling thread and returns a success flag,
        // which is discarded here.
        editor.commit();
    }

    public static void setLanguageCode(Context context, String code) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(CODE_LANGUAGE, code);
        ed.commit();
    }

    public static String getLanguageCode(Context context) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        // Returns an empty string until a code has been saved.
        return sPref.getString(CODE_LANGUAGE, "");
    }

    public static void setLanguage(Context context, String language) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putString(LANGUAGE, language);
        ed.commit();
    }

    public static String getLanguage(Context context) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        // Unlike the code, the language name falls back to a string resource, looked up on every
        // call where the key is missing.
        return sPref.getString(LANGUAGE, context.getResources().getString(R.string.language_no_selected));
    }

    public static void setRatedApp(Context context, Boolean isRated) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        // putBoolean takes a primitive, so a null isRated is unboxed and throws
        // NullPointerException; the same holds for the other Boolean setters.
        ed.putBoolean(IS_RATED_APP, isRated);
        ed.commit();
    }

    public static Boolean isRatedApp(Context context) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        return sPref.getBoolean(IS_RATED_APP, false);
    }

    public static int getSoundRemind(Context context) {
        return getIntValue(context, SOUND_WHEN_REMIND);
    }

    public static void setSoundRemind(Context context, int pos) {
        putIntValue(context, SOUND_WHEN_REMIND, pos);
    }

    public static int getIntervalHaftHourReminder(Context context) {
        SharedPreferences myRef = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        // Read directly rather than through getIntValue because this default is 2, not 0; a fresh
        // install gets 2 here.
        return myRef.getInt(INTERVAL_HALF_HOUR_REMIND, 2);
    }

    public static void setIntervalHaftHourReminder(Context context, int pos) {
        putIntValue(context, INTERVAL_HALF_HOUR_REMIND, pos);
    }

    public static int getNumAdsApp(Context context) {
        SharedPreferences myRef = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        return myRef.getInt(NUMBER_ADS_APP, 0);
    }

    public static void setNumAdsApp(Context context, int pos) {
        putIntValue(context, NUMBER_ADS_APP, pos);
    }

    public static void setSpeakerError(Context context, Boolean value) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_SPEAKER_ERROR_ON_DEVICE, value);
        ed.commit();
    }

    public static Boolean isSpeakerError(Context context) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        return sPref.getBoolean(IS_SPEAKER_ERROR_ON_DEVICE, false);
    }

    public static void setReplay(Context context, Boolean value) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_REPLAY, value);
        ed.commit();
    }

    public static Boolean isReplay(Context context) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        // Replay and auto-next default to true, so both are on until turned off; the other boolean
        // flags default to false.
        return sPref.getBoolean(IS_REPLAY, true);
    }

    public static void setAutoNext(Context context, Boolean value) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_AUTO_NEXT, value);
        ed.commit();
    }

    public static Boolean isAutoNext(Context context) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        return sPref.getBoolean(IS_AUTO_NEXT, true);
    }

    public static int getIndexKeyTranslate(Context context) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        return sPref.getInt(INDEX_KEY_TRANSLATE, 0);
    }

    public static void setIndexKeyTranslate(Context context, int value) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt(INDEX_KEY_TRANSLATE, value);
        ed.commit();
    }

    public static void setProActive(Context context, boolean isActive) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putBoolean(IS_PRO_ACTIVE, isActive);
        ed.commit();
    }

    public static boolean isProActive(Context context) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        return sPref.getBoolean(IS_PRO_ACTIVE, false);
    }

    public static void setActiveLesson(Context context, GeneralEntry entry, boolean isActived) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        // The key joins type and id with an underscore, so type 2 and id 15 give "2_15" in the
        // same file as the fixed keys. apply updates the in-memory map at once, so isActiceLesson
        // sees the change immediately, while the disk write happens later.
        ed.putBoolean(entry.getType() + "_" + entry.getId(), isActived);
        ed.apply();
    }

    public static boolean isActiceLesson(Context context, GeneralEntry entry) {
        SharedPreferences sPref = context.getSharedPreferences(MY_REF, Context.MODE_PRIVATE);
        // Reads the same composed key, so a lesson never written counts as inactive; entry must be
        // non-null.
        return sPref.getBoolean(entry.getType() + "_" + entry.getId(), false);
    }
}
