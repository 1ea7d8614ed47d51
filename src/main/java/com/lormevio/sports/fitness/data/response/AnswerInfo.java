/*
 * Describes one answer in a list: author, VIP state, creation time, a short text, images, and like
 * and comment counts. liked, likeCount and position are the only fields with setters, so they are
 * the only values that can change after parsing.
 */
package com.lormevio.sports.fitness.data.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.pelrorex.tryfits.common.data.ResponseDatas.AppVipInfo;

import java.util.List;

@Keep
public class AnswerInfo {
    @Expose
    private boolean liked;
    @Expose
    private int likeCount;
    @Expose
    private String id;
    @Expose
    private String avatarUrl;
    @Expose
    private String userName;
    /**
     * Boxed, so a missing key leaves it null, which is distinct from false; callers need a null
     * check before unboxing.
     */
    @Expose
    private Boolean appVip;
    @Expose
    private AppVipInfo appVipinfo;
    @Expose
    private String createTime;
    @Expose
    private String answerShortContent;
    /**
     * Not initialized, so it stays null when the JSON carries no image list.
     */
    @Expose
    private List<String> answerImages;
    @Expose
    private int commentCount;
    /**
     * Also exposed to JSON, so a parsed value can later be overwritten through setPosition.
     */
    @Expose
    private int position;
    @Expose
    private String name;
    @Expose
    private String title;

    public AnswerInfo() {
    }

    public boolean isLiked() {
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

    public String getId() {
        return id;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getUserName() {
        return userName;
    }

    public Boolean getAppVip() {
        return appVip;
    }

    public AppVipInfo getAppVipinfo() {
        return appVipinfo;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getAnswerShortContent() {
        return answerShortContent;
    }

    public List<String> getAnswerImages() {
        return answerImages;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }
}
