/*
 * Replacement for Fast Android Networking (com.amitshekhar.android:android-networking, not served
 * here), with the members this app calls: a file download over HttpURLConnection (so the JVM's
 * proxy settings apply) on a background thread, reported on the main thread.
 */
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ANRequest {
    private final DownloadBuilder builder;
    private DownloadProgressListener progressListener;
    private final Handler main = new Handler(Looper.getMainLooper());

    private ANRequest(DownloadBuilder builder) {
        this.builder = builder;
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    public void startDownload(DownloadListener listener) {
        new Thread(() -> {
            try {
                download();
                main.post(listener::onDownloadComplete);
            } catch (IOException e) {
                ANError error = new ANError(builder.url + ": " + e.getMessage(), e);
                main.post(() -> listener.onError(error));
            }
        }, "download " + builder.fileName).start();
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.url).openConnection();
        try {
            int code = connection.getResponseCode();
            // Any status outside 200 to 299 becomes an IOException that keeps no error code, while
            // the library's ANError carries the response code.
            if (code < 200 || code > 299) {
                throw new IOException("HTTP " + code);
            }
            long total = connection.getContentLengthLong();
            File dir = new File(builder.dirPath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(new File(dir, builder.fileName))) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    done += read;
                    if (progressListener != null) {
                        long bytes = done;
                        main.post(() -> progressListener.onProgress(bytes, total));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        /**
         * Tag and priority are ignored here, while the library uses the tag to cancel requests and
         * the priority to order them.
         */
        public DownloadBuilder setTag(Object tag) {
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
