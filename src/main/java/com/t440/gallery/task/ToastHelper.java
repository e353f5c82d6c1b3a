/*
 * Shows short toasts from a string resource or plain text using the application instance as
 * context, so callers need no Context of their own.
 */
package com.t440.gallery.task;

import android.support.annotation.StringRes;
import android.widget.Toast;

import com.t440.gallery.MainApplication;

public class ToastHelper {

    public static void showToast(@StringRes int resId) {
        Toast.makeText(MainApplication.getInstance(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String text) {
        Toast.makeText(MainApplication.getInstance(), text, Toast.LENGTH_SHORT).show();
    }
}
