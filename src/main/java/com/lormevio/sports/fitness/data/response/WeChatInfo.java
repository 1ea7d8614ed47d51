/*
 * Holds five profile strings (avatar, cdnAvatar, userId, name and openId), filled by Gson from
 * exposed fields and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor move them in one fixed order.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class WeChatInfo implements Parcelable {
    /**
     * avatar and cdnAvatar are separate keys; nothing here falls back from one to the other when
     * one is null.
     */
    @Expose
    private String avatar;
    @Expose
    private String cdnAvatar;
    @Expose
    private String userId;
    @Expose
    private String name;
    @Expose
    private String openId;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCdnAvatar() {
        return cdnAvatar;
    }

    public void setCdnAvatar(String cdnAvatar) {
        this.cdnAvatar = cdnAvatar;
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

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /**
     * Quotes each value, so a null and an empty value can be told apart in logs.
     */
    @Override
    public String toString() {
        return "WeChatInfo{" +
                "avatar='" + avatar + '\'' +
                ", cdnAvatar='" + cdnAvatar + '\'' +
                ", userId='" + userId + '\'' +
                ", name='" + name + '\'' +
                ", openId='" + openId + '\'' +
                '}';
    }

    /**
     * Android uses this to rebuild the object; it hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<WeChatInfo> CREATOR = new Parcelable.Creator<WeChatInfo>() {
        @Override
        public WeChatInfo createFromParcel(Parcel source) {
            return new WeChatInfo(source);
        }

        @Override
        public WeChatInfo[] newArray(int size) {
            return new WeChatInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeString accepts null, so any field the JSON left out still round-trips as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatar);
        dest.writeString(this.cdnAvatar);
        dest.writeString(this.userId);
        dest.writeString(this.name);
        dest.writeString(this.openId);
    }

    public WeChatInfo() {
    }

    /**
     * The order must match writeToParcel exactly. All five fields are strings, so a swap would not
     * fail but would quietly put, for example, the name into userId.
     */
    protected WeChatInfo(Parcel in) {
        this.avatar = in.readString();
        this.cdnAvatar = in.readString();
        this.userId = in.readString();
        this.name = in.readString();
        this.openId = in.readString();
    }
}
