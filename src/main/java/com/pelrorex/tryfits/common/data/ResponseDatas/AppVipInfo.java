/*
 * Holds the list of medal strings for a member's VIP status. It can be nested inside other
 * parcelable models such as CommentModel and MomentModel.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class AppVipInfo implements Parcelable {
    @Expose
    private List<String> medals;

    public AppVipInfo() {
    }

    public List<String> getMedals() {
        return medals;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringList records a null list as null, so createStringArrayList below returns null
        // rather than an empty list.
        dest.writeStringList(this.medals);
    }

    protected AppVipInfo(Parcel in) {
        this.medals = in.createStringArrayList();
    }

    public static final Creator<AppVipInfo> CREATOR = new Creator<AppVipInfo>() {
        @Override
        public AppVipInfo createFromParcel(Parcel source) {
            return new AppVipInfo(source);
        }

        @Override
        public AppVipInfo[] newArray(int size) {
            return new AppVipInfo[size];
        }
    };
}
