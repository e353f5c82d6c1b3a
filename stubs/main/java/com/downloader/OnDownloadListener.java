/*
 * Stands in for PRDownloader's OnDownloadListener: called on the main thread at the end.
 */
package com.downloader;

public interface OnDownloadListener {

    void onDownloadComplete();

    void onError(Error error);
}
