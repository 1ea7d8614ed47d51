/*
 * Joins a user's info with a former teammate page in one mutable holder. Both parts are null after
 * the no-argument constructor and are filled by the two-argument constructor or the setters. No
 * toString is defined, so logging an instance shows only the default class name and hash.
 */
package com.lormevio.sports.fitness.data.common;

import com.lormevio.sports.fitness.data.response.FormerTeamMatePage;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserInfoBean;

public class UserMateInfo {
    private UserInfoBean userInfo;

    private FormerTeamMatePage formerTeamMate;


    public UserMateInfo() {
    }

    public UserMateInfo(UserInfoBean userInfo, FormerTeamMatePage formerTeamMate) {
        this.userInfo = userInfo;
        this.formerTeamMate = formerTeamMate;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public FormerTeamMatePage getFormerTeamMate() {
        return formerTeamMate;
    }

    public void setFormerTeamMate(FormerTeamMatePage formerTeamMate) {
        this.formerTeamMate = formerTeamMate;
    }
}
