/*
 * The app's FileProvider (authority: package name + ".fileprovider", paths in xml/file_paths). Its
 * static calls hand a media file to other apps through a content URI with read permission granted.
 */
package com.t440.gallery.provider;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.t440.gallery.model.MediaDetail;
import com.t440.gallery.task.MediaFiles;

import java.io.File;

public class WtfFileProvider extends FileProvider {

    /**
     * getUriForFile throws IllegalArgumentException when the file lies outside the configured
     * paths; the authority string must match the provider's declared authority.
     */
    private static Uri getUri(Context context, MediaDetail media) {
        return getUriForFile(context, context.getPackageName() + ".fileprovider", new File(media.getPath()));
    }

    public static void shareMedia(Activity activity, MediaDetail media) {
        // The read grant lets whichever app is picked in the chooser open the content URI; the
        // MIME type comes only from isVideo.
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType(MediaFiles.mimeType(media.isVideo()))
                .putExtra(Intent.EXTRA_STREAM, getUri(activity, media))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void setAsWallpaper(Activity activity, MediaDetail media) {
        String mimeType = MediaFiles.mimeType(media.isVideo());
        // The type is given both on the data and as the "mimeType" extra.
        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA)
                .setDataAndType(getUri(activity, media), mimeType)
                .putExtra("mimeType", mimeType)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }

    public static void playVideo(Activity activity, MediaDetail media) {
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(getUri(activity, media), MediaFiles.mimeType(media.isVideo()))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Started directly, without a chooser, so the system resolves a handler for the type; with
        // no handler startActivity throws ActivityNotFoundException.
        activity.startActivity(intent);
    }
}
