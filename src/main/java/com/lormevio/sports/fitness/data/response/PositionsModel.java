/*
 * Holds a name, a list of PositionDetail entries and an int value that are read from JSON and
 * carried as a Parcelable; ProfileTemplateModel nests a list of these. Fields go through the
 * Parcel in the order name, details, value, and the constructor must read them back the same way.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class PositionsModel implements Parcelable {
    @Expose
    private String name;
    @Expose
    private List<PositionDetail> details;
    @Expose
    private int value;

    public PositionsModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<PositionDetail> getDetails() {
        return details;
    }

    public void setDetails(List<PositionDetail> details) {
        this.details = details;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // writeTypedList writes each PositionDetail through its own writeToParcel without class
        // names, which is why the read side needs PositionDetail.CREATOR.
        dest.writeTypedList(this.details);
        dest.writeInt(this.value);
    }

    protected PositionsModel(Parcel in) {
        this.name = in.readString();
        // createTypedArrayList builds a new ArrayList and uses PositionDetail.CREATOR for each
        // element; a list written as null comes back as null.
        this.details = in.createTypedArrayList(PositionDetail.CREATOR);
        this.value = in.readInt();
    }

    public static final Creator<PositionsModel> CREATOR = new Creator<PositionsModel>() {
        @Override
        public PositionsModel createFromParcel(Parcel source) {
            return new PositionsModel(source);
        }

        @Override
        public PositionsModel[] newArray(int size) {
            return new PositionsModel[size];
        }
    };
}
