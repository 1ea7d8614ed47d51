/*
 * Holds an attendance reply read by Gson (attended days, a TB value and a tips string) and lets it
 * pass between Android components as a Parcelable. writeToParcel and the Parcel constructor must
 * stay in step: both handle tips first, then attendDays, then TB, and CREATOR calls that
 * constructor to rebuild instances.
 */
package com.lormevio.sports.fitness.home.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class AttendanceResponse implements Parcelable {

    public static final Creator<AttendanceResponse> CREATOR = new Creator<AttendanceResponse>() {
        @Override
        public AttendanceResponse createFromParcel(Parcel source) {
            return new AttendanceResponse(source);
        }

        @Override
        public AttendanceResponse[] newArray(int size) {
            return new AttendanceResponse[size];
        }
    };
    @Expose
    private Integer attendDays;

    public Integer getAttendDays() {
        return attendDays;
    }

    public void setAttendDays(Integer attendDays) {
        this.attendDays = attendDays;
    }

    public Integer getTB() {
        return TB;
    }

    public void setTB(Integer TB) {
        this.TB = TB;
    }

    @Expose
    private Integer TB;
    @Expose
    private String tips;

    /**
     * Sets only tips; attendDays and TB stay null.
     */
    public AttendanceResponse(String tips) {
        this.tips = tips;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "AttendanceResponse{" +
                "tips='" + tips + '\'' +
                ", attendDays=" + attendDays +
                ", TB=" + TB +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.tips);
        // writeValue is used for the Integer fields so a null survives the round trip, which
        // writeInt on an unboxed value would not allow.
        dest.writeValue(this.attendDays);
        dest.writeValue(this.TB);
    }

    protected AttendanceResponse(Parcel in) {
        this.tips = in.readString();
        // readValue returns Object, hence the cast; the reads here must follow the same order as
        // the writes in writeToParcel.
        this.attendDays = (Integer) in.readValue(Integer.class.getClassLoader());
        this.TB = (Integer) in.readValue(Integer.class.getClassLoader());
    }
}
