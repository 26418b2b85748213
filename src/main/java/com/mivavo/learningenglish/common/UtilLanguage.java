/*
 * Reads the user's chosen language code from ReferenceControl, falling back to the learning
 * language, and applies it as the activity's resource locale; the checks and the database code all
 * read that same stored value.
 */
package com.mivavo.learningenglish.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.mivavo.learningenglish.controller.ReferenceControl;

import java.util.Locale;

/**
 * The user's language, as stored by the settings (ReferenceControl's language code). English
 * until one is chosen.
 */
public class UtilLanguage {

    /** Applies the stored language to the activity's resources; called before setContentView. */
    public static void updateLanguage(Activity activity) {
        Resources res = activity.getResources();
        Configuration config = res.getConfiguration();
        // Overwrites the configuration's locale in place and pushes it into the resources, so
        // strings loaded afterwards follow it.
        config.setLocale(new Locale(getLanguageCode(activity)));
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    public static String getLanguageCode(Context context) {
        String code = ReferenceControl.getLanguageCode(context);
        // Null or empty, as before any choice in the settings, falls back to
        // Def.LANG_CODE_LEARNING.
        return TextUtils.isEmpty(code) ? Def.LANG_CODE_LEARNING : code;
    }

    /** The content databases name their translation columns by language code ("en", "vi"). */
    public static String getLangCodeForDb(Context context) {
        return getLanguageCode(context);
    }

    public static boolean isVietnamese(Context context) {
        return "vi".equals(getLanguageCode(context));
    }

    public static boolean isEnglish(Context context) {
        return Def.LANG_CODE_LEARNING.equals(getLanguageCode(context));
    }
}
