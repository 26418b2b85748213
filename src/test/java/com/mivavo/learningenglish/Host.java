/*
 * Helpers shared by the Robolectric tests. The static initialiser starts the content stub once,
 * the first time a test uses Host. The methods build screens from the intents the app started, tap
 * rows and cards, and run the main looper while downloads and database reads finish on other
 * threads. idleUntil and finishDownloads let the queued results run. awaitDownload instead stops
 * just before they run, so a test can act in between. Every wait gives up after 15 seconds and
 * fails the test.
 */
package com.mivavo.learningenglish;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

import contentstub.ContentServer;

import java.io.File;
import java.util.function.BooleanSupplier;

/** What the tests share: the content stub running, and waiting on the app's background work. */
final class Host {
    static {
        try {
            // This runs once per class loader. If it throws, Host fails to initialise, and every
            // later use of it fails too.
            ContentServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Host() {
    }

    /** The screen that the given one started last, built with the intent it built. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // getNextStartedActivity takes the intent off the shadow's queue, so each started screen
        // can be consumed only once. When nothing was started it returns null, and the next line
        // then throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // setup takes the screen through create, start, resume and becoming visible, so its views
        // are laid out when it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The home screen, once it lists the categories. */
    static HomeActivity startHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The adapter is set only once the categories have been read off the main thread.
        idleUntil(() -> categories(home).getAdapter() != null);
        return home;
    }

    static ListView categories(HomeActivity home) {
        return home.findViewById(R.id.listview_general);
    }

    /** The phrase list of the home screen's first category (Greetings), downloaded and shown. */
    static ListPharseActivity openFirstCategory() {
        HomeActivity home = startHome();
        row(categories(home), 0).findViewById(R.id.item_general).performClick();
        ListPharseActivity phrases = next(home, ListPharseActivity.class);
        ListView list = phrases.findViewById(R.id.listview_general);
        // The phrase list gets its adapter only after the category's phrases have been downloaded.
        idleUntil(() -> list.getAdapter() != null);
        return phrases;
    }

    /** Taps the home screen's card of a section, named by its title. */
    static void openSection(HomeActivity home, int title) {
        ViewGroup cards = home.findViewById(R.id.vp_section);
        for (int i = 0; i < cards.getChildCount(); i++) {
            // The cast requires every child of vp_section to be a TextView.
            TextView card = (TextView) cards.getChildAt(i);
            // A card matches only if its text equals the resource string exactly.
            if (card.getText().toString().equals(home.getString(title))) {
                card.performClick();
                // Runs what the click posted, so the started screen or the shown fragment is ready
                // when this returns.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        fail("no card " + home.getString(title));
    }

    /** A row of a list as its adapter binds it. */
    static View row(ListView list, int position) {
        // Binds a fresh row with no convertView. The row is not attached to the list, so a click
        // on it reaches only the listeners the adapter set on that view.
        return list.getAdapter().getView(position, null, list);
    }

    /** The media player plays any file (a second of it); the device's decoder is not here. */
    static void playableAudio() {
        // MediaInfo(1000, 0) gives every source a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /**
     * Waits, with the main looper held, until a download has written the file, and a little more,
     * so that its report to the main thread is queued but not yet run.
     */
    static void awaitDownload(File file) {
        // It sleeps rather than idling, so nothing posted to the main looper runs while it waits.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (!file.exists()) {
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(10);
            }
            // The extra 300 ms gives the download thread time to post its report after writing the
            // file. It is a margin, not a guarantee.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits for the downloads that a test left running (the stub's "download ..." threads) and
     * runs their reports, so that none reaches the main looper while the next test is set up.
     */
    static void finishDownloads() {
        // Repeats until a full pass finds no live "download " thread, because running one report
        // may start another download.
        boolean waited = true;
        while (waited) {
            waited = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("download ") && thread.isAlive()) {
                    waited = true;
                    try {
                        // Waits at most 15 s for each thread. A thread still alive after that is
                        // found again on the next pass.
                        thread.join(15000);
                    } catch (InterruptedException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
            if (waited) {
                // Runs the reports that the joined threads queued.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Runs the main looper until the condition holds (downloads and database reads run off it). */
    static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        // Each pass idles the looper and then sleeps 10 ms, so background threads can make
        // progress. A condition that is already true skips the loop and gets only the final idle.
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // This last idle runs anything posted together with the result that satisfied the
        // condition.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
