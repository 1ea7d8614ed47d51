/*
 * A tag's id and name, parsed by Gson and passed between components as a Parcelable. The parcel
 * holds id and then name, and the Parcel constructor reads them in that order. Because both are
 * strings, swapping the order on one side would silently exchange the two values rather than fail.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class SimpleTags implements Parcelable {
    @Expose
    private String id;
    @Expose
    private String name;

    public SimpleTags() {
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
    }

    protected SimpleTags(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
    }

    public static final Creator<SimpleTags> CREATOR = new Creator<SimpleTags>() {
        @Override
        public SimpleTags createFromParcel(Parcel source) {
            return new SimpleTags(source);
        }

        @Override
        public SimpleTags[] newArray(int size) {
            return new SimpleTags[size];
        }
    };
}
