/*
 * Deletes the given media files on a worker thread and removes the media-store row of each deleted
 * file that has one. It then asks the media scanner to rescan the deleted paths and reports the
 * deleted entries once every scan has finished. start turns a list into execute's varargs,
 * doInBackground runs deleteMedia, and onPostExecute hands its list to scanAndNotify, which posts
 * the callback through the handler.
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
import java.util.Collections;
import java.util.List;

public class MediaDeleteTask extends AsyncTask<MediaDetail, Void, List<MediaDetail>> {

    private ResultCallback<List<MediaDetail>> callback;
    private Handler handler;
    private int scanCount;

    /**
     * A null callback becomes a no-op. A null handler becomes new Handler(), which binds to the
     * constructing thread's Looper, so that thread must have one.
     */
    public MediaDeleteTask(ResultCallback<List<MediaDetail>> callback, Handler handler) {
        this.callback = callback == null ? new ResultCallback<List<MediaDetail>>() {
            @Override
            public void onResult(List<MediaDetail> files) { }
        } : callback;
        this.handler = handler == null ? new Handler() : handler;
    }

    @Override
    protected List<MediaDetail> doInBackground(MediaDetail... mediaDetails) {
        return deleteMedia(mediaDetails);
    }

    @Override
    protected void onPostExecute(List<MediaDetail> mediaDetails) {
        scanAndNotify(mediaDetails);
    }

    /**
     * Only files that SafFileUtils reports deleted enter the result, and a failing media-store
     * delete is printed while the file still counts as deleted. Id -1 marks a file with no
     * media-store row. A cancel stops further deletions and returns those already done.
     */
    protected List<MediaDetail> deleteMedia(MediaDetail... mediaDetails) {
        List<MediaDetail> deletedList = new ArrayList<>();
        if (mediaDetails != null && mediaDetails.length > 0) {
            ContentResolver resolver = MainApplication.getInstance().getContentResolver();
            for (MediaDetail md : mediaDetails) {
                if (isCancelled()) {
                    break;
                }
                if (SafFileUtils.deleteFile(MainApplication.getInstance(), new File(md.getPath()))) {
                    //删除媒体库里面的
                    if (md.getId() != -1) {
                        try {
                            resolver.delete(Uri.parse(md.getContentUri()), null, null);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    deletedList.add(md);
                }
            }
        }
        return deletedList;
    }

    protected void scanAndNotify(final List<MediaDetail> list) {
        if (list != null && !list.isEmpty()) {
            final String[] paths = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                paths[i] = list.get(i).getPath();
            }
            // The listener fires once per path, so three deleted files give three completions.
            // Only the third posts the callback, through the handler, so the result reaches the
            // handler's thread.
            scanCount = 0;
            MediaScannerConnection.scanFile(MainApplication.getInstance(), paths, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                    scanCount++;
                    if (scanCount == paths.length) {
                        scanCount = 0;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onResult(list);
                            }
                        });
                    }
                }
            });
        } else {
            // With nothing deleted, the callback runs at once on the main thread without any scan.
            callback.onResult(Collections.<MediaDetail>emptyList());
        }
    }

    public void start(List<MediaDetail> mediaDetails) {
        // An AsyncTask can be executed only once, so each batch needs a new task.
        execute(mediaDetails.toArray(new MediaDetail[mediaDetails.size()]));
    }
}
