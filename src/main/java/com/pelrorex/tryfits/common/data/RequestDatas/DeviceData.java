/*
 * Describes the device through its OS, series, name and several ids. The fields are filled through
 * setters and read reflectively by Gson for a request body, since there are no getters. The object
 * can also travel between Android components as a Parcel. That Parcel form is positional:
 * writeToParcel and the Parcel constructor must list the seven strings in the same order.
 */
package com.pelrorex.tryfits.common.data.RequestDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class DeviceData implements Parcelable {
    @Expose
    private String os;
    @Expose
    private String series;
    @Expose
    private String name;
    @Expose
    private String UDID;
    @Expose
    private String CID;
    @Expose
    private String huaweiId;
    @Expose
    private String miId;

    public DeviceData() {
    }

    public void setOs(String os) {
        this.os = os;
    }

    public void setSeries(String series) {
        this.series = series;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUDID(String UDID) {
        this.UDID = UDID;
    }

    public void setCID(String CID) {
        this.CID = CID;
    }

    public void setHuaweiId(String huaweiId) {
        this.huaweiId = huaweiId;
    }

    public void setMiId(String miId) {
        this.miId = miId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.os);
        dest.writeString(this.series);
        dest.writeString(this.name);
        dest.writeString(this.UDID);
        dest.writeString(this.CID);
        dest.writeString(this.huaweiId);
        dest.writeString(this.miId);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Because all seven are
     * strings, a wrong order would not fail; it would silently swap values, for example os and
     * series.
     */
    protected DeviceData(Parcel in) {
        this.os = in.readString();
        this.series = in.readString();
        this.name = in.readString();
        this.UDID = in.readString();
        this.CID = in.readString();
        this.huaweiId = in.readString();
        this.miId = in.readString();
    }

    /**
     * Android uses this field to rebuild instances from a Parcel, so it must stay public, static
     * and named CREATOR.
     */
    public static final Creator<DeviceData> CREATOR = new Creator<DeviceData>() {
        @Override
        public DeviceData createFromParcel(Parcel source) {
            return new DeviceData(source);
        }

        @Override
        public DeviceData[] newArray(int size) {
            return new DeviceData[size];
        }
    };
}
