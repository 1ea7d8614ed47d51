/*
 * Gson model for one feed moment, holding user, text, image, count, tag and repost fields, which
 * can also be passed between Android components as a Parcelable. Gson fills the fields through the
 * no-arg constructor. writeToParcel flattens all 24 fields in a fixed order, and the protected
 * Parcel constructor, reached through CREATOR, reads them back in exactly that order. Only liked,
 * likeCount and commentCount have setters, so those are the values callers update after parsing.
 */
package com.lormevio.sports.fitness.data.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.ArticlesMomentsTagInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.RepostMomentModel;

import java.util.List;

@Keep
public class MomentInfo implements Parcelable {
    @Expose
    private String id;
    @Expose
    private boolean liked;
    /**
     * The counts are Integer rather than int, so null means the reply lacked them; this matters
     * wherever they are unboxed.
     */
    @Expose
    private Integer likeCount;
    @Expose
    private String avatarUrl;
    /**
     * A Boolean wrapper, unlike liked and self, so it can be null.
     */
    @Expose
    private Boolean appVip;
    @Expose
    private String userName;
    @Expose
    private String createTime;
    @Expose
    private String content;
    @Expose
    private String imgUrl;
    @Expose
    private String imgSize;
    @Expose
    private boolean self;
    @Expose
    private Integer commentCount;
    @Expose
    private String userId;
    @Expose
    private String thumbUrl;
    @Expose
    private String title;
    /**
     * Has no initializer, so tags is null when absent, and the parcel round trip keeps that null.
     */
    @Expose
    private List<ArticlesMomentsTagInfo> tags;
    @Expose
    private Integer readCount;
    @Expose
    private String sImgUrl;
    @Expose
    private Integer type;
    @Expose
    private String answerShortContent;
    @Expose
    private String titleImg;
    @Expose
    private String subTitle;
    @Expose
    private String titleUrl;
    @Expose
    private RepostMomentModel repostMoment;

    public MomentInfo() {
    }

    public String getId() {
        return id;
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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public Boolean getAppVip() {
        return appVip;
    }

    public String getUserName() {
        return userName;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getContent() {
        return content;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getImgSize() {
        return imgSize;
    }

    public boolean isSelf() {
        return self;
    }

    public Integer getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(Integer commentCount) {
        this.commentCount = commentCount;
    }

    public String getUserId() {
        return userId;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTitle() {
        return title;
    }

    public List<ArticlesMomentsTagInfo> getTags() {
        return tags;
    }

    public Integer getReadCount() {
        return readCount;
    }

    public String getsImgUrl() {
        return sImgUrl;
    }

    public Integer getType() {
        return type;
    }

    public String getAnswerShortContent() {
        return answerShortContent;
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

    public RepostMomentModel getRepostMoment() {
        return repostMoment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        // Each boolean is written as one byte, 1 or 0, and is read back as true for any nonzero
        // byte.
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        // writeValue is used for the Integer and Boolean wrappers because it writes a type tag and
        // accepts null; writeInt would unbox the value and throw on a null count.
        dest.writeValue(this.likeCount);
        dest.writeString(this.avatarUrl);
        dest.writeValue(this.appVip);
        dest.writeString(this.userName);
        dest.writeString(this.createTime);
        dest.writeString(this.content);
        dest.writeString(this.imgUrl);
        dest.writeString(this.imgSize);
        dest.writeByte(this.self ? (byte) 1 : (byte) 0);
        dest.writeValue(this.commentCount);
        dest.writeString(this.userId);
        dest.writeString(this.thumbUrl);
        dest.writeString(this.title);
        // A typed list stores only element data, so the reader must supply
        // ArticlesMomentsTagInfo.CREATOR; a null list is written as a marker and comes back as
        // null.
        dest.writeTypedList(this.tags);
        dest.writeValue(this.readCount);
        dest.writeString(this.sImgUrl);
        dest.writeValue(this.type);
        dest.writeString(this.answerShortContent);
        dest.writeString(this.titleImg);
        dest.writeString(this.subTitle);
        dest.writeString(this.titleUrl);
        // writeParcelable records the class name before the data so that readParcelable can find
        // the right class; flags are passed through unchanged.
        dest.writeParcelable(this.repostMoment, flags);
    }

    /**
     * Reads the fields in the same sequence writeToParcel wrote them. Inserting, removing or
     * reordering a field on only one side shifts every later read onto the wrong bytes.
     */
    protected MomentInfo(Parcel in) {
        this.id = in.readString();
        this.liked = in.readByte() != 0;
        // readValue returns an Object, hence the cast back to Integer, which restores null when
        // null was written.
        this.likeCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.avatarUrl = in.readString();
        this.appVip = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.userName = in.readString();
        this.createTime = in.readString();
        this.content = in.readString();
        this.imgUrl = in.readString();
        this.imgSize = in.readString();
        this.self = in.readByte() != 0;
        this.commentCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.userId = in.readString();
        this.thumbUrl = in.readString();
        this.title = in.readString();
        this.tags = in.createTypedArrayList(ArticlesMomentsTagInfo.CREATOR);
        this.readCount = (Integer) in.readValue(Integer.class.getClassLoader());
        this.sImgUrl = in.readString();
        this.type = (Integer) in.readValue(Integer.class.getClassLoader());
        this.answerShortContent = in.readString();
        this.titleImg = in.readString();
        this.subTitle = in.readString();
        this.titleUrl = in.readString();
        // Uses RepostMomentModel's class loader to resolve the class name stored by
        // writeParcelable, and returns null when null was written.
        this.repostMoment = in.readParcelable(RepostMomentModel.class.getClassLoader());
    }

    /**
     * Android locates this public static field by the name CREATOR when unparceling a MomentInfo,
     * including inside lists and other parcels.
     */
    public static final Creator<MomentInfo> CREATOR = new Creator<MomentInfo>() {
        @Override
        public MomentInfo createFromParcel(Parcel source) {
            return new MomentInfo(source);
        }

        @Override
        public MomentInfo[] newArray(int size) {
            return new MomentInfo[size];
        }
    };
}
