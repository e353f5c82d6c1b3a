/*
 * Static helpers that sort paths by file extension and query the shared media store. isImage and
 * isVideo do a case-insensitive suffix match against the two extension tables. countInAlbum counts
 * a bucket's rows that pass that match, and queryMediaByUri and findImageByPath each turn the
 * first matching row into a MediaDetail. The query helpers catch and print any exception and
 * return 0 or null instead.
 */
package com.t440.gallery.task;

import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.t440.gallery.MainApplication;
import com.t440.gallery.model.AlbumDetail;
import com.t440.gallery.model.MediaDetail;

public class MediaFiles {

    /**
     * Every entry starts with a dot, so "photo.jpeg" matches ".jpeg" while a file named just "jpg"
     * matches nothing.
     */
    public static final String[] imageExtensions = {
            ".jpg", ".jpe", ".jpeg", ".jfif",
            ".png",
            ".gif",
            ".bmp", ".dib",
            ".tiff", ".tif"
    };

    /**
     * Short entries also match longer names ending in them, so "a.mts" matches both ".mts" and
     * ".ts".
     */
    public static final String[] videoExtensions = {
            ".mk3d", ".mkv",
            ".mpeg", ".mpg", ".m1v", ".m2v", ".mod", ".mpe", ".ifo", ".vob",
            ".mp4", ".m4v", ".mp4v",
            ".3gp", ".3gpp", ".3g2", ".3gp2",
            ".m2ts", ".m2t", ".mts", ".ts", ".tts",
            ".mov",
            ".avi",
            ".wmv"
    };

    /**
     * Runs on the caller's thread and blocks while the provider answers. A bucket row counts only
     * if its path ends with an extension of the requested kind, so the result can be lower than
     * the bucket's row count, and an error returns what was counted so far.
     */
    public static int countInAlbum(AlbumDetail album, boolean isVideo) {
        int ret = 0;
        Cursor cursor = null;
        try {
            if (isVideo) {
                cursor = MainApplication.getInstance().getContentResolver().query(
                        Video.Media.EXTERNAL_CONTENT_URI, new String[]{Video.Media.DATA},
                        Video.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(album.getBucketId())},
                        null);
            } else {
                cursor = MainApplication.getInstance().getContentResolver().query(
                        Images.Media.EXTERNAL_CONTENT_URI, new String[]{Images.Media.DATA},
                        Images.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(album.getBucketId())},
                        null);
            }
            if (cursor != null) {
                // Images.Media.DATA serves both collections, because both inherit the same
                // MediaColumns.DATA name.
                int colIndex = cursor.getColumnIndex(Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String filePath = cursor.getString(colIndex);
                    if (isVideo) {
                        if (isVideo(filePath)) {
                            ret++;
                        }
                    } else {
                        if (isImage(filePath)) {
                            ret++;
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * Reads the first row of whatever the uri points to. It returns null when the uri yields no
     * row or the query fails.
     */
    public static MediaDetail queryMediaByUri(Uri uri) {
        MediaDetail ret = null;
        Cursor cursor = null;
        try {
            cursor = MainApplication.getInstance().getContentResolver().query(uri, new String[]{Images.Media._ID, Video.Media.DATA},
                    null, null, Video.Media.BUCKET_DISPLAY_NAME);
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(cursor.getColumnIndex(Images.Media._ID));
                String dataPath = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
                ret = new MediaDetail(id, dataPath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    /**
     * 根据图片真实路径查找对应的媒体库图片
     */
    public static MediaDetail findImageByPath(String dataPath) {
        MediaDetail ret = null;
        Cursor cursor = null;
        try {
            // The path is bound as a LIKE pattern, so it matches only itself when it holds no % or
            // _ characters. The first matching row supplies the id, while the returned path is the
            // argument as given.
            cursor = MainApplication.getInstance().getContentResolver().query(
                    Images.Media.EXTERNAL_CONTENT_URI, new String[]{Images.Media._ID, Images.Media.DATA},
                    Images.Media.DATA + " like ?", new String[]{dataPath},
                    Images.Media.BUCKET_DISPLAY_NAME
            );
            if (cursor != null && cursor.moveToFirst()) {
                long mediaId = cursor.getLong(cursor.getColumnIndex(Images.Media._ID));
                ret = new MediaDetail(mediaId, dataPath);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return ret;
    }

    public static boolean isImage(String path) {
        return endWithExtensions(path, imageExtensions);
    }

    public static boolean isVideo(String path) {
        return endWithExtensions(path, videoExtensions);
    }

    private static boolean endWithExtensions(String path, String[] extensions) {
        // Lowercasing first lets "IMG.JPG" match ".jpg", and a null path throws here.
        String filePath = path.toLowerCase();
        for (String ext : extensions) {
            if (filePath.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    public static String mimeType(boolean isVideo) {
        // These wildcard MIME types cover every image or every video subtype.
        return isVideo ? "video/*" : "image/*";
    }
}
