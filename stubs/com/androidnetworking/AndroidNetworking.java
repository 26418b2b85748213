/*
 * Replacement for Fast Android Networking (com.amitshekhar.android:android-networking, not served
 * here), with the members this app calls: a file download over HttpURLConnection (so the JVM's
 * proxy settings apply) on a background thread, reported on the main thread.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {
    /**
     * No initialize call is needed first, unlike in the library.
     */
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
