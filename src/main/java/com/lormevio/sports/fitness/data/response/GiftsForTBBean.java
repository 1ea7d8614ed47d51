/*
 * Gson model for a list of GiftsForTBInfo and a count that can also be passed between Android
 * components as a Parcelable; writeToParcel and the Parcel constructor must handle the fields in
 * the same order.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

@Keep
public class GiftsForTBBean implements Parcelable {
    @Expose
    private List<GiftsForTBInfo> giftInfo = new ArrayList<>();
    @Expose
    private int count;

    public GiftsForTBBean() {
    }

    public List<GiftsForTBInfo> getGiftInfo() {
        return giftInfo;
    }

    public int getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.giftInfo);
        dest.writeInt(this.count);
    }

    protected GiftsForTBBean(Parcel in) {
        // Rebuilds each element with GiftsForTBInfo.CREATOR, so the element type must stay
        // Parcelable and keep its own read order in step with its writes.
        this.giftInfo = in.createTypedArrayList(GiftsForTBInfo.CREATOR);
        this.count = in.readInt();
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild the object from a Parcel.
     */
    public static final Creator<GiftsForTBBean> CREATOR = new Creator<GiftsForTBBean>() {
        @Override
        public GiftsForTBBean createFromParcel(Parcel source) {
            return new GiftsForTBBean(source);
        }

        @Override
        public GiftsForTBBean[] newArray(int size) {
            return new GiftsForTBBean[size];
        }
    };
}
