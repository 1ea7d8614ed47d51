/*
 * Holds a user's public profile data from JSON, including names, location, team details and follow
 * state, and carries it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor walk the thirteen fields in exactly the same order, and adding, removing or
 * reordering a field on one side alone shifts every value read after it. Only avatar, userName,
 * userId and followStatus have setters.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class SimpleUserInfo implements Parcelable {
    @Expose
    private String avatar;
    @Expose
    private String userName;
    @Expose
    private String userId;
    /**
     * Boxed, so it stays null when the key is missing; isAppVip returns that null, and callers
     * that unbox it must check first.
     */
    @Expose
    private Boolean isAppVip;
    @Expose
    private String sign;
    @Expose
    private String teamAchievement;
    @Expose
    private boolean self;
    @Expose
    private String province;
    @Expose
    private String city;
    @Expose
    private boolean enableTeam;
    @Expose
    private String teamId;
    @Expose
    private String id;
    @Expose
    private Integer followStatus;

    public SimpleUserInfo() {
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public Boolean isAppVip() {
        return isAppVip;
    }

    public String getSign() {
        return sign;
    }

    public String getTeamAchievement() {
        return teamAchievement;
    }

    public boolean isSelf() {
        return self;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public boolean isEnableTeam() {
        return enableTeam;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getId() {
        return id;
    }

    public Integer getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(Integer followStatus) {
        this.followStatus = followStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeString(this.userName);
        dest.writeString(this.userId);
        // writeValue writes a type tag before the value, so a null isAppVip is sent as null.
        dest.writeValue(this.isAppVip);
        dest.writeString(this.sign);
        dest.writeString(this.teamAchievement);
        // Booleans go out as one byte, 1 for true and 0 for false; the reader treats any nonzero
        // byte as true.
        dest.writeByte(this.self ? (byte) 1 : (byte) 0);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeByte(this.enableTeam ? (byte) 1 : (byte) 0);
        dest.writeString(this.teamId);
        dest.writeString(this.id);
        // Uses the same tagged form as isAppVip, so a null followStatus comes back as null.
        dest.writeValue(this.followStatus);
    }

    protected SimpleUserInfo(Parcel in) {
        this.avatar = in.readString();
        this.userName = in.readString();
        this.userId = in.readString();
        // readValue returns Object, hence the cast; the class loader lets Parcel resolve the
        // stored Boolean.
        this.isAppVip = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.sign = in.readString();
        this.teamAchievement = in.readString();
        this.self = in.readByte() != 0;
        this.province = in.readString();
        this.city = in.readString();
        this.enableTeam = in.readByte() != 0;
        this.teamId = in.readString();
        this.id = in.readString();
        this.followStatus = (Integer) in.readValue(Integer.class.getClassLoader());
    }

    /**
     * Android finds this static field by name to rebuild instances; newArray only allocates an
     * empty array of the given size.
     */
    public static final Creator<SimpleUserInfo> CREATOR = new Creator<SimpleUserInfo>() {
        @Override
        public SimpleUserInfo createFromParcel(Parcel source) {
            return new SimpleUserInfo(source);
        }

        @Override
        public SimpleUserInfo[] newArray(int size) {
            return new SimpleUserInfo[size];
        }
    };
}
