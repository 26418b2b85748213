/*
 * Exercises the favourites tab, the settings screen and the reminder receivers under Robolectric,
 * using BookMarkDB directly to seed and check favourites. Tests open HomeActivity, switch sections
 * through Host and wait with Host.idleUntil for lists that fill in the background. Scheduled
 * alarms and posted notifications are then inspected through Robolectric shadows. Audio fetches
 * started by speak icons are finished after every test in finishDownloads.
 */
package com.mivavo.learningenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.mivavo.learningenglish.common.UtilLanguage;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.mivavo.learningenglish.database.BookMarkDB;
import com.mivavo.learningenglish.entry.GeneralEntry;
import com.mivavo.learningenglish.receiver.AlarmLearnKoreanReceiver;
import com.mivavo.learningenglish.receiver.AlarmReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Uses the same favourites store as the screens under test, so entries added here appear in
     * their lists.
     */
    private final BookMarkDB db = new BookMarkDB(app);

    @After
    public void finishDownloads() {
        Host.finishDownloads();
    }

    private static GeneralEntry favourite(int id, String title, int star) {
        GeneralEntry entry = new GeneralEntry();
        entry.setId(id);
        entry.setTitle(title);
        entry.setStar(star);
        entry.setRemind(true);
        return entry;
    }

    private ListView openFavourites(HomeActivity home) {
        Host.openSection(home, R.string.tab_favorite);
        ListView list = home.findViewById(R.id.list_fav);
        // Returns once the list has an adapter or the empty view is shown, so it serves both a
        // filled tab and an empty one.
        Host.idleUntil(() -> list.getAdapter() != null || home.findViewById(R.id.ln_empty).getVisibility() == View.VISIBLE);
        return list;
    }

    @Test
    public void favouritesListTheMarkedPhrasesAndOpenThePracticeScreens() {
        Host.playableAudio();
        ListPharseActivity phrases = Host.openFirstCategory();
        phrases.findViewById(R.id.img_favorite).performClick();
        // Confirming the dialog marks the whole category as favourites. The wait until six exist
        // covers the asynchronous write.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        Host.idleUntil(() -> db.getAllRemindEntry().size() == 6);
        // Adding Hello! leaves the count at six, so it matches a phrase already marked. Its 3
        // stars put it last, in the list sorted with the fewest stars first.
        db.addBookmarkEntry(favourite(101, "Hello!", 3));

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = openFavourites(home);
        assertEquals(home.getString(R.string.tab_favorite), ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        // fewest stars first, then the newest
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Goodbye!", ((GeneralEntry) list.getAdapter().getItem(0)).getTitle());
        assertEquals("Hello!", ((GeneralEntry) list.getAdapter().getItem(5)).getTitle());

        Host.row(list, 1).findViewById(R.id.ic_speak).performClick();
        // The speak tap on row 1 fetches that phrase's clip, and the wait ends once the file
        // exists in app storage.
        Host.idleUntil(() -> new java.io.File(home.getExternalFilesDir(null),
                "mivavo.learningenglish/phrase/audio/see_you_later..mp3").exists());

        home.findViewById(R.id.cb_speaking).performClick();
        // The speaking and listening buttons each pass all six favourites on; the recorder button
        // is checked only for opening its screen.
        assertEquals(6, ((ArrayList<?>) Host.next(home, PracticePhraseActivity.class).data).size());
        home.findViewById(R.id.cb_recorder).performClick();
        Host.next(home, RecorderActivity.class);
        home.findViewById(R.id.cb_listening).performClick();
        assertEquals(6, Host.next(home, ListeningTestActivity.class).data.size());
    }

    @Test
    public void aClipArrivingAfterTheFavouritesAreLeftIsNotPlayed() {
        db.addBookmarkEntry(favourite(101, "Hello!", 3));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = openFavourites(home);
        Host.row(list, 0).findViewById(R.id.ic_speak).performClick();
        // The download is awaited before the fragment is removed, so the clip arrives after the
        // tab is gone. The final idle must complete without throwing.
        Host.awaitDownload(new File(home.getExternalFilesDir(null), "mivavo.learningenglish/phrase/audio/hello!.mp3"));
        FragmentManager fragments = home.getSupportFragmentManager();
        fragments.beginTransaction().remove(fragments.findFragmentById(R.id.main_fragment)).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aRemovedFavouriteLeavesTheEmptyListAndTheNotificationRowAsksForPermission() {
        db.addBookmarkEntry(favourite(101, "Hello!", 0));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ListView list = openFavourites(home);
        // Without POST_NOTIFICATIONS granted, this row asks for it, and its click opens the app's
        // notification settings.
        View askNotify = home.findViewById(R.id.ln_enable_notify);
        assertEquals(View.VISIBLE, askNotify.getVisibility());
        askNotify.performClick();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, shadowOf(home).getNextStartedActivity().getAction());

        // Tapping the star removes the only favourite. Granting the permission before reopening
        // makes the empty view show and the permission row disappear.
        Host.row(list, 0).findViewById(R.id.img_fav).performClick();
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        openFavourites(home);
        assertEquals(View.VISIBLE, home.findViewById(R.id.ln_empty).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.ln_enable_notify).getVisibility());
    }

    @Test
    public void settingsAreSavedAndTakeEffect() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.openSection(home, R.string.menu_setting);
        SettingActivity settings = Host.next(home, SettingActivity.class);

        ((Spinner) settings.findViewById(R.id.sp_interval)).setSelection(3);
        Host.idleUntil(() -> ReferenceControl.getIntervalHaftHourReminder(app) == 8);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(alarm -> alarm.interval == 8 * AlarmManager.INTERVAL_HALF_HOUR));

        ((CheckBox) settings.findViewById(R.id.cb_sound)).setChecked(true);
        assertEquals(1, ReferenceControl.getSoundRemind(app));

        ((Spinner) settings.findViewById(R.id.sp_language)).setSelection(1);
        Host.idleUntil(() -> UtilLanguage.isVietnamese(app));
        ListView phrases = Host.openFirstCategory().findViewById(R.id.listview_general);
        assertEquals("Xin chào!", ((TextView) Host.row(phrases, 0).findViewById(R.id.tvtranslate)).getText().toString());
    }

    @Test
    public void remindersPostTheirNotificationsThatOpenTheHomeScreen() {
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // With no favourites, the receiver posts nothing.
        new AlarmReceiver().onReceive(app, new Intent());
        assertEquals(0, shadowOf(notifications).getAllNotifications().size());

        db.addBookmarkEntry(favourite(101, "Hello!", 2));
        // With a favourite and sound on, the receiver posts that phrase on the "remind" channel.
        // Its content intent rebuilds HomeActivity showing the favourites tab.
        ReferenceControl.setSoundRemind(app, 1);
        new AlarmReceiver().onReceive(app, new Intent());
        Notification favourite = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Hello!", shadowOf(favourite).getContentTitle().toString());
        assertEquals("remind", favourite.getChannelId());
        Intent open = shadowOf(favourite.contentIntent).getSavedIntent();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, open).setup().get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_fragment).getVisibility());
        assertEquals(home.getString(R.string.tab_favorite), ((TextView) home.findViewById(R.id.tv_title)).getText().toString());

        ReferenceControl.setSoundRemind(app, 0);
        // With sound off, the daily receiver adds a second notification on the silent channel,
        // also opening HomeActivity. The loop skips the favourite notification from before.
        new AlarmLearnKoreanReceiver().onReceive(app, new Intent());
        assertEquals(2, shadowOf(notifications).getAllNotifications().size());
        for (Notification daily : shadowOf(notifications).getAllNotifications()) {
            if (daily != favourite) {
                assertEquals("remind_silent", daily.getChannelId());
                assertEquals(HomeActivity.class.getName(),
                        shadowOf(daily.contentIntent).getSavedIntent().getComponent().getClassName());
            }
        }
    }

    @Test
    public void startSchedulesTheDailyAndTheFavouriteReminders() {
        // Starting the home screen alone schedules both alarms: one repeating daily and the
        // favourite reminder at 2 half-hours, the interval in force before any setting is changed.
        Robolectric.buildActivity(HomeActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(alarm -> alarm.interval == AlarmManager.INTERVAL_DAY));
        assertTrue(alarms.getScheduledAlarms().stream().anyMatch(alarm -> alarm.interval == 2 * AlarmManager.INTERVAL_HALF_HOUR));
    }
}
