/*
 * Moves media files into one destination folder on a worker thread, gives each a name that is free
 * in that folder, and drops the media-store row of each moved file that has one. It then rescans
 * both old and new paths and reports a map from new path to old path once all scans complete.
 * moveMedia fills movedPaths, and scanAndNotify and its listener read it, so they must run in that
 * order on one instance. start turns a list into execute's varargs.
 */
package com.t440.gallery.task;

import android.content.ContentResolver;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;

import com.nvp.safaccess.SafFileUtils;
import com.t440.gallery.MainApplication;
import com.t440.gallery.callback.ResultCallback;
import com.t440.gallery.model.MediaDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaMoveTask extends AsyncTask<MediaDetail, Void, HashMap<String, String>> {

    /**
     * Holds the source and target path of each moved file in pairs, so its size is twice the
     * number of moves.
     */
    private ArrayList<String> movedPaths = new ArrayList<>();
    private File destDir;
    private ResultCallback<HashMap<String, String>> callback;
    private Handler handler;
    private int scanCount;

    /**
     * A null callback becomes a no-op. A null handler binds to the constructing thread's Looper.
     */
    public MediaMoveTask(File destDir, ResultCallback<HashMap<String, String>> callback, Handler handler) {
        this.destDir = destDir;
        this.callback = callback == null ? new ResultCallback<HashMap<String, String>>() {
            @Override
            public void onResult(HashMap<String, String> map) { }
        } : callback;
        this.handler = handler == null ? new Handler() : handler;
    }

    @Override
    protected HashMap<String, String> doInBackground(MediaDetail... mediaDetails) {
        return moveMedia(mediaDetails);
    }

    @Override
    protected void onPostExecute(HashMap<String, String> movedMap) {
        scanAndNotify(movedMap);
    }

    /**
     * Only files that SafFileUtils reports moved enter the map, and a failing media-store delete
     * is printed without undoing the move. Id -1 means the file has no row to delete.
     */
    protected HashMap<String, String> moveMedia(MediaDetail... mediaDetails) {
        HashMap<String, String> movedMap = new HashMap<>();
        if (mediaDetails != null && mediaDetails.length > 0) {
            movedPaths.clear();
            ContentResolver resolver = MainApplication.getInstance().getContentResolver();
            for (MediaDetail md : mediaDetails) {
                File sourceFile = new File(md.getPath());
                File targetFile = uniqueTarget(destDir, sourceFile);
                if (SafFileUtils.moveFile(MainApplication.getInstance(), sourceFile, targetFile)) {
                    //删除媒体库图片
                    if (md.getId() != -1) {
                        try {
                            resolver.delete(Uri.parse(md.getContentUri()), null, null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    // Both the old and the new path are queued for the scanner, so the index hears
                    // of the removal and of the new file.
                    movedPaths.add(sourceFile.getPath());
                    movedPaths.add(targetFile.getPath());
                    movedMap.put(targetFile.getPath(), sourceFile.getPath());
                }
            }
        }
        return movedMap;
    }

    // Appends digits to the file name until no file of that name exists in the target folder
    private File uniqueTarget(File targetDir, File sourceFile) {
        // Digits accumulate rather than count: if "a.jpg" and "a0.jpg" exist, the next try is
        // "a01.jpg", then "a012.jpg". A name without a dot gets an empty extension, and ".nomedia"
        // is all extension, giving "0.nomedia".
        String srcName = sourceFile.getName();
        int dot = srcName.lastIndexOf(".") < 0 ? srcName.length() : srcName.lastIndexOf(".");
        StringBuilder name = new StringBuilder(srcName.substring(0, dot));
        String ext = srcName.substring(dot);
        int index = 0;
        while (true) {
            File checkFile = new File(targetDir, name + ext);
            if (checkFile.exists()) {
                name.append(index);
                index++;
            } else {
                return checkFile;
            }
        }
    }

    protected void scanAndNotify(final HashMap<String, String> movedMap) {
        // With nothing moved, the callback gets a fresh empty map at once on the main thread,
        // without any scan.
        if (movedMap == null || movedMap.isEmpty() || movedPaths.isEmpty()) {
            callback.onResult(new HashMap<String, String>());
        } else {
            scanCount = 0;
            String[] paths = movedPaths.toArray(new String[movedPaths.size()]);
            MediaScannerConnection.scanFile(MainApplication.getInstance(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    scanCount++;
                    // The target is movedPaths.size(), so two moved files give four paths and the
                    // callback is posted after the fourth completion.
                    if (scanCount == movedPaths.size()) {
                        scanCount = 0;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(movedMap);
                            }
                        });
                    }
                }
            });
        }
    }

    public void start(List<MediaDetail> mediaDetails) {
        execute(mediaDetails.toArray(new MediaDetail[mediaDetails.size()]));
    }
}
