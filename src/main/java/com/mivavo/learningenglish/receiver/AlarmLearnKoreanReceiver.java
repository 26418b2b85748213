/*
 * Receives the daily-reminder broadcast and holds postReminder, which AlarmReceiver also uses.
 * postReminder picks a notification channel by the stored sound setting, creates it on Android 8
 * and later, and posts a notification that opens the given intent.
 */
package com.mivavo.learningenglish.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.mivavo.learningenglish.HomeActivity;
import com.mivavo.learningenglish.R;
import com.mivavo.learningenglish.controller.ReferenceControl;

/** The daily reminder (Util.setAlarmLearnDaily): invites the user back to the app. */
public class AlarmLearnKoreanReceiver extends BroadcastReceiver {
    static final int NOTIFY_LEARN_DAILY = 1;

    @Override
    public void onReceive(Context context, Intent intent) {
        postReminder(context, NOTIFY_LEARN_DAILY, context.getString(R.string.remind_daily_title),
                context.getString(R.string.remind_daily_text), new Intent(context, HomeActivity.class));
    }

    /** Posts a reminder that opens the given screen, with sound when the settings ask for it. */
    static void postReminder(Context context, int id, String title, String text, Intent open) {
        boolean sound = ReferenceControl.getSoundRemind(context) == 1;
        // Two channel ids are used because from Android 8 a channel's sound is fixed once created,
        // so switching the setting moves to the other channel.
        String channel = sound ? "remind" : "remind_silent";
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel remind = new NotificationChannel(channel, context.getString(R.string.app_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            if (!sound) {
                // A null sound keeps the silent channel from playing the default notification
                // sound.
                remind.setSound(null, null);
            }
            manager.createNotificationChannel(remind);
        }
        // NEW_TASK is needed to start an activity from a receiver's context; CLEAR_TOP clears an
        // existing HomeActivity and whatever sits above it in the task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The notification id doubles as the request code, so the daily and favourite reminders
        // keep separate pending intents; FLAG_UPDATE_CURRENT puts a newer intent's extras into an
        // existing one.
        PendingIntent pending = PendingIntent.getActivity(context, id, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // Posting under the same id replaces the previous reminder of that kind; below Android 8
        // the sound comes from setDefaults instead of the channel.
        manager.notify(id, new NotificationCompat.Builder(context, channel)
                .setSmallIcon(R.drawable.ic_favorate_on)
                .setContentTitle(title)
                .setContentText(text)
                .setDefaults(sound ? Notification.DEFAULT_SOUND : 0)
                .setAutoCancel(true)
                .setContentIntent(pending)
                .build());
    }
}
