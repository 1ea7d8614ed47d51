/*
 * Holds a share entry. tips and img come from JSON, while path and name lack @Expose, so under a
 * Gson setup that requires @Expose they are filled only through their setters. Parceling copies
 * tips, img and path in that order. name is not written, so a copy rebuilt from a Parcel has name
 * null, and toString leaves name out too.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * {
 * "tips":"不想做的事，总能找到借口，想做的事总能找到地址",
 * "img":"177fe63650f0c3347a5e16fb5c87149807e054511555607452294"
 * }
 */

@Keep
public class ShareImgModel implements Parcelable {

    @Expose
    @SerializedName("tips")
    private String tips;
    @Expose
    @SerializedName("img")
    private String img;

    private String path;


    /**
     * Not written by writeToParcel, so its value does not survive a Parcel round trip.
     */
    private String name;


    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public ShareImgModel() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any field written here needs a read at the same position in the constructor below; the three
     * strings go in the order tips, img, path.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tips);
        dest.writeString(this.img);
        dest.writeString(this.path);
    }

    protected ShareImgModel(Parcel in) {
        this.tips = in.readString();
        this.img = in.readString();
        this.path = in.readString();
    }

    public static final Parcelable.Creator<ShareImgModel> CREATOR = new Parcelable.Creator<ShareImgModel>() {
        @Override
        public ShareImgModel createFromParcel(Parcel source) {
            return new ShareImgModel(source);
        }

        @Override
        public ShareImgModel[] newArray(int size) {
            return new ShareImgModel[size];
        }
    };

    @Override
    public String toString() {
        return "ShareImgModel{" +
                "tips='" + tips + '\'' +
                ", img='" + img + '\'' +
                ", path='" + path + '\'' +
                '}';
    }
}
