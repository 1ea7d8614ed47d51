/*
 * Gson model for a user record holding identity, avatar and cover URLs, location, team, badge and
 * several counter fields, which can also be passed between Android components as a Parcelable.
 * Gson builds it through the no-arg constructor. writeToParcel writes all 26 fields in a fixed
 * order, and the Parcel constructor, reached through CREATOR, reads them back in the same order.
 * followStatus and fan are the only fields with setters.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.keepTrainBadge;

@Keep
public class MomentUserInfo implements Parcelable {
    @Expose
    private String name;
    /**
     * An int, so a missing followStatus reads as 0; FansAndFollowBean keeps a field of the same
     * name as a nullable Integer.
     */
    @Expose
    private int followStatus;
    /**
     * The counters mix int and Integer: int fields default to 0 when absent, Integer fields stay
     * null, and each kind is parceled differently.
     */
    @Expose
    private Integer fan;
    @Expose
    private boolean self;
    /**
     * Primitive here, unlike the Boolean in MomentInfo and FansAndFollowBean, so a missing key
     * reads as false.
     */
    @Expose
    private boolean isAppVip;
    @Expose
    private String avatarUrl;
    @Expose
    private String oAvatarUrl;
    @Expose
    private String coverUrl;
    @Expose
    private String province;
    @Expose
    private String city;
    @Expose
    private Integer gender;
    @Expose
    private String sign;
    @Expose
    private boolean enableTeam;
    @Expose
    private String teamId;
    @Expose
    private int likedCount;
    @Expose
    private Integer follow;
    @Expose
    private Integer wealthValue;
    @Expose
    private Integer charmValue;
    @Expose
    private int calorie;
    @Expose
    private Integer time;
    @Expose
    private int count;
    /**
     * Both badge types are written with writeParcelable, so they must implement Parcelable; either
     * one is null when the reply omits it.
     */
    @Expose
    private keepTrainBadge mkeepTrainBadge;
    @Expose
    private keepRunBadge mkeepRunBadge;
    @Expose
    private String userId;
    @Expose
    private Integer couponCount;
    @Expose
    private String appVipEndTime;

    public MomentUserInfo() {
    }

    public String getName() {
        return name;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public Integer getFan() {
        return fan;
    }

    public void setFan(Integer fan) {
        this.fan = fan;
    }

    public boolean isSelf() {
        return self;
    }

    public boolean isAppVip() {
        return isAppVip;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getoAvatarUrl() {
        return oAvatarUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public Integer getGender() {
        return gender;
    }

    public String getSign() {
        return sign;
    }

    public boolean isEnableTeam() {
        return enableTeam;
    }

    public String getTeamId() {
        return teamId;
    }

    public int getLikedCount() {
        return likedCount;
    }

    public Integer getFollow() {
        return follow;
    }

    public Integer getWealthValue() {
        return wealthValue;
    }

    public Integer getCharmValue() {
        return charmValue;
    }

    public int getCalorie() {
        return calorie;
    }

    public Integer getTime() {
        return time;
    }

    public int getCount() {
        return count;
    }

    public keepTrainBadge getMkeepTrainBadge() {
        return mkeepTrainBadge;
    }

    public keepRunBadge getMkeepRunBadge() {
        return mkeepRunBadge;
    }

    public String getUserId() {
        return userId;
    }

    public Integer getCouponCount() {
        return couponCount;
    }

    public String getAppVipEndTime() {
        return appVipEndTime;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        // Primitive ints go through writeInt and readInt, and wrappers through writeValue and
        // readValue, so changing a field's type means changing both sides.
        dest.writeInt(this.followStatus);
        // writeValue accepts null and writes a type tag, so a missing fan count stays null after
        // the round trip.
        dest.writeValue(this.fan);
        // Each boolean takes one byte, 1 for true and 0 for false, and is read back with != 0.
        dest.writeByte(this.self ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isAppVip ? (byte) 1 : (byte) 0);
        dest.writeString(this.avatarUrl);
        dest.writeString(this.oAvatarUrl);
        dest.writeString(this.coverUrl);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeValue(this.gender);
        dest.writeString(this.sign);
        dest.writeByte(this.enableTeam ? (byte) 1 : (byte) 0);
        dest.writeString(this.teamId);
        dest.writeInt(this.likedCount);
        dest.writeValue(this.follow);
        dest.writeValue(this.wealthValue);
        dest.writeValue(this.charmValue);
        dest.writeInt(this.calorie);
        dest.writeValue(this.time);
        dest.writeInt(this.count);
        // Written with the same flags passed in; each badge records its class name so the reader
        // can recreate it.
        dest.writeParcelable(this.mkeepTrainBadge, flags);
        dest.writeParcelable(this.mkeepRunBadge, flags);
        dest.writeString(this.userId);
        dest.writeValue(this.couponCount);
        dest.writeString(this.appVipEndTime);
    }

    /**
     * Must read the 26 fields in exactly the order writeToParcel writes them. The Parcel keeps no
     * field names, so a mismatch assigns values to the wrong fields or fails while reading.
     */
    protected MomentUserInfo(Parcel in) {
        this.name = in.readString();
        this.followStatus = in.readInt();
        // readValue returns an Object, so the boxed result is cast back to Integer.
        this.fan = (Integer) in.readValue(Integer.class.getClassLoader());
        this.self = in.readByte() != 0;
        this.isAppVip = in.readByte() != 0;
        this.avatarUrl = in.readString();
        this.oAvatarUrl = in.readString();
        this.coverUrl = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.gender = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sign = in.readString();
        this.enableTeam = in.readByte() != 0;
        this.teamId = in.readString();
        this.likedCount = in.readInt();
        this.follow = (Integer) in.readValue(Integer.class.getClassLoader());
        this.wealthValue = (Integer) in.readValue(Integer.class.getClassLoader());
        this.charmValue = (Integer) in.readValue(Integer.class.getClassLoader());
        this.calorie = in.readInt();
        this.time = (Integer) in.readValue(Integer.class.getClassLoader());
        this.count = in.readInt();
        // Each badge is resolved with its own class's loader and comes back null if null was
        // written.
        this.mkeepTrainBadge = in.readParcelable(keepTrainBadge.class.getClassLoader());
        this.mkeepRunBadge = in.readParcelable(keepRunBadge.class.getClassLoader());
        this.userId = in.readString();
        this.couponCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.appVipEndTime = in.readString();
    }

    /**
     * Android finds this public static CREATOR field by name to rebuild a MomentUserInfo from a
     * Parcel, including inside typed lists.
     */
    public static final Creator<MomentUserInfo> CREATOR = new Creator<MomentUserInfo>() {
        @Override
        public MomentUserInfo createFromParcel(Parcel source) {
            return new MomentUserInfo(source);
        }

        @Override
        public MomentUserInfo[] newArray(int size) {
            return new MomentUserInfo[size];
        }
    };
}
