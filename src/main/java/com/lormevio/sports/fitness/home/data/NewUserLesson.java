/*
 * Maps a lesson response through Gson: user info comes from the JSON key "user", team info and
 * favourite lessons from their own names, and operation sections from "operationBarList".
 * itemsList carries no @Expose, so it is filled only through setItemsList and is left out of
 * toString.
 */
package com.lormevio.sports.fitness.home.data;

import android.support.annotation.Keep;

import com.lormevio.sports.fitness.adapter.CourseListItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.pelrorex.tryfits.common.data.ResponseDatas.FavouriteLesson;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamInfo;

import java.util.List;

@Keep
public class NewUserLesson {

    @Expose
    @SerializedName("user")
    private UserLessonV2UserInfo userInfo;

    @Expose
    private UserTeamInfo teamInfo;

    public UserLessonV2UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserLessonV2UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Expose
    private List<FavouriteLesson> favourite;

    /**
     * Reads the same key that DiscoveryPageModel maps to operationBarList, so both models share
     * the OperationBar section format.
     */
    @Expose
    @SerializedName("operationBarList")
    private List<OperationBar> operationList;

    public List<FavouriteLesson> getFavourite() {
        return favourite;
    }

    public void setFavourite(List<FavouriteLesson> favourite) {
        this.favourite = favourite;
    }

    public List<OperationBar> getOperationList() {
        return operationList;
    }

    public void setOperationList(List<OperationBar> operationList) {
        this.operationList = operationList;
    }

    public UserTeamInfo getTeamInfo() {
        return teamInfo;
    }

    public void setTeamInfo(UserTeamInfo teamInfo) {
        this.teamInfo = teamInfo;
    }

    private List<CourseListItem> itemsList;

    public List<CourseListItem> getItemsList() {
        return itemsList;
    }

    public void setItemsList(List<CourseListItem> itemsList) {
        this.itemsList = itemsList;
    }

    @Override
    public String toString() {
        return "NewUserLesson{" +
                "userInfo=" + userInfo +
                ", teamInfo=" + teamInfo +
                ", favourite=" + favourite +
                ", operationList=" + operationList +
                '}';
    }
}
