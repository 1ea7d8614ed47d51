/*
 * Groups two lists of ShareImgModel read from the JSON keys train and run. It passes them through
 * a Parcel by writing the train list and then the run list.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class ShareImgBean implements Parcelable {

    @Expose
    @SerializedName("train")
    private List<ShareImgModel> trains;

    @Expose
    @SerializedName("run")
    private List<ShareImgModel> runs;

    public List<ShareImgModel> getTrains() {
        return trains;
    }

    public void setTrains(List<ShareImgModel> trains) {
        this.trains = trains;
    }

    public List<ShareImgModel> getRuns() {
        return runs;
    }

    public void setRuns(List<ShareImgModel> runs) {
        this.runs = runs;
    }


    @Override
    public String toString() {
        return "ShareImgBean{" +
                "trains=" + trains +
                ", runs=" + runs +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes a length, or a null marker, and then calls each element's own
     * writeToParcel. The constructor must read trains before runs, or the two lists swap.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.trains);
        dest.writeTypedList(this.runs);
    }

    public ShareImgBean() {
    }

    /**
     * createTypedArrayList returns null for a list that was written as null, so null and empty
     * lists stay distinct.
     */
    protected ShareImgBean(Parcel in) {
        this.trains = in.createTypedArrayList(ShareImgModel.CREATOR);
        this.runs = in.createTypedArrayList(ShareImgModel.CREATOR);
    }

    public static final Creator<ShareImgBean> CREATOR = new Creator<ShareImgBean>() {
        @Override
        public ShareImgBean createFromParcel(Parcel source) {
            return new ShareImgBean(source);
        }

        @Override
        public ShareImgBean[] newArray(int size) {
            return new ShareImgBean[size];
        }
    };
}
