/*
 * Stands in for PRDownloader's OnProgressListener: called on the main thread as bytes arrive.
 */
package com.downloader;

public interface OnProgressListener {

    void onProgress(Progress progress);
}
