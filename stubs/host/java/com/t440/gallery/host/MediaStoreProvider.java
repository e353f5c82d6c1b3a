/*
 * Stands in for the phone's media store (MediaProvider, authority "media"): the image and video
 * tables the app queries, inserts into and deletes from, on an in-memory SQLite database.
 * scan() is what the phone's media scanner does for one path (see ShadowMediaScannerConnection).
 */
package com.t440.gallery.host;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.Locale;

/**
 * An in-memory SQLite provider that Host registers under "media". Insert derives name, title, mime
 * type and bucket from _data. Query, update and delete map the four matched URIs onto the images
 * or video table. scan re-indexes one path by deleting its old rows, then inserts a new one unless
 * the file is missing, not media by extension, or under a hidden folder.
 */
public class MediaStoreProvider extends ContentProvider {

    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private static final Uri VIDEO = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI("media", "external/images/media", 0);
        MATCHER.addURI("media", "external/images/media/#", 1);
        MATCHER.addURI("media", "external/video/media", 2);
        MATCHER.addURI("media", "external/video/media/#", 3);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // With no database name the tables live in memory and are gone after shutdown, unlike the
        // phone's media store, which keeps its rows; each table has only these seven columns.
        db = new SQLiteOpenHelper(getContext(), null, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (String table : new String[]{"images", "video"}) {
                    db.execSQL("CREATE TABLE " + table + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
                            + " _display_name TEXT, title TEXT, mime_type TEXT, bucket_id INTEGER, bucket_display_name TEXT)");
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) { }
        }.getWritableDatabase();
        return true;
    }

    /** Indexes a path as the phone's scanner does; answers the row's URI, or null when the path is no visible media. */
    public static Uri scan(ContentResolver resolver, String path) {
        String[] args = {path};
        resolver.delete(IMAGES, "_data = ?", args);
        resolver.delete(VIDEO, "_data = ?", args);
        File file = new File(path);
        Uri table = isImage(path) ? IMAGES : isVideo(path) ? VIDEO : null;
        if (table == null || !file.isFile() || hidden(file.getParentFile())) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put("_data", path);
        return resolver.insert(table, values);
    }

    // The scanner skips folders whose name starts with "." and folders holding a ".nomedia" file
    private static boolean hidden(File dir) {
        File root = Environment.getExternalStorageDirectory();
        for (; dir != null && !dir.equals(root); dir = dir.getParentFile()) {
            if (dir.getName().startsWith(".") || new File(dir, ".nomedia").exists()) {
                return true;
            }
        }
        return false;
    }

    public static boolean isImage(String path) {
        return path.toLowerCase(Locale.ROOT).matches(".*\\.(jpe?g|png|gif|bmp|webp)");
    }

    public static boolean isVideo(String path) {
        return path.toLowerCase(Locale.ROOT).matches(".*\\.(mp4|m4v|3gp|mkv|webm|mov|avi)");
    }

    public static String mimeType(String path) {
        String ext = path.substring(path.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        return (isImage(path) ? "image/" : "video/") + (ext.equals("jpg") ? "jpeg" : ext);
    }

    private static String table(Uri uri) {
        int match = MATCHER.match(uri);
        if (match < 0) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return match < 2 ? "images" : "video";
    }

    // A row's URI narrows the selection to its _id
    private static String where(Uri uri, String selection) {
        if (MATCHER.match(uri) % 2 == 0) {
            return selection;
        }
        return "_id = ?" + (selection == null ? "" : " AND (" + selection + ")");
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (MATCHER.match(uri) % 2 == 0) {
            return selectionArgs;
        }
        String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        args[0] = uri.getLastPathSegment();
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return args;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return db.query(table(uri), projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
    }

    // Fills what MediaProvider derives from _data: names, mime type and the folder as bucket
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        File file = new File(values.getAsString("_data"));
        String name = file.getName();
        File dir = file.getParentFile();
        values = new ContentValues(values);
        if (!values.containsKey("_display_name")) {
            values.put("_display_name", name);
        }
        if (!values.containsKey("title")) {
            values.put("title", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        }
        if (!values.containsKey("mime_type")) {
            values.put("mime_type", mimeType(name));
        }
        values.put("bucket_id", dir.getPath().toLowerCase(Locale.ROOT).hashCode());
        values.put("bucket_display_name", dir.getName());
        long id = db.insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(MATCHER.match(uri) < 2 ? IMAGES : VIDEO, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(table(uri), values, where(uri, selection), whereArgs(uri, selectionArgs));
    }

    @Override
    public void shutdown() {
        db.close();
    }

    @Override
    public String getType(Uri uri) {
        return (MATCHER.match(uri) % 2 == 0 ? "vnd.android.cursor.dir/" : "vnd.android.cursor.item/") + table(uri);
    }
}
