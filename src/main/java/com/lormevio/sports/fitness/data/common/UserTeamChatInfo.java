/*
 * Joins a user's team info with a list of chat record summaries in one mutable holder. The list is
 * kept as the reference passed in, so changes made to it elsewhere show here, and it is null until
 * set. No toString is defined, so logging shows only the default object text.
 */
package com.lormevio.sports.fitness.data.common;

import com.pelrorex.tryfits.common.data.ResponseDatas.TeamChatRecordSimpleInfo;
import com.pelrorex.tryfits.common.data.ResponseDatas.UserTeamInfo;

import java.util.List;

public class UserTeamChatInfo {
    private UserTeamInfo userTeamInfo;

    private List<TeamChatRecordSimpleInfo> chatRecords;

    public UserTeamChatInfo(UserTeamInfo userTeamInfo, List<TeamChatRecordSimpleInfo> chatRecords) {
        this.userTeamInfo = userTeamInfo;
        this.chatRecords = chatRecords;
    }

    public UserTeamChatInfo() {
    }

    public UserTeamInfo getUserTeamInfo() {
        return userTeamInfo;
    }

    public void setUserTeamInfo(UserTeamInfo userTeamInfo) {
        this.userTeamInfo = userTeamInfo;
    }

    public List<TeamChatRecordSimpleInfo> getChatRecords() {
        return chatRecords;
    }

    public void setChatRecords(List<TeamChatRecordSimpleInfo> chatRecords) {
        this.chatRecords = chatRecords;
    }
}
