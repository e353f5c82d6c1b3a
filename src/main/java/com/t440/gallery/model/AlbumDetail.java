/*
 * Carries an album between screens as a Parcelable and compares albums by all four fields. Albums
 * from the public constructor have addButton false; createExtraItem is the only path that sets it
 * true.
 */
package com.t440.gallery.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.util.ObjectsCompat;

/**
 * One media-store bucket: its id, display name and the path of one file in it (the cover, whose
 * parent folder is the album folder). The extra item stands for "create album" in the album
 * picker.
 */
public class AlbumDetail implements Parcelable {

    private int bucketId;
    private String name;
    private String cover;
    private boolean addButton;

    public AlbumDetail(int bucketId, String name, String cover) {
        this.bucketId = bucketId;
        this.name = name;
        this.cover = cover;
    }

    /**
     * Reads in exactly the order writeToParcel writes: an int, two strings, then the flag as a
     * byte where any nonzero value is true.
     */
    protected AlbumDetail(Parcel in) {
        bucketId = in.readInt();
        name = in.readString();
        cover = in.readString();
        addButton = in.readByte() != 0;
    }

    public static AlbumDetail createExtraItem() {
        // Bucket id -1 and a null name and cover: code handling this item must check isAddButton
        // instead of using those fields.
        AlbumDetail item = new AlbumDetail(-1, null, null);
        item.addButton = true;
        return item;
    }

    public int getBucketId() {
        return bucketId;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public boolean isAddButton() {
        return addButton;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bucketId);
        dest.writeString(name);
        dest.writeString(cover);
        dest.writeByte((byte) (addButton ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        AlbumDetail that = (AlbumDetail) o;
        // Name and cover may be null, hence ObjectsCompat.equals; addButton keeps the extra item
        // apart from albums built by the public constructor.
        return bucketId == that.bucketId && addButton == that.addButton
                && ObjectsCompat.equals(name, that.name) && ObjectsCompat.equals(cover, that.cover);
    }

    @Override
    public int hashCode() {
        // Hashes the same four fields that equals compares, so equal albums give equal hashes.
        return ObjectsCompat.hash(bucketId, name, cover, addButton);
    }

    public static final Parcelable.Creator<AlbumDetail> CREATOR = new Parcelable.Creator<AlbumDetail>() {
        @Override
        public AlbumDetail createFromParcel(Parcel in) {
            return new AlbumDetail(in);
        }

        @Override
        public AlbumDetail[] newArray(int size) {
            return new AlbumDetail[size];
        }
    };
}
