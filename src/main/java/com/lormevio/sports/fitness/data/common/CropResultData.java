/*
 * Parcelable holder for one path string, so the path can travel in an Intent. writeToParcel and
 * the Parcel constructor must write and read the same single string.
 */
package com.lormevio.sports.fitness.data.common;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Local file path of a cropped picture, returned in the result intent of the crop screen.
 */
public class CropResultData implements Parcelable {
    private String path;

    public CropResultData(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.path);
    }

    /**
     * Used by CREATOR to read back the one string that writeToParcel wrote, including null.
     */
    protected CropResultData(Parcel in) {
        this.path = in.readString();
    }

    /**
     * Android finds this field by its name when it rebuilds the object. newArray returns an array
     * whose slots are all null.
     */
    public static final Creator<CropResultData> CREATOR = new Creator<CropResultData>() {
        @Override
        public CropResultData createFromParcel(Parcel source) {
            return new CropResultData(source);
        }

        @Override
        public CropResultData[] newArray(int size) {
            return new CropResultData[size];
        }
    };
}
