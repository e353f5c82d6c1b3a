/*
 * Queries the shared media store on a worker thread for every image or every video on external
 * storage, builds one AlbumDetail from each row's bucket id, bucket name and file path, and hands
 * the list to the callback on the main thread. doInBackground runs loadAlbums, and onPostExecute
 * passes its result to notifyResult. Rows are not merged by bucket, so a bucket holding three
 * files yields three entries.
 */
package com.t440.gallery.task;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.Video;

import com.t440.gallery.MainApplication;
import com.t440.gallery.callback.ResultCallback;
import com.t440.gallery.model.AlbumDetail;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AlbumLoader extends AsyncTask<Void, Void, List<AlbumDetail>> {
    private ResultCallback<List<AlbumDetail>> callback;
    /**
     * Chosen at construction, this picks the video or the image collection and the matching column
     * names for the whole run.
     */
    private boolean isVideo;

    public AlbumLoader(boolean isVideo, ResultCallback<List<AlbumDetail>> callback) {
        this.isVideo = isVideo;
        this.callback = callback;
    }

    @Override
    protected List<AlbumDetail> doInBackground(Void... voids) {
        return loadAlbums();
    }

    @Override
    protected void onPostExecute(List<AlbumDetail> albums) {
        // AsyncTask calls this on the main thread only for a task that was not cancelled, so a
        // cancelled load never reaches the callback.
        notifyResult(albums);
    }

    /**
     * Videos come back sorted by title and images by bucket name. A cancel stops the loop and
     * keeps the rows read so far, and any exception is printed and also leaves the partial list,
     * so the method returns a list and not null.
     */
    protected List<AlbumDetail> loadAlbums(Void... voids) {
        List<AlbumDetail> dataList = new ArrayList<>();
        Cursor cursor = null;
        try {
            if (isVideo) {
                cursor = MainApplication.getInstance().getContentResolver().query(
                        Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{Video.Media.BUCKET_ID, Video.Media.BUCKET_DISPLAY_NAME, Video.Media.DATA},
                        null, null,
                        Video.Media.TITLE
                );
            } else {
                cursor = MainApplication.getInstance().getContentResolver().query(
                        Images.Media.EXTERNAL_CONTENT_URI,
                        new String[]{Images.Media.BUCKET_ID, Images.Media.BUCKET_DISPLAY_NAME, Images.Media.DATA},
                        null, null,
                        Images.Media.BUCKET_DISPLAY_NAME
                );
            }

            if (cursor != null) {
                // Indexes are looked up once before the loop, and the projection above holds
                // exactly these three columns.
                int bucketIdIndex = cursor.getColumnIndex(isVideo ? Video.Media.BUCKET_ID : Images.Media.BUCKET_ID);
                int bucketNameIndex = cursor.getColumnIndex(isVideo ? Video.Media.BUCKET_DISPLAY_NAME : Images.Media.BUCKET_DISPLAY_NAME);
                int previewIndex = cursor.getColumnIndex(isVideo ? Video.Media.DATA : Images.Media.DATA);
                while (cursor.moveToNext()) {
                    if (isCancelled()) {
                        break;
                    }
                    int bucketId = cursor.getInt(bucketIdIndex);
                    String bucketName = cursor.getString(bucketNameIndex);
                    String previewPath = cursor.getString(previewIndex);
                    AlbumDetail detail = new AlbumDetail(bucketId, bucketName, previewPath);
                    dataList.add(detail);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Closing in finally releases the cursor even when a query or read throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return dataList;
    }

    protected void notifyResult(List<AlbumDetail> dataList) {
        if (this.callback != null) {
            // A null list becomes an empty one, so the callback never has to test for null.
            this.callback.onResult(dataList == null ? Collections.<AlbumDetail>emptyList() : dataList);
        }
    }
}
