/*
 * Gson model for one Photos media item, filled from the matching JSON keys, which can also be
 * passed between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * keep the same field order, with MediaMetadata nested as its own Parcelable. baseUrl is the root
 * of the thumbnail and download URLs, which are built by appending options to it.
 */
package com.t440.gallery.googlephotosapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;

/**
 * Media item POJO
 */

public class MediaItem implements Parcelable {

    @SerializedName("id")
    public String mediaId;

    @SerializedName("productUrl")
    public String productUrl;

    @SerializedName("baseUrl")
    public String baseUrl;

    @SerializedName("mimeType")
    public String mimeType;

    @SerializedName("mediaMetadata")
    public MediaMetadata mediaMetadata;

    @SerializedName("filename")
    public String filename;

    /**
     * Reads fields in exactly the order writeToParcel writes them; reordering either side would
     * shift every later field.
     */
    protected MediaItem(Parcel in) {
        mediaId = in.readString();
        productUrl = in.readString();
        baseUrl = in.readString();
        mimeType = in.readString();
        // MediaMetadata's class loader lets the nested CREATOR be found; a null written by
        // writeParcelable comes back as null.
        mediaMetadata = in.readParcelable(MediaMetadata.class.getClassLoader());
        filename = in.readString();
    }

    public boolean isVideo() {
        // Throws NullPointerException when mimeType is missing; for example "video/mp4" gives true
        // and "image/jpeg" gives false.
        return mimeType.toLowerCase().startsWith("video");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(productUrl);
        dest.writeString(baseUrl);
        dest.writeString(mimeType);
        dest.writeParcelable(mediaMetadata, flags);
        dest.writeString(filename);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaItem mediaItem = (MediaItem) o;
        // Covers all six fields, including the nested metadata, so two copies of the same item
        // with different baseUrl values are unequal.
        return ObjectsCompat.equals(mediaId, mediaItem.mediaId) &&
                ObjectsCompat.equals(productUrl, mediaItem.productUrl) &&
                ObjectsCompat.equals(baseUrl, mediaItem.baseUrl) &&
                ObjectsCompat.equals(mimeType, mediaItem.mimeType) &&
                ObjectsCompat.equals(mediaMetadata, mediaItem.mediaMetadata) &&
                ObjectsCompat.equals(filename, mediaItem.filename);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(mediaId, productUrl, baseUrl, mimeType, mediaMetadata, filename);
    }

    @NonNull
    @Override
    public String toString() {
        return "MediaItem{" +
                "id='" + mediaId + '\'' +
                ", productUrl='" + productUrl + '\'' +
                ", baseUrl='" + baseUrl + '\'' +
                ", mimeType='" + mimeType + '\'' +
                ", mediaMetadata=" + mediaMetadata +
                ", filename='" + filename + '\'' +
                '}';
    }

    public String getThumbnailUrl() {
        // With baseUrl "B" this gives "B=w160-h160-c", asking for a cropped 160 by 160 image.
        return baseUrl + "=w160-h160-c";
    }

    public String getDownloadUrl() {
        // Videos get "=dv" and everything else "=d"; with baseUrl "B" an image gives "B=d".
        return baseUrl + (isVideo() ? "=dv" : "=d");
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
