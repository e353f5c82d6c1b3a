/*
 * Stands in for the phone's media scanner behind MediaScannerConnection.scanFile: each path is
 * indexed into the media store stand-in (MediaStoreProvider) and then reported to the listener
 * with its row's URI (null when the file is gone or not visible media). Robolectric's own shadow
 * only records the paths and never calls back. The phone calls back on a binder thread; here the
 * calls come at once, on the caller's thread, and the app's callers post their results themselves.
 */
package com.t440.gallery.host;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaScannerConnection.class)
public class ShadowMediaScannerConnection {

    @Implementation
    public static void scanFile(Context context, String[] paths, String[] mimeTypes,
                                MediaScannerConnection.OnScanCompletedListener callback) {
        for (String path : paths) {
            Uri uri = MediaStoreProvider.scan(context.getContentResolver(), path);
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
