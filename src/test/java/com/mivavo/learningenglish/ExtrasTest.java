/*
 * Drives the app's screens under Robolectric through the extra features. These cover the translate
 * dialog for a phrase and for typed text, the lesson video, the other-apps list with its exit and
 * rating prompts, locked lessons with rewarded ads and the pro offer, and the purchase screen
 * without a store. Each test first sets the language or ad fill it depends on, then clicks views.
 * Asynchronous results such as translations and lists are awaited with Host.idleUntil, and started
 * activities are read back through Robolectric shadows.
 */
package com.mivavo.learningenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.rewarded.RewardedAd;
import com.mivavo.learningenglish.awabeapp.AdmodAwabeAppActivity;
import com.mivavo.learningenglish.awabeapp.AppEntry;
import com.mivavo.learningenglish.awabeapp.DefAwabeApp;
import com.mivavo.learningenglish.awabeapp.OtherAppActivity;
import com.mivavo.learningenglish.awabeapp.RatingAwabeAppActivity;
import com.mivavo.learningenglish.controller.ReferenceControl;
import com.mivavo.learningenglish.translate.DictionaryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ExtrasTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void aPhrasesTranslateIconShowsItsTranslationAndAWordsOnATap() {
        // a language with no column of its own: the English explanation is shown, with its translate icon
        ReferenceControl.setLanguageCode(app, "fr");
        // The language is set before the lesson opens, so the first row is built with the
        // translate icon that the next line taps.
        ListPharseActivity phrases = Host.openFirstCategory();
        Host.row(phrases.findViewById(R.id.listview_general), 0).findViewById(R.id.img_translate).performClick();
        DictionaryActivity dialog = Host.next(phrases, DictionaryActivity.class);
        TextView translation = dialog.findViewById(R.id.tv_translation);
        Host.idleUntil(() -> text(translation).equals("un amical salut"));
        GridView words = dialog.findViewById(R.id.gridview_translate);
        // The grid holds one cell per word of the phrase, three here. Tapping position 1 replaces
        // the whole-phrase translation with the second word's own translation.
        assertEquals(3, words.getAdapter().getCount());
        words.performItemClick(null, 1, 0);
        Host.idleUntil(() -> text(translation).equals("amical"));
    }

    @Test
    public void theHeaderTranslateIconTranslatesTypedText() {
        ReferenceControl.setLanguageCode(app, "vi");
        HomeActivity home = Host.startHome();
        Host.openSection(home, R.string.conversation_primary);
        ConversationListActivity conversations = Host.next(home, ConversationListActivity.class);
        // The header icon opens the same dialog with an empty field, because no phrase was chosen.
        conversations.findViewById(R.id.img_translate).performClick();
        DictionaryActivity dialog = Host.next(conversations, DictionaryActivity.class);
        TextView field = dialog.findViewById(R.id.edt_translate);
        assertEquals("", text(field));
        field.setText("Good morning, thank you");
        // The tv_translate tap sends the typed text, and the Vietnamese result is awaited in
        // tv_translation. Close must then finish the dialog activity.
        dialog.findViewById(R.id.tv_translate).performClick();
        Host.idleUntil(() -> text(dialog.findViewById(R.id.tv_translation)).equals("tốt buổi sáng, cảm ơn bạn"));
        dialog.findViewById(R.id.tv_close).performClick();
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aLessonWithAVideoOpensTheVideoPlayer() {
        ReferenceControl.setLanguageCode(app, "vi");
        ListPharseActivity phrases = Host.openFirstCategory();
        // The first lesson has a video, so fr_video is shown. Clicking cb_video hands the video id
        // to VideoActivity as EXTRA_VIDEO_ID.
        assertEquals(View.VISIBLE, phrases.findViewById(R.id.fr_video).getVisibility());
        phrases.findViewById(R.id.cb_video).performClick();
        VideoActivity video = Host.next(phrases, VideoActivity.class);
        assertEquals("M7lc1UVf-VE", video.getIntent().getStringExtra("EXTRA_VIDEO_ID"));
        assertNotNull(video.findViewById(R.id.youtube_player_view));
    }

    @Test
    public void otherAppsListThePromoDatabaseAndThePromptsRecordTheChoice() {
        HomeActivity home = Host.startHome();
        // The promo list fills asynchronously. Waiting first means both the other-apps section and
        // the promo prompt further down find it filled.
        Host.idleUntil(() -> !DefAwabeApp.appList.isEmpty());
        Host.openSection(home, R.string.menu_other_app);
        OtherAppActivity others = Host.next(home, OtherAppActivity.class);
        ListView apps = others.findViewById(R.id.list_app);
        // The adapter is set only once the rows are ready, so the wait comes before counting.
        Host.idleUntil(() -> apps.getAdapter() != null);
        // English: the global apps, without this one
        assertEquals(2, apps.getAdapter().getCount());
        View dictionary = Host.row(apps, 0);
        assertEquals("English Dictionary", text(dictionary.findViewById(R.id.tv_title)));
        assertEquals(others.getString(R.string.btn_install), text(dictionary.findViewById(R.id.tv_install)));
        dictionary.findViewById(R.id.tv_install).performClick();
        // Install opens the store page through a market URI, and share opens a chooser. Each
        // click's intent is read back in order from the shadow activity.
        assertEquals("market://details?id=com.awabe.englishdictionary", shadowOf(others).getNextStartedActivity().getDataString());
        dictionary.findViewById(R.id.btn_share).performClick();
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(others).getNextStartedActivity().getAction());

        // the exit prompts: an app of the promo list, counted once shown
        AppEntry promoted = DefAwabeApp.appList.get(0);
        AdmodAwabeAppActivity promo = Robolectric.buildActivity(AdmodAwabeAppActivity.class,
                new Intent().putExtra("EXTRA_APP_ENTRY", promoted)).setup().get();
        assertEquals(promoted.getName(), text(promo.findViewById(R.id.tv_title)));
        assertEquals(1, ReferenceControl.getIntValue(app, promoted.getStrpackage()));
        promo.findViewById(R.id.tv_install).performClick();
        assertTrue(promo.isFinishing());

        RatingAwabeAppActivity rating = Robolectric.buildActivity(RatingAwabeAppActivity.class).setup().get();
        // Remind-later leaves the rated flag off. A fresh prompt is then built for the rating
        // choice, which sets the flag and opens this app's store page.
        rating.findViewById(R.id.tv_remind_later).performClick();
        assertFalse(ReferenceControl.isRatedApp(app));
        rating = Robolectric.buildActivity(RatingAwabeAppActivity.class).setup().get();
        rating.findViewById(R.id.tv_rating).performClick();
        assertTrue(ReferenceControl.isRatedApp(app));
        assertEquals("market://details?id=com.mivavo.learningenglish", shadowOf(rating).getNextStartedActivity().getDataString());
        assertEquals(3, ReferenceControl.getNumAdsApp(app));
    }

    @Test
    public void aLockedLessonStaysLockedWithoutAnAdAndOffersPro() {
        HomeActivity home = Host.startHome();
        ListView categories = Host.categories(home);
        // Row 10 carries the lock icon while row 9 does not, which makes row 10 the lesson under
        // test.
        View locked = Host.row(categories, 10);
        assertEquals(View.VISIBLE, locked.findViewById(R.id.img_lock_item).getVisibility());
        assertEquals(View.GONE, Host.row(categories, 9).findViewById(R.id.img_lock_item).getVisibility());

        locked.findViewById(R.id.item_general).performClick();
        // With no ad loaded, watching shows the not-ready toast. Re-reading row 10 confirms it is
        // still locked.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_watch_ad).performClick();
        assertEquals(app.getString(R.string.ad_not_ready), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, Host.row(categories, 10).findViewById(R.id.img_lock_item).getVisibility());

        locked.findViewById(R.id.item_general).performClick();
        // The same dialog's pro button opens the remove-ads screen instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pro).performClick();
        Host.next(home, RemoveAdsActivity.class);
    }

    @Test
    public void aWatchedVideoUnlocksItsLesson() {
        // Test fill makes a rewarded ad available. The finally block turns it off again so that
        // later tests still see no ad.
        RewardedAd.setTestFill(true);
        try {
            HomeActivity home = Host.startHome();
            ListView categories = Host.categories(home);
            Host.row(categories, 10).findViewById(R.id.item_general).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_watch_ad).performClick();
            // The row is fetched again after the ad: its lock icon must be gone, and its click
            // must open the lesson.
            View unlocked = Host.row(categories, 10);
            assertEquals(View.GONE, unlocked.findViewById(R.id.img_lock_item).getVisibility());
            unlocked.findViewById(R.id.item_general).performClick();
            Host.next(home, ListPharseActivity.class);
        } finally {
            RewardedAd.setTestFill(false);
        }
    }

    @Test
    public void removingAdsStaysUnpaidWithoutTheStore() {
        RemoveAdsActivity removeAds = Robolectric.buildActivity(RemoveAdsActivity.class).setup().get();
        // Idling runs the screen's queued work. The price still reads the R.string.price resource,
        // since no product details arrive.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.price), text(removeAds.findViewById(R.id.tv_price)));
        removeAds.findViewById(R.id.btn_purchase).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Purchasing without a store ends in this toast and leaves pro inactive.
        assertEquals("Unable to retrieve product details", ShadowToast.getTextOfLatestToast());
        assertFalse(ReferenceControl.isProActive(app));
    }
}
