package mivavo.lib.common;

import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The external storage roots before API 19, which has no Context.getExternalFilesDirs: the primary
 * one and those the system lists in SECONDARY_STORAGE.
 */
public class ExternalStorage {
    public static List<File> getExternalFilesDirs() {
        List<File> dirs = new ArrayList<>();
        dirs.add(Environment.getExternalStorageDirectory());
        String secondary = System.getenv("SECONDARY_STORAGE");
        if (!TextUtils.isEmpty(secondary)) {
            for (String path : secondary.split(File.pathSeparator)) {
                dirs.add(new File(path));
            }
        }
        return dirs;
    }
}
