/*
 * Moves files back out of private storage on a worker thread, using a saved map from current path
 * to original path to choose where each goes, then rescans the restored files and reports their
 * new paths. restoreMedia reads the map through PrivateStorage, removes the entry of each restored
 * file and writes the map back. scanAndNotify then scans restoredPaths and posts the callback
 * through the handler once every scan completes, so these steps must run in that order on one
 * instance.
 */
package com.t440.gallery.task;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.nvp.safaccess.SafFileUtils;
import com.t440.gallery.MainApplication;
import com.t440.gallery.callback.ResultCallback;
import com.t440.gallery.model.MediaDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class MediaRestoreTask extends AsyncTask<MediaDetail, Void, Void> {

    /**
     * Filled in doInBackground, then read on the main thread and by the scan listener. The
     * callback receives this same list object.
     */
    private ArrayList<String> restoredPaths = new ArrayList<>();
    private ResultCallback<List<String>> callback;
    private Handler handler;
    private int scanCount;

    /**
     * A null callback becomes a no-op, and a null handler binds to the constructing thread's
     * Looper.
     */
    public MediaRestoreTask(ResultCallback<List<String>> callback, Handler handler) {
        this.callback = callback == null ? new ResultCallback<List<String>>() {
            @Override
            public void onResult(List<String> files) { }
        } : callback;
        this.handler = handler == null ? new Handler() : handler;
    }

    @Override
    protected Void doInBackground(MediaDetail... mediaDetails) {
        restoreMedia(mediaDetails);
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        scanAndNotify(aVoid);
    }

    /**
     * A file without a map entry gets a null target and goes to the public Pictures folder, images
     * and videos alike. Only restored files lose their entries, and the map is saved only when at
     * least one file was restored. A cancel returns at once.
     */
    protected Void restoreMedia(MediaDetail... mediaDetails) {
        LinkedHashMap<String, String> fileMap = PrivateStorage.loadFileMap();
        if (mediaDetails != null && mediaDetails.length > 0) {
            restoredPaths.clear();
            for (MediaDetail md : mediaDetails) {
                if (isCancelled()) {
                    return null;
                }
                String path = md.getPath();
                File sourceFile = new File(path);
                File targetFile = restoreTarget(sourceFile, fileMap.get(path));
                if (SafFileUtils.moveFile(MainApplication.getInstance(), sourceFile, targetFile)) {
                    restoredPaths.add(targetFile.getPath());
                    fileMap.remove(path);
                }
            }
            if (!restoredPaths.isEmpty()) {
                PrivateStorage.saveFileMap(fileMap);
            }
        }
        return null;
    }

    // Without a known original path the file goes to the public Pictures folder
    private File restoreTarget(File source, String targetPath) {
        File targetDir;
        if (targetPath == null) {
            targetDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        } else {
            targetDir = new File(targetPath).getParentFile();
        }
        // A freshly created folder holds no clashing name, so the first candidate is returned
        // without any check.
        if (!targetDir.exists()) {
            targetDir.mkdirs();
            return targetPath == null ? new File(targetDir, source.getName()) : new File(targetPath);
        }

        // Otherwise the same digit-appending search as in MediaMoveTask runs on the original name:
        // if "/sd/DCIM/p.png" exists, the file goes to "p0.png", then "p01.png".
        String namePath = targetPath == null ? source.getName() : new File(targetPath).getName();
        int dot = namePath.lastIndexOf(".") < 0 ? namePath.length() : namePath.lastIndexOf(".");
        StringBuilder name = new StringBuilder(namePath.substring(0, dot));
        String ext = namePath.substring(dot);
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

    protected void scanAndNotify(Void aVoid) {
        // With nothing restored, the callback gets the empty list at once on the main thread
        // without any scan.
        if (restoredPaths.isEmpty()) {
            callback.onResult(restoredPaths);
        } else {
            scanCount = 0;
            String[] paths = restoredPaths.toArray(new String[restoredPaths.size()]);
            MediaScannerConnection.scanFile(MainApplication.getInstance(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    scanCount++;
                    // There is one completion per restored path, so two restored files post the
                    // callback after the second.
                    if (scanCount == restoredPaths.size()) {
                        scanCount = 0;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(restoredPaths);
                            }
                        });
                    }
                }
            });
        }
    }

    public void start(List<MediaDetail> mediaDetails) {
        // An AsyncTask can be executed only once, so each batch needs a new task.
        execute(mediaDetails.toArray(new MediaDetail[mediaDetails.size()]));
    }
}
