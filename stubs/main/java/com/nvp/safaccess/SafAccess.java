/*
 * Stands in for SafAccess's requestAccess. The grant for a removable card is a system screen of
 * the phone; the paths here need no grant, so onComplete is called at once (and onAccept never).
 */
package com.nvp.safaccess;

import android.app.Activity;

import java.io.File;

public class SafAccess {

    public static void requestAccess(Activity activity, AccessCallback callback, String... paths) {
        callback.onComplete();
    }

    public static void requestAccess(Activity activity, AccessCallback callback, File... files) {
        callback.onComplete();
    }
}
