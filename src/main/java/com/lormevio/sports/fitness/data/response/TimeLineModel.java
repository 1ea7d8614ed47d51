/*
 * Gathers one user's timeline content (moments, albums, user info, achievements, gifts and a gift
 * summary), filled by Gson from exposed fields and passed between Android components as a
 * Parcelable. writeToParcel and the Parcel constructor handle the seven fields in one matching
 * order. Lists go through typed-list calls, and single objects go through writeParcelable and
 * readParcelable.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserGift;

import java.util.List;

@Keep
public class TimeLineModel implements Parcelable {
    @Expose
    private List<MomentInfo> moments;
    @Expose
    private List<AlbumModel> albums;
    /**
     * Filled from the JSON key "user", not from a key named userInfo.
     */
    @Expose
    @SerializedName("user")
    private MomentUserInfo userInfo;
    @Expose
    private List<AchievementInfo> achievements;
    /**
     * UserGift comes from another package, but it must still provide a CREATOR, because the Parcel
     * constructor reads this list with it.
     */
    @Expose
    private List<UserGift> gifts;
    @Expose
    private UserAchievementInfo achievement;
    /**
     * The serialized name is the same as the field name, so the JSON key is "tbGifts" either way.
     */
    @Expose
    @SerializedName("tbGifts")
    private GiftsForTBBean tbGifts;

    public List<MomentInfo> getMoments() {
        return moments;
    }

    public void setMoments(List<MomentInfo> moments) {
        this.moments = moments;
    }

    public List<AlbumModel> getAlbums() {
        return albums;
    }

    public void setAlbums(List<AlbumModel> albums) {
        this.albums = albums;
    }

    public MomentUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MomentUserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public List<AchievementInfo> getAchievements() {
        return achievements;
    }

    public void setAchievements(List<AchievementInfo> achievements) {
        this.achievements = achievements;
    }

    public List<UserGift> getGifts() {
        return gifts;
    }

    public void setGifts(List<UserGift> gifts) {
        this.gifts = gifts;
    }

    public UserAchievementInfo getAchievement() {
        return achievement;
    }

    public void setAchievement(UserAchievementInfo achievement) {
        this.achievement = achievement;
    }

    public GiftsForTBBean getTbGifts() {
        return tbGifts;
    }

    public void setTbGifts(GiftsForTBBean tbGifts) {
        this.tbGifts = tbGifts;
    }

    @Override
    public String toString() {
        return "TimeLineModel{" +
                "moments=" + moments +
                ", albums=" + albums +
                ", userInfo=" + userInfo +
                ", achievements=" + achievements +
                ", gifts=" + gifts +
                ", achievement=" + achievement +
                ", tbGifts=" + tbGifts +
                '}';
    }

    /**
     * Android uses this to recreate the model, including when it sits inside another Parcelable;
     * it hands the Parcel to the protected constructor.
     */
    public static final Parcelable.Creator<TimeLineModel> CREATOR = new Parcelable.Creator<TimeLineModel>() {
        @Override
        public TimeLineModel createFromParcel(Parcel source) {
            return new TimeLineModel(source);
        }

        @Override
        public TimeLineModel[] newArray(int size) {
            return new TimeLineModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeTypedList writes a length before the elements, or a marker for a null list.
     * writeParcelable writes the class name before the object. Because of this, null fields
     * survive the round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.moments);
        dest.writeTypedList(this.albums);
        dest.writeParcelable(this.userInfo, flags);
        dest.writeTypedList(this.achievements);
        dest.writeTypedList(this.gifts);
        dest.writeParcelable(this.achievement, flags);
        dest.writeParcelable(this.tbGifts, flags);
    }

    public TimeLineModel() {
    }

    /**
     * Must read in exactly the write order. createTypedArrayList uses each element type's CREATOR.
     * readParcelable uses the declared type's class loader to find the written class, and returns
     * null where null was written.
     */
    protected TimeLineModel(Parcel in) {
        this.moments = in.createTypedArrayList(MomentInfo.CREATOR);
        this.albums = in.createTypedArrayList(AlbumModel.CREATOR);
        this.userInfo = in.readParcelable(MomentUserInfo.class.getClassLoader());
        this.achievements = in.createTypedArrayList(AchievementInfo.CREATOR);
        this.gifts = in.createTypedArrayList(UserGift.CREATOR);
        this.achievement = in.readParcelable(UserAchievementInfo.class.getClassLoader());
        this.tbGifts = in.readParcelable(GiftsForTBBean.class.getClassLoader());
    }
}
