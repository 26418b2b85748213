/*
 * Tests what HomeActivity does at startup with the files under the app's external files folder.
 * They cover the bundled category list, copying the bundled databases while older ones are
 * deleted, skipping the copy when the vocabulary database already exists, and the quick-fix step
 * that deletes cached phrase databases. Files are created before the activity or task is built.
 * Host.idleUntil then runs the main looper until the background work shows its effect on disk or
 * in a stored value.
 */
package com.mivavo.learningenglish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mivavo.learningenglish.controller.ReferenceControl;
import com.mivavo.learningenglish.controller.ServerDataController;

import mivavo.lib.common.WebserviceMess;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The app's cache path: the external files folder, then "mivavo.learningenglish/", then the
     * given relative path.
     */
    private File stored(String path) {
        return new File(app.getExternalFilesDir(null), "mivavo.learningenglish/" + path);
    }

    /** A cached file: the app takes an empty one for a missing one. */
    private static void create(File file) throws Exception {
        // Creates the parent folders first, because Files.write fails when they are missing. It
        // writes one byte so that the file is not empty.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), new byte[] {1});
    }

    @Test
    public void startListsTheCategoriesOfTheBundledDatabase() {
        ListView list = Host.categories(Host.startHome());

        // The bundled database yields 12 categories, and row 0 is titled "Greetings".
        assertEquals(12, list.getAdapter().getCount());
        TextView first = Host.row(list, 0).findViewById(R.id.tv_title);
        assertNotNull(first);
        assertEquals("Greetings", first.getText().toString());
    }

    @Test
    public void startCopiesTheBundledDatabasesAndDropsTheOldOnes() throws Exception {
        // An older-numbered database file that startup is expected to delete.
        File old = stored("data/learnenglish_v9.db");
        create(old);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Waits first for the vocabulary database to appear and then for the old file to be gone.
        // Only after that does it require the newer database to have content.
        Host.idleUntil(() -> stored("data/vocabulary_v0.db").exists());
        Host.idleUntil(() -> !old.exists());
        assertTrue(stored("data/learnenglish_v10.db").length() > 0);
    }

    @Test
    public void noCopyWhenTheVocabularyDatabaseIsThere() throws Exception {
        create(stored("data/vocabulary_v0.db"));
        AtomicReference<Object> answer = new AtomicReference<>();
        // The task is run directly with message id 0 instead of through the activity. The
        // vocabulary database already exists, so no copy should happen.
        WebserviceMess copy = new WebserviceMess();
        copy.setMessId(0);
        // The handler stores msg.obj, and any non-null object marks the task as finished.
        // Returning true marks the message as handled.
        new ServerDataController(app, new Handler(Looper.getMainLooper(), msg -> {
            answer.set(msg.obj);
            return true;
        }), copy).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        Host.idleUntil(() -> answer.get() != null);
        assertFalse(stored("data/learnenglish_v10.db").exists());
    }

    @Test
    public void quickFixDropsTheCachedPhrasesOfNewerFixRowsOnly() throws Exception {
        // the bundled fix rows: 1 names category 2, 2 names category 1; row 1 was applied before
        ReferenceControl.setQuickFixPhrase(app, 1);
        // Under the mark of 1, only fix row 2 is newer. Row 2 names category 1, so 1_.db must be
        // deleted, while 2_.db stays even though row 1 names category 2.
        File first = stored("phrase/data/1_.db");
        File second = stored("phrase/data/2_.db");
        create(first);
        create(second);
        Robolectric.buildActivity(HomeActivity.class).setup();
        // The stored mark rising to 2 shows that the fix rows were processed. Only after that are
        // the files checked.
        Host.idleUntil(() -> ReferenceControl.getQuickFixPhrase(app) == 2);
        assertFalse(first.exists());
        assertTrue(second.exists());
    }
}
