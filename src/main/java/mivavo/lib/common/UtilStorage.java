/*
 * Finds and creates files and directories on device storage and copies bundled assets to disk.
 * Lookups walk candidate storage roots (per-app external directories, then primary external
 * storage, then the internal files directory). When nothing qualifies they fall back to an
 * Android/data path built by getDBPath. createCacheFile asks getStorageDirByMinFreeSpace for a
 * root with enough room, and from Android Q that choice is made by getCommonDocumentDirPath.
 * copyFileOrDir walks the asset tree recursively and hands each leaf entry to copyFile.
 */
package mivavo.lib.common;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UtilStorage {
    private static final String TAG = UtilStorage.class.getName();

    /**
     * Default threshold for the three-argument getCacheFile; getCacheFileByMin compares it with
     * file length in bytes, so 1 only rejects empty files.
     */
    public static final int MIN_FREE_SPACE_DEFAULT = 1;

    /**
     * Returns a File handle without creating the file itself; only directories are made. Returns
     * null when no storage root qualifies. If the subdirectory can't be created, the file is
     * placed under the getDBPath location and subDir is dropped.
     */
    public static File createCacheFile(Context context,
                                        long minFreeSize,
                                        String rootDir,
                                        String subDir,
                                        String name,
                                        boolean fileDirAllow) {
        File destDir = getStorageDirByMinFreeSpace(context, rootDir, minFreeSize, fileDirAllow);
        if (destDir == null) {
            return null;
        }
        if (subDir != null && !subDir.equals("")) {
            destDir = new File(destDir.getAbsolutePath() + File.separator + subDir);
        }
        if (!destDir.exists()) {
            if (!destDir.mkdirs()) {
                return new File(getDBPath(context, rootDir) + File.separator + name);
            }
        }

        return new File(destDir, name);
    }

    public static File getCacheFile(Context context, String rootDir, String fileName, long minFreeSize) {
        return getCacheFileByMin(context, rootDir, fileName, minFreeSize);
    }

    public static File getCacheFile(Context context, String rootDir, String fileName) {
        return getCacheFileByMin(context, rootDir, fileName, MIN_FREE_SPACE_DEFAULT);
    }

    /**
     * Despite the parameter name, minFreeSpace is compared with each candidate file's length. A
     * 0-byte file with the default of 1 is skipped. The first existing file that passes is
     * returned. If none passes, an unchecked path under getDBPath is returned, which may not
     * exist.
     */
    public static File getCacheFileByMin(Context context, String rootDir, String fileName, long minFreeSpace) {
        if (context == null || rootDir == null || fileName == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // The array can hold null entries for storage volumes that are unavailable, hence the
            // per-entry check.
            File[] dirArr = context.getExternalFilesDirs(null);
            if (dirArr != null) {
                for (File dir : dirArr) {
                    if (dir != null) {
                        File file = new File(dir.getAbsoluteFile() + File.separator + rootDir + File.separator + fileName);
                        // minimum size check
                        if (file.exists() && file.length() >= minFreeSpace) {
                            return file;
                        }
                    }
                }
            }
        }
        else {
            for (File dir : ExternalStorage.getExternalFilesDirs()) {
                if (dir != null) {
                    File file = new File(dir.getAbsoluteFile() + File.separator + rootDir + File.separator + fileName);
                    // minimum size check
                    if (file.exists() && file.length() >= minFreeSpace) {
                        return file;
                    }
                }
            }
        }

        // Primary external storage is tried only after every per-app external directory has
        // failed.
        File extDir = Environment.getExternalStorageDirectory();
        if (extDir != null) {
            File file = new File(extDir.getAbsoluteFile() + File.separator + rootDir + File.separator + fileName);
            // minimum size check
            if (file.exists() && file.length() >= minFreeSpace) {
                return file;
            }
        }

        File dir = context.getFilesDir();
        if (dir != null) {
            File file = new File(dir.getAbsoluteFile() + File.separator + rootDir + File.separator + fileName);
            // minimum size check
            if (file.exists() && file.length() >= minFreeSpace) {
                return file;
            }
        }

        // Fallback path is neither checked nor created here.
        return new File(getDBPath(context, rootDir) + File.separator + fileName);
    }

    /**
     * Free space must be strictly greater than minFreeSpace, so a threshold of 1 needs at least 2
     * free bytes. Later candidates overwrite earlier ones: the last qualifying per-app directory
     * wins, and primary external storage overrides it whenever it has room.
     */
    public static File getStorageDirByMinFreeSpace(Context context, String rootDir, long minFreeSpace, boolean fileDirAllow) {
        if (context == null || rootDir == null) {
            return null;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // From Android Q on, the free-space check and fileDirAllow are ignored, and the result
            // may be null.
            return getCommonDocumentDirPath(context, rootDir);
        }

        File sdCard = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            File[] dirArr = context.getExternalFilesDirs(null);
            if (dirArr != null) {
                for (File dir : dirArr) {
                    if (dir != null) {
                        if (dir.getFreeSpace() > minFreeSpace) {
                            sdCard = dir;
                        }
                    }
                }
            }
        }
        else {
            for (File dir : ExternalStorage.getExternalFilesDirs()) {
                if (dir != null) {
                    if (dir.getFreeSpace() > minFreeSpace) {
                        sdCard = dir;
                    }
                }
            }
        }

        File extDir = Environment.getExternalStorageDirectory();
        if (extDir != null) {
            if (extDir.getFreeSpace() > minFreeSpace) {
                sdCard = extDir;
            }
        }

        if (sdCard == null) {
            // Internal storage is used only when allowed and no external candidate qualified.
            if (fileDirAllow) {
                File dir = context.getFilesDir();
                if (dir != null) {
                    if (dir.getFreeSpace() > minFreeSpace) {
                        sdCard = dir;
                    }
                }
            }
        }

        if (sdCard != null) {
            File destDir = new File(sdCard, rootDir);
            if (!destDir.exists()) {
                if (!destDir.mkdirs()) {
                    // Returns the getDBPath location without creating it or checking that it
                    // exists.
                    return new File(getDBPath(context, rootDir));
                }
            }
            return destDir;
        }
        else {
            return null;
        }
    }


    /**
     * Builds the external storage root, then Android/data, then the package name, then rootDir, as
     * a plain string.
     */
    private static String getDBPath(Context context, String rootDir) {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath() + "/Android/data/"
                + context.getPackageName() + "/"
                + rootDir;
    }

    // copy files, dirs (assets -> local storage)
    public static void copyFileOrDir(AssetManager assetManager, Context context, String path, String targetPath) {
        // Returns silently on any null argument, so nothing is copied.
        if (context == null || assetManager == null || path == null || targetPath == null) {
            return;
        }

        String assets[] = null;
        try {
            // list gives an empty array for a plain file as well as for an empty directory, so
            // both go to copyFile. A directory's children are recursed into with the path
            // extended, mirroring the asset tree under targetPath.
            assets = assetManager.list(path);
            if (assets.length == 0) {
                copyFile(assetManager, context, path, targetPath);
            } else {
                String fullPath = targetPath + "/" + path;
                File dir = new File(fullPath);
                // mkdir creates only the last level, so targetPath and any levels already in the
                // initial path must exist. Deeper levels are created top-down as the recursion
                // descends.
                if (!dir.exists())
                    dir.mkdir();
                for (int i = 0; i < assets.length; ++i) {
                    copyFileOrDir(assetManager, context, path + "/" + assets[i], targetPath);
                }
            }
        } catch (IOException ex) {
            // asset listing failed; nothing to copy
        }
    }

    /**
     * Copies a single asset to targetPath/filename, where filename is the asset path and may
     * contain slashes. The parent directory is not created here, so copyFileOrDir must have made
     * it first.
     */
    public static void copyFile(AssetManager assetManager, Context context, String filename, String targetPath) {
        if (context == null || assetManager == null || filename == null || targetPath == null) {
            return;
        }

        String fullPath = targetPath + "/" + filename;
        File dir = new File(fullPath);
        // Existing targets are never overwritten; a failed copy is deleted below, so it is tried
        // again.
        if (dir.exists()) {
            Log.d(TAG, filename + " EXIST");
            return;
        }

        InputStream in = null;
        OutputStream out = null;
        try {
            in = assetManager.open(filename);
            out = new FileOutputStream(dir);
        } catch (Exception e) {
            // An open failure is only logged; the copy loop below is then skipped.
            Log.e("tag", e.getMessage());
        }

        if (in != null && out != null) {
            // For example, a 20000-byte asset is read in chunks of 8192, 8192 and 3616 bytes.
            byte[] buffer = new byte[Def.DEFAULT_BUFFER_SIZE];
            int read;
            try {
                // A failure here stops the copy and deletes the truncated file.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException ex) {
                // stop copying on read/write failure
                dir.delete();
            } catch (Exception ex) {
                // stop copying on any other failure
                dir.delete();
            }
        }

        // Each stream is closed in its own try, so a failure closing the input still lets the
        // output be flushed and closed.
        try {
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            out.flush();
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    /**
     * Returns the app-specific external files directory with rootDir appended, creating it if
     * needed. Returns null when the context is null, that directory is unavailable, or creation
     * fails.
     */
    public static File getCommonDocumentDirPath(Context context, String rootDir) {
        if (context == null) {
            return null;
        }
        if (context.getExternalFilesDir(null) == null) {
            return null;
        }

        File dir = new File(context.getExternalFilesDir(null) + "/" + rootDir);
        File file = null;
        if (dir.exists() || dir.mkdirs()) {
            file = dir;
        }

        return file;
    }
}
