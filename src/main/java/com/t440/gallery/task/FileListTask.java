/*
 * Lists the files of the private media folder for images or for videos on a worker thread and
 * passes them to a callback on the main thread. Each file becomes a MediaDetail with id -1, the
 * value the delete and move tasks read as having no media-store row.
 */
package com.t440.gallery.task;

import android.os.AsyncTask;

import com.t440.gallery.callback.ResultCallback;
import com.t440.gallery.model.MediaDetail;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileListTask extends AsyncTask<Void, Void, List<MediaDetail>> {

    private ResultCallback<List<MediaDetail>> callback;
    private boolean isVideo;

    public FileListTask(boolean isVideo, ResultCallback<List<MediaDetail>> callback) {
        this.isVideo = isVideo;
        this.callback = callback;
    }

    @Override
    protected List<MediaDetail> doInBackground(Void... voids) {
        return listFiles();
    }

    @Override
    protected void onPostExecute(List<MediaDetail> mediaDetails) {
        notifyResult(mediaDetails);
    }

    protected List<MediaDetail> listFiles(Void... voids) {
        List<MediaDetail> files = new ArrayList<>();
        File mediaDir = PrivateStorage.getMediaDir(isVideo);
        // The filter accepts both image and video extensions whatever isVideo says. listFiles
        // returns null when the folder cannot be read, which the check below treats as empty, and
        // its order is not defined.
        File[] targetFiles = mediaDir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File file, String name) {
                return MediaFiles.isVideo(name) || MediaFiles.isImage(name);
            }
        });
        if (targetFiles != null && targetFiles.length > 0) {
            for (File tmpFile : targetFiles) {
                // A cancel keeps the files added so far.
                if (isCancelled()) {
                    break;
                }
                files.add(new MediaDetail(-1, tmpFile.getPath()));
            }
        }
        return files;
    }

    protected void notifyResult(List<MediaDetail> list) {
        if (this.callback != null) {
            this.callback.onResult(list == null ? Collections.<MediaDetail>emptyList() : list);
        }
    }

}
