/*
 * Pairs a plan id with a source URL and an MD5 value, parsed from JSON by Gson and passable
 * between components as a Parcelable. writeToParcel writes planId, sourceMd5 and sourceUrl in that
 * order, and the Parcel constructor reads them back in the same order. All three are strings, so
 * if one side is reordered the values are swapped without any error.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class PlanSource implements Parcelable {
    @Expose
    private String planId;
    /**
     * Kept as the string the server sends; nothing in this class compares it with any file.
     */
    @Expose
    private String sourceMd5;
    @Expose
    private String sourceUrl;

    public PlanSource() {
    }

    public String getPlanId() {
        return planId;
    }

    public String getSourceMd5() {
        return sourceMd5;
    }

    public String getSourceUrl() {
        return sourceUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.planId);
        dest.writeString(this.sourceMd5);
        dest.writeString(this.sourceUrl);
    }

    protected PlanSource(Parcel in) {
        this.planId = in.readString();
        this.sourceMd5 = in.readString();
        this.sourceUrl = in.readString();
    }

    public static final Creator<PlanSource> CREATOR = new Creator<PlanSource>() {
        @Override
        public PlanSource createFromParcel(Parcel source) {
            return new PlanSource(source);
        }

        @Override
        public PlanSource[] newArray(int size) {
            return new PlanSource[size];
        }
    };
}
