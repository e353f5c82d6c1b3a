/*
 * Holds one page of the mediaItems listing: the items Gson filled in plus the token for the next
 * page. It is parcelable so a page can be passed between components. To get the following page,
 * pass nextPageToken back to listMediaItems as pageToken.
 */
package com.t440.gallery.googlephotosapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaItemsResponse implements Parcelable {

    /**
     * Null when the JSON has no "mediaItems" key, because Gson leaves absent fields unset.
     */
    @SerializedName("mediaItems")
    public List<MediaItem> mediaItems;

    /**
     * Null when the JSON has no "nextPageToken" key.
     */
    @SerializedName("nextPageToken")
    public String nextPageToken;

    protected MediaItemsResponse(Parcel in) {
        // Pairs with writeTypedList and rebuilds each element through MediaItem.CREATOR; a list
        // written as null is read back as null.
        mediaItems = in.createTypedArrayList(MediaItem.CREATOR);
        nextPageToken = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(mediaItems);
        dest.writeString(nextPageToken);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaItemsResponse that = (MediaItemsResponse) o;
        return ObjectsCompat.equals(mediaItems, that.mediaItems) &&
                ObjectsCompat.equals(nextPageToken, that.nextPageToken);
    }

    @Override
    public int hashCode() {

        return ObjectsCompat.hash(mediaItems, nextPageToken);
    }

    @NonNull
    @Override
    public String toString() {
        return "MediaItemsResponse{" +
                "mediaItems=" + mediaItems +
                ", nextPageToken='" + nextPageToken + '\'' +
                '}';
    }

    public static final Creator<MediaItemsResponse> CREATOR = new Creator<MediaItemsResponse>() {
        @Override
        public MediaItemsResponse createFromParcel(Parcel in) {
            return new MediaItemsResponse(in);
        }

        @Override
        public MediaItemsResponse[] newArray(int size) {
            return new MediaItemsResponse[size];
        }
    };
}
