/*
 * Carries a member's account and membership state: identity, avatar, app VIP and zero-buy flags
 * with their end times, the daily check-in flag, exercise duration and attendance count. Gson
 * fills it from exposed fields, and it travels between Android components as a Parcelable.
 * writeToParcel and the Parcel constructor must handle all fourteen fields in the same order, with
 * the three booleans stored as single bytes.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class VipUserInfo implements Parcelable {
    /**
     * The JSON key "_id" maps to this field, while userId is read from its own key, so the two are
     * separate values.
     */
    @SerializedName("_id")
    @Expose
    private String id;
    @Expose
    private String userId;
    @Expose
    private String name;
    @Expose
    private String avatar;
    /**
     * Kept as the string that was sent; no date parsing happens in this class.
     */
    @Expose
    private String appVipEndTime;
    @Expose
    private String registerChannel;
    @Expose
    private boolean isAppVip;
    @Expose
    private String recTips;
    /* 是否为 zero-Buy 会员 */
    @Expose
    private boolean isZeroBuyer;
    /* 今日是否签到过*/
    @Expose
    private boolean checkAttend;
    @Expose
    private String zeroBuyEndTime;
    /*历史运动时长*/
    @Expose
    private double exerciseDuration;
    /**
     * A primitive int, so a missing JSON value reads as 0. This class does not link it to
     * zeroBuyEndTime or checkAttend.
     */
    @Expose
    private int zeroBuyAttendDays;
    @Expose
    private String zeroBuyUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAppVipEndTime() {
        return appVipEndTime;
    }

    public void setAppVipEndTime(String appVipEndTime) {
        this.appVipEndTime = appVipEndTime;
    }

    public String getRegisterChannel() {
        return registerChannel;
    }

    public void setRegisterChannel(String registerChannel) {
        this.registerChannel = registerChannel;
    }

    public boolean isAppVip() {
        return isAppVip;
    }

    /**
     * Assigns without this. because the parameter name appVip differs from the field name
     * isAppVip.
     */
    public void setAppVip(boolean appVip) {
        isAppVip = appVip;
    }

    public boolean isZeroBuyer() {
        return isZeroBuyer;
    }

    public void setZeroBuyer(boolean zeroBuyer) {
        isZeroBuyer = zeroBuyer;
    }

    public boolean isCheckAttend() {
        return checkAttend;
    }

    public void setCheckAttend(boolean checkAttend) {
        this.checkAttend = checkAttend;
    }

    public String getZeroBuyEndTime() {
        return zeroBuyEndTime;
    }

    public void setZeroBuyEndTime(String zeroBuyEndTime) {
        this.zeroBuyEndTime = zeroBuyEndTime;
    }

    public double getExerciseDuration() {
        return exerciseDuration;
    }

    public void setExerciseDuration(double exerciseDuration) {
        this.exerciseDuration = exerciseDuration;
    }

    public int getZeroBuyAttendDays() {
        return zeroBuyAttendDays;
    }

    public void setZeroBuyAttendDays(int zeroBuyAttendDays) {
        this.zeroBuyAttendDays = zeroBuyAttendDays;
    }

    public String getZeroBuyUrl() {
        return zeroBuyUrl;
    }

    public void setZeroBuyUrl(String zeroBuyUrl) {
        this.zeroBuyUrl = zeroBuyUrl;
    }

    public String getRecTips() {
        return recTips;
    }

    public void setRecTips(String recTips) {
        this.recTips = recTips;
    }

    @Override
    public String toString() {
        return "VipUserInfo{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", appVipEndTime='" + appVipEndTime + '\'' +
                ", registerChannel='" + registerChannel + '\'' +
                ", isAppVip=" + isAppVip +
                ", recTips='" + recTips + '\'' +
                ", isZeroBuyer=" + isZeroBuyer +
                ", checkAttend=" + checkAttend +
                ", zeroBuyEndTime='" + zeroBuyEndTime + '\'' +
                ", exerciseDuration=" + exerciseDuration +
                ", zeroBuyAttendDays=" + zeroBuyAttendDays +
                ", zeroBuyUrl='" + zeroBuyUrl + '\'' +
                '}';
    }

    /**
     * Hands the Parcel to the protected constructor to rebuild the object on the receiving side.
     */
    public static final Parcelable.Creator<VipUserInfo> CREATOR = new Parcelable.Creator<VipUserInfo>() {
        @Override
        public VipUserInfo createFromParcel(Parcel source) {
            return new VipUserInfo(source);
        }

        @Override
        public VipUserInfo[] newArray(int size) {
            return new VipUserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Strings go through writeString, which accepts null. Each boolean becomes one byte, 1 for
     * true and 0 for false, and the double and int use fixed-size writes. For example, isAppVip
     * true, isZeroBuyer false and checkAttend true write the bytes 1, 0 and 1 at their three
     * places in the sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.avatar);
        dest.writeString(this.appVipEndTime);
        dest.writeString(this.registerChannel);
        dest.writeByte(this.isAppVip ? (byte) 1 : (byte) 0);
        dest.writeString(this.recTips);
        dest.writeByte(this.isZeroBuyer ? (byte) 1 : (byte) 0);
        dest.writeByte(this.checkAttend ? (byte) 1 : (byte) 0);
        dest.writeString(this.zeroBuyEndTime);
        dest.writeDouble(this.exerciseDuration);
        dest.writeInt(this.zeroBuyAttendDays);
        dest.writeString(this.zeroBuyUrl);
    }

    public VipUserInfo() {
    }

    /**
     * Reads back in the write order, and any nonzero byte counts as true, so the 1 and 0 from
     * writeToParcel restore the flags. Reading one field out of turn would shift every later one,
     * for example reading a string where the exerciseDuration double was written.
     */
    protected VipUserInfo(Parcel in) {
        this.id = in.readString();
        this.userId = in.readString();
        this.name = in.readString();
        this.avatar = in.readString();
        this.appVipEndTime = in.readString();
        this.registerChannel = in.readString();
        this.isAppVip = in.readByte() != 0;
        this.recTips = in.readString();
        this.isZeroBuyer = in.readByte() != 0;
        this.checkAttend = in.readByte() != 0;
        this.zeroBuyEndTime = in.readString();
        this.exerciseDuration = in.readDouble();
        this.zeroBuyAttendDays = in.readInt();
        this.zeroBuyUrl = in.readString();
    }
}
