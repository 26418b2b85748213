/*
 * Static helpers for the activities: network and screen checks, opening or sharing other apps and
 * web pages through intents, fade-in animations, shortcuts to the translate and pronunciation
 * screens, and a char-shift pair whose decoding half lives in Util.
 */
package com.mivavo.learningenglish.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.view.animation.AlphaAnimation;

import com.mivavo.learningenglish.PronunActivity;
import com.mivavo.learningenglish.R;

public class UtilFunction {
    private static final String URL_FANPAGE = "https://www.facebook.com/";

    /**
     * False when there is no ConnectivityManager or no active network; an active network that is
     * still connecting also gives false.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isLandScape(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static boolean isTablet(Context context) {
        // Masks the size bits out of screenLayout; large and xlarge both count as a tablet, normal
        // and small do not.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * A NameNotFoundException means the package is not installed and is returned as false rather
     * than thrown.
     */
    public static boolean isAppInstall(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static void gotoAppMarket(Context context, String packageName) {
        openUrl(context, "market://details?id=" + packageName);
    }

    public static void gotoAwabeFanpageFB(Activity activity) {
        openUrl(activity, URL_FANPAGE);
    }

    private static void openUrl(Context context, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets a non-activity context, which gotoAppMarket accepts, start
        // the viewer.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openApp(Context context, String packageName) {
        // Null when the package is absent or has no launchable activity, and then nothing opens.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (intent != null) {
            context.startActivity(intent);
        }
    }

    public static void share(Context context, String name, String des, String packageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, name);
        // The text is the name, des and the package's store page, each on its own line; the
        // chooser is titled with the name.
        intent.putExtra(Intent.EXTRA_TEXT, name + "\n" + des
                + "\nhttps://play.google.com/store/apps/details?id=" + packageName);
        context.startActivity(Intent.createChooser(intent, name));
    }

    public static int getScreenWidth(Context context, double scale) {
        return Util.getSreenWidth(context, scale);
    }

    public static int getImageId(Context context, String imageName) {
        return Util.getImageId(context, imageName);
    }

    public static void fadeInView(View view, int duration) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        // Runs from fully transparent to opaque over duration milliseconds; the view's own alpha
        // property is not changed.
        animation.setDuration(duration);
        view.startAnimation(animation);
    }

    public static void fadein(Activity activity, int viewId, int duration) {
        // Does nothing when the id is not in the activity's layout.
        View view = activity.findViewById(viewId);
        if (view != null) {
            fadeInView(view, duration);
        }
    }

    /** The header's translate icon: the translate dialog, with no phrase given. */
    public static void startComboTranslate(Activity activity) {
        Util.translate(activity, "", Def.LANG_CODE_LEARNING);
    }

    public static void startPronunciation(Activity activity) {
        activity.startActivity(new Intent(activity, PronunActivity.class));
    }

    /** No activity handles RecognizerIntent: asks the user to get Google's speech recognition. */
    public static void showEnableGoogleSpeaker(Activity activity) {
        // OK opens the store page of the Google app package; Cancel just closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.enable_google_speaker)
                .setPositiveButton(R.string.btn_ok, (dialog, which) ->
                        gotoAppMarket(activity, "com.google.android.googlequicksearchbox"))
                .setNegativeButton(R.string.btn_cancel, null)
                .show();
    }

    public static String decryption(String msg, int offset) {
        return Util.decryption(msg, offset);
    }

    /**
     * The inverse of Util.decryption: shifts every char up by (offset % 10) plus the code of '1',
     * a space being shifted from '@'.
     */
    public static String encryption_(String msg, int offset) {
        // A null message gives an empty string, not null.
        if (msg == null) {
            return "";
        }
        // Java's % keeps the sign: offset 13 gives 3 + 49 = 52, so 'A' (65) becomes 117, while
        // offset -3 gives -3 + 49 = 46; each sum is cast back to char.
        int shift = (offset % 10) + '1';
        StringBuilder encrypt = new StringBuilder();
        for (char c : msg.toCharArray()) {
            encrypt.append((char) ((c == ' ' ? '@' : c) + shift));
        }
        return encrypt.toString();
    }
}
