/*
 * One album image with an id, a full image URL and a thumbnail URL, parsed from JSON and sent
 * between components as a Parcelable.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class AlbumModel implements Parcelable {
    @Expose
    private String imgUrl;
    @Expose
    private String id;
    @Expose
    private String thumbUrl;

    public AlbumModel() {
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getId() {
        return id;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is imgUrl, id, thumbUrl, and the Parcel constructor reads them back in that
        // order, so both must change together. Null strings survive the round trip because
        // writeString and readString both handle null.
        dest.writeString(this.imgUrl);
        dest.writeString(this.id);
        dest.writeString(this.thumbUrl);
    }

    protected AlbumModel(Parcel in) {
        this.imgUrl = in.readString();
        this.id = in.readString();
        this.thumbUrl = in.readString();
    }

    public static final Creator<AlbumModel> CREATOR = new Creator<AlbumModel>() {
        @Override
        public AlbumModel createFromParcel(Parcel source) {
            return new AlbumModel(source);
        }

        @Override
        public AlbumModel[] newArray(int size) {
            return new AlbumModel[size];
        }
    };
}
