/*
 * Wraps a single tag string. Gson fills it, and it can be written to and read from a Parcel, where
 * a null tag comes back as null.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class ArticlesMomentsTagInfo implements Parcelable {
    @Expose
    private String tag;

    public ArticlesMomentsTagInfo() {
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tag);
    }

    protected ArticlesMomentsTagInfo(Parcel in) {
        this.tag = in.readString();
    }

    /**
     * Parcel readers such as createTypedArrayList need this to rebuild each element, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<ArticlesMomentsTagInfo> CREATOR = new Creator<ArticlesMomentsTagInfo>() {
        @Override
        public ArticlesMomentsTagInfo createFromParcel(Parcel source) {
            return new ArticlesMomentsTagInfo(source);
        }

        @Override
        public ArticlesMomentsTagInfo[] newArray(int size) {
            return new ArticlesMomentsTagInfo[size];
        }
    };
}
