/*
 * Streams every entry of the archive at zipPath into destDirPath, creating folders as the entries
 * need them; the context argument is not kept. One ZipInputStream stays open for the whole loop,
 * and each file entry is copied out before the next getNextEntry call moves on.
 */
package mivavo.lib.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts a zip archive into a folder, on the calling thread. The caller checks beforehand that
 * no entry leads out of the folder.
 */
public class UnZipTask {
    private final String zipPath;
    private final String destDirPath;

    public UnZipTask(Context context, String zipPath, String destDirPath) {
        this.zipPath = zipPath;
        this.destDirPath = destDirPath;
    }

    public void doUnzip() throws IOException {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                // The entry name is joined to the folder exactly as stored in the archive. A file
                // already at that path is overwritten when the FileOutputStream opens it.
                File target = new File(destDirPath, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                // Parents are created here too, because an archive may list a file before its
                // folder entry or leave the folder entry out entirely.
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    // copy reads from the ZipInputStream, which returns -1 at the end of the
                    // current entry. Each file therefore gets only its own bytes, and the outer
                    // stream stays open for the next entry.
                    copy(zip, out);
                }
            }
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // Def.DEFAULT_BUFFER_SIZE sets the size of each chunk moved per read.
        byte[] buffer = new byte[Def.DEFAULT_BUFFER_SIZE];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }
}
