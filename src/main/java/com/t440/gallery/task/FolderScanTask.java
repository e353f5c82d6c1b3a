/*
 * Looks in the private image folder and the private video folder on a worker thread, counting
 * files with image and video extensions respectively and recording the first path from each
 * listing. scanFolders writes the counts and paths into fields, and notifyResult reads them on the
 * main thread. The callback gets an array of first image path, image count, first video path and
 * video count, or null when neither folder holds a match.
 */
package com.t440.gallery.task;

import android.os.AsyncTask;

import com.t440.gallery.callback.ResultCallback;

import java.io.File;
import java.io.FilenameFilter;

public class FolderScanTask extends AsyncTask<Void, Void, Void> {

    /**
     * Counts stay 0 and paths stay null for a folder that is missing, unreadable or has no
     * matching file.
     */
    private int imageCount;
    private String firstImagePath;
    private int videoCount;
    private String firstVideoPath;
    private ResultCallback<Object[]> callback;

    public FolderScanTask(ResultCallback<Object[]> callback) {
        this.callback = callback;
    }

    @Override
    protected Void doInBackground(Void... voids) {
        return scanFolders();
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        notifyResult(aVoid);
    }

    protected Void scanFolders(Void... voids) {
        File mediaDir = PrivateStorage.getMediaDir(false);
        File[] imageFiles = mediaDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return MediaFiles.isImage(name);
            }
        });
        mediaDir = PrivateStorage.getMediaDir(true);
        File[] videoFiles = mediaDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return MediaFiles.isVideo(name);
            }
        });
        if (imageFiles != null && imageFiles.length > 0) {
            imageCount = imageFiles.length;
            // "First" here means first in listFiles order, which is not sorted.
            firstImagePath = imageFiles[0].getPath();
        }
        if (videoFiles != null && videoFiles.length > 0) {
            videoCount = videoFiles.length;
            firstVideoPath = videoFiles[0].getPath();
        }
        return null;
    }

    protected void notifyResult(Void aVoid) {
        if (isCancelled() || (firstImagePath == null && firstVideoPath == null)) {
            if (this.callback != null) {
                this.callback.onResult(null);
            }
        } else {
            if (this.callback != null) {
                // For example, 3 images and no videos give {path, 3, null, 0}, so callers must
                // cast each element and allow one null path.
                this.callback.onResult(new Object[]{firstImagePath, imageCount, firstVideoPath, videoCount});
            }
        }
    }
}
