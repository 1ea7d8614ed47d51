/*
 * Holds a description and a nullable Integer value that Gson reads from JSON and that Android
 * components pass to each other as a Parcelable. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, description then value.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class PositionDetail implements Parcelable {
    @Expose
    private String description;
    @Expose
    private Integer value;

    public PositionDetail() {
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getValue() {
        return value;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.description);
        // writeValue stores a type tag with the value, so a null Integer is sent and comes back as
        // null.
        dest.writeValue(this.value);
    }

    protected PositionDetail(Parcel in) {
        this.description = in.readString();
        // readValue returns an Object, hence the cast; the class loader lets Parcel resolve the
        // stored type.
        this.value = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android looks up this static field by name to rebuild instances; it hands each Parcel to the
     * protected constructor.
     */
    public static final Creator<PositionDetail> CREATOR = new Creator<PositionDetail>() {
        @Override
        public PositionDetail createFromParcel(Parcel source) {
            return new PositionDetail(source);
        }

        @Override
        public PositionDetail[] newArray(int size) {
            return new PositionDetail[size];
        }
    };
}
