/*
 * One entry of a BodyReport: an int duration, a name and a description, parcelled as a nested
 * element of that report.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class BodyReportInfo implements Parcelable {
    /**
     * A primitive int, so it is 0 when the JSON omits it and needs no null handling when
     * parcelled.
     */
    @Expose
    private int duration;
    @Expose
    private String name;
    @Expose
    private String description;

    public BodyReportInfo() {
    }

    public int getDuration() {
        return duration;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order int, then name, then description must match the Parcel constructor. Because
        // BodyReport writes these through writeTypedList, a mismatch here also corrupts the
        // reading of the rest of the enclosing report.
        dest.writeInt(this.duration);
        dest.writeString(this.name);
        dest.writeString(this.description);
    }

    protected BodyReportInfo(Parcel in) {
        this.duration = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
    }

    public static final Creator<BodyReportInfo> CREATOR = new Creator<BodyReportInfo>() {
        @Override
        public BodyReportInfo createFromParcel(Parcel source) {
            return new BodyReportInfo(source);
        }

        @Override
        public BodyReportInfo[] newArray(int size) {
            return new BodyReportInfo[size];
        }
    };
}
