/*
 * Stands in for PRDownloader (com.mindorks.android:prdownloader, not served): starts downloads
 * (see DownloadRequest) and cancels all running ones.
 */
package com.downloader;

import android.content.Context;

public class PRDownloader {

    public static void initialize(Context context) {
    }

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }

    /** The running downloads stop and report nothing more. */
    public static void cancelAll() {
        DownloadRequest.cancelAll();
    }
}
