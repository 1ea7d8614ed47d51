/*
 * Represents one comment with its author details, like state, deletion flags and VIP info, and may
 * hold the comment it replies to as another CommentModel. Gson fills it; afterwards only liked and
 * likeCount can change, so a like can be shown locally. It is parcelable, and the Parcel form
 * nests the reply comment and AppVipInfo inside its own bytes. writeToParcel and the Parcel
 * constructor must therefore keep the same field order.
 */
package com.pelrorex.tryfits.common.data.ResponseDatas;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;

@Keep
public class CommentModel implements Parcelable {
    @Expose
    private boolean canDeleted;
    @Expose
    private boolean self;
    @Expose
    private String id;
    @Expose
    private String userName;
    @Expose
    private boolean liked;
    @Expose
    private int likeCount;
    @Expose
    private String avatarUrl;
    /**
     * Boxed, so it can be null when the response omits it. writeValue and readValue keep that null
     * across a Parcel, unlike the primitive booleans.
     */
    @Expose
    private Boolean appVip;
    @Expose
    private String createTime;
    @Expose
    private String content;
    /**
     * Nested reply. Each level is parceled in full inside its parent, so a chain of three replies
     * is written three levels deep.
     */
    @Expose
    private CommentModel replyComment;
    @Expose
    private boolean deleted;
    @Expose
    private String userId;
    @Expose
    private AppVipInfo appVipinfo;

    public CommentModel() {
    }

    public boolean getCanDeleted() {
        return canDeleted;
    }

    public boolean isSelf() {
        return self;
    }

    public String getId() {
        return id;
    }

    public String getUserName() {
        return userName;
    }

    public boolean getLiked() {
        return liked;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Boolean getAppVip() {
        return appVip;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public CommentModel getReplyComment() {
        return replyComment;
    }

    public boolean getDeleted() {
        return deleted;
    }

    public String getUserId() {
        return userId;
    }

    public AppVipInfo getAppVipinfo() {
        return appVipinfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Primitive booleans go out as one byte each, 1 or 0, and come back as true for any
        // non-zero byte.
        dest.writeByte(this.canDeleted ? (byte) 1 : (byte) 0);
        dest.writeByte(this.self ? (byte) 1 : (byte) 0);
        dest.writeString(this.id);
        dest.writeString(this.userName);
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeInt(this.likeCount);
        dest.writeString(this.avatarUrl);
        dest.writeValue(this.appVip);
        dest.writeString(this.createTime);
        dest.writeString(this.content);
        // writeParcelable writes the class name before the object. That lets it handle a null
        // reply, and it means a class loader is needed when reading.
        dest.writeParcelable(this.replyComment, flags);
        dest.writeByte(this.deleted ? (byte) 1 : (byte) 0);
        dest.writeString(this.userId);
        dest.writeParcelable(this.appVipinfo, flags);
    }

    protected CommentModel(Parcel in) {
        this.canDeleted = in.readByte() != 0;
        this.self = in.readByte() != 0;
        this.id = in.readString();
        this.userName = in.readString();
        this.liked = in.readByte() != 0;
        this.likeCount = in.readInt();
        this.avatarUrl = in.readString();
        this.appVip = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.createTime = in.readString();
        this.content = in.readString();
        // Reads the nested reply at the same position where it was written; a null reply comes
        // back as null.
        this.replyComment = in.readParcelable(CommentModel.class.getClassLoader());
        this.deleted = in.readByte() != 0;
        this.userId = in.readString();
        this.appVipinfo = in.readParcelable(AppVipInfo.class.getClassLoader());
    }

    public static final Creator<CommentModel> CREATOR = new Creator<CommentModel>() {
        @Override
        public CommentModel createFromParcel(Parcel source) {
            return new CommentModel(source);
        }

        @Override
        public CommentModel[] newArray(int size) {
            return new CommentModel[size];
        }
    };
}
