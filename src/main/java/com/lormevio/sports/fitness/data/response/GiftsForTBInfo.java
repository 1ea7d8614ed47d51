/*
 * One gift entry with a nullable Integer total and an icon URL. Gson reads it, and it is passed
 * between Android components as a Parcelable.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class GiftsForTBInfo implements Parcelable {
    @Expose
    private Integer total;
    @Expose
    private String iconUrl;

    public GiftsForTBInfo() {
    }

    public Integer getTotal() {
        return total;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag and allows null, so a missing total survives the round
        // trip; writeInt would unbox it and throw on null.
        dest.writeValue(this.total);
        dest.writeString(this.iconUrl);
    }

    protected GiftsForTBInfo(Parcel in) {
        // Reads in the same order the values were written; readValue returns an Object holding the
        // boxed value, hence the cast.
        this.total = (Integer) in.readValue(Integer.class.getClassLoader());
        this.iconUrl = in.readString();
    }

    public static final Creator<GiftsForTBInfo> CREATOR = new Creator<GiftsForTBInfo>() {
        @Override
        public GiftsForTBInfo createFromParcel(Parcel source) {
            return new GiftsForTBInfo(source);
        }

        @Override
        public GiftsForTBInfo[] newArray(int size) {
            return new GiftsForTBInfo[size];
        }
    };
}
