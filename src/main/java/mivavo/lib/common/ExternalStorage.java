/*
 * Returns the single primary external storage directory wrapped in a one-element list, matching
 * the list shape of Context.getExternalFilesDirs.
 */
package mivavo.lib.common;

import android.os.Environment;

import java.io.File;
import java.util.Collections;
import java.util.List;

/** The external storage roots before API 19, which has no Context.getExternalFilesDirs. */
public class ExternalStorage {
    public static List<File> getExternalFilesDirs() {
        // Collections.singletonList gives an immutable list.
        return Collections.singletonList(Environment.getExternalStorageDirectory());
    }
}
