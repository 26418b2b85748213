/*
 * Exercises the vocabulary and conversation screens against the app's bundled data. Every test
 * first makes audio playable and starts the home activity, then moves between screens with the
 * Host helpers, which also wait for slow loads through idleUntil. The topic test follows a tap
 * through the word list, the audio download and unpacking, and the playback controls. The other
 * tests cover the conversation list and its install link, a stale cache with no network, a topic
 * with no words, download screens given an empty, failing or harmful zip, and server message 9 run
 * directly. Steps share the external files folder, the preferences and the databases in them.
 */
package com.mivavo.learningenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mivavo.learningenglish.controller.ReferenceControl;
import com.mivavo.learningenglish.controller.ServerDataController;
import com.mivavo.learningenglish.entry.GeneralEntry;

import mivavo.lib.common.WebserviceMess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class VocabularyTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set in start before every test; playableAudio is called before startHome, so the home screen
     * is created after audio is made playable.
     */
    private HomeActivity home;

    @Before
    public void start() {
        Host.playableAudio();
        home = Host.startHome();
    }

    /**
     * Where unpacked topic audio is expected, under mp3Vocab in the app's external files folder;
     * the asserts also look there for the downloaded audio.zip.
     */
    private File audio(String name) {
        return new File(app.getExternalFilesDir(null), "mivavo.learningenglish/mp3Vocab/" + name);
    }

    private static String title(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void topicsDownloadTheirAudioAndPlayTheirWords() {
        Host.openSection(home, R.string.tab_vocabulary);
        // The vocabulary section is a fragment inside the home activity, so its list is found
        // through the main_fragment container, not in a new activity.
        ListView topics = home.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView()
                .findViewById(R.id.listview_general);
        // The adapter is set only once the topics have loaded, so the test waits before counting
        // rows: three topics, with Animals first.
        Host.idleUntil(() -> topics.getAdapter() != null);
        assertEquals(home.getString(R.string.tab_vocabulary), ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(3, topics.getAdapter().getCount());
        assertEquals("Animals", title(Host.row(topics, 0), R.id.tv_title));

        Host.row(topics, 0).findViewById(R.id.item_topic).performClick();
        // The detail screen is built from the intent the tap started, and its controller is kept
        // so the screen can be paused and resumed after the download.
        ActivityController<VocabularyDetailActivity> detailScreen = Robolectric.buildActivity(VocabularyDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        VocabularyDetailActivity detail = detailScreen.get();
        ListView words = detail.findViewById(R.id.listview_general);
        // Words load after the screen starts; row 0 is cat, with its pronunciation in a separate
        // view.
        Host.idleUntil(() -> words.getAdapter() != null);
        assertEquals("cat", title(Host.row(words, 0), R.id.tv_title));
        assertEquals("/kæt/", title(Host.row(words, 0), R.id.tv_pronounce));

        // the topic's audio is missing: the download screen fetches the zip and unpacks it
        DownloadAudioActivity download = Host.next(detail, DownloadAudioActivity.class);
        // The download screen finishes itself once unpacking ends. Afterwards the normal and slow
        // files for word 1 exist, the zip is gone, and the status still shows the extracting text.
        Host.idleUntil(download::isFinishing);
        assertTrue(audio("1.mp3").exists());
        assertTrue(audio("1slow.mp3").exists());
        assertFalse(audio("audio.zip").exists());
        assertEquals(download.getString(R.string.extracting), ((TextView) download.findViewById(R.id.txtDownloadStatus)).getText().toString());

        // back on the words: play all, then the switches, a word, the next topic
        detailScreen.pause().resume();
        assertTrue(detail.mp.isPlaying());
        // Each switch flips a setting read through ReferenceControl, and one click turns each off,
        // so both start on; repeat also swaps its icon to icon_no_repeat.
        detail.findViewById(R.id.img_repeat).performClick();
        assertFalse(ReferenceControl.isReplay(detail));
        assertEquals(R.drawable.icon_no_repeat, shadowOf(((ImageView) detail.findViewById(R.id.img_repeat)).getDrawable()).getCreatedFromResId());
        detail.findViewById(R.id.img_auto_next).performClick();
        assertFalse(ReferenceControl.isAutoNext(detail));

        // Tapping row 2's speak icon makes it the current entry and plays it, with auto-next now
        // off.
        Host.row(words, 2).findViewById(R.id.ic_speak).performClick();
        assertEquals(2, detail.indexCurrentEntry);
        assertTrue(detail.mp.isPlaying());

        // The next topic reloads the list, so the test waits until row 0 reads red before checking
        // the title Colours.
        detail.findViewById(R.id.img_next).performClick();
        Host.idleUntil(() -> "red".equals(title(Host.row(words, 0), R.id.tv_title)));
        assertEquals("Colours", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void conversationsOfALevelOpenThePromotedConversationApp() {
        // Unlike vocabulary, this section opens a separate activity, titled with the same string.
        Host.openSection(home, R.string.conversation_secondary);
        ConversationListActivity list = Host.next(home, ConversationListActivity.class);
        assertEquals(home.getString(R.string.conversation_secondary), ((TextView) list.findViewById(R.id.tv_title)).getText().toString());
        ListView conversations = list.findViewById(R.id.listview_general);
        Host.idleUntil(() -> conversations.getAdapter() != null);
        assertEquals(2, conversations.getAdapter().getCount());
        assertEquals("A job interview", title(Host.row(conversations, 0), R.id.tv_title));
        // Thumbnails appear after the adapter is set; findViewById on the list returns the first
        // img_topic it finds, so this waits for a row's image.
        Host.idleUntil(() -> ((ImageView) conversations.findViewById(R.id.img_topic)).getDrawable() != null);

        // Row 1 opens its detail screen, whose install button starts a market intent naming the
        // promoted app's package.
        Host.row(conversations, 1).findViewById(R.id.item_topic).performClick();
        ConversationDetailActivity detail = Host.next(list, ConversationDetailActivity.class);
        assertEquals("Renting a flat", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        TextView install = detail.findViewById(R.id.tv_install);
        assertEquals(detail.getString(R.string.btn_install_now), install.getText().toString());
        install.performClick();
        assertEquals("market://details?id=com.awabe.awabeconversation", shadowOf(detail).getNextStartedActivity().getDataString());
    }

    /**
     * Opens the download screen directly for a topic whose only set field is its audio address,
     * passed as a GeneralEntry extra; setup takes the activity through create, start and resume.
     */
    private DownloadAudioActivity download(String url) {
        GeneralEntry topic = new GeneralEntry();
        topic.setUrlAudio(url);
        return Robolectric.buildActivity(DownloadAudioActivity.class,
                new Intent().putExtra("EXTRA_GENERAL_ENTRY", topic)).setup().get();
    }

    @Test
    public void offlineTheTopicsComeFromTheCachedDatabase() {
        // last fetched over ten minutes ago, and now there is no network
        app.getSharedPreferences("app_prefs", Context.MODE_PRIVATE).edit()
                .putLong("last_download_vocab", System.currentTimeMillis() - 11 * 60 * 1000).apply();
        ConnectivityManager network = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The timestamp is 11 * 60 * 1000 = 660 000 ms back, and with no active network the three
        // topics must still come from the database already on the device.
        shadowOf(network).setActiveNetworkInfo(null);
        Host.openSection(home, R.string.tab_vocabulary);
        ListView topics = home.getSupportFragmentManager().findFragmentById(R.id.main_fragment).getView()
                .findViewById(R.id.listview_general);
        Host.idleUntil(() -> topics.getAdapter() != null);
        assertEquals(3, topics.getAdapter().getCount());
    }

    @Test
    public void aTopicWithoutWordsShowsNoneAndFetchesNoAudio() {
        // a fourth topic, under the first one's name, with no words
        SQLiteDatabase db = SQLiteDatabase.openDatabase(new File(app.getExternalFilesDir(null),
                "mivavo.learningenglish/data/vocabulary_v0.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        // Copies row 1's three text columns into a new row with _id 4 and last column 4; no words
        // are added for it.
        db.execSQL("INSERT INTO categories SELECT 4, english, en, vi, 4 FROM categories WHERE _id = 1");
        db.close();
        // Position 3 counts from zero, so it picks the fourth topic, the row just added.
        VocabularyDetailActivity detail = Robolectric.buildActivity(VocabularyDetailActivity.class,
                new Intent().putExtra("EXTRA_CONVERSATION_CATEGORY_POSITION", 3)).setup().get();
        ListView words = detail.findViewById(R.id.listview_general);
        Host.idleUntil(() -> words.getAdapter() != null);
        // The list is empty, and the detail screen starts no activity, so no audio download is
        // sought.
        assertEquals(0, words.getAdapter().getCount());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void aTopicWithoutAnAudioAddressClosesTheDownloadScreen() {
        // An empty audio address makes the download screen finish during setup.
        assertTrue(download("").isFinishing());
    }

    @Test
    public void aFailedDownloadShowsTheErrorAndLeavesNoZip() {
        // The request fails; the test waits for the error dialog, then checks that no partial zip
        // is left.
        download("https://files.example/s/vocabulary/missing.zip?dl=1");
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(audio("audio.zip").exists());
    }

    @Test
    public void aZipWhoseEntryLeadsOutOfTheFolderIsRejected() throws Exception {
        // A small archive in the cache folder with one normal entry and one named ../outside.mp3,
        // which would land in mivavo.learningenglish beside mp3Vocab if unpacked under its own
        // name.
        File evil = new File(app.getCacheDir(), "evil.zip");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(evil))) {
            zip.putNextEntry(new ZipEntry("1.mp3"));
            zip.write(1);
            zip.putNextEntry(new ZipEntry("../outside.mp3"));
            zip.write(1);
        }
        download(evil.toURI().toString());
        Host.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        // Even the normal 1.mp3 must be absent, so the archive is rejected as a whole; nothing
        // lands outside the folder, and the zip is removed.
        assertFalse(audio("1.mp3").exists());
        assertFalse(new File(app.getExternalFilesDir(null), "mivavo.learningenglish/outside.mp3").exists());
        assertFalse(audio("audio.zip").exists());
    }

    @Test
    public void message9GivesAConversationsPhrasesWithTheirAudioNames() {
        // Filled from the handler's callback on the main looper, which idleUntil runs, and read by
        // the polling lambda.
        AtomicReference<WebserviceMess> answer = new AtomicReference<>();
        WebserviceMess request = new WebserviceMess();
        // Message id 9 with data 1; the answer is expected to hold three phrases.
        request.setMessId(9);
        request.setData(1);
        // The controller runs as an AsyncTask on the thread pool and hands its reply to this
        // handler as msg.obj; returning true marks the message handled.
        new ServerDataController(app, new Handler(Looper.getMainLooper(), msg -> {
            answer.set((WebserviceMess) msg.obj);
            return true;
        }), request).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Host.idleUntil(() -> answer.get() != null);
        ArrayList<GeneralEntry> phrases = (ArrayList<GeneralEntry>) answer.get().getData();
        assertEquals(3, phrases.size());
        // The first phrase comes from row 101, and each digit code gains 50: '1' (49) gives 99, c,
        // and '0' (48) gives 98, b.
        assertEquals("Where is the check-in desk?", phrases.get(0).getTitle());
        // row 101: "101" shifted by 1 + '1' each
        assertEquals("cbc.mp3", phrases.get(0).getMp3());
    }
}
