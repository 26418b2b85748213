/*
 * Replacement for Fast Android Networking (com.amitshekhar.android:android-networking, not served
 * here), with the members this app calls: a file download over HttpURLConnection (so the JVM's
 * proxy settings apply) on a background thread, reported on the main thread.
 */
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError error);
}
