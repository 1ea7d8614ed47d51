/*
 * Holds an int value and a list of Integer details, filled from JSON and passed between components
 * as a Parcelable; the write and read sides keep the same order, value then details.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class PositionV2 implements Parcelable {
    @Expose
    private int value;
    /**
     * Starts empty, so for an object built with the no-argument constructor getDetails returns
     * null only if setDetails was given null.
     */
    @Expose
    private List<Integer> details = new ArrayList<>();

    public PositionV2() {
    }

    public void setValue(int value) {
        this.value = value;
    }

    public List<Integer> getDetails() {
        return details;
    }

    public void setDetails(List<Integer> details) {
        this.details = details;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.value);
        dest.writeList(this.details);
    }

    protected PositionV2(Parcel in) {
        this.value = in.readInt();
        // A fresh list is created before readList, which appends into the list it is given rather
        // than returning one, so details is never null after unparceling.
        this.details = new ArrayList<>();
        in.readList(this.details, java.lang.Integer.class.getClassLoader());
    }

    public static final Creator<PositionV2> CREATOR = new Creator<PositionV2>() {
        @Override
        public PositionV2 createFromParcel(Parcel source) {
            return new PositionV2(source);
        }

        @Override
        public PositionV2[] newArray(int size) {
            return new PositionV2[size];
        }
    };
}
