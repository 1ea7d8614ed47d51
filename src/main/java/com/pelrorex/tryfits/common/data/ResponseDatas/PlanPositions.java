/*
 * One named percentage entry in a Plan's positions list, filled by Gson and written to a parcel as
 * name and then percent. The Parcel constructor must read the two values in that order.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class PlanPositions implements Parcelable {
    @Expose
    private String name;
    /**
     * Boxed, so null is allowed. writeValue, together with readValue and the Double cast, carries
     * that null through the parcel.
     */
    @Expose
    private Double percent;

    public PlanPositions() {
    }

    public String getName() {
        return name;
    }

    public Double getPercent() {
        return percent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeValue(this.percent);
    }

    protected PlanPositions(Parcel in) {
        this.name = in.readString();
        this.percent = (Double) in.readValue(Double.class.getClassLoader());
    }

    /**
     * Plan's Parcel constructor calls this through createTypedArrayList to rebuild each list
     * element.
     */
    public static final Creator<PlanPositions> CREATOR = new Creator<PlanPositions>() {
        @Override
        public PlanPositions createFromParcel(Parcel source) {
            return new PlanPositions(source);
        }

        @Override
        public PlanPositions[] newArray(int size) {
            return new PlanPositions[size];
        }
    };
}
