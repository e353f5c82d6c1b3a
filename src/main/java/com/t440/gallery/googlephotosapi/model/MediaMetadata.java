/*
 * Gson model for an item's creation time and pixel size, parcelled inside MediaItem. creationTime
 * is kept as the raw string and is converted to epoch milliseconds only when getCreationTimeMillis
 * is called.
 */
package com.t440.gallery.googlephotosapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.util.ObjectsCompat;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Media metadata POJO
 */

public class MediaMetadata implements Parcelable {

    @SerializedName("creationTime")
    public String creationTime;

    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    protected MediaMetadata(Parcel in) {
        creationTime = in.readString();
        // The order must match writeToParcel: the string first, then width and height.
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(creationTime);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        MediaMetadata that = (MediaMetadata) o;
        return width == that.width &&
                height == that.height &&
                ObjectsCompat.equals(creationTime, that.creationTime);
    }

    @Override
    public int hashCode() {
        return ObjectsCompat.hash(creationTime, width, height);
    }

    @NonNull
    @Override
    public String toString() {
        return "MediaMetadata{" +
                "creationTime='" + creationTime + '\'' +
                ", width=" + width +
                ", height=" + height +
                '}';
    }

    /**
     * For example "2018-05-01T10:20:30.123Z" becomes "2018-05-01T10:20:30Z" and parses as UTC.
     * Text that does not fit the pattern returns the current time instead. A null creationTime
     * throws NullPointerException, which is not caught.
     */
    public long getCreationTimeMillis() {
        long time;
        try {
            // Locale.ENGLISH keeps the parse independent of the device locale.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.ENGLISH);
            // the trailing 'Z' marks the time as UTC; fractional seconds are dropped
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            // The regex removes a fraction only when it sits just before a final Z; a value with
            // an offset such as "+02:00" fails to parse and takes the fallback.
            time = format.parse(creationTime.replaceFirst("\\.\\d+Z$", "Z")).getTime();
        } catch (ParseException e) {
            time = Calendar.getInstance().getTimeInMillis();
        }
        return time;
    }

    public static final Creator<MediaMetadata> CREATOR = new Creator<MediaMetadata>() {
        @Override
        public MediaMetadata createFromParcel(Parcel in) {
            return new MediaMetadata(in);
        }

        @Override
        public MediaMetadata[] newArray(int size) {
            return new MediaMetadata[size];
        }
    };
}
