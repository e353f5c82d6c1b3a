/*
 * Describes one local media file by its MediaStore row id and its file path, and can be passed as
 * a Parcelable. MediaFiles decides from the path whether the file is a video. That answer picks
 * both the content URI table and the MIME type.
 */
package com.t440.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.util.ObjectsCompat;

import com.t440.gallery.task.MediaFiles;

public class MediaDetail implements Parcelable {

    private long id;
    private String path;

    public MediaDetail(long id, String path) {
        this.id = id;
        this.path = path;
    }

    protected MediaDetail(Parcel in) {
        id = in.readLong();
        path = in.readString();
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaDetail that = (MediaDetail) o;
        // Equality and hash use only the path, so two entries with different ids but the same path
        // count as one in sets and maps.
        return ObjectsCompat.equals(path, that.path);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(path);
    }

    public String getFileName() {
        // For example "/sdcard/DCIM/a.b.jpg" gives "a.b"; a name without a dot is returned whole,
        // and a path with no "/" is used whole because lastIndexOf returns -1.
        String name = path.substring(path.lastIndexOf("/") + 1);
        return name.contains(".") ? name.substring(0, name.lastIndexOf(".")) : name;
    }

    public String getContentUri() {
        // For example an image with id 42 gives the images external content URI followed by "/42".
        return (isVideo() ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                :  MediaStore.Images.Media.EXTERNAL_CONTENT_URI) + "/" + id;
    }

    public String getMimeType() {
        return MediaFiles.mimeType(isVideo());
    }

    public boolean isVideo() {
        return MediaFiles.isVideo(getPath());
    }

    public static final Parcelable.Creator<MediaDetail> CREATOR = new Parcelable.Creator<MediaDetail>() {
        @Override
        public MediaDetail createFromParcel(Parcel in) {
            return new MediaDetail(in);
        }

        @Override
        public MediaDetail[] newArray(int size) {
            return new MediaDetail[size];
        }
    };
}
