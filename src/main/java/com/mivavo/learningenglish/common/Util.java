/*
 * Collects stateless static helpers: status bar tinting, a character-shift string decoder, file
 * copying, time formatting, resource lookup, repeating reminder alarms, random numbers, and
 * launching translation or companion apps. The alarm helpers cancel any earlier alarm for the same
 * receiver before scheduling a new one. The app-launch helpers check whether the app is installed
 * first. If it is not, they show a dialog that opens the app store only when the device is online.
 */
package com.mivavo.learningenglish.common;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.mivavo.learningenglish.receiver.AlarmLearnKoreanReceiver;
import com.mivavo.learningenglish.receiver.AlarmReceiver;
import com.mivavo.learningenglish.translate.DictionaryActivity;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import mivavo.lib.common.UtilMyToast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Util {


    /**
     * On KitKat and later the status bar is made translucent so that the tint drawn by
     * SystemBarTintManager shows through; id is the resource used for that tint.
     */
    public static void changeSystemStatusBar(int id, Activity act) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = act.getWindow();
            WindowManager.LayoutParams winParams = window.getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            window.setAttributes(winParams);
        }
        SystemBarTintManager tintManager = new SystemBarTintManager(act);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(id);
    }

    /**
     * Each character is shifted down by (offset % 10) + 49, the code of '1', and any result of 64
     * becomes a space. For offset 13 the shift is 3 + 49 = 52, so 'f' (102) becomes '2' (50). A
     * negative offset keeps its sign under %, so -3 gives a shift of 46. A null or empty msg
     * returns an empty string.
     */
    public static String decryption(String msg, int offset) {
        String decrypt = "";
        if (msg == null || msg.equals("")) {
            return decrypt;
        }
        offset = (offset % 10) + '1';
        for (char c : msg.toCharArray()) {
            char i = (char) (c - offset);
            if (i == 64) {
                i = 32;
            }
            decrypt += Character.toString(i);

        }
        return decrypt;
    }

    /**
     * Reads from destFile and writes into srcFile, truncating it. destFile must exist, and srcFile
     * is created if absent. Both files are closed, and an error while closing is thrown too.
     */
    public static void copyFile(File destFile, File srcFile) throws IOException {
        if (destFile == null || srcFile == null || !destFile.exists()) {
            throw new IOException("Old location does not exist when transferring "
                    + destFile.getPath() + " to " + srcFile.getPath());
        }
        if (!srcFile.exists()) {
            srcFile.createNewFile();
        }
        try (BufferedInputStream reader = new BufferedInputStream(new FileInputStream(destFile));
             BufferedOutputStream writer = new BufferedOutputStream(new FileOutputStream(srcFile, false))) {
            // Copies in 8 KB chunks and writes only the count actually read, so a short final read
            // is not padded.
            byte[] buff = new byte[8192];
            int numChars;
            while ((numChars = reader.read(buff, 0, buff.length)) != -1) {
                writer.write(buff, 0, numChars);
            }
        } catch (IOException ex) {
            // Any open, read, write or close failure is rethrown with both paths, and the cause is
            // not attached.
            throw new IOException("IOException when transferring " + destFile.getPath() + " to " + srcFile.getPath());
        }
    }

    // trả về chuỗi thời bằng phút ví dụ 05:06
    public static String toMinuteString(int time) {
        String ret;
        // Minutes come from integer division and seconds from the remainder, so 366 gives "06:06".
        // Minutes are not wrapped into hours, so 3700 gives "61:40".
        int temp = time / 60;
        ret = String.format("%02d", temp);
        temp = time % 60;
        ret += ":" + String.format("%02d", temp);
        return ret;
    }

    public static int getImageId(Context context, String imageName) {
        // Returns 0 when no drawable with that name exists in this package.
        return context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
    }

    public static void setAlarmLearnDaily(Context context, int num_of_days) {
        Intent intent = new Intent(context, AlarmLearnKoreanReceiver.class);
        // Request code 0 with the same receiver intent matches the PendingIntent from earlier
        // calls, so the cancel below removes any daily alarm already scheduled.
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        // Multiplying the int by the long INTERVAL_DAY makes the product a long, so 30 days gives
        // 2,592,000,000 ms without overflow. The first alarm fires one full interval from now, not
        // immediately.
        long timeRepeat = num_of_days * AlarmManager.INTERVAL_DAY;
        long now = System.currentTimeMillis();
        am.setRepeating(AlarmManager.RTC_WAKEUP, now + timeRepeat, timeRepeat, sender);
    }

    public static void setAlarmLearnWordFav(Context context) {
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(sender);
        int numberHaftHour = ReferenceControl.getIntervalHaftHourReminder(context);
        // The interval is the stored count of half hours, so a count of 4 repeats every two hours,
        // starting two hours from now. The receiver class differs from the daily alarm's, so the
        // two PendingIntents are distinct and cancelling one leaves the other in place.
        long timeRepeat = AlarmManager.INTERVAL_HALF_HOUR * numberHaftHour;
        long now = System.currentTimeMillis();
        am.setRepeating(AlarmManager.RTC_WAKEUP, now + timeRepeat, timeRepeat, sender);
    }


    public static int random(int minValue, int maxValue) {
        int randomNumber = 0;
        // Discards between 0 and 99 values, depending on the current millisecond count, before
        // drawing.
        for (int k = 0; k < System.currentTimeMillis() % 100; k++) {
            Math.random();
        }
        // Math.random is below 1, so for bounds 2..5 the product lies in [2, 6) and truncates to 2
        // through 5 inclusive. With negative bounds truncation goes toward zero: for -3..-1 a draw
        // of -0.5 becomes 0, and the clamp below brings it back to -1.
        randomNumber = (int) (Math.random() * (maxValue - minValue + 1) + minValue);
        //ensures value never leaves bounds
        randomNumber = (randomNumber > maxValue) ? maxValue : randomNumber;
        randomNumber = (randomNumber < minValue) ? minValue : randomNumber;
        return randomNumber;
    }
    public static int getRandomIndex(int oldIdx, int minValue, int maxValue) {
        int idx = -1;
        // Redraws until the value differs from oldIdx, so the range must contain at least one
        // other value; if minValue == maxValue == oldIdx the loop never ends.
        while (true) {
            idx = Util.random(minValue, maxValue);
            if (idx != oldIdx) {
                break;
            }
        }
        return idx;
    }

    public static String getPrimaryKey(String word, String lang) {
        // Joins the parts with a pipe, so "hello" and "en" give "hello|en".
        return word + "|" + lang;
    }

    public static int getSreenWidth(Context context, double scale) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Takes a fraction of the full pixel width and truncates it: scale 0.9 on 1080 px gives
        // 972.
        return (int) (displayMetrics.widthPixels * scale);
    }

    public static void translate(Activity activity, String word, String from) {
        // When offline, only a toast is shown and no screen opens.
        boolean checkOnline = UtilFunction.isOnline(activity);
        if (checkOnline == false) {
            UtilMyToast.showMyMessage(activity,
                    activity.getString(R.string.no_internet_connect_translate));
            return;
        }
        Intent intent = new Intent(activity, DictionaryActivity.class);
        intent.putExtra(Def.EXTRA_WORD_TRANSLATE, word);
        intent.putExtra(Def.EXTRA_FROM_TRANSLATE, from);
        // The target language is read from UtilLanguage at call time, while the source language
        // comes from the caller.
        String to = UtilLanguage.getLanguageCode(activity);
        intent.putExtra(Def.EXTRA_TO_TRANSLATE, to);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.animator.zoom_enter, R.animator.zoom_exit);
    }

    public static void transEnglishWithDict(Activity activity, String word) {
        // If the external dictionary app is missing, a dialog offers to open its store page and
        // the method returns without sending the word.
        boolean isInstall = UtilFunction.isAppInstall(activity, "com.awabe.englishdictionary");
        if (!isInstall) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            LayoutInflater inflater = activity.getLayoutInflater();
            View view = inflater.inflate(R.layout.alert_dialog_general, null);
            builder.setView(view);
            TextView tv_msg = view.findViewById(R.id.tv_message);
            TextView tv_dis = view.findViewById(R.id.tv_cancel);
            TextView tv_ok = view.findViewById(R.id.tv_ok);
            tv_msg.setText(R.string.install_english_dictionary_app);
            final AlertDialog dialog = builder.create();
            try {
                // Any exception from show is ignored, and the button listeners are still attached
                // to the dialog afterwards.
                dialog.show();
                dialog.setCanceledOnTouchOutside(true);

            } catch (Exception e) {
            }
            tv_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The online check runs when OK is tapped. The dialog stays open when offline,
                    // so the user can tap again after connecting.
                    boolean checkOnline = UtilFunction.isOnline(activity);
                    if (checkOnline == false) {
                        UtilMyToast.showMyMessage(activity,
                                activity.getString(R.string.no_internet_connect_download_app));
                        return;
                    }
                    UtilFunction.gotoAppMarket(activity, "com.awabe.englishdictionary");
                    dialog.dismiss();
                }
            });
            tv_dis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            return;
        }
        Intent intent = new Intent("com.awabe.englishdictionary.USER_ACTION");
        // The word extra is added only for a non-null, non-empty word; otherwise the action is
        // sent without it.
        if (word != null && !word.equals("")) {
            intent.putExtra("AWABE_WORD", word);
        }
        try {
            // From Android O on, the action is started as an activity, and on earlier versions it
            // is sent as a broadcast. Any failure, such as no matching handler, is ignored.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                activity.startActivity(intent);
            } else {
                activity.sendBroadcast(intent);
            }
        } catch (Exception e) {
        }
    }

    public static void openClassEnglishApp(Activity act, int index) {
        String packageName = "com.awabe.learnandplayenglish";
        // Indexes 4, 5, 10 and 12 pick specific packages; any other index keeps the default, which
        // index 4 also sets.
        if (index == 5) {
            packageName = "com.awabe.speakamericanenglish";
        }
        if (index == 4) {
            packageName = "com.awabe.learnandplayenglish";
        }
        if (index == 10) {
            packageName = "com.awabe.englishspeaking";
        }
        if (index == 12) {
            packageName = "com.awabe.englishspeakingbasic";
        }
        boolean install = UtilFunction.isAppInstall(act, packageName);
        if (install) {
            // The package names contain no format specifiers, so String.format returns packageName
            // unchanged and index has no effect here.
            UtilFunction.openApp(act, String.format(packageName, index));
            return;
        }
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_install_app);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is 90% of the screen width, as measured by UtilFunction, and its height wraps
        // its content.
        dialog.getWindow().setLayout(UtilFunction.getScreenWidth(act, 0.9), ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(true);
        TextView tv_msg = dialog.findViewById(R.id.tv_message);
        TextView tv_dis = dialog.findViewById(R.id.tv_cancel);
        TextView tv_ok = dialog.findViewById(R.id.tv_ok);
        // The index fills the install message's format placeholder, if that string has one.
        tv_msg.setText(String.format(act.getString(R.string.install_class_english_app), index));

        try {
            dialog.show();
        } catch (Exception e) {
        }
        String finalPackageName = packageName;
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the dictionary dialog, this one closes before the online check, so an
                // offline tap shows a toast and leaves no dialog open.
                dialog.dismiss();
                boolean checkOnline = UtilFunction.isOnline(act);
                if (checkOnline == false) {
                    UtilMyToast.showMyMessage(act,
                            act.getString(R.string.no_internet_connect_download_app));
                    return;
                }
                UtilFunction.gotoAppMarket(act, finalPackageName);
            }
        });
        tv_dis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
