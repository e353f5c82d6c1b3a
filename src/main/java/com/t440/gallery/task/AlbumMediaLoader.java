/*
 * Lists the images or videos of one media-store bucket on a worker thread and delivers them to a
 * callback on the main thread. loadMedia queries by the album's bucket id, keeps only rows whose
 * path ends in an extension known to MediaFiles, and wraps each as a MediaDetail of row id and
 * path. onPostExecute forwards the list through notifyResult, which turns null into an empty list.
 */
package com.t440.gallery.task;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.t440.gallery.MainApplication;
import com.t440.gallery.callback.ResultCallback;
import com.t440.gallery.model.AlbumDetail;
import com.t440.gallery.model.MediaDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumMediaLoader extends AsyncTask<Void, Void, List<MediaDetail>> {

    private ResultCallback<List<MediaDetail>> callback;
    private AlbumDetail album;
    private boolean isVideo;

    public AlbumMediaLoader(AlbumDetail album, boolean isVideo, ResultCallback<List<MediaDetail>> callback) {
        this.album = album;
        this.isVideo = isVideo;
        this.callback = callback;
    }

    @Override
    protected List<MediaDetail> doInBackground(Void... voids) {
        return loadMedia();
    }

    @Override
    protected void onPostExecute(List<MediaDetail> mediaDetails) {
        notifyResult(mediaDetails);
    }

    /**
     * The bucket id is bound as a string selection argument, so id 42 becomes "42" against
     * "bucket_id = ?". Videos sort by title, while images sort by bucket name, which is the same
     * for every row of one bucket, so their order is left to the provider.
     */
    protected List<MediaDetail> loadMedia(Void... voids) {
        List<MediaDetail> mediaList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (isVideo) {
                cursor = MainApplication.getInstance().getContentResolver().query(
                        Video.Media.EXTERNAL_CONTENT_URI, new String[]{Video.Media._ID, Video.Media.DATA},
                        Video.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(album.getBucketId())},
                        Video.Media.TITLE
                );
            } else {
                cursor = MainApplication.getInstance().getContentResolver().query(
                        Images.Media.EXTERNAL_CONTENT_URI, new String[]{Images.Media._ID, Images.Media.DATA},
                        Images.Media.BUCKET_ID + " = ?", new String[]{String.valueOf(album.getBucketId())},
                        Images.Media.BUCKET_DISPLAY_NAME
                );
            }
            if (cursor != null) {
                int mediaIdIndex = cursor.getColumnIndex(isVideo ? Video.Media._ID : Images.Media._ID);
                int mediaDataIndex = cursor.getColumnIndex(isVideo ? Video.Media.DATA : Images.Media.DATA);
                // A cancel or an exception ends the loop early, and the rows collected so far are
                // still returned.
                while (cursor.moveToNext()) {
                    if (isCancelled()) {
                        break;
                    }
                    String filePath = cursor.getString(mediaDataIndex);
                    // In the image collection a row such as "clip.mp4" fails isImage and is
                    // skipped. The id is read only for rows that pass.
                    boolean isMedia = isVideo ? MediaFiles.isVideo(filePath) : MediaFiles.isImage(filePath);
                    if (isMedia) {
                        long mediaId = cursor.getLong(mediaIdIndex);
                        mediaList.add(new MediaDetail(mediaId, filePath));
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
        return mediaList;
    }

    protected void notifyResult(List<MediaDetail> list) {
        if (this.callback != null) {
            // Null becomes an empty list, so the callback always receives a list.
            this.callback.onResult(list == null ? Collections.<MediaDetail>emptyList() : list);
        }
    }
}
