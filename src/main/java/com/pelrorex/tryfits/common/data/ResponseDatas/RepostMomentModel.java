/*
 * Summarises a reposted moment: its thumbnail, title, user name, type, id and a deleted flag, all
 * read-only once Gson has filled them. It is Parcelable so it can pass between components.
 * writeToParcel and the Parcel constructor must list the six fields in the same order, or later
 * values land in the wrong fields.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class RepostMomentModel implements Parcelable {
    @Expose
    private String thumbUrl;
    @Expose
    private String title;
    @Expose
    private String userName;
    @Expose
    private Integer momentType;
    @Expose
    private String momentId;
    /**
     * Primitive, so a JSON body without this key reads as false.
     */
    @Expose
    private boolean deleted;

    public RepostMomentModel() {
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getUserName() {
        return userName;
    }

    public Integer getMomentType() {
        return momentType;
    }

    public String getMomentId() {
        return momentId;
    }

    /**
     * Uses the get prefix rather than is, but returns the same primitive boolean.
     */
    public boolean getDeleted() {
        return deleted;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.thumbUrl);
        dest.writeString(this.title);
        dest.writeString(this.userName);
        // momentType is boxed, so writeValue keeps a null value. readValue returns it as null, and
        // the cast to Integer accepts null.
        dest.writeValue(this.momentType);
        dest.writeString(this.momentId);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
    }

    protected RepostMomentModel(Parcel in) {
        this.thumbUrl = in.readString();
        this.title = in.readString();
        this.userName = in.readString();
        this.momentType = (Integer) in.readValue(Integer.class.getClassLoader());
        this.momentId = in.readString();
        this.deleted = in.readByte() != 0;
    }

    public static final Creator<RepostMomentModel> CREATOR = new Creator<RepostMomentModel>() {
        @Override
        public RepostMomentModel createFromParcel(Parcel source) {
            return new RepostMomentModel(source);
        }

        @Override
        public RepostMomentModel[] newArray(int size) {
            return new RepostMomentModel[size];
        }
    };
}
