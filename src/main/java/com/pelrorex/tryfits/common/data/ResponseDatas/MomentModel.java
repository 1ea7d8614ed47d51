/*
 * Represents one feed moment: author, image and text, training totals, like, favourite and comment
 * state, follow status, an optional reposted moment, VIP info, likers and type fields. Gson fills
 * it, and afterwards only commentCount, liked, likeCount and followStatus can change, so counts
 * and toggles can be updated in place. It is parcelable. writeToParcel and the Parcel constructor
 * walk all thirty fields in one fixed order, and the nested CommentModel, RepostMomentModel,
 * AppVipInfo and UserSimpleInfo data is written into the same stream.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

import java.util.List;

@Keep
public class MomentModel implements Parcelable {
    @Expose
    private String avatarUrl;
    @Expose
    private String name;
    @Expose
    private String img;
    /**
     * Boxed, like commentCount and likeCount, so each can be null when absent; unboxing such a
     * getter result into an int then throws.
     */
    @Expose
    private Integer totalDuration;
    @Expose
    private int totalCalorie;
    @Expose
    private String totalTimes;
    @Expose
    private String title;
    @Expose
    private Integer commentCount;
    @Expose
    private boolean liked;
    @Expose
    private Integer likeCount;
    @Expose
    private boolean favorited;
    @Expose
    private int favoritesCount;
    /**
     * A nullable Boolean here, unlike the primitive self in CommentModel, so a missing value stays
     * null rather than becoming false.
     */
    @Expose
    private Boolean self;
    @Expose
    private String questionId;
    @Expose
    private boolean canDeleted;
    @Expose
    private String userId;
    /**
     * Each CommentModel in this list carries its own nested reply, so the parceled size grows with
     * reply depth.
     */
    @Expose
    private List<CommentModel> comments;
    @Expose
    private int followStatus;
    @Expose
    private RepostMomentModel repostMoment;
    @Expose
    private String createTime;
    @Expose
    private String content;
    @Expose
    private Boolean appVip;
    @Expose
    private AppVipInfo appVipinfo;
    @Expose
    private List<UserSimpleInfo> likers;
    @Expose
    private String imgSize;
    @Expose
    private String titleImg;
    @Expose
    private String subTitle;
    @Expose
    private String titleUrl;
    /**
     * A plain int type code, so it is 0 when the JSON omits it.
     */
    @Expose
    private int type;
    @Expose
    private int teamMomentStatus;

    public MomentModel() {
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public Integer getTotalDuration() {
        return totalDuration;
    }

    public int getTotalCalorie() {
        return totalCalorie;
    }

    public String getTotalTimes() {
        return totalTimes;
    }

    public String getTitle() {
        return title;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    /**
     * These setters change only this object, so every holder of the same reference sees the new
     * values without a reload.
     */
    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public Integer getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(Integer likeCount) {
        this.likeCount = likeCount;
    }

    public boolean isFavorited() {
        return favorited;
    }

    public int getFavoritesCount() {
        return favoritesCount;
    }

    public Boolean getSelf() {
        return self;
    }

    public String getQuestionId() {
        return questionId;
    }

    public boolean getCanDeleted() {
        return canDeleted;
    }

    public String getUserId() {
        return userId;
    }

    public List<CommentModel> getComments() {
        return comments;
    }

    public int getFollowStatus() {
        return followStatus;
    }

    public void setFollowStatus(int followStatus) {
        this.followStatus = followStatus;
    }

    public RepostMomentModel getRepostMoment() {
        return repostMoment;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public Boolean getAppVip() {
        return appVip;
    }

    public AppVipInfo getAppVipinfo() {
        return appVipinfo;
    }

    public List<UserSimpleInfo> getLikers() {
        return likers;
    }

    public String getImgSize() {
        return imgSize;
    }

    public String getTitleImg() {
        return titleImg;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getTitleUrl() {
        return titleUrl;
    }

    public int getType() {
        return type;
    }

    public int getTeamMomentStatus() {
        return teamMomentStatus;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.avatarUrl);
        dest.writeString(this.name);
        dest.writeString(this.img);
        // writeValue tags each boxed field with its type so that null survives; the matching
        // readValue calls must stay at the same positions.
        dest.writeValue(this.totalDuration);
        dest.writeInt(this.totalCalorie);
        dest.writeString(this.totalTimes);
        dest.writeString(this.title);
        dest.writeValue(this.commentCount);
        // liked, favorited and canDeleted travel as single bytes, 1 for true and 0 for false.
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeValue(this.likeCount);
        dest.writeByte(this.favorited ? (byte) 1 : (byte) 0);
        dest.writeInt(this.favoritesCount);
        dest.writeValue(this.self);
        dest.writeString(this.questionId);
        dest.writeByte(this.canDeleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.userId);
        // writeTypedList writes no class names, so comments and likers must be read back with
        // CommentModel.CREATOR and UserSimpleInfo.CREATOR. A null list comes back as null.
        dest.writeTypedList(this.comments);
        dest.writeInt(this.followStatus);
        // writeParcelable writes the class name first. That lets readParcelable below rebuild the
        // repost with RepostMomentModel's class loader, or return null when none was written.
        dest.writeParcelable(this.repostMoment, flags);
        dest.writeString(this.createTime);
        dest.writeString(this.content);
        dest.writeValue(this.appVip);
        dest.writeParcelable(this.appVipinfo, flags);
        dest.writeTypedList(this.likers);
        dest.writeString(this.imgSize);
        dest.writeString(this.titleImg);
        dest.writeString(this.subTitle);
        dest.writeString(this.titleUrl);
        dest.writeInt(this.type);
        dest.writeInt(this.teamMomentStatus);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Adding a field to only one
     * of the two methods shifts every later read; for example, titleUrl would then be read from
     * the bytes meant for type.
     */
    protected MomentModel(Parcel in) {
        this.avatarUrl = in.readString();
        this.name = in.readString();
        this.img = in.readString();
        this.totalDuration = (Integer) in.readValue(Integer.class.getClassLoader());
        this.totalCalorie = in.readInt();
        this.totalTimes = in.readString();
        this.title = in.readString();
        this.commentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.liked = in.readByte() != 0;
        this.likeCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.favorited = in.readByte() != 0;
        this.favoritesCount = in.readInt();
        // Mixes readByte, readInt, readString and readValue. Each must match the writer's call at
        // that position, because the Parcel holds no field names.
        this.self = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.questionId = in.readString();
        this.canDeleted = in.readByte() != 0;
        this.userId = in.readString();
        this.comments = in.createTypedArrayList(CommentModel.CREATOR);
        this.followStatus = in.readInt();
        this.repostMoment = in.readParcelable(RepostMomentModel.class.getClassLoader());
        this.createTime = in.readString();
        this.content = in.readString();
        this.appVip = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.appVipinfo = in.readParcelable(AppVipInfo.class.getClassLoader());
        this.likers = in.createTypedArrayList(UserSimpleInfo.CREATOR);
        this.imgSize = in.readString();
        this.titleImg = in.readString();
        this.subTitle = in.readString();
        this.titleUrl = in.readString();
        this.type = in.readInt();
        this.teamMomentStatus = in.readInt();
    }

    /**
     * Readers such as createTypedArrayList need this, so it must keep this public static name.
     */
    public static final Creator<MomentModel> CREATOR = new Creator<MomentModel>() {
        @Override
        public MomentModel createFromParcel(Parcel source) {
            return new MomentModel(source);
        }

        @Override
        public MomentModel[] newArray(int size) {
            return new MomentModel[size];
        }
    };
}
