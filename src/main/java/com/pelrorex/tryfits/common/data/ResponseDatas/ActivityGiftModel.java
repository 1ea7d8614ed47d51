/*
 * Describes a gift and the pool it belongs to, using six display strings. It is read-only after
 * Gson fills it. It is also parcelable, and LessonPlanPostBodyModel parcels a list of these
 * through CREATOR.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ActivityGiftModel implements Parcelable {
    @Expose
    private String poolImg;
    @Expose
    private String poolTitle;
    @Expose
    private String poolDesc;
    @Expose
    private String giftDesc;
    @Expose
    private String giftTitle;
    @Expose
    private String giftImg;

    public ActivityGiftModel() {
    }

    public String getPoolImg() {
        return poolImg;
    }

    public String getPoolTitle() {
        return poolTitle;
    }

    public String getPoolDesc() {
        return poolDesc;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public String getGiftTitle() {
        return giftTitle;
    }

    public String getGiftImg() {
        return giftImg;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.poolImg);
        dest.writeString(this.poolTitle);
        dest.writeString(this.poolDesc);
        dest.writeString(this.giftDesc);
        dest.writeString(this.giftTitle);
        dest.writeString(this.giftImg);
    }

    /**
     * Mirrors writeToParcel field by field. Because every field is a String, reading poolTitle
     * before poolImg would not throw; it would swap their values.
     */
    protected ActivityGiftModel(Parcel in) {
        this.poolImg = in.readString();
        this.poolTitle = in.readString();
        this.poolDesc = in.readString();
        this.giftDesc = in.readString();
        this.giftTitle = in.readString();
        this.giftImg = in.readString();
    }

    /**
     * Rebuilds instances from a Parcel, both for direct reads and for createTypedArrayList in
     * LessonPlanPostBodyModel.
     */
    public static final Creator<ActivityGiftModel> CREATOR = new Creator<ActivityGiftModel>() {
        @Override
        public ActivityGiftModel createFromParcel(Parcel source) {
            return new ActivityGiftModel(source);
        }

        @Override
        public ActivityGiftModel[] newArray(int size) {
            return new ActivityGiftModel[size];
        }
    };
}
